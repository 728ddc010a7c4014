/*
 * Checks the click GUI through ClickGuiDriver, which clicks and types at fixed coordinates and
 * reads the last recorded frame. A local HTTP server answers the GUI's asset requests from files
 * under stubs/assets. One driver, game and joined world serve every test, so tests that switch
 * modules set them back before ending.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsScreen;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.ModuleManager;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * S1-S4: the click GUI, its sidebar and module list, with the replacement asset host serving
 * stubs/assets on 127.0.0.1.
 */
class ClickGuiTest {
    static HttpServer assetHost;
    static ClickGuiDriver ui;
    static final ModuleManager modules = AstrionEngine.getInstance().getModuleManager();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the assetsBase property.
        assetHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        assetHost.createContext("/", exchange -> {
            // The request path is resolved under stubs/assets. A missing file gets 404 with length
            // -1, meaning no body, and the exchange is closed either way.
            Path file = Path.of("stubs/assets", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        assetHost.start();
        // Set before the game starts, so the GUI fetches its assets from this server.
        System.setProperty("astrion.assetsBase", "http://127.0.0.1:" + assetHost.getAddress().getPort() + "/");
        ui = new ClickGuiDriver(TestGame.start());
        GameHost.joinWorld(ui.client);
    }

    @AfterAll
    static void stop() {
        assetHost.stop(0);
    }

    static Module module(String name) {
        return modules.get(name).orElseThrow();
    }

    @Test
    void rightShiftOpensItEscapeAndRightShiftCloseItAndClosingSaves() throws Exception {
        ui.open();
        module("Clock").setEnabled(true);
        GameHost.key(ui.client, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        // Escape closes the GUI, and closing writes modules.json in the global profile with
        // Clock's new state.
        assertNull(ui.client.field_1755);
        JsonObject saved = JsonParser.parseString(Files.readString(TestGame.gameDir.resolve("astrion/profiles/global/modules.json"))).getAsJsonObject();
        assertTrue(saved.getAsJsonObject("Clock").get("enabled").getAsBoolean());

        ui.open();
        // Right Shift while the GUI is open closes it too. Clock is then switched off again for
        // the other tests.
        GameHost.key(ui.client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        assertNull(ui.client.field_1755);
        module("Clock").setEnabled(false);
    }

    @Test
    void escapeFirstLeavesTheSettingsThenTheSearchFieldAndOnlyThenTheGui() {
        ui.open();
        // A right click on the first card opens its settings, the only state in which the back
        // label is drawn.
        ui.click(400, 203, 1);
        assertTrue(ui.drew(Translator.get("ui.back")));
        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertFalse(ui.drew(Translator.get("ui.back")));

        ui.click(822, 78, 0);
        // This Escape only unfocuses the search field and the screen stays. The last Escape goes
        // straight to onKeyPress, without the driver's frame.
        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertNotNull(ui.client.field_1755);
        ui.gui.onKeyPress(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(ui.client.field_1755);
    }

    @Test
    void sidebarCountsEachCategoryAndOpensCategoriesProfilesCosmeticsWithIconsFromTheAssetHost() throws Exception {
        ui.open();
        // A pill's count is drawn 30 units left of its right edge; the pills are 46 apart.
        assertTrue(ui.drewAt("51", 227, 125), ui.frame.calls.toString());
        // Counts sit at y 125, 171, 263 and 355, which are steps of 46, 92 and 92, so the last two
        // checks each skip one pill.
        assertTrue(ui.drewAt("20", 227, 171));
        assertTrue(ui.drewAt("22", 227, 263));
        assertTrue(ui.drewAt("2", 227, 355));

        // Choosing the category at y 192 lists only RENDER modules, with Ambience first.
        ui.click(150, 192, 0);
        assertEquals("Ambience", ui.cards().get(0));
        assertTrue(ui.cards().stream().allMatch(name -> module(name).getCategory() == Categories.RENDER), ui.cards().toString());

        ui.click(160, 540, 0);
        assertTrue(ui.drew(Translator.get("ui.profiles.export")));
        ui.key(GLFW.GLFW_KEY_ESCAPE, 0);
        // Escape closes the profiles page but not the GUI.
        assertFalse(ui.drew(Translator.get("ui.profiles.export")));
        assertNotNull(ui.client.field_1755);

        // The three social icons were asked of the asset host and cached.
        byte[] icon = Files.readAllBytes(Path.of("stubs/assets/ui/discord.png"));
        File[] cached = null;
        // Waits up to 100 × 50 ms = 5 s for three PNG files to appear in the web cache.
        for (int i = 0; i < 100 && (cached == null || cached.length < 3); i++) {
            Thread.sleep(50);
            cached = TestGame.gameDir.resolve("astrion/webcache").toFile().listFiles((dir, name) -> name.endsWith(".png"));
        }
        assertEquals(3, cached.length);
        // Every cached file must match the discord.png stub byte for byte.
        for (File file : cached) assertArrayEquals(icon, Files.readAllBytes(file.toPath()));

        ui.click(102, 589, 0);
        assertInstanceOf(CosmeticsScreen.class, ((EngineScreenWrapper) ui.client.field_1755).getWrappedScreen());
    }

    @Test
    void moduleListSearchesFiltersAndSorts() {
        ui.open();
        ui.click(150, 192, 0);
        ui.click(822, 78, 0);
        ui.type("fps");
        assertEquals(List.of("FPS"), ui.cards());
        assertTrue(ui.drew(Translator.get("ui.modules_title")));

        // Ctrl+A selects the whole query, so one Backspace clears it and the list returns with
        // Ambience first.
        ui.gui.onKeyPress(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        ui.key(GLFW.GLFW_KEY_BACKSPACE, 0);
        assertEquals("Ambience", ui.cards().get(0));

        // The Active tab counts the enabled modules in its badge and lists only them.
        long enabled = modules.getAll().stream().filter(Module::isEnabled).count();
        // The badge of the tab at x 374 must show the number of enabled modules.
        assertTrue(ui.drewAt(String.valueOf(enabled), 374, 132), ui.frame.calls.toString());
        // Tabs at x 380 and x 437 list only enabled and only disabled modules, and each list must
        // also be non-empty.
        ui.click(380, 140, 0);
        assertTrue(ui.cards().stream().allMatch(name -> module(name).isEnabled()) && !ui.cards().isEmpty(), ui.cards().toString());
        ui.click(437, 140, 0);
        assertTrue(ui.cards().stream().noneMatch(name -> module(name).isEnabled()) && !ui.cards().isEmpty(), ui.cards().toString());

        // After returning to the tab at x 320, the sort button at (1050, 135) is clicked three
        // times. It puts Zoom first, then an enabled module first, then Ambience first again.
        ui.click(320, 140, 0);
        ui.click(1050, 135, 0);
        assertEquals("Zoom", ui.cards().get(0));
        ui.click(1050, 135, 0);
        assertTrue(module(ui.cards().get(0)).isEnabled());
        ui.click(1050, 135, 0);
        assertEquals("Ambience", ui.cards().get(0));
    }

    @Test
    void cardClickTogglesRightClickOrArrowOpensSettingsAndTheHudEditorButtonOpensTheEditor() {
        ui.open();
        Module first = module("Ambience");
        boolean was = first.isEnabled();
        // A left click on the first card toggles Ambience, and the second click restores it.
        ui.click(400, 203, 0);
        assertEquals(!was, first.isEnabled());
        ui.click(400, 203, 0);

        ui.click(400, 203, 1);
        assertTrue(ui.drew(Translator.get("ui.back")));
        ui.click(340, 77, 0);
        assertFalse(ui.drew(Translator.get("ui.back")));
        // The arrow at x 657 on the same card opens the settings without toggling the module.
        ui.click(657, 203, 0);
        assertTrue(ui.drew(Translator.get("ui.back")));
        assertEquals(was, first.isEnabled());
        ui.click(340, 77, 0);

        // The button at (1007, 78) opens the HUD editor in place of the GUI.
        ui.click(1007, 78, 0);
        assertInstanceOf(HudEditorScreen.class, ((EngineScreenWrapper) ui.client.field_1755).getWrappedScreen());
    }

    @Test
    void enableAllAndDisableAllSwitchEveryModule() {
        ui.open();
        List<Module> before = modules.getAll().stream().filter(Module::isEnabled).collect(Collectors.toList());
        // Some modules must start enabled, so the shared button's first click disables all of
        // them.
        assertFalse(before.isEmpty());
        ui.click(160, 477, 0);
        // A single button at (160, 477) disables every module and relabels itself "enable all",
        // and its next click enables every module.
        assertTrue(modules.getAll().stream().noneMatch(Module::isEnabled));
        assertTrue(ui.drew(Translator.get("ui.enable_all")));
        ui.click(160, 477, 0);
        assertTrue(modules.getAll().stream().allMatch(Module::isEnabled));
        assertTrue(ui.drew(Translator.get("ui.disable_all")));
        // Puts each module back to its state from before the test.
        modules.getAll().forEach(m -> m.setEnabled(before.contains(m)));
    }
}
