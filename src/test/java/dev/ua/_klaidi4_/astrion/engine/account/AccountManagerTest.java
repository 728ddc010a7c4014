/*
 * Checks that AccountManager.init reads an accounts.json written as a plain JSON array in a
 * temporary directory, keeping the entries in file order. The MICROSOFT entry comes back premium
 * with its uuid and token, and the OFFLINE one does not.
 */
package dev.ua._klaidi4_.astrion.engine.account;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AccountManagerTest {
    @TempDir
    Path dir;

    @Test
    void readsALegacyPlaintextFile() throws Exception {
        // The second entry has only a username and type, so absent uuid and token fields must be
        // tolerated.
        Files.writeString(dir.resolve("accounts.json"), "[{\"username\":\"OldAlt\",\"uuid\":\"0123456789abcdef0123456789abcdef\","
                + "\"accessToken\":\"legacy-token\",\"type\":\"MICROSOFT\"},{\"username\":\"Plain\",\"type\":\"OFFLINE\"}]", StandardCharsets.UTF_8);
        AccountManager am = new AccountManager(AstrionEngine.getInstance());
        am.init(dir.toFile());

        assertEquals(2, am.getAccounts().size());
        Account old = am.getAccounts().get(0);
        assertEquals("OldAlt", old.getUsername());
        assertTrue(old.isPremium());
        assertEquals("0123456789abcdef0123456789abcdef", old.getUuid());
        assertEquals("legacy-token", old.getAccessToken());
        assertFalse(am.getAccounts().get(1).isPremium());
    }
}
