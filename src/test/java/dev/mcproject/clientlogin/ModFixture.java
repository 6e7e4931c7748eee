package dev.mcproject.clientlogin;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Packet;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A client in a new game folder on {@code localhost}, with the mod loaded as Forge loads it. */
public abstract class ModFixture {

    static final String AUD = "https://login.example/oauth/token";
    static final String HELLO = "{\"type\":\"hello\",\"v\":1,\"nick\":\"Steve\",\"aud\":\"" + AUD
            + "\",\"challenge\":\"c1\",\"now\":1700000000}";
    static final String URL = "https://login.example/device?c=1";
    static final String OPEN = "{\"type\":\"open\",\"v\":1,\"url\":\"" + URL + "\",\"code\":\"ABCD\"}";
    static final String REMEMBERED = "{\"type\":\"result\",\"v\":1,\"ok\":true,\"remembered\":true}";

    /** The mod's log lines, {@code LEVEL message}. */
    static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    static {
        Logger logger = (Logger) ClientLoginMod.LOGGER;
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOGGED.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    Minecraft mc;

    @Before
    public void startClient() throws IOException {
        LOGGED.clear();
        MinecraftForge.EVENT_BUS = new EventBus();
        NetworkRegistry.INSTANCE = new NetworkRegistry();
        mc = new Minecraft(folder.newFolder("game"), "localhost");
        new ClientLoginMod().init(new FMLInitializationEvent());
    }

    void post(Object event) {
        MinecraftForge.EVENT_BUS.post(event);
        mc.runTasks();
    }

    void join() {
        post(new EntityJoinWorldEvent(mc.field_71439_g, new World(true)));
    }

    void server(String json) {
        NetworkRegistry.INSTANCE.channel("mcproject:login").receive(json.getBytes(StandardCharsets.UTF_8));
        mc.runTasks();
    }

    /** What went to the server since the last call: a {@code channel body} line each. */
    List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (Packet packet : mc.connection.sent) {
            lines.add(packet.channel() + " " + packet.payload().toString(StandardCharsets.UTF_8));
        }
        mc.connection.sent.clear();
        return lines;
    }

    /** The one message sent on {@code mcproject:login} since the last call. */
    JsonObject message() {
        List<String> lines = sent();
        assertEquals(lines.toString(), 1, lines.size());
        return new JsonParser().parse(lines.get(0).substring("mcproject:login ".length())).getAsJsonObject();
    }

    /** How many log lines so far start with this. */
    long logged(String start) {
        return LOGGED.stream().filter(line -> line.startsWith(start)).count();
    }
}
