/*
 * Cross-checks astrion.mixins.json against the mixin sources. The names under "mixins", "client"
 * and "server" are pooled and sorted, and must equal the sorted list of .java files under the
 * config's package in src/main/java. So a name listed twice, or a source file left out, fails the
 * test. Each name must also load as a class, and fabric.mod.json's "mixins" array must mention the
 * config.
 */
package dev.ua._klaidi4_.astrion.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class MixinConfigTest {

    @Test
    void everyMixinIsListedOnceAndEveryListedNameIsAClass() throws Exception {
        JsonObject config;
        try (InputStreamReader reader = new InputStreamReader(
                MixinConfigTest.class.getResourceAsStream("/astrion.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        List<String> listed = new ArrayList<>();
        // A side missing from the config is skipped rather than treated as an error.
        for (String side : new String[] {"mixins", "client", "server"}) {
            if (config.has(side)) for (JsonElement e : config.getAsJsonArray(side)) listed.add(e.getAsString());
        }

        // A relative path, so the test only finds the sources when run from the project root.
        Path root = Path.of("src/main/java", pkg.replace('.', '/'));
        List<String> sources;
        try (Stream<Path> files = Files.walk(root)) {
            // A file at render/FooMixin.java under the package root becomes the name
            // render.FooMixin.
            sources = files.filter(p -> p.toString().endsWith(".java"))
                    .map(p -> root.relativize(p).toString().replace(".java", "").replace('/', '.'))
                    .sorted().collect(Collectors.toList());
        }

        assertEquals(sources, listed.stream().sorted().collect(Collectors.toList()));
        for (String name : listed) {
            // Passing false loads each class without running its static initializers.
            assertNotNull(Class.forName(pkg + "." + name, false, getClass().getClassLoader()));
        }
        assertTrue(JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("mixins").toString().contains("astrion.mixins.json"));
    }
}
