/*
 * Chooses which effects the buffs HUD lists and passes them to the BuffsUI it owns. In normal play
 * it uses the local player's active effects; for layout preview it uses three fixed sample
 * effects. With no player or no effects it returns before BuffsUI runs, so the size stored in
 * BuffsUI is left unchanged by this call.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BuffsLogic {
    private final BuffsUI ui;

    public BuffsLogic(BuffsModule module, BuffsSettings settings) {
        this.ui = new BuffsUI(module, settings);
    }

    public BuffsUI getUI() { return ui; }

    public void renderRealBuffs(class_332 context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        Collection<class_1293> effects = mc.field_1724.method_6026();
        if (effects.isEmpty()) return;
        // Copied because renderBuffs removes filtered entries from the list it receives.
        ui.renderBuffs(context, new ArrayList<>(effects));
    }

    public void renderDummyBuffs(class_332 context) {
        List<class_1293> dummy = new ArrayList<>();
        dummy.add(new class_1293(class_1294.field_5904, 1200, 1));
        dummy.add(new class_1293(class_1294.field_5910, 450, 0));
        // 32105 ticks is above the 32104 threshold, so this sample is treated as infinite and
        // hidden when showInfinite is off.
        dummy.add(new class_1293(class_1294.field_5918, 32105, 0));

        ui.renderBuffs(context, dummy);
    }
}
