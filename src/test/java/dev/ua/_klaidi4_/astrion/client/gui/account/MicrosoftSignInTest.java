/*
 * Runs the Microsoft add-account flow against the SignInStandIn server. signIn fills the
 * switcher's add modal and waits for the code, settle tells the server over HTTP to confirm or
 * deny that code, and the tests then watch the account list or the notifications. The helpers come
 * from AccountSwitcherScreenTest through a static import. begin assigns that class's shared mc and
 * am fields, so those helpers act on this game.
 */
package dev.ua._klaidi4_.astrion.client.gui.account;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.account.AccountSwitcherScreenTest.At;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.account.Account;
import dev.ua._klaidi4_.astrion.engine.account.AccountManager;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.auth.SignInStandIn;

import static dev.ua._klaidi4_.astrion.client.gui.account.AccountSwitcherScreenTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Adding a Microsoft account from the switcher's add modal, against the sign-in stand-in on
 * 127.0.0.1, which is told to confirm or decline the code the switcher shows.
 */
class MicrosoftSignInTest {
    static SignInStandIn standIn;

    @BeforeAll
    static void begin() throws Exception {
        // The server gets the client id "test-app", and the same id goes into astrion.msaClientId
        // before the game starts, so both sides use it.
        standIn = TestGame.startSignIn("test-app");
        System.setProperty("astrion.msaClientId", "test-app");
        mc = TestGame.start();
        am = AstrionEngine.getInstance().getAccountManager();
    }

    @AfterAll
    static void end() {
        standIn.stop();
    }

    /**
     * Adds a Microsoft account named as typed and returns the code the switcher put on the
     * clipboard once its waiting modal shows it.
     */
    static String signIn(AccountSwitcherScreen screen, String typed) throws Exception {
        // This is the clipboard text before the flow; only a change in it shows that the code has
        // arrived.
        String before = mc.field_1774.method_1460();
        At.addAccount(screen);
        At.nameField(screen);
        type(screen, typed);
        At.microsoft(screen);
        At.add(screen);
        await(() -> !mc.field_1774.method_1460().equals(before));
        String code = mc.field_1774.method_1460();
        RecordingRenderer rec = render(screen);
        assertTrue(rec.drew("drawTextAligned[" + code + ","), rec.calls.toString());
        assertTrue(rec.drew(Translator.get("astrion.account.auth_browser_hint")));
        return code;
    }

    static void settle(String path, String code) throws Exception {
        // Sends a plain GET with the code as a query parameter, and any status other than 200
        // fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.baseUrl() + path + "?code=" + code).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    void confirmedSignInAddsThePremiumAccount() throws Exception {
        AccountSwitcherScreen screen = open();
        String code = signIn(screen, "typedName");
        // Past one poll interval, so the flow has been told authorization_pending at least once.
        Thread.sleep(1500);
        mc.runTasks();
        assertNull(named(SignInStandIn.PLAYER_NAME), "signed in before the code was confirmed");
        settle("/confirm", code);
        await(() -> named(SignInStandIn.PLAYER_NAME) != null);
        Account added = named(SignInStandIn.PLAYER_NAME);
        assertTrue(added.isPremium());
        // The account takes its name and UUID from the server's profile rather than the typed
        // name, which is why typedName must be absent.
        assertEquals(SignInStandIn.PLAYER_UUID, added.getUuid());
        assertTrue(added.getAccessToken().startsWith("game-"), added.getAccessToken());
        assertNull(named("typedName"));
    }

    @Test
    void declinedSignInShowsTheLoginFailedNotification() throws Exception {
        AccountSwitcherScreen screen = open();
        List<String> accounts = names(am);
        settle("/deny", signIn(screen, "otherName"));
        // The expected text is the translated failure prefix followed directly by the server's
        // error message.
        String note = Translator.get("astrion.account.login_failed") + "token request refused";
        await(() -> {
            RecordingRenderer rec = new RecordingRenderer();
            // Each poll draws only the notification manager into a fresh recorder, at the screen
            // size At computed.
            AstrionEngine.getInstance().getNotificationManager().render(rec.renderer, At.SW, At.SH, 0.016f);
            return rec.drew(note);
        });
        // A denied sign-in leaves the account list exactly as it was before signIn began.
        assertEquals(accounts, names(am));
    }
}
