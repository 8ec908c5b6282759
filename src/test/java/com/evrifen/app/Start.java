package com.evrifen.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: sends each call of -Dcalls (service, action and JSON arguments, a line each) and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Page page = new Page();
        String[] calls = System.getProperty("calls", "").split("\n");
        for (int i = 0; i + 2 < calls.length; i += 3) {
            System.out.println(String.join(" ", calls[i], calls[i + 1], calls[i + 2]) + " -> "
                    + page.exec(calls[i], calls[i + 1], calls[i + 2]));
        }
    }
}
