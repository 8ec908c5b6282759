package com.evrifen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrifen.plugin.restart.RestartReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertLaunches(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void restartsAfterCrash() throws Exception {
        Page page = new Page();
        assertEquals("38 S01 RestartAfterUncaughtException1 sOK",
                page.exec("RestartAfterUncaughtException", "install", "[]"));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        long crashed = System.currentTimeMillis();
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> handler.uncaughtException(Thread.currentThread(), new RuntimeException()));
            assertEquals("exit 2", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= crashed + 100 && alarm.triggerAtTime <= System.currentTimeMillis() + 100);
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertLaunches(shadowOf(alarm.operation).getSavedIntent());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void restartsOnBroadcast() {
        app.sendBroadcast(new Intent(app, RestartReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertLaunches(shadowOf(app).getNextStartedActivity());
    }
}
