package dev.ua._klaidi4_.astrion.engine.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;

/**
 * Fetches a player's skin from the game's profile services: the name's UUID, the skin URL in that
 * profile's "textures" property, then the PNG. The base addresses are system properties (README).
 */
public final class SkinUtils {
    private static final String PROFILE_API_PROPERTY = "astrion.profileApi";
    private static final String SESSION_SERVER_PROPERTY = "astrion.sessionServer";

    private static final String DEFAULT_PROFILE_API = "https://api.mojang.com";
    private static final String DEFAULT_SESSION_SERVER = "https://sessionserver.mojang.com";

    private static final int TIMEOUT_MS = 5000;

    private SkinUtils() {}

    /**
     * Calls back once, on a background thread, with the skin PNG bytes, or with null when the
     * name is unknown, the profile has no skin or any request fails (the caller then uses the
     * default skin).
     */
    public static void fetchSkinAsync(String username, Consumer<byte[]> callback) {
        // Each call starts its own thread, and a caller waits at most three requests of two 5 s
        // timeouts each.
        Thread thread = new Thread(() -> {
            byte[] png = null;
            try {
                png = fetchSkin(username);
            } catch (Exception e) {
                // Every failure ends up here, including malformed JSON or base64 and missing
                // fields. It is only logged, and the callback still runs with null.
                AstrionLogger.modDebug("Skin of " + username + " unavailable: " + e.getMessage());
            }
            // The callback runs on this background thread, not the caller's thread.
            if (callback != null) callback.accept(png);
        }, "Astrion-SkinFetch");
        // A daemon thread, so a fetch still in progress does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] fetchSkin(String username) throws Exception {
        if (username == null || username.isEmpty()) return null;

        String profileApi = base(PROFILE_API_PROPERTY, DEFAULT_PROFILE_API);
        // The name is URL-encoded because it becomes part of the path.
        JsonObject lookup = getJson(profileApi + "/users/profiles/minecraft/" + URLEncoder.encode(username, StandardCharsets.UTF_8));
        // An unknown name gets a non-200 answer and thus null, and the skin is then null too.
        if (lookup == null || !lookup.has("id")) return null;
        String uuid = lookup.get("id").getAsString();

        String sessionServer = base(SESSION_SERVER_PROPERTY, DEFAULT_SESSION_SERVER);
        JsonObject profile = getJson(sessionServer + "/session/minecraft/profile/" + URLEncoder.encode(uuid, StandardCharsets.UTF_8));
        if (profile == null || !profile.has("properties")) return null;

        // Only the first "textures" property is used; the loop returns on it.
        for (JsonElement element : profile.getAsJsonArray("properties")) {
            JsonObject property = element.getAsJsonObject();
            if (!"textures".equals(property.get("name").getAsString())) continue;
            // The property value is base64-encoded JSON holding the "textures" object.
            String decoded = new String(Base64.getDecoder().decode(property.get("value").getAsString()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
            // No SKIN entry means the player uses the default skin.
            if (textures == null || !textures.has("SKIN")) return null;
            // The PNG comes through the same get, so a failed download also gives null.
            return get(textures.getAsJsonObject("SKIN").get("url").getAsString());
        }
        return null;
    }

    /**
     * Null for any answer but 200 (the name lookup answers 204 or 404 for an unknown name).
     */
    private static JsonObject getJson(String address) throws Exception {
        byte[] body = get(address);
        if (body == null) return null;
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] get(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Astrion-Engine");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A non-200 answer returns before its body is read.
            if (conn.getResponseCode() != 200) return null;
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Runs on every path, including the early null return and exceptions.
            conn.disconnect();
        }
    }

    /**
     * The property's value, or the public address when it is not set; a trailing slash is dropped.
     */
    private static String base(String property, String fallback) {
        String value = System.getProperty(property, fallback);
        // Only one trailing slash is dropped, so "host//" still keeps one.
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }
}
