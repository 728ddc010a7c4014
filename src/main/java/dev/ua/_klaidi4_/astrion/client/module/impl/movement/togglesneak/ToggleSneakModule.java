/*
 * Turns presses of the field_1690.field_1832 key into a toggled sneaking flag, and while the flag
 * is on, calls method_5660(true) on field_1724 each tick. Queued presses are drained in onEnable,
 * in onDisable, and on ticks that run while disabled, so presses made outside enabled ticks never
 * flip the flag later. The flag resets to false on both enable and disable.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement.togglesneak;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

public class ToggleSneakModule extends Module {

    public static ToggleSneakModule instance;

    private boolean sneaking = false;

    public ToggleSneakModule() {
        super("ToggleSneak", "desc.togglesneak", Categories.MOVEMENT, "\uf54b");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    @Override
    public void onEnable() {
        sneaking = false;
        class_310 mc = class_310.method_1551();
        // The empty loop consumes every pending press, so presses made before enabling do not
        // toggle.
        if (mc.field_1690 != null && mc.field_1690.field_1832 != null) {
            // discard queued presses
            while (mc.field_1690.field_1832.method_1436()) {
            }
        }
    }

    @Override
    public void onDisable() {
        sneaking = false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null && mc.field_1690.field_1832 != null) {
            // Clears the held state, then drains any remaining presses.
            mc.field_1690.field_1832.method_23481(false);
            while (mc.field_1690.field_1832.method_1436()) {
            }
        }
    }

    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690 == null)
            return;

        if (isEnabled()) {
            int presses = 0;
            // All presses queued since the last tick are consumed. Any count of one or more flips
            // the flag once, so two presses in one tick still toggle only once.
            while (mc.field_1690.field_1832.method_1436()) {
                presses++;
            }

            if (presses > 0) {
                sneaking = !sneaking;
            }

            if (sneaking) {
                mc.field_1724.method_5660(true);
            }
        } else {
            // While disabled, presses are drained so they cannot be counted once the module is
            // enabled again.
            while (mc.field_1690.field_1832.method_1436()) {
            }
        }
    }
}
