/*
 * Runs the command string given as the first argument and collects its standard output line by
 * line. It waits for the command to end and answers with a JSON object holding exitStatus and
 * output. Standard error is read and thrown away on Cordova's thread pool while the calling thread
 * reads standard output. execute blocks until the command finishes.
 */
package org.apache.cordova.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellExec extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stays 100 when the command cannot be started or the wait is interrupted. In that case
        // output holds whatever was read so far.
        int exitStatus = 100;

        if (action.equals("exec")) {
            StringBuffer buf = new StringBuffer();
            try {
                // Runtime.exec(String) splits the string on whitespace and runs it without a
                // shell, so quotes, pipes and redirects are passed through literally.
                Process process = Runtime.getRuntime().exec((String) args.get(0));
                // With its input closed, a command that reads stdin sees end of input at once
                // instead of waiting.
                process.getOutputStream().close();
                // stderr isn't answered, but is drained so that a command that writes much there can't block
                cordova.getThreadPool().execute(() -> {
                    try (InputStream err = process.getErrorStream()) {
                        byte[] skipped = new byte[4096];
                        while (err.read(skipped) != -1) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Every line gets a trailing "\n", so non-empty output always ends with a
                    // newline and "\r\n" line ends come back as "\n".
                    buf.append(line + "\n");
                }
                in.close();
                // wait for the process to end, also when it printed nothing
                process.waitFor();
                exitStatus = process.exitValue();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            JSONObject results = new JSONObject();
            results.put("exitStatus", exitStatus);
            results.put("output", buf.toString());
            // Success is sent even when the command failed, so callers must check exitStatus; 100
            // means it never ran to completion here.
            callbackContext.success(results);

            return true;
        }

        return false;
    }
}
