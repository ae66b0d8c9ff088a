package com.dalnevel.refitcardsenior.popup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.R;
import com.dalnevel.uitools.StaticTypeface;

/**
 * One page of the HowToUsePopup tutorial: an image and a line of text for the page position.
 */
public class HowToUsePageFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    /**
     * One entry per page; HowToUsePagerAdapter.MAX_PAGE_COUNT must match the length.
     */
    private static final int[] PAGE_IMAGES = {
            R.drawable.howtouse_page1, R.drawable.howtouse_page2,
            R.drawable.howtouse_page3, R.drawable.howtouse_page4
    };
    private static final int[] PAGE_TEXTS = {
            R.string.howtouse_page1, R.string.howtouse_page2,
            R.string.howtouse_page3, R.string.howtouse_page4
    };

    public HowToUsePageFragment() {

    }

    public static HowToUsePageFragment create(int position) {
        HowToUsePageFragment f = new HowToUsePageFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.howtouse_page, container, false);
        // The popup sets its fonts before the pager adds its pages, so each page sets its own.
        StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), rootView);

        int position = 0;
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION, 0);
        }

        ((ImageView)rootView.findViewById(R.id.ivHowToUsePage)).setImageResource(PAGE_IMAGES[position]);
        ((TextView)rootView.findViewById(R.id.tvHowToUsePage)).setText(PAGE_TEXTS[position]);

        return rootView;
    }
}
