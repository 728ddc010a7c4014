/*
 * Declares the Waypoints module's eleven settings, each with a name key, a description key, a
 * default value and a group key. The WaypointsModule constructor builds this object, which adds
 * every setting to the module's settings list. WaypointsModule then reads these values on each
 * tick and frame.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import org.lwjgl.glfw.GLFW;

/**
 * Settings definitions for the Waypoints module.<br>
 * Covers the HUD marker scale, auto-death waypoint logic, instant save keybinds,<br>
 * and rendering preferences like dimension visibility.
 */
class WaypointsSettings {

    /**
     * Multiplies every size, gap and font size of the HUD marker. At 2.0 the 28-unit marker
     * becomes 56 and the 50-unit hover radius becomes 100.
     */
    final NumberSetting scale = (NumberSetting) new NumberSetting("name.waypoints.scale", "desc.waypoints.scale", 1.0, 0.1, 5.0, 0.1).setGroup("group.waypoints.appearance");

    final BooleanSetting showDimension = (BooleanSetting) new BooleanSetting("name.waypoints.show_dim", "desc.waypoints.show_dim", true).setGroup("group.waypoints.appearance");

    /**
     * When true, the HUD draws waypoints from every dimension, not only the current world's.
     */
    final BooleanSetting showOtherDimensions = (BooleanSetting) new BooleanSetting("name.waypoints.other_dims", "desc.waypoints.other_dims", false).setGroup("group.waypoints.appearance");

    /**
     * Turns death waypoint creation on or off. The next setting removes earlier death-icon
     * waypoints before a new one is added.
     */
    final BooleanSetting autoDeathWaypoint = (BooleanSetting) new BooleanSetting("name.waypoints.death", "desc.waypoints.death", true).setGroup("group.waypoints.death");

    final BooleanSetting overwriteDeathWaypoint = (BooleanSetting) new BooleanSetting("name.waypoints.death_overwrite", "desc.waypoints.death_overwrite", true).setGroup("group.waypoints.death");

    final ColorSetting deathColor = (ColorSetting) new ColorSetting("name.waypoints.death_color", "desc.waypoints.death_color", 0xFFEF4444).setGroup("group.waypoints.death");

    /**
     * The instant key defaults to the GLFW N key. Its press adds a waypoint at the player's
     * floored position.
     */
    final BindSetting instantBind = (BindSetting) new BindSetting("name.waypoints.instant_bind", "desc.waypoints.instant_bind", GLFW.GLFW_KEY_N).setGroup("group.waypoints.instant");

    /**
     * When true, a new instant waypoint replaces earlier instant ones; when false, the name gets a
     * number suffix.
     */
    final BooleanSetting overwriteInstant = (BooleanSetting) new BooleanSetting("name.waypoints.instant_overwrite", "desc.waypoints.instant_overwrite", true).setGroup("group.waypoints.instant");

    final ColorSetting instantColor = (ColorSetting) new ColorSetting("name.waypoints.instant_color", "desc.waypoints.instant_color", 0xFF10B981).setGroup("group.waypoints.instant");

    /**
     * The quick and list screens default to the GLFW B and M keys.
     */
    final BindSetting quickBind = (BindSetting) new BindSetting("name.waypoints.quick_bind", "desc.waypoints.quick_bind", GLFW.GLFW_KEY_B).setGroup("group.waypoints.binds");

    final BindSetting listBind = (BindSetting) new BindSetting("name.waypoints.list_bind", "desc.waypoints.list_bind", GLFW.GLFW_KEY_M).setGroup("group.waypoints.binds");

    /**
     * Adds each setting to the module's list in this order: appearance, death, instant, then
     * binds.
     */
    public WaypointsSettings(WaypointsModule module) {
        module.getSettings().add(scale);
        module.getSettings().add(showDimension);
        module.getSettings().add(showOtherDimensions);

        module.getSettings().add(autoDeathWaypoint);
        module.getSettings().add(overwriteDeathWaypoint);
        module.getSettings().add(deathColor);

        module.getSettings().add(instantBind);
        module.getSettings().add(overwriteInstant);
        module.getSettings().add(instantColor);

        module.getSettings().add(quickBind);
        module.getSettings().add(listBind);
    }
}
