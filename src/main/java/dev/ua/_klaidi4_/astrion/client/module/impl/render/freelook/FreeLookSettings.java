/*
 * Declares FreeLook's camera distance and hold-key settings and registers both with the module.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.freelook;

import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class FreeLookSettings {
    final NumberSetting distance = (NumberSetting) new NumberSetting("name.freelook.distance", "desc.freelook.distance", 4.0, 1.0, 10.0, 0.5).setGroup("group.freelook.settings");
    /**
     * FreeLookLogic reads this key on every tick through getKey and passes it to the platform's
     * isKeyDown. Its initial key value is 0.
     */
    final BindSetting actionBind = (BindSetting) new BindSetting("name.freelook.action_bind", "desc.freelook.action_bind", 0).setGroup("group.freelook.settings");

    FreeLookSettings(FreeLookModule module) {
        module.getSettings().add(distance);
        module.getSettings().add(actionBind);
    }
}
