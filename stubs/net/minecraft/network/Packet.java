package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for a packet to the server: here, a channel and a body. */
public interface Packet {

    String channel();

    ByteBuf payload();
}
