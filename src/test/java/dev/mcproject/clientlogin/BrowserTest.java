package dev.mcproject.clientlogin;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BrowserTest {

    @Test
    public void commandFollowsTheSystem() {
        String os = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 10");
            assertArrayEquals(new String[] {"rundll32", "url.dll,FileProtocolHandler", "u"}, Browser.command("u"));
            System.setProperty("os.name", "Mac OS X");
            assertArrayEquals(new String[] {"open", "u"}, Browser.command("u"));
            System.setProperty("os.name", "FreeBSD");
            assertArrayEquals(new String[] {"xdg-open", "u"}, Browser.command("u"));
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
