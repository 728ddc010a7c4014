// Stand-in for the Microsoft sign-in (device code, token), Xbox Live (user token, XSTS) and the game's login, profile and session services, not their code: it answers the requests Astrion's MicrosoftAuthenticator and SkinUtils send, with only the fields they read, for one made-up player, on 127.0.0.1.
package standin.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP service on 127.0.0.1 serving every path the real hosts would, so all of the mod's
 * address settings point at the same base URL. It needs only the JDK, so it also runs as a single
 * source file:
 *
 *   java stubs/src/main/java/standin/auth/SignInStandIn.java PORT [CLIENT_ID]
 *
 * A device code stays "authorization_pending" until the stand-in is told the user entered it:
 * GET /confirm?code=USER_CODE (or /deny?code=USER_CODE to decline it). Each token it issues is
 * checked on the next step, so a request that skips or garbles a step is refused. Names other than
 * its one player get 404.
 */
public final class SignInStandIn {
    /**
     * Serves a chain of sign-in steps from one loopback HTTP server. A device code is issued and
     * stays pending until /confirm or /deny settles it. A confirmed code is traded once for an
     * "msa" token, which buys an "xbl" token, then "xsts", then "game". Each step looks the
     * presented token up in the shared tokens map and accepts only one issued by the step before;
     * tokens are never removed, so each stays reusable. Codes and their expiry sit in two
     * concurrent maps keyed by device code and are dropped once redeemed.
     */
    public static final String PLAYER_NAME = "StandInPlayer";
    public static final String PLAYER_UUID = "5ca1ab1e00004000800000000000000a";
    private static final String USER_HASH = "standinuserhash";
    /**
     * Short, so a run or a test does not wait long between polls.
     */
    private static final int POLL_INTERVAL_S = 1;
    private static final int CODE_LIFETIME_S = 900;

