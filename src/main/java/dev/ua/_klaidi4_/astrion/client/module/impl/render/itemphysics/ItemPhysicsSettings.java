/*
 * Declares rotation speed (0.1 to 5.0) and scale (0.5 to 2.0), both starting at 1.0 with 0.1 steps
 * and both in one appearance group, and adds them to the module in that order.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class ItemPhysicsSettings {
    final NumberSetting rotateSpeed = (NumberSetting) new NumberSetting("name.itemphysics.speed", "desc.itemphysics.speed", 1.0, 0.1, 5.0, 0.1).setGroup("group.itemphysics.appearance");
    final NumberSetting scale = (NumberSetting) new NumberSetting("name.itemphysics.scale", "desc.itemphysics.scale", 1.0, 0.5, 2.0, 0.1).setGroup("group.itemphysics.appearance");

    ItemPhysicsSettings(ItemPhysicsModule module) {
        module.getSettings().add(rotateSpeed);
        module.getSettings().add(scale);
    }
}
