// Part of the API server stand-in (see StubApiServer): HS256 JSON web tokens with an expiry.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Jwt {

    private static final String HEADER = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    private Jwt() {
    }

    static JsonObject claims(String subject, String type, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", subject);
        claims.addProperty("typ", type);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + seconds);
        claims.addProperty("jti", UUID.randomUUID().toString());
        return claims;
    }

    static String sign(String secret, JsonObject claims) {
        String unsigned = HEADER + "." + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + encode(hmac(secret, unsigned));
    }

    static JsonObject verify(String secret, String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(signature, hmac(secret, parts[0] + "." + parts[1]))) return null;
            JsonObject claims = State.GSON.fromJson(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] hmac(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
