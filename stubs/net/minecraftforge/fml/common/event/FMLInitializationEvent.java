package net.minecraftforge.fml.common.event;

/** Stand-in for Forge's init event, handed to each mod's {@code @Mod.EventHandler}. */
public class FMLInitializationEvent {
}
