package net.minecraftforge.fml.common.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/** Stand-in for Forge's event-driven plugin channel: its own bus for the server's packets. */
public class FMLEventChannel {

    private final String name;
    private final EventBus bus = new EventBus();

    FMLEventChannel(String name) {
        this.name = name;
    }

    public void register(Object target) {
        bus.register(target);
    }

    /** The packet goes out through the client's connection to the server. */
    public void sendToServer(FMLProxyPacket packet) {
        Minecraft.func_71410_x().func_147114_u().func_147297_a(packet);
    }

    /** Stand-in: the server sent this body on the channel. */
    public void receive(byte[] body) {
        bus.post(new FMLNetworkEvent.ClientCustomPacketEvent(
                new FMLProxyPacket(new PacketBuffer(Unpooled.wrappedBuffer(body)), name)));
    }
}
