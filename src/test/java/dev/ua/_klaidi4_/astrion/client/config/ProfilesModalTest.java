/*
 * Drives the Profiles modal through the real click GUI using clicks and typed characters at fixed
 * screen positions. It then checks the resulting ConfigManager state, the files under the game
 * directory and the recorded drawing calls. The game starts once per class, and the client, the
 * GUI and the latest frame are static and shared by all tests. Tests first switch to global or
 * create their own profile, and they undo module changes they would otherwise leave behind. Each
 * click or typed string is followed by a fresh draw, so frame always holds the latest render.
 */
package dev.ua._klaidi4_.astrion.client.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ServerInfo;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Profiles modal as the program opens it: the click GUI (Right Shift) in a 1280x720 window,
 * then the sidebar's profile row. The modal covers the GUI window (52.8, 35, 1050x580): Export,
 * Import and Reset at y 61-89, the list from y 145 (the auto-switch toggle, then one 46-unit card
 * every 54 with the gear at x 1002-1032 and the delete cross at x 1037-1067), the new-profile field
 * and "+" at y 576-604.
 */
class ProfilesModalTest {
    static class_310 client;
    static AstrionClickGui gui;
    static RecordingRenderer frame;
    static final Path profiles = Path.of("astrion/profiles");

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        // The positions in the class comment hold only for this 1280x720 framebuffer.
        client.method_22683().framebufferWidth = 1280;
        client.method_22683().framebufferHeight = 720;
        GameHost.joinWorld(client);
    }

    /**
     * Opens the GUI with a Right Shift press, a release and one tick. It draws once so the layout
     * exists, then clicks the sidebar's profile row.
     */
    static void open() {
        client.method_1507(null);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_RELEASE, 0);
        GameHost.tick(client);
        gui = (AstrionClickGui) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        draw();
        click(160, 540);
    }

    static void draw() {
        frame = new RecordingRenderer();
        // Each draw runs onUpdate before render, both with delta 1 and the mouse at 0, 0.
        gui.onUpdate(1f, 0, 0);
        gui.render(frame.renderer, 0, 0, 1f);
    }

    static void click(double x, double y) {
        gui.onMouseClick(x, y, 0);
        draw();
    }

    static void type(String text) {
        for (char c : text.toCharArray()) gui.onCharTyped(c);
        draw();
    }

    /** The top of the card whose name was drawn (15 in and 6 down from the card's corner). */
    static float card(String displayName) {
        // The name's call has x 97.7, and its third argument is y. For example, a name drawn at y
        // 205.0 gives a card top of 199, and the tests click 20 below that, inside the 46-unit
        // card.
        String call = frame.calls.stream().filter(c -> c.startsWith("drawTextAligned[" + displayName + ", 97.7"))
                .findFirst().orElseThrow(() -> new AssertionError(displayName + " not listed: " + frame.calls));
        return Float.parseFloat(call.split(", ")[2]) - 6;
    }

    static boolean noted(String key) {
        RecordingRenderer notes = new RecordingRenderer();
        // Notifications are drawn into their own recorder, so only their text is searched, by its
        // English translation.
        AstrionEngine.getInstance().getNotificationManager().render(notes.renderer, 1155, 649, 0f);
        return notes.drew("drawTextAligned[" + Translator.get(key) + ", ");
    }

    static Module module(String name) {
        return AstrionEngine.getInstance().getModuleManager().get(name).orElseThrow();
    }

    static JsonObject saved(String profile) throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.gameDir.resolve(profiles).resolve(profile).resolve("modules.json"))).getAsJsonObject();
    }

    @Test
    void theFieldAndPlusCreateAProfileSwitchToItAndWriteIt() {
        open();
        // The field sits at y 576-604 and the "+" at x 1045. The expected id shows "My Server!"
        // becoming "my_server_".
        click(500, 590);
        type("My Server!");
        click(1045, 590);
        assertEquals("my_server_", ConfigManager.activeProfileId);
        assertEquals("My Server!", ConfigManager.getActiveMeta().displayName);
        assertTrue(Files.exists(TestGame.gameDir.resolve(profiles).resolve("my_server_/modules.json")));
        card("My Server!");
    }

    @Test
    void clickingACardSavesTheCurrentProfileAndLoadsThatOne() throws Exception {
        ConfigManager.switchProfile("global");
        ConfigManager.createProfile("alpha", "Alpha", false);
        // Ambience is enabled under global, so clicking the Alpha card must save it there before
        // loading alpha, where it is off.
        module("Ambience").setEnabled(true);
        open();
        click(500, card("Alpha") + 20);
        assertEquals("alpha", ConfigManager.activeProfileId);
        assertTrue(saved("global").getAsJsonObject("Ambience").get("enabled").getAsBoolean());
        assertFalse(module("Ambience").isEnabled());

        click(500, card(Translator.get("ui.profiles.global")) + 20);
        assertEquals("global", ConfigManager.activeProfileId);
        assertTrue(module("Ambience").isEnabled());
        // Ambience is turned off and saved again so that later tests find it disabled in global.
        module("Ambience").setEnabled(false);
        ConfigManager.save();
    }

    @Test
    void theCrossDeletesAProfileAndDeletingTheActiveOneFallsBackToGlobal() {
        ConfigManager.createProfile("doomed", "Doomed", true);
        open();
        // x 1050 falls inside the delete cross, which spans x 1037-1067.
        click(1050, card("Doomed") + 20);
        assertEquals("global", ConfigManager.activeProfileId);
        assertFalse(Files.exists(TestGame.gameDir.resolve(profiles).resolve("doomed")));
        assertFalse(frame.drew("drawTextAligned[Doomed, "));

        // The global card has no cross: a click there deletes nothing.
        click(1050, card(Translator.get("ui.profiles.global")) + 20);
        assertTrue(ConfigManager.getAllProfiles().stream().anyMatch(p -> p.id.equals("global")));
    }

    @Test
    void theGearEditsAnInactiveProfilesNameAndGetIpFillsTheServerAddressAndShowsItsIcon() throws Exception {
        byte[] png = Files.readAllBytes(Path.of("stubs/assets/ui/discord.png"));
        client.serverInfo = new ServerInfo("play.example.net", png);
        ConfigManager.switchProfile("global");
        ConfigManager.createProfile("linked", "Linked", false);
        // The NanoVG renderer needs a GL context; a recorder stands in for it, and its image
        // handles are 0.
        RecordingRenderer images = new RecordingRenderer();
        // The engine's private renderer field is swapped for a recorder so that image creation
        // gets recorded. The finally block restores it and clears serverInfo even if an assertion
        // fails.
        Field field = AstrionEngine.class.getDeclaredField("renderer");
        field.setAccessible(true);
        Renderer nanoVg = (Renderer) field.get(AstrionEngine.getInstance());
        field.set(AstrionEngine.getInstance(), images.renderer);
        try {
            open();
            // x 1017 is on the gear (x 1002-1032), and the edit popup's title must then be drawn.
            click(1017, card("Linked") + 20);
            assertTrue(frame.drew("drawTextAligned[" + Translator.get("ui.profiles.edit_title") + ", "));
            click(500, 175);
            type(" EU");
            click(1010, 235);
            // A limit equal to the PNG's length shows that the whole file from serverInfo reached
            // image creation.
            assertTrue(images.drew("createImageFromMemory[java.nio.DirectByteBuffer[pos=0 lim=" + png.length + " "), images.calls.toString());
            // The recorder returns 0 for int calls, so an image drawn with handle 0 is the one
            // just created.
            assertTrue(frame.drew("drawImage[0, "), frame.calls.toString());
            assertTrue(frame.drew("drawTextAligned[" + Translator.get("ui.profiles.icon_extracted") + ", "));
            click(500, 580);
        } finally {
            field.set(AstrionEngine.getInstance(), nanoVg);
            client.serverInfo = null;
        }
        assertTrue(frame.drew("drawTextAligned[IP: play.example.net, "), frame.calls.toString());
        JsonObject meta = JsonParser.parseString(Files.readString(TestGame.gameDir.resolve(profiles).resolve("linked/metadata.json"))).getAsJsonObject();
        assertEquals("Linked EU", meta.get("displayName").getAsString());
        assertEquals("play.example.net", meta.getAsJsonArray("ips").get(0).getAsString());

        // The edited profile was not the active one: a fresh start reads its saved name back.
        ConfigManager.init();
        // The init call just before this line reloads profiles from disk, so this name comes from
        // metadata.json rather than from memory.
        ConfigManager.ProfileMeta reread = ConfigManager.getAllProfiles().stream().filter(p -> p.id.equals("linked")).findFirst().orElseThrow();
        assertEquals("Linked EU", reread.displayName);
        assertEquals("global", ConfigManager.activeProfileId);
    }

    @Test
    void resetPutsTheActiveProfileBackToItsDefaults() throws Exception {
        ConfigManager.switchProfile("global");
        module("Ambience").setEnabled(true);
        open();
        // Reset is the header button at x 1000, within y 61-89.
        click(1000, 75);
        assertFalse(module("Ambience").isEnabled());
        assertFalse(saved("global").getAsJsonObject("Ambience").get("enabled").getAsBoolean());
        assertTrue(noted("ui.profiles.reset_done"));
    }

    @Test
    void exportCopiesAShareCodeAndImportRecreatesTheProfileFromIt() throws Exception {
        ConfigManager.createProfile("shared", "Shared", true);
        module("Ambience").setEnabled(true);
        NumberSetting factor = (NumberSetting) module("Zoom").getSettings().stream()
                .filter(s -> s.getId().equals("name.zoom.factor")).findFirst().orElseThrow();
        factor.setValue(7.5);
        open();
        click(795, 75);
        // The exported code is read back from client.field_1774 and must start with "Astrion-".
        String code = client.field_1774.method_1460();
        assertTrue(code.startsWith("Astrion-"), code);
        assertTrue(noted("ui.profiles.export_done"));

        // Deleting shared turns Ambience off, as the next assertion shows, before the import turns
        // it back on.
        click(1050, card("Shared") + 20);
        assertFalse(module("Ambience").isEnabled());
        click(900, 75);
        // No code is typed here: confirming at (670, 377) imports the code the export just
        // produced, which restores the profile's name, module state and zoom factor.
        click(670, 377);
        assertTrue(noted("ui.profiles.import_success"));
        assertEquals("shared", ConfigManager.activeProfileId);
        assertEquals("Shared", ConfigManager.getActiveMeta().displayName);
        assertTrue(module("Ambience").isEnabled());
        assertEquals(7.5, factor.getValue());
        assertTrue(saved("shared").getAsJsonObject("Ambience").get("enabled").getAsBoolean());
        // Puts the zoom factor back to its default for later tests.
        factor.resetToDefault();
    }

    @Test
    void importRefusesAnExistingNameAnEmptyAndABrokenCode() {
        ConfigManager.switchProfile("global");
        open();
        click(795, 75);
        int count = ConfigManager.getAllProfiles().size();

        click(900, 75);
        click(670, 377);
        // Importing global's own code is refused because that profile already exists.
        assertTrue(noted("ui.profiles.import_exists"));

        click(577, 333);
        // Ctrl+A followed by Backspace empties the popup's field at (577, 333).
        gui.onKeyPress(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        gui.onKeyPress(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        click(670, 377);
        assertTrue(noted("ui.profiles.import_empty"));

        click(577, 333);
        type("Astrion-notacode");
        click(670, 377);
        assertTrue(noted("ui.profiles.import_error"));

        // None of the refused imports changed the profile list or the active profile.
        assertEquals(count, ConfigManager.getAllProfiles().size());
        assertEquals("global", ConfigManager.activeProfileId);
        assertTrue(frame.drew("drawTextAligned[" + Translator.get("ui.profiles.import_title") + ", "), "the popup stays open");
    }
}
