package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's packet body around a netty buffer. */
public class PacketBuffer {

    private final ByteBuf buffer;

    public PacketBuffer(ByteBuf buffer) {
        this.buffer = buffer;
    }

    /** Stand-in: the wrapped buffer. */
    public ByteBuf buffer() {
        return buffer;
    }
}
