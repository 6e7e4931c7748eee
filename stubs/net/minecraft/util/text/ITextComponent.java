package net.minecraft.util.text;

/** Stand-in for a chat component; {@code toString()} is its text with its siblings'. */
public interface ITextComponent {

    /** Stand-in: the URL that a click on this component or a sibling opens, or null. */
    String clickUrl();
}
