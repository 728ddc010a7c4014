/*
 * Builds the colors panel for the buffs HUD settings. It rebuilds its children whenever the name
 * color mode changes or the panel moves. In Individual mode it shows an effect picker grid with
 * the color editor for the picked effect below it. Clicking an effect in the grid stores it in
 * selectedEffect and rebuilds, so the editor always follows the current pick. In any other mode
 * the panel has no children and a height of zero.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import dev.ua._klaidi4_.astrion.client.gui.components.EffectIconGrid;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.factory.SettingsUIFactory;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import net.minecraft.class_1291;
import net.minecraft.class_7923;

class BuffsCustomUI extends Container {
    private final BuffsModule module;
    public class_1291 selectedEffect;
    /**
     * Mode seen at the last rebuild; onUpdate compares the live setting against it to detect a
     * switch.
     */
    private String lastMode = "";

    public BuffsCustomUI(BuffsModule module, float width) {
        super(0, 0, width, 0);
        this.module = module;
        // Starts on the first registry entry so the grid has a highlight and the editor a lookup
        // key before any click; an empty registry would make next() throw.
        this.selectedEffect = class_7923.field_41174.iterator().next();
        // lastMode is not yet Individual here, so this adds nothing; the first onUpdate sees a
        // mode change and builds the real content.
        rebuild();
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        String currentMode = module.settings.nameColorMode.getValue();
        // Rebuilding only on a change keeps the grid and editor from being recreated every frame.
        if (!currentMode.equals(lastMode)) {
            lastMode = currentMode;
            rebuild();
        }
        super.onUpdate(delta, mouseX, mouseY);
    }

    private void rebuild() {
        // Children are thrown away and recreated, so only selectedEffect survives a rebuild.
        clearChildren();
        float curY = 0;

        if ("Individual".equals(lastMode)) {
            EffectIconGrid grid = new EffectIconGrid(x, y + curY, width, Translator.get("ui.buffs.select_color"),
                    e -> e == selectedEffect, e -> {
                selectedEffect = e;
                rebuild();
            });
            addChild(grid);
            curY += grid.getHeight() + 10;

            // Null when the effect has no entry in the map, in which case only the grid is shown.
            ColorSetting activeSetting = module.settings.individualColors.get(selectedEffect);
            if (activeSetting != null) {
                Component cComp = SettingsUIFactory.build(activeSetting, x, y + curY, width);
                if (cComp != null) {
                    addChild(cComp);
                    curY += SettingsUIFactory.getHeight(activeSetting);
                }
            }
        }
        // Height is the sum of what was added: grid plus 10 pixels plus editor, or zero.
        height = curY;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Children are placed at absolute coordinates taken from x and y, so moving the panel
        // requires rebuilding them.
        rebuild();
    }
}
