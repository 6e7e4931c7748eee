package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

/** Stand-in for Forge's main event bus. */
public class MinecraftForge {

    /** Not final in the stand-in, so that each test starts a client with an empty bus. */
    public static EventBus EVENT_BUS = new EventBus();
}
