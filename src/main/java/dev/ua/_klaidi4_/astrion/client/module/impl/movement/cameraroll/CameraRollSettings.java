/*
 * Declares the four roll options in one appearance group and adds them to the module's settings
 * list in the constructor. angle sets the target magnitude and speed scales the easing rate in
 * getRoll. affectHand is read by isAffectHand, and invert flips the target's sign.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement.cameraroll;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class CameraRollSettings {

    final NumberSetting angle = (NumberSetting) new NumberSetting("name.cameraroll.angle", "desc.cameraroll.angle", 3.5,
            0.5, 15.0, 0.5)
            .setGroup("group.cameraroll.appearance");
    /**
     * getRoll multiplies this by elapsed seconds and caps the product at 1, so at 12 the roll
     * reaches its target in one update once 1/12 s has passed.
     */
    final NumberSetting speed = (NumberSetting) new NumberSetting("name.cameraroll.speed", "desc.cameraroll.speed",
            12.0, 1.0, 30.0, 1.0)
            .setGroup("group.cameraroll.appearance");
    final BooleanSetting affectHand = (BooleanSetting) new BooleanSetting("name.cameraroll.hand",
            "desc.cameraroll.hand", true)
            .setGroup("group.cameraroll.appearance");
    final BooleanSetting invert = (BooleanSetting) new BooleanSetting("name.cameraroll.invert",
            "desc.cameraroll.invert", false)
            .setGroup("group.cameraroll.appearance");

    /**
     * The settings are added in this order, so the list order follows it.
     */
    CameraRollSettings(CameraRollModule module) {
        module.getSettings().add(angle);
        module.getSettings().add(speed);
        module.getSettings().add(affectHand);
        module.getSettings().add(invert);
    }
}
