/*
 * Exercises the account switcher end to end in a running test game. Each test opens the screen
 * through the platform and drives it only with clicks and typed characters at computed
 * coordinates. It then checks the AccountManager, the game session and the calls a
 * RecordingRenderer captured. The client, the account manager and the SignInStandIn server are
 * static and shared by every test, so reset restores an empty list and the offline "Player"
 * session before each one. MicrosoftSignInTest statically imports the helpers and assigns mc and
 * am itself.
 */
package dev.ua._klaidi4_.astrion.client.gui.account;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.utils.SkinFetcher;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.account.Account;
import dev.ua._klaidi4_.astrion.engine.account.AccountManager;
import dev.ua._klaidi4_.astrion.engine.account.AccountType;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.auth.SignInStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The account switcher as the Multiplayer screen's "Accounts" button opens it (Platform.openScreen),
 * driven through its input methods at the places its layout code puts the controls. The profile
 * services are the sign-in stand-in on 127.0.0.1. Each test starts from an empty list and the
 * host's offline session "Player".
 */
class AccountSwitcherScreenTest {
    /**
     * Set once in start, or in MicrosoftSignInTest.begin. open, await and setSession all read it,
     * so they throw a NullPointerException if called before it is assigned.
     */
    static class_310 mc;
    static AccountManager am;
    static SignInStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        // The sign-in server starts before the game, with null here where MicrosoftSignInTest
        // passes a client id.
        standIn = TestGame.startSignIn(null);
        mc = TestGame.start();
        am = AstrionEngine.getInstance().getAccountManager();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @BeforeEach
    void reset() {
        // Both are cleared because opening the screen adds the current session as an account.
        // Leftovers from an earlier test would shift the row indices the At helpers click.
        am.getAccounts().clear();
        am.setActiveAccount(null);
        // Token "0" with type "mojang" gives the session that tests expect to see listed as
        // "Player" once the screen opens.
        setSession("Player", offlineUuid("Player"), "0", "mojang");
    }

    /**
     * Replaces the client's session through the mixin accessor. method_1679 turns the type string
     * into the session kind; the first test shows an "msa" session listed as premium.
     */
    static void setSession(String name, String uuid, String token, String type) {
        ((MinecraftClientAccessor) mc).setSession(new class_320(name, uuid, token, Optional.empty(), Optional.empty(), class_320.class_321.method_1679(type)));
    }

    static String offlineUuid(String name) {
        // Hashes "OfflinePlayer:" plus the name into a name-based UUID and strips the hyphens. The
        // result is 32 hex digits, the same form session.method_1673() returns.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString().replace("-", "");
    }

    /**
     * Opens the switcher the way MultiplayerScreenMixin's button does.
     */
    static AccountSwitcherScreen open() {
        AstrionEngine.getInstance().getPlatform().openScreen(new AccountSwitcherScreen());
        // The platform puts the screen into the client's current screen wrapped in an
        // EngineScreenWrapper. Unwrapping it lets the test drive the very instance being shown.
        return (AccountSwitcherScreen) ((EngineScreenWrapper) mc.field_1755).getWrappedScreen();
    }

    static RecordingRenderer render(AccountSwitcherScreen screen) {
        RecordingRenderer rec = new RecordingRenderer();
        // Uses mouse (0, 0) and a 16 ms delta. Some effects, such as the search filter and the
        // skin fetch, show only once a frame is drawn.
        screen.render(rec.renderer, 0, 0, 0.016f);
        return rec;
    }

    static void type(AccountSwitcherScreen screen, String text) {
        for (char c : text.toCharArray()) screen.onCharTyped(c);
    }

