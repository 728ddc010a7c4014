/*
 * Starts the mod through TestGame.start and checks that the engine is initialized with 51 modules
 * in 5 categories and exactly one registered key binding. It then checks that a Right Shift press
 * followed by one tick shows the click GUI wrapped in EngineScreenWrapper. Finally, it checks that
 * stopping the game leaves the global profile's modules.json in the temporary game directory.
 */
package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.nio.file.Files;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {

    @Test
    void theEntrypointStartsTheModAndRightShiftOpensTheClickGui() throws Exception {
        class_310 client = TestGame.start();
        AstrionEngine engine = AstrionEngine.getInstance();

        assertTrue(engine.isInitialized());
        assertEquals(51, engine.getModuleManager().getTotalCount());
        assertEquals(5, engine.getModuleManager().getCategories().size());
        assertEquals(1, KeyBindingHelper.registered().size());

        GameHost.key(client, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        GameHost.tick(client);
        assertInstanceOf(EngineScreenWrapper.class, client.field_1755);
        assertInstanceOf(AstrionClickGui.class, ((EngineScreenWrapper) client.field_1755).getWrappedScreen());

        GameHost.stop(client);
        assertTrue(Files.exists(TestGame.gameDir.resolve("astrion/profiles/global/modules.json")));
    }
}
