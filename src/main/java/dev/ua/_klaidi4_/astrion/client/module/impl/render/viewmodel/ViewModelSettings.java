/*
 * Declares seven number settings that ViewModelModule reads, grouped as translation, scale and
 * rotation, and adds each of them to the module in the constructor. For each setting, the first
 * number equals the fallback that the matching getter returns when no module exists.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel;

import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class ViewModelSettings {

    /**
     * The three translation settings share the same numbers, so all three axes behave alike.
     */
    final NumberSetting translateX = (NumberSetting) new NumberSetting("name.viewmodel.trans_x",          "desc.viewmodel.trans_x",          0.0, -2.0, 2.0, 0.05).setGroup("group.viewmodel.translation");
    final NumberSetting translateY = (NumberSetting) new NumberSetting("name.viewmodel.trans_y",          "desc.viewmodel.trans_y",          0.0, -2.0, 2.0, 0.05).setGroup("group.viewmodel.translation");
    final NumberSetting translateZ = (NumberSetting) new NumberSetting("name.viewmodel.trans_z",          "desc.viewmodel.trans_z",          0.0, -2.0, 2.0, 0.05).setGroup("group.viewmodel.translation");

    /**
     * Its first number, 1.0, matches getScale's fallback, so an unchanged setting and a missing
     * module give the same result.
     */
    final NumberSetting scale =      (NumberSetting) new NumberSetting("name.viewmodel.scale",            "desc.viewmodel.scale",            1.0,  0.1, 3.0, 0.05 ).setGroup("group.viewmodel.scale");

    /**
     * The three rotation settings share the same numbers, each spanning -180 to 180.
     */
    final NumberSetting rotateX =    (NumberSetting) new NumberSetting("name.viewmodel.rot_x",            "desc.viewmodel.rot_x",            0.0, -180.0, 180.0, 1.0).setGroup("group.viewmodel.rotation");
    final NumberSetting rotateY =    (NumberSetting) new NumberSetting("name.viewmodel.rot_y",            "desc.viewmodel.rot_y",            0.0, -180.0, 180.0, 1.0).setGroup("group.viewmodel.rotation");
    final NumberSetting rotateZ =    (NumberSetting) new NumberSetting("name.viewmodel.rot_z",            "desc.viewmodel.rot_z",            0.0, -180.0, 180.0, 1.0).setGroup("group.viewmodel.rotation");

    /**
     * Adds the fields in declaration order: translation, then scale, then rotation.
     */
    ViewModelSettings(ViewModelModule module) {
        module.getSettings().add(translateX);
        module.getSettings().add(translateY);
        module.getSettings().add(translateZ);
        module.getSettings().add(scale);
        module.getSettings().add(rotateX);
        module.getSettings().add(rotateY);
        module.getSettings().add(rotateZ);
    }
}
