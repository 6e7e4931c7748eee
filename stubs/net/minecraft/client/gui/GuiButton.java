package net.minecraft.client.gui;

/** Stand-in for a screen button. */
public class GuiButton {

    public final int field_146127_k;
    public String field_146126_j;

    public GuiButton(int id, int x, int y, int width, int height, String label) {
        this.field_146127_k = id;
        this.field_146126_j = label;
    }
}
