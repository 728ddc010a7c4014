package dev.ua._klaidi4_.astrion.engine.util;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.auth.SignInStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * SkinUtils against the sign-in stand-in on 127.0.0.1, pointed at it by its address settings.
 */
class SkinUtilsTest {
    static final Path SKIN = Path.of("stubs", "auth", "skin.png");
    static SignInStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = SignInStandIn.start(0, null, SKIN);
        System.setProperty("astrion.profileApi", standIn.baseUrl());
        System.setProperty("astrion.sessionServer", standIn.baseUrl());
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Waits for the one callback; a missing callback fails the test by timing out.
     */
    static byte[] fetch(String name) throws Exception {
        CompletableFuture<byte[]> result = new CompletableFuture<>();
        SkinUtils.fetchSkinAsync(name, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    void unknownNameAnswered404CallsBackWithNull() throws Exception {
        assertNull(fetch("NoSuchPlayer"));
    }

    @Test
    void knownNameGetsTheSkinTheSessionProfileNames() throws Exception {
        assertArrayEquals(Files.readAllBytes(SKIN), fetch(SignInStandIn.PLAYER_NAME));
    }
}
