/*
 * Shows the stored profiles as a list of inflated rows, highlights the row whose name matches the
 * profile held in AppSettings, and lets the user switch, delete or add profiles. Becoming visible
 * posts updateProfiles half a second later, and becoming hidden clears the rows and the loaded
 * flag so the next showing rebuilds them. A delete confirm or a finished registration dialog
 * changes the database, clears mIsDataLoadComplete and calls updateProfiles again. updateProfiles
 * then rebuilds the whole list and reports completion through the shared event handler. The nested
 * dialog collects a name, gender and birth date and hands them back through its listener.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.popup.YesNoPopup;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.StaticTypeface;

import java.util.ArrayList;

/**
 * Provide UI for the Profile switching.
 */

public class ProfileFragment extends BaseFragment {
    private static final String TAG = ProfileFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    /**
     * Static, so every instance shares the handler passed to the latest newInstance call;
     * updateProfiles reports to it after each rebuild.
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;
    /**
     * Child index in ProfileLayout of the row shown as selected; row tags hold the same indices,
     * so the click handler finds the previous selection with getChildAt.
     */
    private int mSelectedProfileIndex = 0;
    /**
     * Guards updateProfiles so repeated calls rebuild only once; reset, the delete confirm and the
     * dialog result clear it to force a fresh build.
     */
    private boolean mIsDataLoadComplete = false;

