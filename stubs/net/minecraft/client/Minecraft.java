package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.NetHandlerPlayClient;

/**
 * Stand-in for the Minecraft 1.12.2 client: a player in a world on a server, with no rendering
 * and no networking. Members named {@code func_…}/{@code field_…} are the client's own; the rest
 * are the stand-in's, for the host that drives it.
 */
public class Minecraft {

    private static Minecraft instance;

    public final File field_71412_D;
    public EntityPlayerSP field_71439_g = new EntityPlayerSP();
    public GuiScreen field_71462_r;

    public final FontRenderer fontRenderer = new FontRenderer();
    public ServerData serverData;
    public NetHandlerPlayClient connection = new NetHandlerPlayClient();
    public boolean singleplayer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** A client in that game folder, playing on the server at that address; it becomes the one instance. */
    public Minecraft(File gameDir, String serverAddress) {
        this.field_71412_D = gameDir;
        this.serverData = new ServerData(serverAddress);
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public boolean func_71356_B() {
        return singleplayer;
    }

    public ServerData func_147104_D() {
        return serverData;
    }

    public NetHandlerPlayClient func_147114_u() {
        return connection;
    }

    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen != null) screen.setWorldAndResolution(this, 427, 240);
    }

    /** Stand-in: the game's main thread runs the tasks queued so far. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
