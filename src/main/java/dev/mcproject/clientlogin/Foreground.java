package dev.mcproject.clientlogin;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.util.Locale;

/**
 * Разрешает браузеру выйти на передний план.
 *
 * <p>Только Windows; на остальных системах вызов пропускается.</p>
 */
final class Foreground {

    /** Любой процесс, а не один. */
    private static final int ANY_PROCESS = -1;

    private Foreground() {}

    /**
     * No failure leaves this method. A non-Windows system, missing JNA or user32, or a false
     * result is only logged, and the browser still opens.
     */
    static void allowAny() {
        if (!System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) return;
        try {
            // The library is loaded again on every call.
            User32 user32 = Native.loadLibrary("user32", User32.class);
            if (!user32.AllowSetForegroundWindow(ANY_PROCESS)) {
                ClientLoginMod.LOGGER.info("Вход через сайт: Windows не разрешила вывести браузер вперёд");
            }
        } catch (Throwable e) {
            ClientLoginMod.LOGGER.info("Вход через сайт: разрешение вывести браузер вперёд не получено ({})", e.toString());
        }
    }

    /** JNA отображает {@code BOOL} как Java-{@code boolean}. */
    interface User32 extends Library {
        boolean AllowSetForegroundWindow(int processId);
    }
}
