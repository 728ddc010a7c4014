/*
 * Holds the one mode setting that picks which way the arrow list grows (Left by default; Right, Up
 * or Down otherwise) and adds it to the owning module's settings.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.arrowcounter;

import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;

class ArrowCounterSettings {
    final ModeSetting expandDirection;

    ArrowCounterSettings(ArrowCounterModule module) {
        expandDirection = (ModeSetting) new ModeSetting("name.arrowcounter.direction", "desc.arrowcounter.direction", "Left", "Left", "Right", "Up", "Down").setGroup("group.arrowcounter.appearance");

        module.getSettings().add(expandDirection);
    }
}
