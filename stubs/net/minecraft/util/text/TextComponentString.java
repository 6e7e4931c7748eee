/*
 * Chat text with a style and siblings.
 */
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a chat text with a style and appended siblings. */
public class TextComponentString implements ITextComponent {

    private final String text;
    private final Style style = new Style();
    private final List<ITextComponent> siblings = new ArrayList<>();

    public TextComponentString(String text) {
        this.text = text;
    }

    public Style func_150256_b() {
        return style;
    }

    public TextComponentString func_150257_a(ITextComponent component) {
        siblings.add(component);
        return this;
    }

    @Override
    public String clickUrl() {
        if (style.clickEvent != null) return style.clickEvent.getValue();
        for (ITextComponent sibling : siblings) {
            String url = sibling.clickUrl();
            if (url != null) return url;
        }
        return null;
    }

    /**
     * Plain text then siblings' text, unlike Minecraft's debug form.
     */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(text);
        siblings.forEach(line::append);
        return line.toString();
    }
}
