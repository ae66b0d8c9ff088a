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

    private static boolean runUntilReady(AppHost host) throws InterruptedException {
        return AppHost.runUntil(() -> startShown(host) && nfcOn(host), 20000);
    }
}
