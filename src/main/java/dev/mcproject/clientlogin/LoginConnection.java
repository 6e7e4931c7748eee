/*
 * Runs the client side of a site-based login over a single custom channel. The first join to a
 * server world sends a REGISTER for the channel and then ready. Server packets are parsed on the
 * network thread and handed to the game's main thread, where hello, open and result are
 * dispatched. On hello, the client either signs the challenge with a key stored for this server
 * and nick, or generates a new key and sends start. On open, it shows the page only when the URL
 * lies under the origin cut from aud. On result, it saves a remembered key or replaces a revoked
 * one, and all per-login fields are cleared on disconnect.
 */
package dev.mcproject.clientlogin;

import com.google.gson.JsonObject;

import dev.mcproject.clientlogin.channel.LoginMessages;
import dev.mcproject.clientlogin.device.Assertion;
import dev.mcproject.clientlogin.device.DeviceKey;
import dev.mcproject.clientlogin.device.KeyStore;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.client.CPacketCustomPayload;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Жизненный цикл одного входа на клиенте.
 */
final class LoginConnection {

    /** Версия этой сборки в {@code ready}. */
    private static final String CLIENT = Tags.VERSION;

    /** Окончание {@code aud}, после отрезания которого остаётся адрес сайта входа. */
    private static final String TOKEN_PATH = "/oauth/token";

    /**
     * Used only for sending; incoming packets arrive through the event handlers.
     */
    private final FMLEventChannel channel;
    /**
     * Keys are looked up by the address from server() together with the nick.
     */
    private final KeyStore keys;
    /**
     * Supplies a fresh jti for each signed assertion.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * Volatile because it is read in the join handler and reset by a task queued from the
     * disconnect handler.
     */
    private volatile boolean readySent;

    /** Ник и сайт последнего {@code hello} — для ссылки {@code open} и подписи. */
    private String nick;
    /**
     * Null when aud does not end with TOKEN_PATH. In that case every open is refused.
     */
    private String siteOrigin;
    /** Новый ключ и его имя — сохраняются, если сервер ответил {@code remembered}. */
    private DeviceKey pendingKey;
    /**
     * Set together with pendingKey in startWithNewKey and passed to keys.save when the server
     * remembers the key.
     */
    private String pendingName;

    LoginConnection(FMLEventChannel channel, File configDir) {
        this.channel = channel;
        this.keys = new KeyStore(new File(configDir, "mcproject-login").toPath());
    }

    // ---- события Forge ------------------------------------------------------

