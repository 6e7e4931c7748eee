package net.minecraftforge.fml.common;

import java.io.File;

import net.minecraft.client.Minecraft;

/** Stand-in for Forge's mod loader: only the config folder. */
public class Loader {

    private static final Loader INSTANCE = new Loader();

    public static Loader instance() {
        return INSTANCE;
    }

    /** The {@code config} folder inside the game folder. */
    public File getConfigDir() {
        return new File(Minecraft.func_71410_x().field_71412_D, "config");
    }
}
