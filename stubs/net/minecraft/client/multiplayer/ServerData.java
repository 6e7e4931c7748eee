package net.minecraft.client.multiplayer;

/** Stand-in for the server entry the client joined. */
public class ServerData {

    /** The address as the player typed it. */
    public String field_78845_b;

    public ServerData(String address) {
        this.field_78845_b = address;
    }
}
