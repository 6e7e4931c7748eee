package net.minecraft.client.gui;

/** Stand-in for Minecraft's drawing base: drawing text adds a line to the font's. */
public class Gui {

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.drawn.add(text);
    }
}
