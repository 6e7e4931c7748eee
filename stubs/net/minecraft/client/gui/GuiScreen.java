package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for Minecraft's screen: no rendering, drawing gives lines of text, and the clipboard
 * is kept in memory.
 */
public class GuiScreen extends Gui {

    /** Stand-in: the clipboard. */
    public static String clipboard;

    protected List<GuiButton> field_146292_n = new ArrayList<>();
    public int field_146294_l;
    public int field_146295_m;
    protected Minecraft field_146297_k;
    protected FontRenderer field_146289_q;

    public static void func_146275_d(String text) {
        clipboard = text;
    }

    public void func_73866_w_() {
    }

    protected void func_146284_a(GuiButton button) {
    }

    /** The base draws the buttons, each as its label in brackets. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            func_73732_a(field_146289_q, "[" + button.field_146126_j + "]", field_146294_l / 2, 0, 0xFFFFFF);
        }
    }

    public void func_146276_q_() {
    }

    public boolean func_73868_f() {
        return true;
    }

    /** Stand-in: the screen is shown in a window of that size. */
    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.fontRenderer;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    /** Stand-in: the lines one frame of this screen draws. */
    public List<String> draw() {
        field_146289_q.drawn.clear();
        func_73863_a(0, 0, 0);
        return new ArrayList<>(field_146289_q.drawn);
    }

    /** Stand-in: the player clicks the button with this label; false when there is none. */
    public boolean press(String label) {
        for (GuiButton button : field_146292_n) {
            if (button.field_146126_j.equals(label)) {
                func_146284_a(button);
                return true;
            }
        }
        return false;
    }
}
