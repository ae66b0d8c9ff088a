/*
 * Robolectric tests of the main screen's menu popup, its share buttons and the back key, each
 * starting from startedWithSensor. The private helpers read reader mode on the shadowed NFC
 * adapter, click a view found by its label text, click a row of the "MenuPopup" dialog and read
 * the sound row's label. The first test opens the menu, works through its rows and checks each
 * started intent in turn from the activity's shadow queue, then closes the menu and expects reader
 * mode back. The other tests check that the menu is refused while measuring, that sharing depends
 * on the package com.tencent.mm being installed, and that two back presses finish the activity.
 */
package com.dalnevel.refitcardsenior;

import static com.dalnevel.refitcardsenior.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.nfc.NfcAdapter;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnevel.refitcardsenior.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Reader mode on the default adapter, as the Robolectric shadow records it, is the test's sign
     * that NFC reading is active.
     */
    private static boolean nfcOn(AppHost host) {
        return shadowOf(NfcAdapter.getDefaultAdapter(host.app)).isInReaderMode();
    }

    /**
     * The button is found by the displayed text of a string resource anywhere in the main window's
     * decor view rather than by id, and is then clicked.
     */
    private static void tapButton(AppHost host, int label) {
        viewWithText(host.main.getWindow().getDecorView(), host.main.getString(label)).performClick();
        AppHost.idle(1000);
    }

    private static void tapMenuRow(AppHost host, int row) {
        // Needs the "MenuPopup" dialog to be showing, because the chained calls go through the
        // dialog lookup's result.
        dialog(host, "MenuPopup").getDialog().findViewById(row).performClick();
        AppHost.idle(500);
    }

    /**
     * The sound row is a ViewGroup whose child at index 1 is the TextView reading ON or OFF; if
     * that child order changes, the casts fail.
     */
    private static String soundText(View soundRow) {
        return ((TextView) ((ViewGroup) soundRow).getChildAt(1)).getText().toString();
    }

    @Test
    public void menuOffersTutorialSoundSupportShareAndOtherAppsThenNfcAgain() throws Exception {
        AppHost host = startedWithSensor();
        assertTrue(nfcOn(host));
        // Opening the menu must turn reader mode off, and closing it at the end must turn reader
        // mode back on.
        tapButton(host, R.string.btn_menu);
        DialogFragment menu = dialog(host, "MenuPopup");
        assertNotNull(menu);
        assertFalse(nfcOn(host));

        // The same row view is read again after the tap, so the label has to change in place, and
        // the new value has to reach AppSettings.
        View sound = menu.getDialog().findViewById(R.id.SoundSetLayout);
        assertEquals("ON", soundText(sound));
        tapMenuRow(host, R.id.SoundSetLayout);
        assertEquals("OFF", soundText(sound));
        assertFalse(AppSettings.getInstance().getActiveSound());

        tapMenuRow(host, R.id.SupportLayout);
        // getNextStartedActivity removes the intent it returns from the queue, so each row is
        // checked only against the intent that row started.
        Intent support = shadowOf(host.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("http", support.getData().getScheme());

        tapMenuRow(host, R.id.ShareLayout);
        // The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT, and its text must
        // begin with a store search address.
        Intent share = shadowOf(host.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/search"));

        tapMenuRow(host, R.id.WeAppsLayout);
        assertEquals("market", shadowOf(host.main).getNextStartedActivity().getData().getScheme());

        tapMenuRow(host, R.id.HelpLayout);
        DialogFragment tutorial = dialog(host, "HowToUse");
        assertNotNull(tutorial);
        // Backing out of the tutorial leaves the menu open, so a second back press on the menu
        // dialog is needed to dismiss it.
        tutorial.getDialog().onBackPressed();
        AppHost.idle(500);

        dialog(host, "MenuPopup").getDialog().onBackPressed();
        AppHost.idle(500);
        assertNull(dialog(host, "MenuPopup"));
        assertTrue(nfcOn(host));
    }

    @Test
    public void menuIsRefusedWhileMeasuring() throws Exception {
        AppHost host = startedWithSensor();
        host.tapTab(1);
        // Tab 1 is the stress page. The test waits for its start control, starts a measurement and
        // waits until getIssMeasuring is true before tapping the menu.
        assertTrue(AppHost.runUntil(() -> startShown(host), 20000));
        host.main.findViewById(R.id.btnStart).performClick();
        assertTrue(AppHost.runUntil(host.main::getIssMeasuring, 20000));
        tapButton(host, R.string.btn_menu);
        assertNull(dialog(host, "MenuPopup"));
        // The long final wait lets the measurement run to its end before the test finishes.
        assertTrue(AppHost.runUntil(() -> !host.main.getIssMeasuring(), 180000));
    }

    @Test
    public void shareButtonsSendTheScreenOnceAndTellWhenWeChatIsMissing() throws Exception {
        AppHost host = startedWithSensor();
        // Without com.tencent.mm installed, each button only shows the wechatNotInstall toast; the
        // reset between the taps makes the second assertion depend on the second tap alone.
        tapButton(host, R.string.btn_share_wechat);
        assertEquals(host.main.getString(R.string.wechatNotInstall), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapButton(host, R.string.btn_share_moment);
        assertEquals(host.main.getString(R.string.wechatNotInstall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.main).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Adding a bare PackageInfo with that package name to the shadow package manager makes the
        // app treat the package as installed.
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        ShadowToast.reset();
        tapButton(host, R.string.btn_share_moment);
        Intent sent = shadowOf(host.main).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The scene extra is 1 for the moment button and 0 for the other share button; the default
        // of -1 would mean the extra is missing.
        assertEquals(1, sent.getIntExtra("com.tencent.mm.sdk.scene", -1));
        // One tap must start exactly one intent, so the queue is empty afterwards.
        assertNull("Moments sends once", shadowOf(host.main).getNextStartedActivity());

        tapButton(host, R.string.btn_share_wechat);
        assertEquals(0, shadowOf(host.main).getNextStartedActivity().getIntExtra("com.tencent.mm.sdk.scene", -1));
        // Since the reset, neither tap made with the package installed may show a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() throws Exception {
        AppHost host = startedWithSensor();
        // The first back press only shows the backkeyInfo toast and keeps the activity open; the
        // second, made right after, finishes it.
        pressBack(host);
        assertEquals(host.main.getString(R.string.backkeyInfo), ShadowToast.getTextOfLatestToast());
        assertFalse(host.main.isFinishing());
        pressBack(host);
        assertTrue(host.main.isFinishing());
    }
}
