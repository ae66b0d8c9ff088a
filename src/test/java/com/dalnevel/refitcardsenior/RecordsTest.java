/*
 * Robolectric tests of the records list and of what the measuring pages show from saved records.
 * The helpers read reader mode, the current page's view and the record summary from
 * DatabaseManager, whose first entry the tests treat as the newest. recordAction long-presses the
 * first list row and returns one row of the "Record Item Popup". The mail, share, send and delete
 * tests click such rows and check the started intents, the written files and the database.
 * runUntilReady waits until the start control is shown and reader mode is on.
 */
package com.dalnevel.refitcardsenior;

import static com.dalnevel.refitcardsenior.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private static boolean nfcOn(AppHost host) {
        return shadowOf(NfcAdapter.getDefaultAdapter(host.app)).isInReaderMode();
    }

    private static View page(AppHost host) {
        return host.main.getCurrentFragment().getView();
    }

    private static List<DatabaseManager.MeasureRecord> saved(AppHost host) {
        return DatabaseManager.getInstance(host.main).loadRecordSummary();
    }

    @Test
    public void measuringPageShowsItsEmptyStateOrLatestResultThenNfcAndStart() throws Exception {
        AppHost host = startedWithSensor();
        // Tab 6 is the records list, and reader mode is off while it is shown.
        host.tapTab(6);
        assertFalse(nfcOn(host));
        host.tapTab(1);
        assertTrue(runUntilReady(host));
        // "--" is shown while no stress record exists.
        assertEquals("--", text(page(host), R.id.tvStressValue));

        measureOn(host, 1);
        measureOn(host, 0);
        // The heart-rate measurement ran last, so it is entry 0 and the stress measurement is
        // entry 1.
        DatabaseManager.MeasureRecord hr = saved(host).get(0);
        DatabaseManager.MeasureRecord stress = saved(host).get(1);

        openRecords(host);
        // Opening a page from the records tab must show the latest result of that page's mode.
        host.tapTab(0);
        assertTrue(runUntilReady(host));
        assertEquals(String.valueOf(hr.hr), text(page(host), R.id.tvHrValue));
        assertNotEquals("", text(page(host), R.id.tvLastTime));

        openRecords(host);
        host.tapTab(1);
        assertTrue(runUntilReady(host));
        // The very-high label is expected only because the saved stress value is above 70.
        assertTrue(stress.stress > 70);
        assertEquals(host.main.getString(R.string.stress_lv_very_high), text(page(host), R.id.tvStressLevel));
    }

    @Test
    public void recordsListNewestFirstOpensARecordOnItsPageAndBackReturns() throws Exception {
        AppHost host = startedWithSensor();
        ListView list = openRecords(host);
        // With no records, tvNorecords is visible and reads no_records.
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.tvNorecords).getVisibility());
        assertEquals(host.main.getString(R.string.no_records), text(host.main.getWindow().getDecorView(), R.id.tvNorecords));

        measureOn(host, 1);
        // Only the two later measurements carry "Anna"; the first keeps the default name "Me", as
        // the oldest row shows.
        AppSettings.getInstance().setProfile("Anna");
        measureOn(host, 1);
        measureOn(host, 0);
        List<DatabaseManager.MeasureRecord> records = saved(host);

        list = openRecords(host);
        assertEquals(3, list.getCount());
        View newest = list.getChildAt(0);
        // tvSavedTime reads the save time, a comma and the profile name.
        assertEquals(records.get(0).saveTime + ", Anna", text(newest, R.id.tvSavedTime));
        assertEquals(String.valueOf(records.get(0).hr), text(newest, R.id.tvHrValue));
        // The heart-rate value and the stress value must have these exact ARGB text colours, and
        // each row's icon must be the "off" icon of its mode.
        assertEquals(0xff58585a, ((android.widget.TextView) newest.findViewById(R.id.tvHrValue)).getCurrentTextColor());
        assertEquals(R.drawable.icon_hr_off, shadowOf(((ImageView) newest.findViewById(R.id.ivUseMode)).getDrawable()).getCreatedFromResId());
        View oldest = list.getChildAt(2);
        assertEquals(records.get(2).saveTime + ", Me", text(oldest, R.id.tvSavedTime));
        assertEquals(String.valueOf(Math.round(records.get(2).stress)), text(oldest, R.id.tvStressValue));
        assertEquals(0xffec1c24, ((android.widget.TextView) oldest.findViewById(R.id.tvStressValue)).getCurrentTextColor());
        assertEquals(R.drawable.icon_stress_off, shadowOf(((ImageView) oldest.findViewById(R.id.ivUseMode)).getDrawable()).getCreatedFromResId());

        // Tapping the oldest row, a stress record, opens it on tab 1 under the name it was saved
        // with; back returns to tab 6 with the list unchanged and the activity still open.
        tap(list, 2);
        ViewPager pager = (ViewPager) host.main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(runUntilReady(host));
        assertEquals("Me", text(page(host), R.id.tvProfileName));

        pressBack(host);
        assertEquals(6, pager.getCurrentItem());
        assertEquals(3, list.getCount());
        assertFalse(host.main.isFinishing());
    }

    private static View recordAction(AppHost host, ListView list, int action) {
        // Always long-presses row 0, the newest record.
        longPress(list, 0);
        DialogFragment popup = dialog(host, "Record Item Popup");
        assertNotNull("record popup", popup);
        return popup.getDialog().findViewById(action);
    }

    @Test
    public void recordIsMailedWithItsImageAndEcgAndSharedAsImage() throws Exception {
        AppHost host = startedWithSensor();
        measureOn(host, 1);
        DatabaseManager.MeasureRecord record = DatabaseManager.getInstance(host.main).loadRecord(saved(host).get(0).index);
        ListView list = openRecords(host);

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);    // a phone set to a language that writes 2,250
        // The locale is restored after the click and before the CSV is read, so the reading code
        // below runs under the previous default.
        recordAction(host, list, R.id.SendMailLayout).performClick();
        AppHost.idle(500);
        Locale.setDefault(locale);
        Intent chooser = shadowOf(host.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two attachments are expected: the non-empty capture JPEG first and the CSV second, with
        // one line per raw sample.
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith("-capture.jpg"));
        assertTrue(new File(files.get(0).getPath()).length() > 0);
        List<String> csv = Files.readAllLines(new File(files.get(1).getPath()).toPath());
        assertEquals(record.raw.size(), csv.size());
        // Each line holds the sample's x divided by 200 with three decimals and y with none, using
        // a point as decimal separator even under the German locale.
        assertEquals(String.format(Locale.US, "%.03f, %.0f", record.raw.get(200).x / 200f, record.raw.get(200).y), csv.get(200));
        // Choosing an action must close the popup.
        assertNull(dialog(host, "Record Item Popup"));

        recordAction(host, list, R.id.ShareLayout).performClick();
        AppHost.idle(500);
        Intent share = shadowOf(host.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        // Sharing attaches the same capture URI as the mail.
        assertEquals(files.get(0), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recordGoesToWeChatAndMomentsOnlyWhenWeChatIsThere() throws Exception {
        AppHost host = startedWithSensor();
        measureOn(host, 1);
        ListView list = openRecords(host);

        // Without com.tencent.mm installed, both actions start nothing; both popups are used
        // before a single idle.
        recordAction(host, list, R.id.WechatLayout).performClick();
        recordAction(host, list, R.id.MomentLayout).performClick();
        AppHost.idle(500);
        assertNull(shadowOf(host.main).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        recordAction(host, list, R.id.MomentLayout).performClick();
        AppHost.idle(500);
        Intent sent = shadowOf(host.main).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The moment action sends scene 1 with non-empty image bytes, and only one intent.
        assertEquals(1, sent.getIntExtra("com.tencent.mm.sdk.scene", -1));
        assertTrue(sent.getByteArrayExtra("com.tencent.mm.sdk.imageData").length > 0);
        assertNull(shadowOf(host.main).getNextStartedActivity());

        recordAction(host, list, R.id.WechatLayout).performClick();
        AppHost.idle(500);
        assertEquals(0, shadowOf(host.main).getNextStartedActivity().getIntExtra("com.tencent.mm.sdk.scene", -1));
    }

    @Test
    public void recordIsDeletedWithItsModeRowOnlyAfterYes() throws Exception {
        AppHost host = startedWithSensor();
        measureOn(host, 1);
        ListView list = openRecords(host);

        recordAction(host, list, R.id.DeleteLayout).performClick();
        AppHost.idle(500);
        DialogFragment confirm = dialog(host, "Delete Confirm Popup");
        assertEquals(host.main.getString(R.string.delete_record), text(confirm.getDialog().getWindow().getDecorView(), R.id.tvMent));
        // Cancelling keeps the record in both the database and the list.
        confirm.getDialog().findViewById(R.id.CancelLayout).performClick();
        AppHost.idle(500);
        assertEquals(1, saved(host).size());
        assertEquals(1, list.getCount());

        recordAction(host, list, R.id.DeleteLayout).performClick();
        AppHost.idle(500);
        dialog(host, "Delete Confirm Popup").getDialog().findViewById(R.id.ConfirmLayout).performClick();
        AppHost.idle(1000);
        assertEquals(0, saved(host).size());
        // A last index of 0 for "stress" shows that the mode's own row was deleted too.
        assertEquals(0, DatabaseManager.getInstance(host.main).getLastRecordIndex("stress"));
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.tvNorecords).getVisibility());
        assertEquals(0, list.getCount());
    }

    private static boolean runUntilReady(AppHost host) throws InterruptedException {
        // Gives up after 20 s, returning false.
        return AppHost.runUntil(() -> startShown(host) && nfcOn(host), 20000);
    }
}
