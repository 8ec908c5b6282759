/*
 * Gives JavaScript four actions. Two of them show or hide the system UI by enabling or disabling
 * the com.android.systemui package through a root shell. The other two wake the screen and take it
 * down again. turn_on disables the keyguard and holds a full wake lock, keeping both handles in
 * fields. turn_off later uses those fields to re-enable the keyguard and release the lock, so the
 * two are meant to be called as a pair.
 */
package com.evrifen.plugin.system;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SystemPlugin extends CordovaPlugin {
    private static final String TAG = SystemPlugin.class.getSimpleName();
    /**
     * Tag under which the wake lock is created; the canonical class name of this plugin.
     */
    private static final String WAKE_LOCK_TAG = SystemPlugin.class.getCanonicalName();

    /**
     * Non-null only while this plugin has the keyguard disabled; turnScreenOff sets it back to
     * null.
     */
    private KeyguardManager.KeyguardLock kgl;
    private PowerManager.WakeLock wakeLock;

    private static final String ACTION_SHOW_PANEL = "show_panel";
    private static final String ACTION_HIDE_PANEL = "hide_panel";
    private static final String ACTION_TURN_SCREEN_ON = "turn_on";
    private static final String ACTION_TURN_SCREEN_OFF = "turn_off";

    /**
     * Executes the request.
     *
     * @param action   The action to execute.
     * @param args     JSONArray of arguments for the plugin.
     * @param callback The callback context used when calling back into JavaScript.
     * @return Whether the action is known.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback)
            throws JSONException {

        Log.d(TAG, "execute: action is " + action);

        if (ACTION_SHOW_PANEL.equals(action)) {

            try {
                showNavigationPanel();
                callback.success();
            } catch (IOException e) {
                e.printStackTrace();
                callback.error("Failed to show panel.");
            }
        } else if (ACTION_HIDE_PANEL.equals(action)) {
            try {
                hideNavigationPanel();
                callback.success();
            } catch (IOException e) {
                e.printStackTrace();
                callback.error("Failed to hide panel.");
            }
        } else if (ACTION_TURN_SCREEN_ON.equals(action)) {

            // turn_on and turn_off have no failure path here, so they always report success.
            turnScreenOn(this.cordova.getActivity());
            callback.success();

        } else if (ACTION_TURN_SCREEN_OFF.equals(action)) {

            turnScreenOff();
            callback.success();
        } else {
            // For unknown actions the callback is never called; returning false leaves it to
            // Cordova to report the action as unknown.
            return false;
        }

        return true;
    }

    private void showNavigationPanel() throws IOException {
        // Only a failure to start su raises IOException. The command's exit status is never
        // checked, so a refused root request or a failed pm call still reports success, with the
        // output only in the log.
        Process process = Runtime.getRuntime().exec(new String[] {"su", "-c", "pm enable " +
                "com.android.systemui"});
        printProcessOut(process);
    }

    private void hideNavigationPanel() throws IOException {
        Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm disable com.android.systemui" });
        printProcessOut(process);
    }

    /**
     * Logs everything the command prints, reading standard output to its end first and then
     * standard error. Read errors are printed and otherwise ignored.
     */
    private void printProcessOut(Process process) {
        BufferedReader stdInput = new BufferedReader(new
                InputStreamReader(process.getInputStream()));

        BufferedReader stdError = new BufferedReader(new
                InputStreamReader(process.getErrorStream()));

        String s;
        Log.d(TAG, "Here is the standard output of the command:\n");
        try {
            // Closing the process's input tells su no further commands follow, so it doesn't wait
            // on stdin.
            process.getOutputStream().close();
            while ((s = stdInput.readLine()) != null) {
                Log.d(TAG, s);
            }
            stdInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Here is the standard error of the command (if any):\n");
        try {
            while ((s = stdError.readLine()) != null) {
                Log.d(TAG, s);
            }
            stdError.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void turnScreenOn(Activity activity) {

        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        // The keyguard is disabled at most once per pair of calls. It happens only when the screen
        // is currently locked and this plugin doesn't already hold a keyguard lock.
        if (null == kgl) {

            boolean isKeyguardLocked = km.isKeyguardLocked();

            if (isKeyguardLocked) {

                Log.d(TAG, "turnScreenOn: disable keyguard");

                kgl = km.newKeyguardLock(activity.getClass().getCanonicalName());

                kgl.disableKeyguard();
            }
        }

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        // Any earlier lock is released before its replacement, so repeated turn_on calls hold at
        // most one wake lock.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // FULL_WAKE_LOCK keeps screen and keyboard fully bright. ACQUIRE_CAUSES_WAKEUP switches
        // the screen on at acquire. ON_AFTER_RELEASE keeps it lit briefly after release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);

        // Acquired without a timeout, so it stays held until turnScreenOff or the next
        // turnScreenOn.
        wakeLock.acquire();
    }

    private void turnScreenOff() {

        // Only undoes a keyguard disable made by turnScreenOn. With nothing held, this method does
        // nothing.
        if (null != kgl) {
            Log.d(TAG, "turnScreenOn: reenable keyguard");

            kgl.reenableKeyguard();
            kgl = null;
        }

        if (null != wakeLock && wakeLock.isHeld()) {
            Log.d(TAG, "turnScreenOff: release wakelock");

            wakeLock.release();
            wakeLock = null;
        }
    }
}
