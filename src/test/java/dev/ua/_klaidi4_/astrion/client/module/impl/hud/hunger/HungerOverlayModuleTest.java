package dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the overlay as InGameHudHungerMixin does after the hunger bar is drawn: if isActive(),
 * render(hud, context, scaledWidth, scaledHeight).
 */
class HungerOverlayModuleTest {

    /** A draw context that notes where each icon is drawn: "x,y,u". */
    static class IconLog extends class_332 {
        final List<String> icons = new ArrayList<>();

        IconLog(class_310 client) {
            super(client, client.method_22940().method_23000());
        }

        /**
         * Only this blit overload is logged, and only the x, y and u of each icon.
         */
        @Override
        public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
            icons.add(x + "," + y + "," + u);
        }
    }

    /**
     * Draws on a 400 by 240 screen, so the fixed x and y values in the test follow from that size.
     */
    static IconLog drawHungerBar(class_310 client) {
        IconLog context = new IconLog(client);
        if (HungerOverlayModule.isActive()) HungerOverlayModule.render(new class_329(), context, 400, 240);
        return context;
    }

    @Test
    void drawsSaturationAndWhatTheHeldFoodWouldAdd() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        // Set before the module is enabled, so the off-by-default check runs with the same hunger
        // state.
        client.field_1724.hungerManager.foodLevel = 10;
        client.field_1724.hungerManager.saturationLevel = 5.0f;
        assertTrue(drawHungerBar(client).icons.isEmpty(), "off by default");

        HungerOverlayModule module = (HungerOverlayModule) AstrionEngine.getInstance().getModuleManager().get("HungerOverlay").get();
        module.setEnabled(true);
        module.settings.style.setValue("Overlay");
        // The bar's right end is at 400 / 2 + 91 = 291, its row at 240 - 39 = 201; icons go right to left.
        assertEquals(List.of("282,201,52", "274,201,52", "266,201,61"), drawHungerBar(client).icons, "5.0 saturation");

        // A golden apple (4 food, 1.2 saturation) in hand: food 10 -> 14, saturation 5 -> 14.
        client.field_1724.method_31548().field_7547.set(0, new class_1799(class_1802.field_8463));
        List<String> icons = drawHungerBar(client).icons;
        // Icon i sits at 282 - 8 * i with two points per icon. Food 12 and 14 fall in icons 5 and
        // 6, at x 242 and 234.
        assertTrue(icons.containsAll(List.of("242,201,52", "234,201,52")), "food 12 and 14: " + icons);
        // Saturation 6 to 14 covers icons 2 to 6, from 266 down to 234. That shares 242 and 234
        // with the food preview, which containsAll alone would not notice.
        assertTrue(icons.containsAll(List.of("266,201,52", "258,201,52", "250,201,52", "242,201,52", "234,201,52")),
                "saturation 6 to 14: " + icons);
        // The count does notice the overlap: 3 current, 2 food and 5 saturation icons, with shared
        // positions logged twice.
        assertEquals(3 + 2 + 5, icons.size());

        // Second Row moves the saturation icons above the bar; the food preview stays on it.
        module.settings.style.setValue("Second Row");
        icons = drawHungerBar(client).icons;
        // Saturation moves up by 10 to y 191. The food preview stays at 201.
        assertTrue(icons.containsAll(List.of("282,191,52", "274,191,52", "266,191,61", "242,201,52")), icons.toString());
    }
}
