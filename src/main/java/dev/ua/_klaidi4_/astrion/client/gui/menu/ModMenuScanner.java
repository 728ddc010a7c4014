/*
 * Finds clickable widgets that other code added to a screen, hides them and wraps each one so it
 * can be listed elsewhere. scanAndHide walks the element list once. It skips any class_339 whose
 * class name starts with net.minecraft. or that sits in one of the fixed title-screen slots, and
 * records a label and an icon glyph for the rest. It then sets each kept widget invisible and
 * returns the wrappers sorted by y. ScannedButton.click later drives the hidden widget directly.
 */
package dev.ua._klaidi4_.astrion.client.gui.menu;

import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.mixin.impl.menu.ClickableWidgetAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_339;

public class ModMenuScanner {

    public static class ScannedButton {
        public final String text;
        public final String icon;
        public final class_339 widget;

        public ScannedButton(String text, String icon, class_339 widget) {
            this.text = text;
            this.icon = icon;
            this.widget = widget;
        }

        public void click() {
            ClickableWidgetAccessor acc = (ClickableWidgetAccessor) widget;
            acc.setVisible(true);
            // The point is the widget's centre: an x of 10 with a width of 200 gives 110.0.
            // Visibility is true only for this one call and is reset right after, so the widget
            // stays hidden on screen.
            widget.method_25402(acc.getX() + acc.getWidth() / 2.0, acc.getY() + acc.getHeight() / 2.0, 0);
            acc.setVisible(false);
        }
    }

    public static List<ScannedButton> scanAndHide(List<?> elements, int screenWidth, int screenHeight) {
        List<ScannedButton> modBtns = new ArrayList<>();

        // This uses integer division. A screenHeight of 480 gives 168, so the 200-wide slots are
        // at y 168, 192 and 216, and the 98-wide pair is at 252.
        int yBase = screenHeight / 4 + 48;

        for (Object obj : elements) {
            if (!(obj instanceof class_339)) continue;
            class_339 widget = (class_339) obj;
            ClickableWidgetAccessor acc = (ClickableWidgetAccessor) widget;

            int w = acc.getWidth();
            int y = acc.getY();
            int x = acc.getX();

            String className = widget.getClass().getName();
            boolean isVanillaClass = className.startsWith("net.minecraft.");

            // Widgets sitting in the slots of the vanilla title-screen buttons
            boolean isVanillaPosition = false;
            if (w == 200 && y == yBase) isVanillaPosition = true;
            else if (w == 200 && y == yBase + 24) isVanillaPosition = true;
            else if (w == 200 && y == yBase + 48) isVanillaPosition = true;
            else if (w == 98 && y == (yBase + 72 + 12) && x < screenWidth / 2) isVanillaPosition = true;
            else if (w == 98 && y == (yBase + 72 + 12) && x > screenWidth / 2) isVanillaPosition = true;
            else if (w <= 24 && y >= (yBase + 72)) isVanillaPosition = true;

            if (!isVanillaClass && !isVanillaPosition) {
                String text = widget.method_25369().getString();
                String icon = "\uf1b3";

                String classNameLower = className.toLowerCase();
                // The lower-cased class name wins over the widget's own text, so any class with
                // replay anywhere in its name gets the translated label and a different icon.
                if (classNameLower.contains("replay")) {
                    text = Translator.get("ui.replay_viewer");
                    icon = "\uf03d";
                } else if (text == null || text.trim().isEmpty()) {
                    text = widget.getClass().getSimpleName();
                }

                acc.setVisible(false);
                modBtns.add(new ScannedButton(text, icon, widget));
            }
        }

        // List.sort is stable, so widgets with equal y keep the order they had in elements.
        modBtns.sort(Comparator.comparingInt(b -> ((ClickableWidgetAccessor) b.widget).getY()));

        return modBtns;
    }
}
