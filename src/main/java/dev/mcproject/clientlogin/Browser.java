/*
 * Opens the login page in the browser without blocking the caller. A daemon thread tries
 * java.awt.Desktop first and falls back to an OS command chosen by command. Foreground.allowAny
 * runs on the caller's thread before that thread starts. Failures are only logged, which leaves
 * the chat link as the way in.
 */
package dev.mcproject.clientlogin;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;

/**
 * Открывает страницу входа в браузере.
 *
 * <p>Ссылка уже прошла проверку домена в {@link LoginConnection#open}.</p>
 *
 * <ol>
 *   <li>класс Desktop — основной путь;</li>
 *   <li>команда ОС — если Desktop недоступен или выдал ошибку.</li>
 * </ol>
 */
final class Browser {

    private Browser() {}

    /**
     * Returns at once. Because the worker is a daemon thread, it does not keep the JVM alive.
     */
    static void open(String url) {
        Foreground.allowAny();
        Thread thread = new Thread(() -> {
            try {
                // Desktop can be present yet lack BROWSE. Either miss, or any exception from the
                // URI constructor or browse, falls through to the OS command below.
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                    ClientLoginMod.LOGGER.info("Вход через сайт: страница входа открыта в браузере (Desktop)");
                    return;
                }
                ClientLoginMod.LOGGER.info("Вход через сайт: Desktop недоступен, открываю командой ОС");
            } catch (Exception e) {
                ClientLoginMod.LOGGER.info("Вход через сайт: Desktop не открыл браузер ({}), пробую команду ОС", e.toString());
            }
            try {
                // The process is started but not waited on. Only a failure to start it is caught.
                new ProcessBuilder(command(url)).start();
                ClientLoginMod.LOGGER.info("Вход через сайт: страница входа открыта командой ОС");
            } catch (IOException e) {
                // Остаётся ссылка в чате.
                ClientLoginMod.LOGGER.warn("Вход через сайт: браузер не открылся - откройте ссылку из чата", e);
            }
        }, "clientlogin-browser");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Picks the command from the lowercased os.name; for example "Linux" matches neither test and
     * gets xdg-open. The URL is passed as its own argument, not through a shell.
     */
    static String[] command(String url) {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        if (os.contains("mac")) return new String[] {"open", url};
        return new String[] {"xdg-open", url};
    }
}
