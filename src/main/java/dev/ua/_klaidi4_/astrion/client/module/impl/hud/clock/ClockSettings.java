/*
 * Holds the clock's three boolean settings (icon, 24-hour format, seconds) and adds them to the
 * owning module's settings list in that order when constructed.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.clock;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

public class ClockSettings {
    public final BooleanSetting showIcon = new BooleanSetting("name.clock.show_icon", "desc.clock.show_icon", true);
    public final BooleanSetting format24 = new BooleanSetting("name.clock.format24", "desc.clock.format24", true);
    /**
     * Off by default, so the default text shows only hours and minutes.
     */
    public final BooleanSetting showSeconds = new BooleanSetting("name.clock.show_seconds", "desc.clock.show_seconds", false);

    public ClockSettings(ClockModule module) {
        module.getSettings().add(showIcon);
        module.getSettings().add(format24);
        module.getSettings().add(showSeconds);
    }
}
