package com.evrifen.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellExecTest {
    private final Page page = new Page();

    @Test
    public void answersOutputAndExitStatus() throws Exception {
        assertEquals("56 S01 ShellExec1 {\"exitStatus\":0,\"output\":\"hello world\\n\"}",
                page.exec("ShellExec", "exec", "[\"echo hello world\"]"));
    }

    @Test
    public void answersErrors() throws Exception {
        assertEquals("45 S01 ShellExec1 {\"exitStatus\":100,\"output\":\"\"}",
                page.exec("ShellExec", "exec", "[\"no-such-command\"]"));
        assertEquals("26 F08 ShellExec2 sJSON error", page.exec("ShellExec", "exec", "[]"));
        assertEquals("30 F07 ShellExec3 sInvalid action", page.exec("ShellExec", "run", "[\"ls\"]"));
    }
}
