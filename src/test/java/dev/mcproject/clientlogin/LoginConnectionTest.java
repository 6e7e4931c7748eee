package dev.mcproject.clientlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.Test;

/** The rules beneath the jobs: which joins, links and results count. */
public class LoginConnectionTest extends ModFixture {

    @Test
    public void onlyTheLocalPlayerJoiningTheClientWorldOnAServerSendsReady() {
        post(new EntityJoinWorldEvent(new Entity(), new World(true)));
        post(new EntityJoinWorldEvent(mc.field_71439_g, new World(false)));
        mc.singleplayer = true;
        join();
        assertTrue(sent().isEmpty());
    }

    @Test
    public void openIsRefusedOffTheLoginSite() {
        server(OPEN);
        server(HELLO);
        server(OPEN.replace("login.example", "other.example"));
        server(HELLO.replace("https://login.example", "javascript:x"));
        server(OPEN.replace("https://login.example", "javascript:x"));
        assertNull(mc.field_71462_r);
        assertTrue(mc.field_71439_g.chat.isEmpty());
        assertEquals(3, logged("WARN Вход через сайт: ссылка не на сайт входа"));
    }

    @Test
    public void onlyARememberedSuccessSavesTheNewKey() {
        server(HELLO);
        server("{\"type\":\"result\",\"v\":1,\"ok\":false,\"reason\":\"denied\"}");
        server(REMEMBERED);
        server(HELLO);
        server("{\"type\":\"result\",\"v\":1,\"ok\":true}");
        server(REMEMBERED);
        assertFalse(new File(mc.field_71412_D, "config").exists());
    }

    @Test
    public void keyNameIsCutTo64Chars() throws Exception {
        String folderName = new String(new char[70]).replace('\0', 'f');
        mc = new Minecraft(folder.newFolder(folderName), "localhost");
        server(HELLO);
        String name = message().get("name").getAsString();
        assertEquals(64, name.length());
        assertTrue(name.startsWith(System.getProperty("os.name") + " · fff"));
    }
}
