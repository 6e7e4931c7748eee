package net.minecraft.client.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;

/** Stand-in for the local player: keeps the chat lines shown to it. */
public class EntityPlayerSP extends Entity {

    /** Stand-in: the chat lines shown, for the host to print. */
    public final List<ITextComponent> chat = new ArrayList<>();

    public void func_145747_a(ITextComponent component) {
        chat.add(component);
    }
}
