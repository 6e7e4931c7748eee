package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

/** Stand-in for Forge's plugin-channel packet. */
public class FMLProxyPacket implements Packet {

    private final String channel;
    private final ByteBuf payload;

    public FMLProxyPacket(PacketBuffer payload, String channel) {
        this.channel = channel;
        this.payload = payload.buffer();
    }

    @Override
    public String channel() {
        return channel;
    }

    @Override
    public ByteBuf payload() {
        return payload;
    }
}
