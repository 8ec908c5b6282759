/*
 * Builds the app's own launcher intent and starts it, giving a fresh task. The crash handler and
 * RestartReceiver both use it.
 */
package com.evrifen.plugin.restart;

import android.content.Context;
import android.content.Intent;

public class RestartUtils {

    static void restartApp(Context context) {
        context.startActivity(getAppLaunchIntent(context));
    }

    static Intent getAppLaunchIntent(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        // NEW_TASK lets a non-activity context start it. Together with CLEAR_TASK, any existing
        // activities of the task are removed first.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return launchIntent;
    }
}
