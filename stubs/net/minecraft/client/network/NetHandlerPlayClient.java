package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Packet;

/** Stand-in for the client's connection to the server: keeps the packets sent, for whoever plays the server. */
public class NetHandlerPlayClient {

    public final List<Packet> sent = new ArrayList<>();

    public void func_147297_a(Packet packet) {
        sent.add(packet);
    }
}
