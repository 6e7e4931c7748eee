package dev.mcproject.clientlogin.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.Locale;
import java.util.Optional;

/**
 * Хранилище ключей устройства клиента: отдельный ключ на пару сервер и ник.
 *
 * <p>Файлы лежат в каталоге сервера под корнем: приватный ключ PKCS#8 в
 * {@code .key}, а {@code kid}, {@code jwk}, имя и время выпуска в {@code .json}.
 * Запись атомарная: временный файл {@code *.tmp} и переименование поверх.
 * Битая или рассогласованная пара читается как «нет ключа».
 */
public final class KeyStore {

    /** Загруженный ключ и его {@code kid}. */
    public static final class Stored {
        private final DeviceKey key;
        private final String kid;

        Stored(final DeviceKey key, final String kid) {
            this.key = key;
            this.kid = kid;
        }

        public DeviceKey key() {
            return this.key;
        }

        public String kid() {
            return this.kid;
        }
    }

    private final Path root;

    public KeyStore(final Path root) {
        this.root = root;
    }

    /**
     * Имя каталога сервера: адрес в нижнем регистре как {@code host_port}
     * (порт по умолчанию {@code 25565}), символы вне {@code [a-z0-9._-]}
     * заменяются на {@code _}.
     */
    public static String serverFolder(final String serverPublicAddress) {
        String lower = serverPublicAddress == null ? "" : serverPublicAddress.trim().toLowerCase(Locale.ROOT);
        int colon = lower.lastIndexOf(':');
        String host;
        String port;
        // Порт отделяется только при единственном двоеточии.
        if (colon > 0 && lower.indexOf(':') == colon) {
            host = lower.substring(0, colon);
            port = lower.substring(colon + 1);
        } else {
            host = lower;
            port = "25565";
        }
        String address = host + "_" + port;
        // Colons and path separators become _, so "Host:1234" maps to the single folder name
        // host_1234.
        return address.replaceAll("[^a-z0-9._-]", "_");
    }

    /** Сохранённый ключ или {@link Optional#empty()}, если его нет или он не читается. */
    public Optional<Stored> load(final String serverPublicAddress, final String nick) {
        Path keyFile = keyFile(serverPublicAddress, nick);
        Path metaFile = metaFile(serverPublicAddress, nick);
        // Both files must exist; a lone .key or .json is treated as no key.
        if (!Files.isRegularFile(keyFile) || !Files.isRegularFile(metaFile)) {
            return Optional.empty();
        }
        try {
            JsonObject meta = new JsonParser().parse(new String(Files.readAllBytes(metaFile), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String pem = new String(Files.readAllBytes(keyFile), StandardCharsets.US_ASCII);
            DeviceKey key = DeviceKey.load(pem, meta.getAsJsonObject("jwk"));
            String kid = key.kid();
            // Записанный kid должен совпасть с вычисленным, а пара ключей быть согласованной.
            if (!kid.equals(meta.get("kid").getAsString()) || !key.consistent()) {
                return Optional.empty();
            }
            return Optional.of(new Stored(key, kid));
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // Повреждённые или чужого формата файлы трактуем как отсутствие ключа.
            return Optional.empty();
        }
    }

    /** Кладёт ключ и метаданные, каждый файл атомарно. */
    public void save(final String serverPublicAddress, final String nick, final DeviceKey key, final String name,
                     final Instant created) throws IOException {
        Path dir = this.root.resolve(serverFolder(serverPublicAddress));
        Files.createDirectories(dir);
        JsonObject meta = new JsonObject();
        meta.addProperty("kid", key.kid());
        meta.add("jwk", key.publicJwk());
        meta.addProperty("name", name);
        meta.addProperty("created", created.toString());
        // Each file is replaced atomically, but the pair is not: a failure between the two writes
        // leaves new metadata beside the old key, and only the kid and consistency checks in load
        // reject that pair.
        write(metaFile(serverPublicAddress, nick), meta.toString().getBytes(StandardCharsets.UTF_8));
        write(keyFile(serverPublicAddress, nick), key.toPkcs8().getBytes(StandardCharsets.US_ASCII));
    }

    /** Удаляет ключ и метаданные для пары сервер и ник. */
    public void delete(final String serverPublicAddress, final String nick) throws IOException {
        // Removing either file is enough for load to report no key.
        Files.deleteIfExists(keyFile(serverPublicAddress, nick));
        Files.deleteIfExists(metaFile(serverPublicAddress, nick));
    }

    private Path keyFile(final String serverPublicAddress, final String nick) {
        return this.root.resolve(serverFolder(serverPublicAddress)).resolve(safeNick(nick) + ".key");
    }

    private Path metaFile(final String serverPublicAddress, final String nick) {
        return this.root.resolve(serverFolder(serverPublicAddress)).resolve(safeNick(nick) + ".json");
    }

    /** Ник как имя файла: символы вне {@code [A-Za-z0-9_]} заменяются на {@code _}. */
    private static String safeNick(final String nick) {
        // Different nicks can share a file: a-b and a.b both map to a_b.
        return nick.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static void write(final Path target, final byte[] data) throws IOException {
        // The temporary file sits in the same directory so the move stays on one file system, as
        // ATOMIC_MOVE requires.
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.write(tmp, data);
        // If the file system cannot rename atomically, this throws instead of copying, so readers
        // never see a partly written file.
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
