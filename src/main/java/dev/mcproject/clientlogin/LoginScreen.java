/*
 * Shows a screen that does not pause the game, with the open URL, instructions and the optional
 * code. Its three buttons reopen the page through Browser.open, copy the URL and relabel the
 * button, or close the screen. The button list is rebuilt with the current screen size each time
 * func_73866_w_ runs, and LoginConnection closes the screen on a successful result.
 */
package dev.mcproject.clientlogin;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextFormatting;

/**
 * Небольшое окно с открытой ссылкой и кодом.
 *
 * <p>Кнопки: снова открыть страницу, скопировать ссылку и скрыть окно.</p>
 */
final class LoginScreen extends GuiScreen {

    /**
     * The ids are matched by the switch in func_146284_a.
     */
    private static final int OPEN = 0;
    private static final int COPY = 1;
    private static final int HIDE = 2;

    private final String url;
    private final String code;
    /**
     * Kept so the click handler can relabel this button.
     */
    private GuiButton copy;

    LoginScreen(String url, String code) {
        this.url = url;
        this.code = code;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // For a width of 320 and height of 240: x=60 and y=130. OPEN spans 60 to 260, COPY spans
        // 60 to 158 at y=154, and HIDE spans 162 to 260, leaving a 4-pixel gap.
        int x = field_146294_l / 2 - 100;
        int y = field_146295_m / 2 + 10;
        field_146292_n.add(new GuiButton(OPEN, x, y, 200, 20, "Открыть страницу входа"));
        copy = new GuiButton(COPY, x, y + 24, 98, 20, "Скопировать ссылку");
        field_146292_n.add(copy);
        field_146292_n.add(new GuiButton(HIDE, x + 102, y + 24, 98, 20, "Скрыть"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case OPEN:
                Browser.open(url);
                break;
            case COPY:
                func_146275_d(url);
                // The new label lasts until the buttons are rebuilt.
                copy.field_146126_j = "Скопировано";
                break;
            case HIDE:
                // Only hides the screen; the login continues and the chat link remains.
                field_146297_k.func_147108_a(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int center = field_146294_l / 2;
        // The text starts 60 pixels above the middle, and the code line sits 48 pixels lower.
        int y = field_146295_m / 2 - 60;
        func_73732_a(field_146289_q, TextFormatting.BOLD + "Вход через сайт", center, y, 0xFFFFFF);
        func_73732_a(field_146289_q, "Страница входа открыта в браузере: войдите через Яндекс ID", center, y + 18, 0xDDDDDD);
        func_73732_a(field_146289_q, "и подтвердите вход. Не видно браузера - нажмите кнопку ниже.", center, y + 30, 0xDDDDDD);
        if (code != null) {
            func_73732_a(field_146289_q, "Код: " + TextFormatting.YELLOW + code, center, y + 48, 0xFFFFFF);
        }
        // Called last, so the buttons are drawn over the text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** Окно не ставит игру на паузу. */
    @Override
    public boolean func_73868_f() {
        return false;
    }
}
