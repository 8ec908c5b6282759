/*
 * When it receives a broadcast, starts the app's launch activity again through RestartUtils.
 */
package com.evrifen.plugin.restart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RestartUtils.restartApp(context);
    }
}
