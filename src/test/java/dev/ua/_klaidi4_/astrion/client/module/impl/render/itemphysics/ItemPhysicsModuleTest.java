package dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ItemPhysicsModuleTest {

    @Test
    void theRenderHookReadsTheEnabledInstanceAndItsSpeedAndScale() throws Exception {
        TestGame.start();
        ItemPhysicsModule physics = (ItemPhysicsModule) AstrionEngine.getInstance().getModuleManager().get("ItemPhysics").get();
        // ItemPhysicsMixin replaces the item render only for this registered, enabled instance.
        assertSame(physics, ItemPhysicsModule.instance);
        assertFalse(physics.isEnabled());
        physics.setEnabled(true);

        physics.settings.rotateSpeed.setValue(2.5);
        physics.settings.scale.setValue(1.5);
        assertEquals(2.5f, ItemPhysicsModule.getRotateSpeed(), 1e-6f);
        assertEquals(1.5f, ItemPhysicsModule.getScale(), 1e-6f);
    }
}
