/*
 * Builds the module's custom settings tab. It holds one EffectIconGrid whose state and clicks read
 * and flip the per-effect toggles in selectedEffects, and a setPosition that stacks the children
 * from top to bottom.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning;

import dev.ua._klaidi4_.astrion.client.gui.components.EffectIconGrid;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

class BuffWarningSettingsUI extends Container {
    public BuffWarningSettingsUI(BuffWarningModule module, float width) {
        super(0, 0, width, 0);
        float curY = 0;

        EffectIconGrid grid =
                new EffectIconGrid(
                        0, curY, width, Translator.get("ui.buffwarn.select"),
                        e -> module.settings.selectedEffects.get(e).getValue(),
                        e -> module.settings.selectedEffects.get(e).toggle()
                );
        addChild(grid);
        // The container height is taken from the grid, since it is the only child.
        this.height = curY + grid.getHeight();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Children are laid out in insertion order, each starting where the height of the previous
        // one ended.
        float curY = 0;
        for (Component c : children) {
            c.setPosition(x, y + curY);
            curY += c.getHeight();
        }
    }
}
