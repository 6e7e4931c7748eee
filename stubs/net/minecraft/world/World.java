package net.minecraft.world;

/** Stand-in for Minecraft's world: only whether it is the client's own. */
public class World {

    public final boolean field_72995_K;

    public World(boolean remote) {
        this.field_72995_K = remote;
    }
}
