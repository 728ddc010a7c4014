/*
 * While enabled, each tick sets the field_1690.field_1867 key's pressed state to true, but only
 * when both field_1724 and field_1687 exist. Disabling sets it back to false.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.movement.autosprint;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

public class AutoSprintModule extends Module {

    public AutoSprintModule() {
        super("AutoSprint", "desc.autosprint", Categories.MOVEMENT, "\uf70c");
        setDefaultEnabled(false);
        setKeyCode(-1);
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null)
            return;

        if (isEnabled()) {
            mc.field_1690.field_1867.method_23481(true);
        }
    }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null) {
            // Needed because onTick only ever sets the state to true.
            mc.field_1690.field_1867.method_23481(false);
        }
    }
}
