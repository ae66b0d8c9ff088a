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
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.refitcardsenior.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private static boolean nfcOn(AppHost host) {
        return shadowOf(NfcAdapter.getDefaultAdapter(host.app)).isInReaderMode();
    }

    private static View page(AppHost host) {
        return host.main.getCurrentFragment().getView();
    }

    private static ListView list(AppHost host) {
        return (ListView) host.main.findViewById(R.id.listRecords);
    }

    private static List<DatabaseManager.MeasureRecord> saved(AppHost host) {
        return DatabaseManager.getInstance(host.main).loadRecordSummary();
    }

    @Test
    public void measuringPageShowsItsEmptyStateOrLatestResultThenNfcAndStart() throws Exception {
        AppHost host = startedWithSensor();
        host.tapTab(6);
        assertFalse(nfcOn(host));
        host.tapTab(1);
        assertTrue(runUntilReady(host));
        assertEquals("--", text(page(host), R.id.tvStressValue));

        measureOn(host, 1);
        measureOn(host, 0);
        DatabaseManager.MeasureRecord hr = saved(host).get(0);
        DatabaseManager.MeasureRecord stress = saved(host).get(1);

        openRecords(host);
        host.tapTab(0);
        assertTrue(runUntilReady(host));
        assertEquals(String.valueOf(hr.hr), text(page(host), R.id.tvHrValue));
        assertNotEquals("", text(page(host), R.id.tvLastTime));

        openRecords(host);
        host.tapTab(1);
        assertTrue(runUntilReady(host));
        assertTrue(stress.stress > 70);
        assertEquals(host.main.getString(R.string.stress_lv_very_high), text(page(host), R.id.tvStressLevel));
    }

    @Test
    public void recordsListNewestFirstOpensARecordOnItsPageAndBackReturns() throws Exception {
        AppHost host = startedWithSensor();
        ListView list = openRecords(host);
        assertEquals(View.VISIBLE, host.main.findViewById(R.id.tvNorecords).getVisibility());
        assertEquals(host.main.getString(R.string.no_records), text(host.main.getWindow().getDecorView(), R.id.tvNorecords));

        measureOn(host, 1);
        AppSettings.getInstance().setProfile("Anna");
        measureOn(host, 1);
        measureOn(host, 0);
        List<DatabaseManager.MeasureRecord> records = saved(host);

        list = openRecords(host);
        assertEquals(3, list.getCount());
        View newest = list.getChildAt(0);
        assertEquals(records.get(0).saveTime + ", Anna", text(newest, R.id.tvSavedTime));
        assertEquals("72", text(newest, R.id.tvHrValue));
        assertEquals(0xff58585a, ((android.widget.TextView) newest.findViewById(R.id.tvHrValue)).getCurrentTextColor());
        assertEquals(R.drawable.icon_hr_off, shadowOf(((ImageView) newest.findViewById(R.id.ivUseMode)).getDrawable()).getCreatedFromResId());
        View oldest = list.getChildAt(2);
        assertEquals(records.get(2).saveTime + ", Me", text(oldest, R.id.tvSavedTime));
        assertEquals(String.valueOf(Math.round(records.get(2).stress)), text(oldest, R.id.tvStressValue));
        assertEquals(0xffec1c24, ((android.widget.TextView) oldest.findViewById(R.id.tvStressValue)).getCurrentTextColor());
        assertEquals(R.drawable.icon_stress_off, shadowOf(((ImageView) oldest.findViewById(R.id.ivUseMode)).getDrawable()).getCreatedFromResId());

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

    private static boolean runUntilReady(AppHost host) throws InterruptedException {
        return AppHost.runUntil(() -> startShown(host) && nfcOn(host), 20000);
    }
}