    /**
     * The position goes into the arguments bundle, but the handler goes into the static field
     * rather than the bundle.
     */
    public static ProfileFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
        ProfileFragment f = new ProfileFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        mFragmentEventHandler = eventHandler;
        return f;
    }

    public ProfileFragment() {
        super();
        // The same id value that updateProfiles passes to onLoadComplete.
        mFragmentID = 8;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the view exists, the load is delayed 500 ms and the view and activity are checked
        // again when it runs, since either may be gone by then; with no view yet, nothing is
        // scheduled.
        if (isVisibleToUser) {
            if (getView() != null) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && getActivity() != null) {
                            updateProfiles();
                        }
                    }
                }, 500);
            }
        } else {
            if (getView() != null) {
                // Hiding clears the rows and the flag, so the next visible call reloads instead of
                // keeping stale entries.
                reset();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs a non-null view; its caller checks getView() first.
     */
    private void reset() {
        mIsDataLoadComplete = false;
        ViewGroup vg = (ViewGroup) getView().findViewById(R.id.ProfileLayout);
        vg.removeAllViews();
    }

    private void updateProfiles() {
        if (!mIsDataLoadComplete) {
            // A full rebuild: rows are removed and recreated, one per profile in load order,
            // followed by the add row, so child indices 0 to n-1 line up with the count tags.
            ArrayList<DatabaseManager.Profile> profiles = DatabaseManager.getInstance(getActivity()).loadProfiles();
            ViewGroup vg = (ViewGroup) getView().findViewById(R.id.ProfileLayout);
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int count = 0;
            // Stays true when no profile name equals the stored setting, which triggers the
            // fallback after the loop.
            boolean isNullUser = true;
            vg.removeAllViews();

            for (DatabaseManager.Profile profile : profiles) {
                String profileName;
                String gender;
                final View item = li.inflate(R.layout.profile_item, null);
                StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), item);
                profileName = profile.name;

                // A row whose name equals the stored profile gets the selected look; if several
                // rows share that name, each is highlighted and the last one sets
                // mSelectedProfileIndex.
                if (profileName.equals(AppSettings.getInstance().getProfile())) {
                    mSelectedProfileIndex = count;
                    ((ImageView)item.findViewById(R.id.ivSeclect)).setImageResource(R.drawable.icon_profile_02);
                    item.findViewById(R.id.ButtonLayout).setVisibility(View.VISIBLE);
                    // This boolean tag is replaced by the index tag further down, so by the time
                    // any click runs the tag is the row's int index.
                    item.setTag(true);
                    isNullUser = false;
                }

                ((TextView) item.findViewById(R.id.tvName)).setText(profileName);
                // Gender 1 shows the male label; any other value, including 0 from the dialog,
                // shows female. Example: gender 1 with birthday 1950.03.05 shows the male label
                // followed by ", 1950.03.05".
                if (profile.gender == 1) {
                    gender = getString(R.string.male) + ", ";
                }
                else {
                    gender = getString(R.string.female) + ", ";
                }
                ((TextView) item.findViewById(R.id.tvInfo)).setText(gender  + profile.birthday);
                // Swaps selection: the row at mSelectedProfileIndex gets the unselected icon and
                // hidden buttons, the clicked row gets the selected icon and buttons, its name
                // becomes the stored profile, and its tag becomes the new index.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup vg = (ViewGroup) getView().findViewById(R.id.ProfileLayout);
                        ViewGroup item = (ViewGroup) vg.getChildAt(mSelectedProfileIndex);
                        ((ImageView) item.findViewById(R.id.ivSeclect)).setImageResource(R.drawable.icon_profile_01);
                        item.findViewById(R.id.ButtonLayout).setVisibility(View.INVISIBLE);
                        ((ImageView) v.findViewById(R.id.ivSeclect)).setImageResource(R.drawable.icon_profile_02);
                        AppSettings.getInstance().setProfile(((TextView) v.findViewById(R.id.tvName)).getText().toString());
                        mSelectedProfileIndex = (int) v.getTag();
                        v.findViewById(R.id.ButtonLayout).setVisibility(View.VISIBLE);
                    }
                });
                // Deletes by the displayed name after a yes/no confirm, then forces a rebuild. If
                // the deleted profile was the stored one, no row matches anymore, so the rebuild
                // selects the first profile or, with none left, stores the default name.
                item.findViewById(R.id.btnProfileDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = ((TextView) item.findViewById(R.id.tvName)).getText().toString();
                        YesNoPopup popup = new YesNoPopup();
                        popup.setMent(getString(R.string.delete_user));
                        popup.setOnDismissListener(new YesNoPopup.OnDismissListener() {
                            @Override
                            public void OnDeleteConfirm(boolean isConfirm) {
                                if (isConfirm) {
                                    DatabaseManager.getInstance(getActivity()).deleteProfile(name);
                                    mIsDataLoadComplete = false;
                                    updateProfiles();
                                }
                            }
                        });
                        popup.show(getFragmentManager(), "Delete Confirm Popup");
                    }
                });
                // Returning false leaves long presses unconsumed.
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                // The post-increment tags the row with its index before counting it, so the first
                // row gets 0.
                item.setTag(count++);
                vg.addView(item);
            }

            // Fallback when nothing matched: row 0 gets the selected look and its name is stored;
            // with no profiles the default name string is stored instead.
            if (isNullUser) {
                if (profiles.size() > 0) {
                    View item = vg.getChildAt(0);
                    ((ImageView)item.findViewById(R.id.ivSeclect)).setImageResource(R.drawable.icon_profile_02);
                    AppSettings.getInstance().setProfile(((TextView) item.findViewById(R.id.tvName)).getText().toString());
                    mSelectedProfileIndex = (int) item.getTag();
                    item.findViewById(R.id.ButtonLayout).setVisibility(View.VISIBLE);
                }
                else {
                    AppSettings.getInstance().setProfile(getString(R.string.default_name));
                }
            }

            // The add row is appended after all profile rows, so it never shifts their indices; it
            // opens the registration dialog through the child fragment manager.
            View addProfile = li.inflate(R.layout.profile_add, null);
            StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), addProfile);
            addProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileResistrationDialog dlg = new ProfileResistrationDialog();
                    dlg.setOnDismissListener(mProfileInputListener);
                    dlg.show(getChildFragmentManager(), "ABC");
                }
            });
            vg.addView(addProfile);

            // Set only after the list is fully built; later calls skip the rebuild until something
            // clears it.
            mIsDataLoadComplete = true;
            if (mFragmentEventHandler != null) {

                mFragmentEventHandler.onLoadComplete(8);
            }
        }
    }

    /**
     * Receives the dialog's values, inserts a profile with a fixed email string, and stores the
     * new name as the current profile so the rebuild highlights its row.
     */
    private ProfileResistrationDialog.OnDismissListener mProfileInputListener =
            new ProfileResistrationDialog.OnDismissListener() {
                @Override
                public void OnDismiss(String name, int gender, String birth) {
                    DatabaseManager.getInstance(getActivity()).insertProfile(
                            new DatabaseManager.Profile(name, "abc@abc.com", gender, birth));
                    AppSettings.getInstance().setProfile(name);
                    mIsDataLoadComplete = false;
                    updateProfiles();
                }
            };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A full-screen untitled dialog with a name field, gender radio group and date picker. Confirm
     * checks the name and passes the values to the listener set by setOnDismissListener; cancel
     * only dismisses.
     */
    public static class ProfileResistrationDialog extends DialogFragment {
        private OnDismissListener mListener = null;

        public interface OnDismissListener {
            void OnDismiss(String name, int gender, String birth);
        }

        public void setOnDismissListener (OnDismissListener listener) {
            mListener = listener;
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = new Dialog(getActivity());
            // requestFeature has to come before setContentView, since Android rejects feature
            // requests once content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.profile_input);

            StaticTypeface.getInstance(getActivity()).setGlobalFont(getActivity(), dialog.findViewById(R.id.MainLayout));

            dialog.findViewById(R.id.ConfrimLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        String name = ((EditText) dialog.findViewById(R.id.edtName)).getText().toString();
                        // An empty name shows the toast and keeps the dialog open.
                        if (name.length() < 1) {
                            Toast.makeText(getActivity(), getString(R.string.input_your_name), Toast.LENGTH_LONG).show();
                            return;
                        }
                        else {
                            int gender;
                            // Only the male button maps to 1; any other checked id, or none
                            // checked, maps to 0.
                            if (((RadioGroup) dialog.findViewById(R.id.radgroupGender)).getCheckedRadioButtonId() == R.id.radMale) {
                                gender = 1;
                            }
                            else {
                                gender = 0;
                            }

                            // DatePicker months are zero-based, hence the +1; 5 March 1950 reads
                            // as year 1950, month 2, day 5 and formats as 1950.03.05.
                            String birth = String.format("%04d.%02d.%02d",
                                    ((DatePicker) dialog.findViewById(R.id.datePicker)).getYear(),
                                    ((DatePicker) dialog.findViewById(R.id.datePicker)).getMonth() + 1,
                                    ((DatePicker) dialog.findViewById(R.id.datePicker)).getDayOfMonth());

                            mListener.OnDismiss(name, gender, birth);
                        }
                    }
                    // Runs whether or not a listener is set.
                    dismiss();
                }
            });

            dialog.findViewById(R.id.CancelLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return dialog;
        }
    }

}
