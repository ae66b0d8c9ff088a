/*
 * Once the fragment's activity exists, walks the fragment's view tree and gives every TextView a
 * typeface from StaticTypeface. Tags pick the typeface: a tag containing "KOR" gets font 0, and
 * every other TextView gets font 1.
 */
package com.dalnevel.uitools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseFragment extends Fragment {
    /**
     * Stays -1 unless a subclass assigns an ID.
     */
    protected int mFragmentID = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be a ViewGroup, because setGlobalFont casts it without checking.
        setGlobalFont(getView());
    }

    /**
     * Recurses depth-first. A TextView is handled before any ViewGroup check, and any tag it
     * carries must be a String or the cast fails.
     */
    protected void setGlobalFont(View root) {
        int cnt = ((ViewGroup) root).getChildCount();

        for(int i = 0;i < cnt;i++) {
            View v = ((ViewGroup) root).getChildAt(i);
            if(v instanceof TextView) {
                if(v.getTag() != null) {
                    if(((String)v.getTag()).contains("KOR")) {
                        ((TextView)v).setTypeface(StaticTypeface.getInstance(getActivity()).getFont(0));
                    } else if(((String)v.getTag()).contains("NUM")) {
                        ((TextView)v).setTypeface(StaticTypeface.getInstance(getActivity()).getFont(1));
                    } else {
                        ((TextView)v).setTypeface(StaticTypeface.getInstance(getActivity()).getFont(1));
                    }
                } else {
                    ((TextView) v).setTypeface(StaticTypeface.getInstance(getActivity()).getFont(1));
                }
            } else if(v instanceof ViewGroup) {
                setGlobalFont((ViewGroup) v);
            }
        }
    }

    public int getFragmentID() { return this.mFragmentID; }
}
