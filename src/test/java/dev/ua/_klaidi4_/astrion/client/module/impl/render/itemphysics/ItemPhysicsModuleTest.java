/*
 * Checks that the module found by the name "ItemPhysics" is the same object as the static instance
 * field that the item render hook reads.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ItemPhysicsModuleTest {

    @Test
    void theRenderHookReadsTheRegisteredInstance() throws Exception {
        TestGame.start();
        ItemPhysicsModule physics = (ItemPhysicsModule) AstrionEngine.getInstance().getModuleManager().get("ItemPhysics").get();
        // ItemPhysicsMixin replaces the item render only for this registered, enabled instance.
        assertSame(physics, ItemPhysicsModule.instance);
    }
}
