package com.dalnevel.refitcardsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverAndFirstUseShowsTheWarning() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.start();
        Fragment warning = main.getSupportFragmentManager().findFragmentByTag("WarnningPopup");
        assertNotNull(warning);
    }
}