    /**
     * Runs the client's queued tasks until the condition holds.
     */
    static void await(Supplier<Boolean> condition) throws InterruptedException {
        // The condition is tested before any sleep, so one already true returns at once. Otherwise
        // the test fails with "timed out" after 15 seconds of 50 ms passes.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.get()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(50);
            mc.runTasks();
        }
    }

    /**
     * Control positions as layoutRects, drawList, drawPreviewPanel and the modals compute them.
     */
    static final class At {
        static final Platform P = AstrionEngine.getInstance().getPlatform();
        /**
         * Window size divided by the scale factor gives the screen size in GUI units, which every
         * position below is based on.
         */
        static final float SW = P.getWindowWidth() / P.getScaleFactor(), SH = P.getWindowHeight() / P.getScaleFactor();
        /**
         * The list runs from y 80 down to 24 units above the bottom, so SH 360 gives LIST_H 256.
         * The preview starts at x 364 and keeps a 24-unit right margin.
         */
        static final float LIST_H = SH - 80f - 24f, PREVIEW_X = 364f, PREVIEW_W = SW - PREVIEW_X - 24f;
        /**
         * The add modal is a 320x220 card centred on the screen, and the modal helpers add offsets
         * inside it.
         */
        static final float MODAL_X = (SW - 320f) / 2f, MODAL_Y = (SH - 220f) / 2f;

        static void click(AccountSwitcherScreen s, double x, double y) { s.onMouseClick(x, y, 0); }
        static void search(AccountSwitcherScreen s) { click(s, 100, 98); }
        /**
         * Rows start at y 126 and are 70 units apart, and +31 hits a row's middle, so row 2 is
         * clicked at y 297. Tests take the index from the order of am.getAccounts().
         */
        static void row(AccountSwitcherScreen s, int i) { click(s, 100, 126 + i * 70 + 31); }
        /**
         * Same row height as row, but at x 320, where the row's delete icon is.
         */
        static void trash(AccountSwitcherScreen s, int i) { click(s, 320, 126 + i * 70 + 31); }
        /**
         * The add button's top is 102 units above the list bottom, so with LIST_H 256 the click
         * lands at y 126 + 154 + 12 + 22 = 314.
         */
        static void addAccount(AccountSwitcherScreen s) { click(s, 100, 126 + (LIST_H - 102f) + 12 + 22); }
        /**
         * This is the centre of the Play button, whose top is 46 units above the list's bottom
         * edge at 80 + LIST_H.
         */
        static void play(AccountSwitcherScreen s) { click(s, PREVIEW_X + PREVIEW_W / 2f, 80 + LIST_H - 46 + 19); }
        static void autoRotate(AccountSwitcherScreen s) { click(s, PREVIEW_X + PREVIEW_W - 44 + 16, 80 + 20 + 16); }
        static void nameField(AccountSwitcherScreen s) { click(s, MODAL_X + 160, MODAL_Y + 85); }
        static void microsoft(AccountSwitcherScreen s) { click(s, MODAL_X + 220, MODAL_Y + 123); }
        /**
         * The modal's add button is 54 units above the card's bottom edge; +17 reaches its middle.
         */
        static void add(AccountSwitcherScreen s) { click(s, MODAL_X + 160, MODAL_Y + 220 - 54 + 17); }
    }

    static Account named(String name) {
        // Matches the username exactly and case-sensitively. It returns null when there is no
        // match, which tests use to prove an account was not added.
        return am.getAccounts().stream().filter(a -> a.getUsername().equals(name)).findFirst().orElse(null);
    }

    static List<String> names(AccountManager manager) {
        // Takes the manager as a parameter so the same check works on the reloaded manager in the
        // restart test.
        return manager.getAccounts().stream().map(Account::getUsername).toList();
    }

    @Test
    void listsTheSessionAccountSearchesAndTogglesAutoRotate() {
        // An "msa" session with a token must appear as a premium account with the same UUID and
        // become the active account.
        setSession("Notch", "069a79f444e94726a5befca90e38aaf5", "premium-token", "msa");
        AccountSwitcherScreen screen = open();
        Account session = named("Notch");
        assertNotNull(session, names(am).toString());
        assertTrue(session.isPremium());
        assertEquals("069a79f444e94726a5befca90e38aaf5", session.getUuid());
        assertSame(session, am.getActiveAccount());

        am.addAccount(new Account("Alice"));
        am.addAccount(new Account("Bob"));
        // Clicking the search box focuses it so typed characters filter the list. "ALI" still
        // finds "Alice", so matching ignores case.
        At.search(screen);
        type(screen, "ALI");
        RecordingRenderer rec = render(screen);
        assertTrue(rec.drew("drawTextAligned[Alice,"), rec.calls.toString());
        assertFalse(rec.drew("drawTextAligned[Bob,"));

        // The icon counts as highlighted only when drawn in the theme's accent colour with the
        // icons font: not before the toggle, but after it.
        String accentIcon = ", " + AstrionEngine.getInstance().getTheme().accent + ", icons,";
        assertFalse(rec.calls.stream().anyMatch(c -> c.startsWith("drawTextAligned[\uF021,") && c.contains(accentIcon)));
        At.autoRotate(screen);
        assertTrue(render(screen).calls.stream().anyMatch(c -> c.startsWith("drawTextAligned[\uF021,") && c.contains(accentIcon)));
    }

    @Test
    void previewFetchesTheSkinFromTheProfileServiceOrFallsBackToTheDefault() throws Exception {
        // PLAYER_NAME is the name the profile server knows, while the session account "Player" is
        // unknown to it.
        am.addAccount(new Account(SignInStandIn.PLAYER_NAME));
        AccountSwitcherScreen screen = open();
        render(screen);
        // The first frame fetches the session account's skin. An unknown name still caches a
        // result, flagged as fallback.
        await(() -> SkinFetcher.getCached("Player") != null);
        assertTrue(SkinFetcher.getCached("Player").isFallback, "the stand-in knows no \"Player\"");

        // Selecting the known account's row and drawing again starts a second fetch, which
        // resolves to a real texture under the astrion namespace.
        At.row(screen, am.getAccounts().indexOf(named(SignInStandIn.PLAYER_NAME)));
        render(screen);
        await(() -> SkinFetcher.getCached(SignInStandIn.PLAYER_NAME) != null);
        SkinFetcher.SkinResult skin = SkinFetcher.getCached(SignInStandIn.PLAYER_NAME);
        assertFalse(skin.isFallback);
        assertEquals("astrion:skins/standinplayer", skin.texture.toString());
    }

    @Test
    void addsAnOfflineAccountRefusingShortAndTakenNames() {
        AccountSwitcherScreen screen = open();
        // This opens the add modal, whose name field must be clicked before typed characters reach
        // it.
        At.addAccount(screen);
        At.nameField(screen);
        // Two characters are refused, and the field keeps its text, so later typing appends to it.
        type(screen, "pl");
        At.add(screen);
        assertEquals(List.of("Player"), names(am), "two characters are too short");

        At.nameField(screen);
        // The field now holds "player", which collides with "Player" despite the case difference
        // and is refused again.
        type(screen, "ayer");
        At.add(screen);
        assertEquals(List.of("Player"), names(am), "\"player\" is taken by \"Player\"");

        At.nameField(screen);
        // Appending "2" gives "player2", which is accepted after "Player". It is offline because
        // the Microsoft toggle was never clicked.
        type(screen, "2");
        At.add(screen);
        assertEquals(List.of("Player", "player2"), names(am));
        assertFalse(named("player2").isPremium());
    }

    @Test
    void playMakesTheAccountTheGameSession() {
        am.addAccount(new Account("Steve"));
        // Prem carries its own UUID and access token, which the session must take over unchanged.
        am.addAccount(new Account("Prem", "0123456789abcdef0123456789abcdef", "premium-token", "refresh", AccountType.MICROSOFT));
        AccountSwitcherScreen screen = open();

        At.row(screen, am.getAccounts().indexOf(named("Prem")));
        At.play(screen);
        // Play applies the selected account to the client at once, so the session is read right
        // after the click without running tasks.
        class_320 session = mc.method_1548();
        assertEquals("Prem", session.method_1676());
        assertEquals("0123456789abcdef0123456789abcdef", session.method_1673());
        assertEquals("premium-token", session.method_1674());
        assertSame(named("Prem"), am.getActiveAccount());

        // An offline account without a UUID or token gets the offline UUID and the token "0".
        At.row(screen, am.getAccounts().indexOf(named("Steve")));
        At.play(screen);
        session = mc.method_1548();
        assertEquals("Steve", session.method_1676());
        assertEquals(offlineUuid("Steve"), session.method_1673());
        assertEquals("0", session.method_1674());
        render(screen);
        assertSame(named("Steve"), am.getActiveAccount(), "the next frame keeps the switched account active");
    }

    @Test
    void removesAnAccountButNotTheActiveOneAndTheListSurvivesARestart() throws Exception {
        am.addAccount(new Account("Alice"));
        am.addAccount(new Account("Prem", "0123456789abcdef0123456789abcdef", "premium-token", "refresh", AccountType.MICROSOFT));
        AccountSwitcherScreen screen = open();

        // Alice is deleted, but Player, the active session account, cannot be.
        At.trash(screen, am.getAccounts().indexOf(named("Alice")));
        At.trash(screen, am.getAccounts().indexOf(named("Player")));
        // Player comes after Prem because the session account was added when the screen opened,
        // after the two accounts added here.
        assertEquals(List.of("Prem", "Player"), names(am));

        File dir = new File(TestGame.gameDir.toFile(), "astrion");
        // ISO-8859-1 maps every byte to one char, so encrypted bytes can be scanned without
        // decoding errors; plain text would contain "Prem".
        assertFalse(new String(Files.readAllBytes(new File(dir, "accounts.json").toPath()), StandardCharsets.ISO_8859_1).contains("Prem"),
                "accounts.json is encrypted");
        // A fresh manager reading the same directory must decrypt the file back to the same names,
        // order, premium flag and token.
        AccountManager reloaded = new AccountManager(AstrionEngine.getInstance());
        reloaded.init(dir);
        assertEquals(List.of("Prem", "Player"), names(reloaded));
        assertTrue(reloaded.getAccounts().get(0).isPremium());
        assertEquals("premium-token", reloaded.getAccounts().get(0).getAccessToken());
    }
}
