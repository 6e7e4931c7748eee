package net.minecraftforge.fml.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Forge's plugin channel registry. */
public class NetworkRegistry {

    /** Not final in the stand-in, so that each test starts a client with no channel. */
    public static NetworkRegistry INSTANCE = new NetworkRegistry();

    private final Map<String, FMLEventChannel> channels = new ConcurrentHashMap<>();

    public FMLEventChannel newEventDrivenChannel(String name) {
        FMLEventChannel channel = new FMLEventChannel(name);
        channels.put(name, channel);
        return channel;
    }

    /** Stand-in: the channel made under that name, which the server's packets arrive on. */
    public FMLEventChannel channel(String name) {
        return channels.get(name);
    }
}
