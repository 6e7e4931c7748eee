package dev.mcproject.clientlogin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverFolderForms() {
        assertEquals("play.example.com_25565", KeyStore.serverFolder(" Play.Example.COM "));
        assertEquals("host_1234", KeyStore.serverFolder("Host:1234"));
        assertEquals("__1_25565", KeyStore.serverFolder("::1"));
        assertEquals("a_b_25565", KeyStore.serverFolder("a/b"));
    }

    @Test
    public void savedKeyLoadsWithItsKidUntilDeleted() throws Exception {
        KeyStore store = new KeyStore(folder.getRoot().toPath());
        DeviceKey key = DeviceKey.generate();
        store.save("localhost", "Steve", key, "name", Instant.now());
        assertEquals(key.kid(), store.load("localhost", "Steve").get().kid());
        store.delete("localhost", "Steve");
        assertFalse(store.load("localhost", "Steve").isPresent());
    }

    @Test
    public void brokenOrMismatchedPairReadsAsNoKey() throws Exception {
        Path root = folder.getRoot().toPath();
        KeyStore store = new KeyStore(root);
        store.save("localhost", "Steve", DeviceKey.generate(), "name", Instant.now());
        store.save("localhost", "Alex", DeviceKey.generate(), "name", Instant.now());
        store.save("localhost", "Bob", DeviceKey.generate(), "name", Instant.now());
        Path dir = root.resolve("localhost_25565");

        Files.copy(dir.resolve("Alex.key"), dir.resolve("Steve.key"), StandardCopyOption.REPLACE_EXISTING);
        assertFalse(store.load("localhost", "Steve").isPresent());

        String meta = new String(Files.readAllBytes(dir.resolve("Alex.json")), StandardCharsets.UTF_8);
        Files.write(dir.resolve("Alex.json"), meta.replaceFirst("\"kid\":\"", "\"kid\":\"x").getBytes(StandardCharsets.UTF_8));
        assertFalse(store.load("localhost", "Alex").isPresent());

        Files.delete(dir.resolve("Bob.json"));
        assertFalse(store.load("localhost", "Bob").isPresent());
    }
}
