/*
 * Builds the icon grid for one settings tab of the module: the eat tab gets a food grid and the
 * potion tab a potion grid, each reading and toggling entries in the module's settings maps.
 * rebuild clears and recreates the children, both at construction and on every move, because the
 * grids are placed at absolute coordinates. A tab key matching neither gets no children and zero
 * height.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

import dev.ua._klaidi4_.astrion.client.gui.components.FoodIconGrid;
import dev.ua._klaidi4_.astrion.client.gui.components.PotionIconGrid;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1842;
import net.minecraft.class_7923;

class SmartClickerCustomUI extends Container {
    private final SmartClickerModule module;
    private final String tab;

    public SmartClickerCustomUI(SmartClickerModule module, float width, String tab) {
        super(0, 0, width, 0);
        this.module = module;
        this.tab = tab;
        rebuild();
    }

    private void rebuild() {
        clearChildren();
        float curY = 0;

        if ("group.smartclicker.eat".equals(tab)) {
            List<class_1792> foodList = new ArrayList<>();
            // Every entry of class_7923.field_41178 for which method_19263 returns true is
            // offered, and the grid reads and toggles its state through allowedFoods.
            for (class_1792 item : class_7923.field_41178) {
                if (item.method_19263()) foodList.add(item);
            }
            FoodIconGrid grid = new FoodIconGrid(x, y + curY, width, Translator.get("ui.smartclicker.allowed_food"), foodList,
                    food -> (Boolean) module.settings.allowedFoods.get(food).getValue(),
                    food -> module.settings.allowedFoods.get(food).toggle());
            addChild(grid);
            curY += grid.getHeight() + 10;
        }

        if ("group.smartclicker.potion".equals(tab)) {
            List<class_1842> potionList = new ArrayList<>();
            for (class_1842 potion : class_7923.field_41179) {
                // Entries with an empty method_8049 list are skipped before get(0) is read; the
                // rest are kept only when the first element's method_5579 result passes
                // method_5573.
                if (potion.method_8049().isEmpty()) continue;
                class_1291 effect = ((class_1293) potion.method_8049().get(0)).method_5579();
                if (effect.method_5573()) potionList.add(potion);
            }
            PotionIconGrid pGrid = new PotionIconGrid(x, y + curY, width, Translator.get("name.smartclicker.auto_potion"), potionList,
                    potionType -> (Boolean) module.settings.allowedPotions.get(potionType).getValue(),
                    potionType -> module.settings.allowedPotions.get(potionType).toggle());
            addChild(pGrid);
            curY += pGrid.getHeight() + 10;
        }

        // Height is the sum of the grids shown plus a 10-pixel gap after each, or 0 when the tab
        // matches neither key.
        this.height = curY;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        rebuild();
    }
}
