package net.minecraftforge.fml.common.network.internal;

import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.client.CPacketCustomPayload;

/** Stand-in for Forge's plugin-channel packet: here, a channel and a body like the vanilla one. */
public class FMLProxyPacket extends CPacketCustomPayload {

    public FMLProxyPacket(PacketBuffer payload, String channel) {
        super(channel, payload);
    }
}