    private final HttpServer server;
    /**
     * The only application id accepted, or null to accept any non-empty one.
     */
    private final String clientId;
    private final byte[] skin;
    /**
     * Device code to its user code and state: "pending", "confirmed" or "declined".
     */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeExpiry = new ConcurrentHashMap<>();
    /**
     * Token to the step that issued it: "msa", "xbl", "xsts" or "game".
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private SignInStandIn(int port, String clientId, Path skinFile) throws IOException {
        this.clientId = clientId;
        this.skin = Files.readAllBytes(skinFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on 127.0.0.1; port 0 picks a free one.
     */
    public static SignInStandIn start(int port, String clientId, Path skinFile) throws IOException {
        return new SignInStandIn(port, clientId, skinFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        SignInStandIn s = start(port, args.length > 1 ? args[1] : null, Path.of("stubs", "auth", "skin.png"));
        String b = s.baseUrl();
        System.out.println("Sign-in stand-in on " + b + "; start the game with -Dastrion.msaClientId=" + (args.length > 1 ? args[1] : "<any id>")
                + " -Dastrion.msaLogin=" + b + " -Dastrion.xboxUserAuth=" + b + " -Dastrion.xstsAuth=" + b
                + " -Dastrion.gameServices=" + b + " -Dastrion.profileApi=" + b + " -Dastrion.sessionServer=" + b);
        System.out.println("Confirm a sign-in code with: curl '" + b + "/confirm?code=USER_CODE'");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST")) {
                switch (path) {
                    case "/consumers/oauth2/v2.0/devicecode": deviceCode(ex, form(body)); return;
                    case "/consumers/oauth2/v2.0/token": token(ex, form(body)); return;
                    case "/user/authenticate": xboxUser(ex, body); return;
                    case "/xsts/authorize": xsts(ex, body); return;
                    case "/authentication/login_with_xbox": gameLogin(ex, body); return;
                    default: break;
                }
            } else if (method.equals("GET")) {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                if (path.equals("/confirm") || path.equals("/deny")) { settle(ex, query.get("code"), path.equals("/confirm")); return; }
                if (path.equals("/minecraft/profile")) { gameProfile(ex); return; }
                if (path.startsWith("/users/profiles/minecraft/")) { nameLookup(ex, path.substring("/users/profiles/minecraft/".length())); return; }
                if (path.startsWith("/session/minecraft/profile/")) { sessionProfile(ex, path.substring("/session/minecraft/profile/".length())); return; }
                if (path.equals("/textures/skin.png")) { send(ex, 200, "image/png", skin); return; }
            }
            json(ex, 404, "{\"error\":\"not_found\"}");
        }
    }

    private void deviceCode(HttpExchange ex, Map<String, String> f) throws IOException {
        if (!clientOk(f.get("client_id"))) { json(ex, 400, "{\"error\":\"unauthorized_client\"}"); return; }
        if (f.get("scope") == null || !f.get("scope").contains("XboxLive.signin")) { json(ex, 400, "{\"error\":\"invalid_scope\"}"); return; }
        String deviceCode = "device-" + UUID.randomUUID();
        String userCode = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        codes.put(deviceCode, new String[] {userCode, "pending"});
        codeExpiry.put(deviceCode, System.currentTimeMillis() + CODE_LIFETIME_S * 1000L);
        json(ex, 200, "{\"device_code\":\"" + deviceCode + "\",\"user_code\":\"" + userCode + "\",\"verification_uri\":\"" + baseUrl() + "/confirm\","
                + "\"expires_in\":" + CODE_LIFETIME_S + ",\"interval\":" + POLL_INTERVAL_S + "}");
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        if (!"urn:ietf:params:oauth:grant-type:device_code".equals(f.get("grant_type"))) { json(ex, 400, "{\"error\":\"unsupported_grant_type\"}"); return; }
        if (!clientOk(f.get("client_id"))) { json(ex, 400, "{\"error\":\"unauthorized_client\"}"); return; }
        String deviceCode = f.get("device_code");
        String[] code = deviceCode != null ? codes.get(deviceCode) : null;
        if (code == null) { json(ex, 400, "{\"error\":\"invalid_grant\"}"); return; }
        if (System.currentTimeMillis() > codeExpiry.get(deviceCode)) { json(ex, 400, "{\"error\":\"expired_token\"}"); return; }
        if (code[1].equals("declined")) { json(ex, 400, "{\"error\":\"access_denied\"}"); return; }
        if (code[1].equals("pending")) { json(ex, 400, "{\"error\":\"authorization_pending\"}"); return; }
        codes.remove(deviceCode);
        codeExpiry.remove(deviceCode);
        // The refresh token is random and never recorded, and only the device-code grant is
        // accepted, so it cannot be redeemed, unlike Microsoft's token endpoint, which accepts a
        // refresh_token grant.
        json(ex, 200, "{\"access_token\":\"" + issue("msa") + "\",\"refresh_token\":\"refresh-" + UUID.randomUUID() + "\"}");
    }

    private void xboxUser(HttpExchange ex, String body) throws IOException {
        String ticket = field(body, "RpsTicket");
        if (!"http://auth.xboxlive.com".equals(field(body, "RelyingParty")) || ticket == null || !ticket.startsWith("d=") || !"msa".equals(tokens.get(ticket.substring(2)))) {
            send(ex, 400, "application/json", "");
            return;
        }
        json(ex, 200, "{\"Token\":\"" + issue("xbl") + "\"}");
    }

    private void xsts(HttpExchange ex, String body) throws IOException {
        Matcher m = Pattern.compile("\"UserTokens\"\\s*:\\s*\\[\\s*\"([^\"]*)\"").matcher(body);
        if (!"rp://api.minecraftservices.com/".equals(field(body, "RelyingParty")) || !m.find() || !"xbl".equals(tokens.get(m.group(1)))) {
            send(ex, 401, "application/json", "");
            return;
        }
        json(ex, 200, "{\"Token\":\"" + issue("xsts") + "\",\"DisplayClaims\":{\"xui\":[{\"uhs\":\"" + USER_HASH + "\"}]}}");
    }

    private void gameLogin(HttpExchange ex, String body) throws IOException {
        String identity = field(body, "identityToken");
        String prefix = "XBL3.0 x=" + USER_HASH + ";";
        if (identity == null || !identity.startsWith(prefix) || !"xsts".equals(tokens.get(identity.substring(prefix.length())))) {
            json(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        json(ex, 200, "{\"access_token\":\"" + issue("game") + "\"}");
    }

    private void gameProfile(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !"game".equals(tokens.get(auth.substring(7)))) {
            json(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        // Only id and name are returned; the game's profile service also lists skins and capes.
        json(ex, 200, "{\"id\":\"" + PLAYER_UUID + "\",\"name\":\"" + PLAYER_NAME + "\"}");
    }

    private void nameLookup(HttpExchange ex, String name) throws IOException {
        if (!PLAYER_NAME.equalsIgnoreCase(URLDecoder.decode(name, StandardCharsets.UTF_8))) {
            json(ex, 404, "{\"error\":\"not_found\"}");
            return;
        }
        // Only the id is returned; the game's name lookup also returns the name.
        json(ex, 200, "{\"id\":\"" + PLAYER_UUID + "\"}");
    }

    private void sessionProfile(HttpExchange ex, String uuid) throws IOException {
        if (!PLAYER_UUID.equals(uuid.replace("-", ""))) {
            json(ex, 404, "{\"error\":\"not_found\"}");
            return;
        }
        // The textures value is unsigned and carries only the skin URL, whereas the game's session
        // server also puts timestamp, profileId and profileName in it.
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + baseUrl() + "/textures/skin.png\"}}}";
        String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
        json(ex, 200, "{\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}");
    }

    /**
     * What the user would do on the verification page: confirm or decline the code shown.
     */
    private void settle(HttpExchange ex, String userCode, boolean confirmed) throws IOException {
        for (String[] code : codes.values()) {
            if (code[0].equalsIgnoreCase(String.valueOf(userCode)) && code[1].equals("pending")) {
                code[1] = confirmed ? "confirmed" : "declined";
                send(ex, 200, "text/plain", (confirmed ? "confirmed " : "declined ") + code[0] + "\n");
                return;
            }
        }
        send(ex, 404, "text/plain", "no pending code " + userCode + "\n");
    }

    private boolean clientOk(String id) {
        return id != null && !id.isEmpty() && (clientId == null || clientId.equals(id));
    }

    private String issue(String step) {
        String token = step + "-" + UUID.randomUUID();
        tokens.put(token, step);
        return token;
    }

    /**
     * The string value of a JSON field; the requests it reads carry no escaped characters.
     */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
