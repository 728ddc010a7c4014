/*
 * Tests the CameraRoll module: holding one strafe key rolls the camera toward a target of 3.5 in
 * either direction, both keys or none give 0, invert flips the sign and the hand setting drives
 * isAffectHand(). The roll eases toward its target on each getRoll() read with time steps capped
 * at 0.1 s. Client and module are shared, so each test disables the module, releases its keys and
 * resets settings at its end.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.cameraroll.CameraRollModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class CameraRollModuleTest {
    private static class_310 client;
    private static Module cameraRoll;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        cameraRoll = AstrionEngine.getInstance().getModuleManager().get("CameraRoll").get();
    }

    /**
     * Sends the key through GameHost as a press or a release, the way the window would.
     */
    private static void hold(int key, boolean down) {
        GameHost.key(client, key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(String id, T value) {
        // Sets every setting whose id matches; an unknown id changes nothing.
        for (Setting<?> s : cameraRoll.getSettings()) if (s.getId().equals(id)) ((Setting<T>) s).setValue(value);
    }

    /** What GameRendererMixin reads every frame, after more than the 0.1 s step cap has passed. */
    private static float rollAfterAPause() throws InterruptedException {
        Thread.sleep(150);
        return CameraRollModule.getRoll();
    }

    @Test
    void strafingTiltsTheCameraAndTheHandByTheAngle() throws Exception {
        assertEquals(0f, CameraRollModule.getRoll(), "disabled");
        cameraRoll.setEnabled(true);
        hold(GLFW.GLFW_KEY_A, true);
        // At the default speed the test expects a 150 ms pause to bring the roll exactly to 3.5.
        assertEquals(3.5f, rollAfterAPause());
        assertTrue(CameraRollModule.isAffectHand());

        hold(GLFW.GLFW_KEY_D, true);
        // With A and D both down the target returns to 0.
        assertEquals(0f, rollAfterAPause(), "both strafe keys");
        hold(GLFW.GLFW_KEY_A, false);
        assertEquals(-3.5f, rollAfterAPause());

        set("name.cameraroll.invert", true);
        set("name.cameraroll.hand", false);
        assertEquals(3.5f, rollAfterAPause());
        assertFalse(CameraRollModule.isAffectHand());

        // Disabling makes getRoll() report 0 at once; D is released afterwards so the other test
        // starts with no key held.
        cameraRoll.setEnabled(false);
        assertEquals(0f, CameraRollModule.getRoll());
        hold(GLFW.GLFW_KEY_D, false);
        cameraRoll.resetSettings();
    }

    @Test
    void theRollEasesTowardsItsTargetAtTheSpeedSetting() throws Exception {
        cameraRoll.setEnabled(true);
        set("name.cameraroll.speed", 1.0);
        hold(GLFW.GLFW_KEY_A, true);
        float roll = rollAfterAPause();
        // Speed 1 with the step capped at 0.1 s covers at most a tenth of the gap per frame.
        assertTrue(roll > 0f && roll <= 0.35f + 1e-4f, "roll " + roll);
        float next = rollAfterAPause();
        // From 0 with a 3.5 gap, the first read is at most 0.35 and the second at most 0.35 +
        // 0.315 = 0.665, so a later read is larger but still short of 3.5.
        assertTrue(next > roll && next < 3.5f, "next " + next);

        hold(GLFW.GLFW_KEY_A, false);
        cameraRoll.setEnabled(false);
        cameraRoll.resetSettings();
    }
}
