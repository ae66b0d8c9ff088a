/*
 * Robolectric tests of the profile page: adding profiles through a form dialog, choosing one,
 * stamping later measurements with it, and deleting profiles after confirmation. rows returns the
 * ProfileLayout container, whose last child is the add row. row finds a child by its tvName text,
 * and selected treats a visible ButtonLayout as the selection mark. addProfile and deleteProfile
 * drive the dialogs, and the tests then compare the list, the database, AppSettings and the
 * measuring page.
 */
package com.dalnevel.refitcardsenior;

import static com.dalnevel.refitcardsenior.UserSteps.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static ViewGroup rows(AppHost host) {
        return (ViewGroup) host.main.findViewById(R.id.ProfileLayout);
    }

    /**
     * Scans the children in order and skips any without a tvName, such as the add row. It returns
     * the first match, or null when no row has that name.
     */
    private static View row(AppHost host, String name) {
        ViewGroup rows = rows(host);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tvName) != null && text(rows.getChildAt(i), R.id.tvName).equals(name)) return rows.getChildAt(i);
        }
        return null;
    }

    private static boolean selected(View row) {
        // A row counts as selected only when ButtonLayout is VISIBLE; GONE and INVISIBLE both
        // count as not selected.
        return row.findViewById(R.id.ButtonLayout).getVisibility() == View.VISIBLE;
    }

    private static void openProfiles(AppHost host) throws InterruptedException {
        host.tapTab(7);
        // Tab 7 is the profile page; the wait ends once at least the add row has been built, or
        // fails after 5 s.
        assertTrue(AppHost.runUntil(() -> rows(host).getChildCount() > 0, 5000));
    }

    /** Taps the add row, fills the form and confirms it. */
    private static void addProfile(AppHost host, String name, boolean male, int year, int month, int day) {
        ViewGroup rows = rows(host);
        // The last child is the add row, which is present even with no profiles, as the count of 1
        // at the start of the first test shows.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        AppHost.idle(500);
        Fragment page = host.main.getCurrentFragment();
        // The form is looked up by the tag "ABC" in the page's child fragment manager, not the
        // activity's.
        DialogFragment form = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ABC");
        View v = form.getDialog().getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.edtName)).setText(name);
        ((RadioButton) v.findViewById(male ? R.id.radMale : R.id.radFemale)).setChecked(true);
        ((DatePicker) v.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        v.findViewById(R.id.ConfrimLayout).performClick();
        AppHost.idle(1000);
    }

    private static void deleteProfile(AppHost host, String name) {
        row(host, name).findViewById(R.id.btnProfileDelete).performClick();
        AppHost.idle(500);
        DialogFragment confirm = dialog(host, "Delete Confirm Popup");
        // The message text tells the profile delete confirmation apart from the record delete
        // confirmation, which uses the same tag.
        assertEquals(host.main.getString(R.string.delete_user), text(confirm.getDialog().getWindow().getDecorView(), R.id.tvMent));
        confirm.getDialog().findViewById(R.id.ConfirmLayout).performClick();
        AppHost.idle(1000);
    }

    @Test
    public void addedProfileIsListedSelectedAndStampsLaterMeasurements() throws Exception {
        AppHost host = startedWithSensor();
        openProfiles(host);
        assertEquals(1, rows(host).getChildCount());

        // An empty name is refused with the input_your_name toast, and neither a row nor a
        // database entry is added.
        addProfile(host, "", true, 1950, 3, 7);
        assertEquals(host.main.getString(R.string.input_your_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(host).getChildCount());
        assertTrue(DatabaseManager.getInstance(host.main).loadProfiles().isEmpty());

        addProfile(host, "Anna", false, 1950, 3, 7);
        addProfile(host, "Bob", true, 1948, 11, 30);
        assertEquals(3, rows(host).getChildCount());
        // tvInfo shows the gender label, a comma and the date padded as yyyy.MM.dd, so 1950, 3, 7
        // reads "1950.03.07".
        assertEquals(host.main.getString(R.string.female) + ", 1950.03.07", text(row(host, "Anna"), R.id.tvInfo));
        assertEquals(host.main.getString(R.string.male) + ", 1948.11.30", text(row(host, "Bob"), R.id.tvInfo));
        // The profile added last becomes the selected one; tapping another row moves the selection
        // to it.
        assertTrue(selected(row(host, "Bob")));
        assertFalse(selected(row(host, "Anna")));

        row(host, "Anna").performClick();
        assertTrue(selected(row(host, "Anna")));
        assertFalse(selected(row(host, "Bob")));

        // A measurement on tab 1 must carry the selected profile's name, both in the newest saved
        // record and on the page.
        measureOn(host, 1);
        assertEquals("Anna", DatabaseManager.getInstance(host.main).loadRecordSummary().get(0).profileName);
        assertEquals("Anna", text(host.main.getCurrentFragment().getView(), R.id.tvProfileName));
        // Profiles and measurements are kept in the app's private storage.
        assertTrue(host.main.getDatabasePath(DatabaseManager.DB_NAME).exists());
    }

    @Test
    public void deletingTheSelectedProfileSelectsAnotherOrTheDefaultName() throws Exception {
        AppHost host = startedWithSensor();
        openProfiles(host);
        addProfile(host, "Anna", false, 1950, 3, 7);
        addProfile(host, "Bob", true, 1948, 11, 30);

        // Deleting the selected profile moves the selection to the remaining one, and AppSettings
        // follows.
        deleteProfile(host, "Bob");
        assertNull(row(host, "Bob"));
        assertTrue(selected(row(host, "Anna")));
        assertEquals("Anna", AppSettings.getInstance().getProfile());

        // With no profiles left, only the add row remains and the stress page falls back to
        // default_name.
        deleteProfile(host, "Anna");
        assertEquals(1, rows(host).getChildCount());
        assertTrue(DatabaseManager.getInstance(host.main).loadProfiles().isEmpty());
        host.tapTab(1);
        assertEquals(host.main.getString(R.string.default_name),
                text(host.main.getCurrentFragment().getView(), R.id.tvProfileName));
    }
}