    @SubscribeEvent
    public void onJoinWorld(EntityJoinWorldEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!event.getWorld().field_72995_K || event.getEntity() != mc.field_71439_g) return;
        // ready — один раз за подключение и только на сервере.
        if (readySent || mc.func_71356_B()) return;
        // The flag is set before sending, so repeated join events within one connection send
        // nothing. Only onDisconnect clears it.
        readySent = true;
        // The channel is announced before ready so the server has the REGISTER before the first
        // login message arrives.
        announceChannel(mc);
        send(LoginMessages.ready(CLIENT));
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // The reset is queued through the same call that handle uses. The non-volatile fields are
        // therefore only written by tasks that run in order with message handling.
        Minecraft.func_71410_x().func_152344_a(() -> {
            closeLoginScreen();
            readySent = false;
            nick = null;
            siteOrigin = null;
            pendingKey = null;
            pendingName = null;
        });
    }

    @SubscribeEvent
    public void onServerMessage(FMLNetworkEvent.ClientCustomPacketEvent event) {
        // Copies every readable byte. Reading advances the buffer's reader index.
        ByteBuf payload = event.getPacket().payload();
        byte[] bytes = new byte[payload.readableBytes()];
        payload.readBytes(bytes);

        final LoginMessages.Message message;
        try {
            // Payloads that break the contract throw MessageException and are dropped without any
            // reply.
            message = LoginMessages.parse(bytes);
        } catch (LoginMessages.MessageException e) {
            // Сообщение не по контракту — не отвечаем.
            ClientLoginMod.LOGGER.warn("Вход через сайт: сообщение сервера не по контракту: {}", e.getMessage());
            return;
        }
        // Unsupported types are filtered here, before scheduling. handle's default branch is
        // reached only by supported types other than the three it knows.
        if (!message.isSupported()) {
            ClientLoginMod.LOGGER.warn("Вход через сайт: неподдерживаемое сообщение сервера: {}", message.type());
            return;
        }
        // Обработка — на главном потоке игры.
        Minecraft.func_71410_x().func_152344_a(() -> handle(message));
    }

    // ---- обработка сообщений сервера ----------------------------------------

    private void handle(LoginMessages.Message message) {
        switch (message.type()) {
            case "hello":
                hello(message);
                break;
            case "open":
                open(message);
                break;
            case "result":
                result(message);
                break;
            default:
                ClientLoginMod.LOGGER.debug("Вход через сайт: неизвестный тип {}", message.type());
                break;
        }
    }

    /**
     * Начало входа. Без сохранённого ключа шлёт {@code start} с публичной частью
     * нового ключа и его именем и дожидается {@code open}; с ключом подписывает
     * challenge и сразу шлёт {@code device}.
     */
    private void hello(LoginMessages.Message hello) {
        nick = hello.string("nick");
        String aud = hello.string("aud");
        String challenge = hello.string("challenge");
        // A missing now defaults to -1, so any negative value is treated as absent by the check
        // below.
        long now = hello.number("now", -1);
        if (nick == null || aud == null || challenge == null || now < 0) {
            ClientLoginMod.LOGGER.warn("Вход через сайт: hello без нужных полей");
            return;
        }
        // An aud of the form <origin>/oauth/token yields <origin>. Any other aud leaves siteOrigin
        // null.
        siteOrigin = aud.endsWith(TOKEN_PATH)
                ? aud.substring(0, aud.length() - TOKEN_PATH.length())
                : null;

        Optional<KeyStore.Stored> stored = keys.load(server(), nick);
        if (stored.isPresent()) {
            try {
                // The assertion binds nick, aud, the server's challenge and its now value, plus a
                // new random jti.
                String assertion = Assertion.sign(stored.get().key(), nick, aud, challenge, now, Assertion.newJti(random));
                send(LoginMessages.device(stored.get().kid(), assertion));
                return;
            } catch (GeneralSecurityException e) {
                // The stored key is left in place and the login falls through to a fresh key and
                // the browser flow.
                ClientLoginMod.LOGGER.warn("Вход через сайт: ключ компьютера не подписал вход — вход через браузер", e);
            }
        }
        startWithNewKey();
    }

    /** Отправить {@code start} с публичной частью нового ключа. Ошибка — с {@code jwk = null}. */
    private void startWithNewKey() {
        // A generation failure still sends start, with a null jwk.
        try {
            pendingKey = DeviceKey.generate();
        } catch (GeneralSecurityException e) {
            ClientLoginMod.LOGGER.warn("Вход через сайт: ключ компьютера не создан", e);
            pendingKey = null;
        }
        // The name is set even when no key was made.
        pendingName = defaultName();
        JsonObject jwk = pendingKey == null ? null : pendingKey.publicJwk();
        send(LoginMessages.start(jwk, pendingName));
    }

    /** Имя ключа по умолчанию: ОС и папка игры, не длиннее 64 символов. */
    private static String defaultName() {
        String os = System.getProperty("os.name", "Компьютер");
        String folder = Minecraft.func_71410_x().field_71412_D.getAbsoluteFile().getName();
        String name = os + " \u00b7 " + folder;
        // Truncation counts UTF-16 chars, so a 70-char name keeps its first 64.
        return name.length() > 64 ? name.substring(0, 64) : name;
    }

    /** Открывает ссылку сервера, но только на сайт входа. */
    private void open(LoginMessages.Message open) {
        String url = open.string("url");
        String code = open.string("code");
        if (url == null || siteOrigin == null || !url.startsWith(siteOrigin + "/") || !isWebLink(url)) {
            ClientLoginMod.LOGGER.warn("Вход через сайт: ссылка не на сайт входа, не открываю: {}", url);
            return;
        }
        Browser.open(url);
        Minecraft mc = Minecraft.func_71410_x();
        // Окно закрывается по успешному результату входа.
        mc.func_147108_a(new LoginScreen(url, code));
        if (mc.field_71439_g != null) {
            // Кликабельная ссылка в чате — на случай, если окно скрыто.
            TextComponentString link = new TextComponentString(url);
            link.func_150256_b()
                    .func_150238_a(TextFormatting.AQUA)
                    .func_150228_d(true)
                    .func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
            TextComponentString line = new TextComponentString(TextFormatting.GREEN + "Страница входа: ");
            line.func_150257_a(link);
            // The code is optional; without it, only the link is shown.
            if (code != null) {
                line.func_150257_a(new TextComponentString(TextFormatting.GREEN + " — код " + TextFormatting.WHITE + code));
            }
            mc.field_71439_g.func_145747_a(line);
        }
    }

    private void result(LoginMessages.Message result) {
        if (result.bool("ok")) {
            closeLoginScreen();
            // The key is saved only when the server remembered it, a key was generated and a nick
            // is known. A failed save is logged, and the login stays successful.
            if (result.bool("remembered") && pendingKey != null && nick != null) {
                try {
                    keys.save(server(), nick, pendingKey, pendingName, Instant.now());
                } catch (IOException e) {
                    ClientLoginMod.LOGGER.warn("Вход через сайт: ключ компьютера не сохранён", e);
                }
            }
            // Clearing the key prevents a later result from saving it again.
            pendingKey = null;
            return;
        }
        // Отозванный ключ удаляем и начинаем вход с новым ключом.
        if ("revoked".equals(result.string("reason")) && nick != null) {
            try {
                keys.delete(server(), nick);
            } catch (IOException e) {
                ClientLoginMod.LOGGER.warn("Вход через сайт: отозванный ключ не удалён", e);
            }
            startWithNewKey();
            return;
        }
        // Other failures drop the pending key and do not retry.
        pendingKey = null;
    }

    // ---- Вспомогательное ----------------------------------------------------

    /** Ссылка http или https с указанным хостом. */
    private static boolean isWebLink(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static void closeLoginScreen() {
        Minecraft mc = Minecraft.func_71410_x();
        // Only a LoginScreen is closed; any other open screen is left alone.
        if (mc.field_71462_r instanceof LoginScreen) mc.func_147108_a(null);
    }

    private void send(byte[] message) {
        // Wraps the bytes without copying them.
        PacketBuffer buffer = new PacketBuffer(Unpooled.wrappedBuffer(message));
        channel.sendToServer(new FMLProxyPacket(buffer, LoginMessages.CHANNEL));
    }

    private static String server() {
        ServerData data = Minecraft.func_71410_x().func_147104_D();
        // With no server data, every such connection shares the "unknown" key slot.
        return data == null ? "unknown" : data.field_78845_b;
    }

    /** Регистрирует канал на сервере пакетом {@code REGISTER}. */
    private static void announceChannel(Minecraft mc) {
        NetHandlerPlayClient connection = mc.func_147114_u();
        if (connection == null) return;
        byte[] name = LoginMessages.CHANNEL.getBytes(StandardCharsets.UTF_8);
        // The payload is the UTF-8 bytes of the channel name.
        connection.func_147297_a(new CPacketCustomPayload("REGISTER", new PacketBuffer(Unpooled.wrappedBuffer(name))));
    }
}
