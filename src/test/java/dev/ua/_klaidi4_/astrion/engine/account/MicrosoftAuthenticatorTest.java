package dev.ua._klaidi4_.astrion.engine.account;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.auth.SignInStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The device flow against the sign-in stand-in on 127.0.0.1, which accepts only the application
 * id "test-app". Each test sets the id it sends; the addresses are set once.
 */
class MicrosoftAuthenticatorTest {
    static SignInStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = SignInStandIn.start(0, "test-app", Path.of("stubs", "auth", "skin.png"));
        for (String key : new String[] {"astrion.msaLogin", "astrion.xboxUserAuth", "astrion.xstsAuth", "astrion.gameServices"}) {
            System.setProperty(key, standIn.baseUrl());
        }
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Records each callback as its name followed by its arguments.
     */
    static BlockingQueue<String[]> startFlow() {
        BlockingQueue<String[]> events = new LinkedBlockingQueue<>();
        MicrosoftAuthenticator.startDeviceFlow("typed-name", new MicrosoftAuthenticator.DeviceFlowHandler() {
            @Override
            public void onCodeGenerated(String url, String code) {
                events.add(new String[] {"code", url, code});
            }
            @Override
            public void onSuccess(String username, String uuid, String token, String refreshToken) {
                events.add(new String[] {"success", username, uuid, token, refreshToken});
            }
            @Override
            public void onError(String message) {
                events.add(new String[] {"error", message});
            }
        });
        return events;
    }

    static String[] next(BlockingQueue<String[]> events) throws InterruptedException {
        String[] event = events.poll(15, TimeUnit.SECONDS);
        assertNotNull(event, "no callback");
        return event;
    }

    @Test
    void withoutClientIdReportsErrorNamingTheSetting() throws Exception {
        System.clearProperty("astrion.msaClientId");
        String[] event = next(startFlow());
        assertEquals("error", event[0]);
        assertTrue(event[1].contains("astrion.msaClientId"), event[1]);
    }

    @Test
    void refusedDeviceCodeRequestReportsError() throws Exception {
        System.setProperty("astrion.msaClientId", "unknown-app");
        String[] event = next(startFlow());
        assertEquals("error", event[0]);
        assertTrue(event[1].contains("device code"), event[1]);
    }

    @Test
    void confirmedCodeSignsInAsTheStandInProfile() throws Exception {
        System.setProperty("astrion.msaClientId", "test-app");
        BlockingQueue<String[]> events = startFlow();
        String[] code = next(events);
        assertEquals("code", code[0], String.join(" ", code));
        assertEquals(standIn.baseUrl() + "/link", code[1]);

        // Past one poll interval, so the flow has been told authorization_pending at least once.
        Thread.sleep(1500);
        assertNull(events.peek(), "a callback before the code was confirmed");
        HttpURLConnection confirm = (HttpURLConnection) new URL(standIn.baseUrl() + "/confirm?code=" + code[2]).openConnection();
        assertEquals(200, confirm.getResponseCode());

        String[] success = next(events);
        assertEquals("success", success[0], String.join(" ", success));
        assertEquals(SignInStandIn.PLAYER_NAME, success[1]);
        assertEquals(SignInStandIn.PLAYER_UUID, success[2]);
        assertTrue(success[3].startsWith("game-"), success[3]);
        assertTrue(success[4].startsWith("refresh-"), success[4]);
        assertNull(events.poll(2, TimeUnit.SECONDS), "a callback after onSuccess");
    }
}
