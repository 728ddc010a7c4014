/*
 * Checks the English language file in two ways: it must be a non-empty flat object of strings, and
 * it must hold every key found in the main sources as a literal argument to Translator.get or has.
 * Keys are gathered by regex into a sorted set from plain literals and from both branches of
 * simple ternaries, and any keys the file lacks are reported together.
 */
package dev.ua._klaidi4_.astrion.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.engine.util.Translator;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Every literal key the code passes to Translator.get/has must have an English text; a missing one
 * shows the raw key on screen.
 */
class TranslationKeysTest {
    /**
     * Group 1 is the text between the quotes as written in the source, with escape sequences kept
     * rather than unescaped.
     */
    private static final String LITERAL = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    /**
     * Whitespace is allowed around the dot and before the parenthesis. Keys built from variables
     * or concatenation match neither pattern and go unchecked. A ternary condition may not contain
     * quotes, '?', ';' or parentheses, so flag ? "a" : "b" is matched but isOn() ? "a" : "b" is
     * not.
     */
    private static final String CALL = "Translator\\s*\\.\\s*(?:get|has)\\s*\\(\\s*";
    /** A string literal that is the whole first argument (followed by ',' or ')'). */
    private static final Pattern LITERAL_KEY = Pattern.compile(CALL + LITERAL + "\\s*[,)]");
    /** The two literal branches of a first argument like {@code flag ? "a" : "b"}. */
    private static final Pattern TERNARY_KEYS =
            Pattern.compile(CALL + "[^\"?;()]*\\?\\s*" + LITERAL + "\\s*:\\s*" + LITERAL + "\\s*[,)]");

    private static JsonObject loadEnglish() throws IOException {
        // Same path and reader as Translator.loadLanguage.
        try (InputStream is = Translator.class.getResourceAsStream("/assets/astrion/lang/en_us.json")) {
            assertNotNull(is, "en_us.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void languageFileIsFlatObjectOfStrings() throws IOException {
        JsonObject lang = loadEnglish();
        assertFalse(lang.isEmpty());
        for (Map.Entry<String, JsonElement> e : lang.entrySet()) {
            JsonElement v = e.getValue();
            assertTrue(v.isJsonPrimitive() && v.getAsJsonPrimitive().isString(), "not a string: " + e.getKey());
        }
        // The entry is read as a string, not a boolean, and this assertion pins it to "false".
        assertEquals("false", lang.get("ui.time.decimal_comma").getAsString());
    }

    @Test
    void everyLiteralKeyHasEnglishText() throws IOException {
        TreeSet<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            // The path is relative to the working directory, so the test must run from the project
            // root.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String source = Files.readString(p, StandardCharsets.UTF_8);
                Matcher m = LITERAL_KEY.matcher(source);
                while (m.find()) keys.add(m.group(1));
                Matcher t = TERNARY_KEYS.matcher(source);
                while (t.find()) { keys.add(t.group(1)); keys.add(t.group(2)); }
            }
        }
        // Guards against the patterns or the walk finding almost nothing, which would let the
        // check below pass with nothing to check.
        assertTrue(keys.size() > 100, "too few keys found: " + keys.size());

        JsonObject lang = loadEnglish();
        TreeSet<String> missing = new TreeSet<>(keys);
        missing.removeIf(lang::has);
        assertTrue(missing.isEmpty(), "keys without English text: " + missing);
    }
}
