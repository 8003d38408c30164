package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoadActivityTest extends AppTest {

    @Test
    public void startFetchesConfigAndAsksForConsent() {
        grantAll();
        ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class).setup();
        Intent next = nextStarted(c.get());
        assertEquals(PrivacyStatementActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(CustomMyApp.configs.getPassenger_apk_version());
        assertEquals(MyApp.A_MAP, MyApp.MAP);
    }
}
