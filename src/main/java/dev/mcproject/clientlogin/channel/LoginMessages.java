package dev.mcproject.clientlogin.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * Сообщения подканала {@code mcproject:login}: конструкторы и разбор.
 *
 * <p>Конверт: JSON-объект {@code {"type":"...","v":1,...}} в UTF-8, не больше
 * {@link #MAX_BYTES} байт.
 *
 * <p>Разбор при теле больше {@link #MAX_BYTES}, не-JSON, не-объекте или без
 * {@code type} выдаёт {@link MessageException}. Чужая версия конверта до
 * {@link Message} доходит, её проверяет {@link Message#isSupported()}.
 */
public final class LoginMessages {

    private LoginMessages() {
    }

    /** Идентификатор плагинного канала. */
    public static final String CHANNEL = "mcproject:login";

    /** Версия конверта ({@code v}). */
    public static final int VERSION = 1;

    /** Граница размера тела сообщения, байты. */
    public static final int MAX_BYTES = 4096;

    // конструкторы

    /** Сообщение {@code ready} с версией мода. */
    public static byte[] ready(final String modVersion) {
        JsonObject obj = envelope("ready");
        obj.addProperty("mod", modVersion);
        return encode(obj);
    }

    /** Сообщение {@code device}: идентификатор ключа и подписанное утверждение. */
    public static byte[] device(final String kid, final String assertion) {
        JsonObject obj = envelope("device");
        obj.addProperty("kid", kid);
        obj.addProperty("assertion", assertion);
        return encode(obj);
    }

    /** Сообщение {@code start}: публичный JWK ключа и имя. */
    public static byte[] start(final JsonObject jwk, final String name) {
        JsonObject obj = envelope("start");
        obj.add("jwk", jwk);
        obj.addProperty("name", name);
        return encode(obj);
    }

    // разбор

    /** Разобранный конверт: тип, версия и сами поля. */
    public static final class Message {

        private final String type;
        private final int version;
        private final JsonObject json;

        Message(final String type, final int version, final JsonObject json) {
            this.type = type;
            this.version = version;
            this.json = json;
        }

        /** {@code type}, как он прислан, нижний регистр не навязывается. */
        public String type() {
            return this.type;
        }

        /** {@code true}, если {@code v} совпал с {@link LoginMessages#VERSION}. */
        public boolean isSupported() {
            return this.version == VERSION;
        }

        /** Поле строкой либо {@code null}, если его нет или оно не строка. */
        public String string(final String name) {
            return LoginMessages.string(this.json, name);
        }

        /**
         * Булево поле. Нет поля или оно не JSON-булево: {@code false}.
         */
        public boolean bool(final String name) {
            JsonElement el = this.json.get(name);
            // Only a real JSON true gives true; the string "true" or the number 1 read as false.
            return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isBoolean() && el.getAsBoolean();
        }

        /**
         * Числовое поле либо {@code fallback}, если его нет или оно не число.
         */
        public long number(final String name, final long fallback) {
            JsonElement el = this.json.get(name);
            return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber()
                    ? el.getAsLong() : fallback;
        }

        @Override
        public String toString() {
            return this.json.toString();
        }
    }

    /**
     * Конверт больше {@link #MAX_BYTES}, не JSON, не объект либо без {@code type}.
     */
    public static final class MessageException extends Exception {
        public MessageException(final String message) {
            super(message);
        }
    }

    /**
     * Разбирает тело сообщения канала. Проверяет только размер и то, что это
     * JSON-объект с {@code type}; версию вызывающие стороны проверяют сами
     * ({@link Message#isSupported()}). Отсутствующая или нечисловая {@code v}
     * даёт версию {@code -1}.
     */
    public static Message parse(final byte[] data) throws MessageException {
        // Size is checked on the raw bytes before decoding, so 4096 bytes pass and 4097 are
        // rejected without building a string.
        if (data.length > MAX_BYTES) {
            throw new MessageException("сообщение больше " + MAX_BYTES + " байт: " + data.length);
        }
        JsonElement root;
        try {
            // Malformed UTF-8 does not fail here; the String constructor substitutes replacement
            // characters and only the JSON syntax is judged.
            root = new JsonParser().parse(new String(data, StandardCharsets.UTF_8));
        } catch (final JsonParseException e) {
            throw new MessageException("не JSON: " + e.getMessage());
        }
        // Valid JSON that is not an object, such as 42 or [], is rejected the same way as a
        // missing type.
        if (!root.isJsonObject()) {
            throw new MessageException("ожидался JSON-объект");
        }
        JsonObject obj = root.getAsJsonObject();
        // type must be a JSON string; {"type":5} counts as absent.
        String type = string(obj, "type");
        if (type == null) {
            throw new MessageException("нет поля type");
        }
        JsonElement versionEl = obj.get("v");
        // A missing v or a non-number such as "1" gives -1, which never equals VERSION, so
        // isSupported() is false for such messages.
        int version = versionEl != null && versionEl.isJsonPrimitive()
                && versionEl.getAsJsonPrimitive().isNumber() ? versionEl.getAsInt() : -1;
        return new Message(type, version, obj);
    }

    // внутреннее

    /** Конверт {@code {"type":…,"v":1}}, отсюда стартуют все конструкторы. */
    private static JsonObject envelope(final String type) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type);
        // Every outgoing message carries VERSION, so a peer using the same VERSION sees it as
        // supported.
        obj.addProperty("v", VERSION);
        return obj;
    }

    /** Тело сообщения в байтах; больше {@link #MAX_BYTES} даёт {@link IllegalArgumentException}. */
    private static byte[] encode(final JsonObject obj) {
        byte[] data = obj.toString().getBytes(StandardCharsets.UTF_8);
        // Unchecked, so ready, device and start throw it directly when a long name or assertion
        // pushes the UTF-8 body past MAX_BYTES.
        if (data.length > MAX_BYTES) {
            throw new IllegalArgumentException("сообщение больше " + MAX_BYTES + " байт");
        }
        return data;
    }

    /** Поле строкой либо {@code null}, если его нет или оно не строка. */
    static String string(final JsonObject obj, final String name) {
        JsonElement el = obj.get(name);
        if (el == null || !el.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive prim = el.getAsJsonPrimitive();
        // A number or boolean field yields null here, not its text.
        return prim.isString() ? prim.getAsString() : null;
    }
}
