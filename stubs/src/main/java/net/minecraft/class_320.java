// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;

/** Session: user name, uuid (32 hex digits, no dashes), access token and account type. */
public class class_320 {
    private final String username;
    private final String uuid;
    private final String accessToken;
    private final class_321 accountType;

    public class_320(String username, String uuid, String accessToken, Optional<String> xuid,
            Optional<String> clientId, class_321 accountType) {
        // The xuid and client id are dropped here; the game's session keeps both.
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.accountType = accountType;
    }

    /** The uuid string. */
    public String method_1673() { return uuid; }

    /** The access token. */
    public String method_1674() { return accessToken; }

    /** The user name. */
    public String method_1676() { return username; }

    /** The profile; its id is null when the uuid string is not a valid uuid. */
    public GameProfile method_1677() { return new GameProfile(parseUuid(uuid), username); }

    private static UUID parseUuid(String s) {
        if (s == null) return null;
        String hex = s.replace("-", "");
        if (hex.length() != 32) return null;
        try {
            return new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16), Long.parseUnsignedLong(hex.substring(16), 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Account type, looked up by name ("msa", "mojang", ...). */
    public static class class_321 {
        private final String name;

        private class_321(String name) {
            this.name = name;
        }

        public static class_321 method_1679(String name) { return new class_321(name); }
    }
}
