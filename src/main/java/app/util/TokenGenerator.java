package app.util;

import java.security.SecureRandom;

public final class TokenGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new API token: 32 random bytes as 64 lowercase hex digits. */
    public static String generate() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
