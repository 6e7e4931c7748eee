package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

/** Stand-in for a chat style: nothing is drawn, so only the click action is kept. */
public class Style {

    ClickEvent clickEvent;

    public Style func_150238_a(TextFormatting color) {
        return this;
    }

    public Style func_150228_d(Boolean underlined) {
        return this;
    }

    public Style func_150241_a(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }
}
