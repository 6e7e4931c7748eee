package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's font: text drawn becomes lines kept here. */
public class FontRenderer {

    public final List<String> drawn = new ArrayList<>();
}
