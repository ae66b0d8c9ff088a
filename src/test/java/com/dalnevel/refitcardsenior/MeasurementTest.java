package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.TextView;

import com.dalnevel.devices.BleP1Device;
import com.dalnevel.devices.Cd1uDevice;
import com.dalnevel.devices.NfcEcgCard;
import com.dalnevel.devices.P1cDevice;
import com.dalnevel.devices.SyntheticEcg;
import com.dalnevel.devices.UsbEcgDevice;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.uitools.MusicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * One whole measurement per measuring page, each through one of the four devices, as the user
 * runs it: tab, Start (or the card), the run, the app's own stop after 6077 samples, the saved
 * record and the page's result. Then the two ways a run fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    private static final float[] ECG_75 = SyntheticEcg.make(75, 7000);

    private AppHost host;
    private MainActivity main;
    private DatabaseManager db;

    private void openPage(int position) throws Exception {
        host = new AppHost();
        main = host.start();
        host.confirmWarningAndCloseTutorial();
        host.tapTab(position);
        db = DatabaseManager.getInstance(main);
    }

    /** The user plugs the cable in; the app probes the port, asks permission (granted) and opens it. */
    private void plugIn(UsbEcgDevice device) throws Exception {
        device.plugIn(main);
        UsbManager usb = (UsbManager) main.getSystemService(Context.USB_SERVICE);
        waitFor(() -> usb.hasPermission(device.getUsbDevice()), 5000);
        AppHost.idle(500);
    }

    /** A view of the page on screen (the pages share view ids). */
    private View view(int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The newest measurement row, checked for the heart rate of the run and its mode. */
    private int savedMeasurement(int useMode, int bpm) {
        int index = db.getLastRecordIndex("measurement");
        assertTrue("a measurement is saved", index > 0);
        DatabaseManager.MeasureRecord record = db.loadRecord(index);
        assertEquals(bpm, record.hr);
        assertEquals(useMode, record.useMode);
        return index;
    }

    private static void waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        assertTrue(AppHost.runUntil(condition, maxMillis));
    }

    @Test
    public void heartRateByNfcCard() throws Exception {
        openPage(0);
        new NfcEcgCard(ECG_75).tap(main);
        waitFor(main::getIssMeasuring, 5000);
        // The card is read in real time (about 27 s): let the looper run along until it ends.
        waitFor(() -> !main.getIssMeasuring(), 3_000_000);
        AppHost.joinBackgroundSave();
        AppHost.idle(3000);

        assertEquals("75", text(R.id.tvHrValue));
        int index = savedMeasurement(0, 75);
        assertEquals(index, db.loadHeartrateRecord(db.getLastRecordIndex("heartrate"), 1).measureIndex);
    }

    @Test
    public void stressByCd1u() throws Exception {
        openPage(1);
        // This rhythm gives a stress of about 64: level 4 of 6, "high", drawn in the stress colours.
        plugIn(new Cd1uDevice(SyntheticEcg.make(62, 7000)));
        assertTrue(host.pressStartAndWait(180000));

        int index = savedMeasurement(1, 62);
        DatabaseManager.StressRecord stress = db.loadStressRecord(db.getLastRecordIndex("stress"));
        assertEquals(index, stress.measureIndex);
        assertTrue(stress.raw.size() >= 30);
        assertEquals(4, Analysis.analysisStress(Math.round(db.loadRecord(index).stress)));
        assertEquals(main.getString(R.string.stress_lv_high), text(R.id.tvStressLevel));
        assertEquals(main.getStressLevelColor(3), ((TextView) view(R.id.tvStressLevel)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.llStressResult).getVisibility());
    }

    @Test
    public void mindColourByP1c() throws Exception {
        openPage(2);
        plugIn(new P1cDevice(ECG_75));
        assertTrue(host.pressStartAndWait(180000));

        int index = savedMeasurement(2, 75);
        DatabaseManager.ColorRecord color = db.loadColorRecord(db.getLastRecordIndex("color"));
        assertEquals(index, color.measureIndex);
        assertEquals(color.color, text(R.id.tvResultColor));
        assertEquals(View.VISIBLE, view(R.id.ResultLayout).getVisibility());
    }

    @Test
    public void mindMusicByBle() throws Exception {
        openPage(3);
        new BleP1Device("00:11:22:33:44:55", "SHC-P1 0001", ECG_75).switchOn(main);
        assertTrue(host.pressStartAndWait(180000));

        int index = savedMeasurement(3, 75);
        DatabaseManager.MusicRecord music = db.loadMusicRecord(db.getLastRecordIndex("music"));
        assertEquals(index, music.measureIndex);
        MusicView staves = (MusicView) view(R.id.musicView);
        assertTrue(music.raw.size() > 10);
        assertEquals(music.raw.size(), staves.mNotes.size());
        assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());
    }

    @Test
    public void sayingsByCd1u() throws Exception {
        openPage(4);
        plugIn(new Cd1uDevice(ECG_75));
        assertTrue(host.pressStartAndWait(180000));

        int index = savedMeasurement(4, 75);
        DatabaseManager.SayingsRecord sayings = db.loadSayingsRecord(db.getLastRecordIndex("sayings"));
        assertEquals(index, sayings.measureIndex);
        String saying = main.getResources().getStringArray(R.array.sayings)[sayings.sayingsId];
        String shown = text(R.id.tvCurrentSayings);
        assertTrue(shown, !shown.isEmpty() && saying.startsWith(shown));
        int total = main.getResources().getStringArray(R.array.sayings).length;
        assertEquals("You have collected " + 100 / total + " percent of the sayings.\nThere are " + (total - 1) + " sayings left to find.",
                text(R.id.tvRemainSayings));
        assertEquals(View.VISIBLE, view(R.id.ResultLayout).getVisibility());
    }

    @Test
    public void loveIndexByP1c() throws Exception {
        openPage(5);
        plugIn(new P1cDevice(ECG_75));
        assertTrue(host.pressStartAndWait(180000));

        int index = savedMeasurement(5, 75);
        DatabaseManager.LoveIndexRecord love = db.loadLoveIndexRecord(db.getLastRecordIndex("loveindex"));
        assertEquals(index, love.measureIndex);
        assertEquals(100, Math.round(love.manLoveIndex + love.womanLoveIndex));
        String woman = String.valueOf(Math.round(love.womanLoveIndex));
        String man = String.valueOf(Math.round(love.manLoveIndex));
        // The hearts grow from 50/50 to the result (a thread stepping in real time).
        waitFor(() -> text(R.id.tvWomanLoveindex).equals(woman) && text(R.id.tvManLoveindex).equals(man), 600_000);
    }

    @Test
    public void usbRunAfterTheAppWasPausedAndResumed() throws Exception {
        // The user switches away and back with the cable in: the run still reads the device.
        openPage(2);
        plugIn(new P1cDevice(ECG_75));
        host.controller.pause().resume();
        assertTrue(host.pressStartAndWait(180000));
        savedMeasurement(2, 75);
    }

    @Test
    public void flatSignalStopsTheRunWithRetryAndSavesNothing() throws Exception {
        openPage(1);
        plugIn(new P1cDevice(SyntheticEcg.flat(7000)));
        assertTrue(host.pressStartAndWait(180000));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RetryPopup"));
        assertEquals(0, db.getLastRecordIndex("measurement"));
    }

    @Test
    public void bleLinkLostMidRunEndsWithRetryAndSavesNothing() throws Exception {
        openPage(0);
        BleP1Device device = new BleP1Device("00:11:22:33:44:55", "SHC-P1 0001", ECG_75);
        device.switchOn(main);
        main.findViewById(R.id.btnStart).performClick();
        waitFor(() -> device.samplesSent() >= 3000, 60000);
        // On a phone the link-loss callback comes on a binder thread, not the main thread.
        Thread radio = new Thread(device::dropLink);
        radio.start();
        radio.join();
        waitFor(() -> !main.getIssMeasuring(), 5000);
        AppHost.idle(3000);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RetryPopup"));
        assertEquals(0, db.getLastRecordIndex("measurement"));
    }
}
