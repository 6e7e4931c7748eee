/*
 * Keeps a channel and a body, without Minecraft's 32767-byte payload limit.
 */
package net.minecraft.network.play.client;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

/** Stand-in for the vanilla plugin-channel packet to the server. */
public class CPacketCustomPayload implements Packet {

    private final String channel;
    private final ByteBuf payload;

    public CPacketCustomPayload(String channel, PacketBuffer data) {
        this.channel = channel;
        this.payload = data.buffer();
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
