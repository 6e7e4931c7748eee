package dev.mcproject.clientlogin.device;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;

/**
 * JWT-утверждение владения ключом устройства: ES256 (ECDSA P-256 по SHA-256),
 * JOSE-подпись R‖S по 32 байта, base64url без padding'а.
 *
 * <p>Заголовок {@code {"alg":"ES256","typ":"JWT","kid":…}}, claims:
 * {@code iss}/{@code sub} = ник, {@code aud}, {@code chl} = nonce,
 * {@code jti}, {@code iat}/{@code exp} = {@code now}/{@code now + 60}.
 * Время берётся серверное, его передаёт вызывающая сторона.
 */
public final class Assertion {

    private Assertion() {
    }

    /** Срок действия утверждения, секунды. */
    public static final long LIFETIME_SECONDS = 60L;

    /** Байт на координату у P-256. */
    private static final int COORDINATE_BYTES = 32;

    /**
     * Подписывает утверждение приватным ключом {@code key}: {@code iss} и {@code sub}
     * это {@code nick}, {@code serverNow} это серверное время в секундах,
     * {@code jti} от {@link #newJti(SecureRandom)} либо заданный явно.
     */
    public static String sign(final DeviceKey key, final String nick, final String aud,
                              final String challenge, final long serverNow, final String jti)
            throws GeneralSecurityException {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "ES256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", key.kid());

        JsonObject claims = new JsonObject();
        claims.addProperty("iss", nick);
        claims.addProperty("sub", nick);
        claims.addProperty("aud", aud);
        claims.addProperty("chl", challenge);
        claims.addProperty("jti", jti);
        claims.addProperty("iat", serverNow);
        // Expiry follows the server-supplied clock, not the local one: serverNow 1000 gives iat
        // 1000, exp 1060.
        claims.addProperty("exp", serverNow + LIFETIME_SECONDS);

        String signingInput = base64(header.toString()) + "." + base64(claims.toString());
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(key.privateKey());
        // Base64url output is pure ASCII, so this matches the bytes of the token text.
        sig.update(signingInput.getBytes(StandardCharsets.US_ASCII));
        // JCA returns DER, while ES256 in JWS needs exactly 64 bytes of R then S.
        byte[] jose = derToJose(sig.sign());
        return signingInput + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(jose);
    }

    /** Свежий {@code jti}: 16 случайных байт base64url без padding'а. */
    public static String newJti(final SecureRandom rng) {
        // 16 bytes encode to 22 base64url characters without padding.
        byte[] raw = new byte[16];
        rng.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    private static String base64(final String json) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * DER-подпись JCA {@code SEQUENCE { INTEGER r, INTEGER s }} переупаковывается
     * в фиксированные R‖S по 32 байта JOSE: знаковый лидирующий ноль отбрасывается,
     * короткое значение дополняется нулями слева.
     */
    static byte[] derToJose(final byte[] der) throws GeneralSecurityException {
        if (der.length < 8 || der[0] != 0x30) {
            throw new GeneralSecurityException("подпись не в формате DER");
        }
        // Short-form length is one byte; long form 0x81 means one more length byte follows, so the
        // first INTEGER starts at offset 3.
        int offset = (der[1] & 0x80) == 0 ? 2 : 2 + (der[1] & 0x7f);
        byte[] out = new byte[2 * COORDINATE_BYTES];
        for (int i = 0; i < 2; i++) {
            if (der[offset] != 0x02) {
                throw new GeneralSecurityException("подпись не в формате DER");
            }
            int len = der[offset + 1];
            byte[] raw = new byte[len];
            System.arraycopy(der, offset + 2, raw, 0, len);
            // BigInteger drops DER's sign zero but adds one back when the top bit is set, giving
            // 33 bytes; the last 32 are kept.
            byte[] mag = new BigInteger(1, raw).toByteArray();
            int srcOffset = mag.length > COORDINATE_BYTES ? mag.length - COORDINATE_BYTES : 0;
            int srcLen = mag.length - srcOffset;
            // A short value is right-aligned in its 32-byte slot: 31 bytes for R land at
            // out[1..31], leaving out[0] zero.
            System.arraycopy(mag, srcOffset, out, i * COORDINATE_BYTES + COORDINATE_BYTES - srcLen, srcLen);
            offset += 2 + len;
        }
        return out;
    }
}
