/*
 * Keeps an in-memory list of accounts plus an active one, loaded from and written to accounts.json
 * inside a config directory. init must run before load or save, because it sets the file those
 * use. On disk the list is pretty-printed Gson JSON encrypted with AES under a fixed key. load
 * falls back to reading the raw bytes as text when decryption fails. Adding, removing or selecting
 * an account writes the whole list back straight away.
 */
package dev.ua._klaidi4_.astrion.engine.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountManager {
    private final List<Account> accounts = new ArrayList<>();
    private Account activeAccount;
    private File file;
    private final AstrionEngine engine;

    public AccountManager(AstrionEngine engine) {
        this.engine = engine;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Its 16 UTF-8 bytes form a 128-bit AES key. AES accepts only 16, 24 or 32 key bytes.
     */
    private static final String SEC_KEY = "AstrionSecKey123";

    public void init(File configDir) {
        this.file = new File(configDir, "accounts.json");
        load();
    }

    /**
     * Builds a fresh cipher on each call with the same key and the provider's default AES
     * transformation, so save and load stay symmetric. Any crypto error propagates to the caller.
     */
    private byte[] processAES(byte[] input, int mode) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(SEC_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, secretKey);
        return cipher.doFinal(input);
    }

    public void load() {
        // With no file, for example on first run, the list stays as it is.
        if (!file.exists()) return;
        try {
            byte[] fileBytes = Files.readAllBytes(file.toPath());
            String json;
            try {
                // Fails, for instance, when the file length is not a whole number of cipher
                // blocks. The catch then treats the bytes as plain JSON.
                byte[] decrypted = processAES(fileBytes, Cipher.DECRYPT_MODE);
                json = new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                // If decryption fails (maybe it's legacy plaintext), just read plain string
                json = new String(fileBytes, StandardCharsets.UTF_8);
            }

            Type type = new TypeToken<List<Account>>(){}.getType();
            List<Account> loaded = GSON.fromJson(json, type);
            // Gson returns null for empty text, and in that case the current list is kept.
            if (loaded != null) {
                // Clears first so that a reload replaces the list instead of appending duplicates.
                // Parsing has already succeeded by this point.
                accounts.clear();
                accounts.addAll(loaded);
            }
        } catch (Exception e) {
            // Read and parse failures are only logged, and the previous list is left intact.
            AstrionLogger.engineError("Failed to load accounts", e);
        }
    }

    public void save() {
        try {
            // Creates the config directory on the first save.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            String json = GSON.toJson(accounts);
            byte[] encrypted = processAES(json.getBytes(StandardCharsets.UTF_8), Cipher.ENCRYPT_MODE);
            Files.write(file.toPath(), encrypted);
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to save accounts", e);
        }
    }

    /**
     * Returns the live list, so changes made through it reach disk only on a later save.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public void addAccount(Account a) {
        // Duplicates are matched on username, ignoring case. Adding "Steve" while "steve" exists
        // does nothing and skips the save.
        if (accounts.stream().noneMatch(acc -> acc.getUsername().equalsIgnoreCase(a.getUsername()))) {
            accounts.add(a);
            save();
        }
    }

    public void removeAccount(Account a) {
        // Uses Account equality, and saves even if nothing was removed.
        accounts.remove(a);
        save();
    }

    public Account getActiveAccount() {
        return activeAccount;
    }

    public void setActiveAccount(Account a) {
        this.activeAccount = a;
        save();
    }
}
