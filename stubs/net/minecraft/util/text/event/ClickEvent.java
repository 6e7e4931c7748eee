package net.minecraft.util.text.event;

/** Stand-in for a chat click action; opening a URL is the only one the mod uses. */
public class ClickEvent {

    public enum Action { OPEN_URL }

    private final String value;

    public ClickEvent(Action action, String value) {
        this.value = value;
    }

    /** The URL the click opens. */
    public String getValue() {
        return value;
    }
}
