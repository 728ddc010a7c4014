package dev.ua._klaidi4_.astrion.client.module.impl.movement.autojump;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

public class AutoJumpModule extends Module {

    public AutoJumpModule() {
        super("AutoJump", "desc.autojump", Categories.MOVEMENT, "\uf062");
        // Off until the user turns it on.
        setDefaultEnabled(false);
        setKeyCode(-1);
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null)
            return;

        // onTick checks isEnabled itself and does nothing while the module is off.
        if (isEnabled()) {
            // Holds the jump key down on every tick while the module is enabled.
            mc.field_1690.field_1903.method_23481(true);
        }
    }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null) {
            // Releases the key so the player does not keep jumping after disabling.
            mc.field_1690.field_1903.method_23481(false);
        }
    }
}
