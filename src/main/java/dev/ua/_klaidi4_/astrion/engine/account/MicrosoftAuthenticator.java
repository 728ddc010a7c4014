package dev.ua._klaidi4_.astrion.engine.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Signs a Microsoft account in to the game: the OAuth device-code flow, then Xbox Live, XSTS, the
 * game login and the game profile. The client id and base addresses are system properties (README).
 */
public final class MicrosoftAuthenticator {
    /**
     * The names of the system properties read in signIn and base.
     */
    private static final String CLIENT_ID_PROPERTY = "astrion.msaClientId";
    private static final String LOGIN_PROPERTY = "astrion.msaLogin";
    private static final String XBOX_USER_AUTH_PROPERTY = "astrion.xboxUserAuth";
    private static final String XSTS_PROPERTY = "astrion.xstsAuth";
    private static final String GAME_SERVICES_PROPERTY = "astrion.gameServices";

    private static final String DEFAULT_LOGIN = "https://login.microsoftonline.com";
    private static final String DEFAULT_XBOX_USER_AUTH = "https://user.auth.xboxlive.com";
    private static final String DEFAULT_XSTS = "https://xsts.auth.xboxlive.com";
    private static final String DEFAULT_GAME_SERVICES = "https://api.minecraftservices.com";

    /**
     * Personal Microsoft accounts sign in through the "consumers" tenant.
     */
    private static final String OAUTH_PATH = "/consumers/oauth2/v2.0";
    /**
     * offline_access is what asks for the refresh token. Without it, refreshToken below can be
     * null.
     */
    private static final String SCOPE = "XboxLive.signin offline_access";
    /**
     * Applies to connecting and to each read, separately.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface DeviceFlowHandler {
        void onCodeGenerated(String url, String code);
        void onSuccess(String username, String uuid, String token, String refreshToken);
        void onError(String message);
    }

    private MicrosoftAuthenticator() {}

    /**
     * Runs the whole sign-in on a background thread; the handler is called from that thread:
     * onCodeGenerated once the code is known, then exactly one of onSuccess or onError. The name
     * is the one typed in the account switcher and only labels the log: onSuccess reports the
     * name of the game profile that signed in.
     */
    public static void startDeviceFlow(String name, DeviceFlowHandler handler) {
        Thread thread = new Thread(() -> {
            String[] result;
            try {
                result = signIn(handler);
            } catch (Exception e) {
                AstrionLogger.modWarn("Microsoft sign-in for " + name + " failed: " + e.getMessage());
                // Some exceptions have no message; toString then gives at least the type.
                handler.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                return;
            }
            AstrionLogger.modInfo("Microsoft sign-in for " + name + " succeeded as " + result[0]);
            handler.onSuccess(result[0], result[1], result[2], result[3]);
        }, "Astrion-MicrosoftAuth");
        // Daemon, so a sign-in still polling does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Returns the profile name, the UUID without dashes, the game access token and Microsoft's
     * refresh token.
     */
    private static String[] signIn(DeviceFlowHandler handler) throws Exception {
        String clientId = System.getProperty(CLIENT_ID_PROPERTY);
        if (clientId == null || clientId.isBlank()) {
            throw new IllegalStateException("no application (client) id is set (system property " + CLIENT_ID_PROPERTY + ")");
        }
        String login = base(LOGIN_PROPERTY, DEFAULT_LOGIN) + OAUTH_PATH;

        Response code = send(login + "/devicecode", form("client_id", clientId, "scope", SCOPE), null);
        if (code.status != 200) throw refused("device code request", code);
        // The user opens the URL and enters the code there, while polling starts below.
        handler.onCodeGenerated(string(code.json, "verification_uri"), string(code.json, "user_code"));

        JsonObject msa = pollForToken(login + "/token", clientId, code.json);
        // Null when the answer has none.
        String refreshToken = msa.has("refresh_token") ? msa.get("refresh_token").getAsString() : null;

        JsonObject xblBody = new JsonObject();
        JsonObject xblProps = new JsonObject();
        xblProps.addProperty("AuthMethod", "RPS");
        xblProps.addProperty("SiteName", "user.auth.xboxlive.com");
        xblProps.addProperty("RpsTicket", "d=" + string(msa, "access_token"));
        xblBody.add("Properties", xblProps);
        xblBody.addProperty("RelyingParty", "http://auth.xboxlive.com");
        xblBody.addProperty("TokenType", "JWT");
        Response xbl = send(base(XBOX_USER_AUTH_PROPERTY, DEFAULT_XBOX_USER_AUTH) + "/user/authenticate", xblBody, null);
        if (xbl.status != 200) throw refused("Xbox Live sign-in", xbl);

        JsonObject xstsBody = new JsonObject();
        JsonObject xstsProps = new JsonObject();
        xstsProps.addProperty("SandboxId", "RETAIL");
        JsonArray userTokens = new JsonArray();
        userTokens.add(string(xbl.json, "Token"));
        xstsProps.add("UserTokens", userTokens);
        xstsBody.add("Properties", xstsProps);
        xstsBody.addProperty("RelyingParty", "rp://api.minecraftservices.com/");
        xstsBody.addProperty("TokenType", "JWT");
        Response xsts = send(base(XSTS_PROPERTY, DEFAULT_XSTS) + "/xsts/authorize", xstsBody, null);
        if (xsts.status != 200) throw refused("XSTS authorization", xsts);

        // A missing claim throws here as well; startDeviceFlow turns that into onError.
        String userHash = xsts.json.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0).getAsJsonObject().get("uhs").getAsString();
        String gameServices = base(GAME_SERVICES_PROPERTY, DEFAULT_GAME_SERVICES);
        JsonObject loginBody = new JsonObject();
        // The form is "XBL3.0 x=<user hash>;<XSTS token>".
        loginBody.addProperty("identityToken", "XBL3.0 x=" + userHash + ";" + string(xsts.json, "Token"));
        Response game = send(gameServices + "/authentication/login_with_xbox", loginBody, null);
        if (game.status != 200) throw refused("game login", game);
        String token = string(game.json, "access_token");

        // No body makes this a GET carrying the game token as Bearer.
        Response profile = send(gameServices + "/minecraft/profile", null, token);
        if (profile.status != 200) throw refused("game profile request", profile);
        // Same order as onSuccess's parameters.
        return new String[] {string(profile.json, "name"), string(profile.json, "id"), token, refreshToken};
    }

