package com.evrifen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.os.PowerManager;

import org.apache.cordova.LOG;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SystemPluginTest {
    private final Page page = new Page();

    private boolean logged(String line) {
        return ShadowLog.getLogsForTag("SystemPlugin").stream().anyMatch(item -> item.msg.equals(line));
    }

    @Test
    public void showsAndHidesPanel() throws Exception {
        assertEquals("21 S01 SystemPlugin1 sOK", page.exec("SystemPlugin", "hide_panel", "[]"));
        assertTrue(logged("Package com.android.systemui new state: disabled"));
        assertEquals("21 S01 SystemPlugin2 sOK", page.exec("SystemPlugin", "show_panel", "[]"));
        assertTrue(logged("Package com.android.systemui new state: enabled"));
    }

    @Test
    public void turnsScreenOnAndOff() throws Exception {
        LOG.setLogLevel(LOG.WARN);
        KeyguardManager keyguard = page.activity.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        KeyguardManager.KeyguardLock probe = keyguard.newKeyguardLock("probe");

        assertEquals("21 S01 SystemPlugin1 sOK", page.exec("SystemPlugin", "turn_on", "[]"));
        assertFalse(shadowOf(probe).isEnabled());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals("21 S01 SystemPlugin2 sOK", page.exec("SystemPlugin", "turn_on", "[]"));

        assertEquals("21 S01 SystemPlugin3 sOK", page.exec("SystemPlugin", "turn_off", "[]"));
        assertTrue(shadowOf(probe).isEnabled());
        assertFalse(wakeLock.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // a known action is not answered a second time as invalid
        assertTrue(ShadowLog.getLogsForTag("CordovaPlugin").isEmpty());
    }

    @Test
    public void refusesUnknownAction() throws Exception {
        assertEquals("33 F07 SystemPlugin1 sInvalid action", page.exec("SystemPlugin", "reboot", "[]"));
    }
}
