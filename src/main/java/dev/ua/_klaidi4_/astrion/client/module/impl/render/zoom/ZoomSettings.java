/*
 * Defines the zoom factor (default 4, range 1.5 to 30, step 0.5) and the key bind polled while
 * scrolling, and adds both to the zoom module's settings.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.zoom;

import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

public class ZoomSettings {

    public final NumberSetting factor = (NumberSetting) new NumberSetting("name.zoom.factor", "desc.zoom.factor", 4.0, 1.5, 30.0, 0.5).setGroup("group.zoom.settings");
    public final BindSetting actionBind = (BindSetting) new BindSetting("name.zoom.action_bind", "desc.zoom.action_bind", 342).setGroup("group.zoom.settings");

    public ZoomSettings(ZoomModule module) {
        module.getSettings().add(factor);
        module.getSettings().add(actionBind);
    }
}
