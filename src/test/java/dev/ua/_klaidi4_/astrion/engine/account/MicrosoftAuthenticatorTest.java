package dev.ua._klaidi4_.astrion.engine.account;

import dev.ua._klaidi4_.astrion.TestGame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.auth.SignInStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The device flow's errors before a code is shown, against the sign-in stand-in on 127.0.0.1,
 * which accepts only the application id "test-app"; MicrosoftSignInTest runs the whole flow.
 */
class MicrosoftAuthenticatorTest {
    static SignInStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = TestGame.startSignIn("test-app");
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Records each callback as its name followed by its arguments.
     */
    static BlockingQueue<String[]> startFlow() {
        // The queue is unbounded, so add never blocks whichever thread runs the callback.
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
        // poll returns null after 15 seconds, so a flow that never calls back fails here with "no
        // callback" instead of hanging.
        String[] event = events.poll(15, TimeUnit.SECONDS);
        assertNotNull(event, "no callback");
        return event;
    }

    @Test
    void withoutClientIdReportsErrorNamingTheSetting() throws Exception {
        // With no id set, the error message must name the property to set.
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
}
