package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/** Stand-in for Forge's network events. */
public class FMLNetworkEvent {

    /** A plugin-channel packet from the server. */
    public static class ClientCustomPacketEvent extends FMLNetworkEvent {

        private final FMLProxyPacket packet;

        public ClientCustomPacketEvent(FMLProxyPacket packet) {
            this.packet = packet;
        }

        public FMLProxyPacket getPacket() {
            return packet;
        }
    }

    /** The client left the server. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