    /**
     * Asks for the token every interval seconds until the user has entered the code. As the
     * device-code grant says, "authorization_pending" means ask again, "slow_down" adds five
     * seconds to the interval, and the code is given up when it expires.
     */
    private static JsonObject pollForToken(String address, String clientId, JsonObject code) throws Exception {
        String deviceCode = string(code, "device_code");
        // The interval is at least 1 second and defaults to 5. The code lives 900 seconds unless
        // the answer says otherwise.
        long interval = code.has("interval") ? Math.max(1, code.get("interval").getAsLong()) : 5;
        long expiresIn = code.has("expires_in") ? code.get("expires_in").getAsLong() : 900;
        long deadline = System.currentTimeMillis() + expiresIn * 1000L;

        while (true) {
            // Sleeps before each request, so the first poll comes one interval after the code is
            // shown.
            Thread.sleep(interval * 1000L);
            // Checked after the sleep, so no request is sent once the deadline has passed.
            if (System.currentTimeMillis() >= deadline) throw new IllegalStateException("the sign-in code expired");
            Response r = send(address, form("grant_type", "urn:ietf:params:oauth:grant-type:device_code",
                    "client_id", clientId, "device_code", deviceCode), null);
            if (r.status == 200) return r.json;
            // An answer without an error field goes to default and fails.
            String error = r.json.has("error") ? r.json.get("error").getAsString() : "";
            switch (error) {
                case "authorization_pending":
                    break;
                case "slow_down":
                    interval += 5;
                    break;
                default:
                    throw refused("token request", r);
            }
        }
    }

    private static Exception refused(String what, Response r) {
        String error = r.json.has("error") ? " " + r.json.get("error").getAsString() : "";
        return new IllegalStateException(what + " refused (HTTP " + r.status + error + ")");
    }

    private static final class Response {
        final int status;
        /**
         * Empty when the answer has no JSON object.
         */
        final JsonObject json;

        Response(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }

    /**
     * A String body is sent as a form, a JsonObject as JSON, and no body means GET. The answer of
     * an error status is read too, since the token endpoint explains itself there.
     */
    private static Response send(String address, Object body, String bearer) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", "Astrion-Engine");
            conn.setRequestProperty("Accept", "application/json");
            if (bearer != null) conn.setRequestProperty("Authorization", "Bearer " + bearer);
            if (body == null) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body instanceof JsonObject ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Error statuses come through getErrorStream, which can be null.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            JsonObject json = new JsonObject();
            try {
                // An array or text that is not JSON leaves json empty.
                if (!text.isBlank()) json = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // Not a JSON object: the status alone decides.
            }
            return new Response(status, json);
        } finally {
            conn.disconnect();
        }
    }

    private static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        // Pairs are key, value, so an odd count throws. form("a", "1", "b", "x y") gives
        // "a=1&b=x+y".
        for (int i = 0; i < pairs.length; i += 2) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * A field the protocol requires; its absence fails the sign-in.
     */
    private static String string(JsonObject json, String field) {
        // A JSON null counts as absent.
        if (!json.has(field) || json.get(field).isJsonNull()) throw new IllegalStateException("answer without " + field);
        return json.get(field).getAsString();
    }

    /**
     * The property's value, or the public address when it is not set; a trailing slash is dropped.
     */
    private static String base(String property, String fallback) {
        String value = System.getProperty(property, fallback);
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }
}
