/*
 * Installs a process-wide handler for uncaught exceptions each time JavaScript calls this plugin,
 * whatever the action. On a crash the handler asks AlarmManager to fire the app's launch intent,
 * built by RestartUtils, about 100 ms later. It then finishes the current activity and exits the
 * process, so the app starts fresh after the crash.
 */
package com.evrifen.plugin.restart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RestartAfterUncaughtException extends CordovaPlugin {

    private static final String TAG = RestartAfterUncaughtException.class.getSimpleName();

    /**
     * Installs a default uncaught exception handler that schedules a restart of the app.
     *
     * @param action   The action to execute (only logged).
     * @param args     JSONArray of arguments for the plugin.
     * @param callback The callback context used when calling back into JavaScript.
     * @return Always true.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback)
            throws JSONException {

        Log.d(TAG, "execute: action is " + action);

        // Each call replaces the previous default handler, including any installed before the
        // plugin. The crash is not passed on to that earlier handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable e) {

                Activity activity = cordova.getActivity();

                Context applicationContext = activity.getApplicationContext();

                // FLAG_ONE_SHOT lets the pending intent be sent only once. Request code 0 and the
                // same launch intent yield the same PendingIntent on every crash.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(applicationContext, 0 /*request code*/,
                                RestartUtils.getAppLaunchIntent(applicationContext),
                                PendingIntent.FLAG_ONE_SHOT /*flags*/);

                AlarmManager mgr = (AlarmManager) applicationContext
                        .getSystemService(Context.ALARM_SERVICE);

                // RTC uses wall-clock time and does not wake a sleeping device. The launch fires
                // 100 ms after the crash, when this process is already gone.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

                // this causes the alarm manager to do the restart
                activity.finish();

                // Ends the process with status 2 instead of returning to the runtime's normal
                // crash handling. The alarm set above is held by the system, not this process.
                System.exit(2);
            }
        });

        // Success only means the handler is installed; no crash has happened at this point.
        callback.success();

        return true;
    }
}
