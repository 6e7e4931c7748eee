package net.minecraft.util.text;

/** Stand-in for Minecraft's formatting codes: as text, {@code §} and the code letter. */
public enum TextFormatting {
    AQUA('b'), GREEN('a'), WHITE('f'), BOLD('l'), YELLOW('e');

    private final char code;

    TextFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
