package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.network.Packet;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * Stand-in for the client's start and Forge's mod loading: a console host. Arguments: the game
 * folder (default: the working directory) and the server address (default: localhost). It loads
 * the mods as Forge does, then reads one action a line from standard input: {@code join},
 * {@code leave}, a JSON line the server sends on {@code mcproject:login}, or {@code open},
 * {@code copy}, {@code hide} for the buttons of the screen shown. After each it runs the main-thread
 * queue and prints the packets sent, the chat lines, the screen and a changed clipboard.
 */
public final class Main {

    public static void main(String[] args) throws Exception {
        // The log4j default configuration then shows INFO and up on the console.
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        File gameDir = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
        Minecraft mc = new Minecraft(gameDir, args.length > 1 ? args[1] : "localhost");
        loadMods();
        World world = new World(true);
        String clipboard = GuiScreen.clipboard;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            String label = button(line);
            if (line.equals("join")) {
                MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(mc.field_71439_g, world));
            } else if (line.equals("leave")) {
                MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
            } else if (line.startsWith("{")) {
                NetworkRegistry.INSTANCE.channel("mcproject:login").receive(line.getBytes(StandardCharsets.UTF_8));
            } else if (label != null) {
                if (mc.field_71462_r == null || !mc.field_71462_r.press(label)) System.out.println("no such button shown");
            } else {
                if (!line.isEmpty()) System.out.println("actions: join, leave, {json from the server}, open, copy, hide");
                continue;
            }
            mc.runTasks();
            for (Packet packet : mc.connection.sent) {
                System.out.println("sent " + packet.channel() + ": " + packet.payload().toString(StandardCharsets.UTF_8));
            }
            mc.connection.sent.clear();
            for (ITextComponent chat : mc.field_71439_g.chat) {
                System.out.println("chat: " + chat + "  (click opens " + chat.clickUrl() + ")");
            }
            mc.field_71439_g.chat.clear();
            System.out.println(mc.field_71462_r == null ? "screen: none" : "screen:");
            if (mc.field_71462_r != null) mc.field_71462_r.draw().forEach(drawn -> System.out.println("  " + drawn));
            if (!Objects.equals(clipboard, GuiScreen.clipboard)) {
                clipboard = GuiScreen.clipboard;
                System.out.println("clipboard: " + clipboard);
            }
        }
    }

    private static String button(String action) {
        switch (action) {
            case "open": return "Открыть страницу входа";
            case "copy": return "Скопировать ссылку";
            case "hide": return "Скрыть";
            default: return null;
        }
    }

    /** As Forge does: each {@code @Mod} class beside this one gets one instance, and its handlers the init event. */
    private static void loadMods() throws Exception {
        Path root = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
            if (!type.isAnnotationPresent(Mod.class)) continue;
            Object mod = type.getConstructor().newInstance();
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class)
                        && method.getParameterTypes()[0] == FMLInitializationEvent.class) {
                    method.invoke(mod, new FMLInitializationEvent());
                }
            }
        }
    }
}
