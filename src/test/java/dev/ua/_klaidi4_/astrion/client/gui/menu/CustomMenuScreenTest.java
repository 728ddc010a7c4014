/*
 * Builds a title screen carrying two extra widgets and opens CustomMenuScreen over it through the
 * engine platform. It then checks which buttons the menu lists and where clicks on them end up. A
 * second test renders a menu directly and counts circle draws, to see particles on and then off
 * through CustomMenuModule.instance.
 */
package dev.ua._klaidi4_.astrion.client.gui.menu;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.module.impl.settings.menu.CustomMenuModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_442;
import net.minecraft.class_500;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class CustomMenuScreenTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
    }

    /** A mod's button: counts its presses. */
    private static class ModButton extends class_339 {
        /**
         * Incremented only when the base widget accepts the press.
         */
        int presses;

        ModButton(int x, int y, int width, int height, String text) {
            super(x, y, width, height, class_2561.method_43470(text));
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // The base class decides whether the press hit the widget; a refused press returns
            // false without counting.
            if (!super.method_25402(mouseX, mouseY, button)) return false;
            presses++;
            return true;
        }
    }

    private static List<Button> buttons(CustomMenuScreen menu) {
        // Each child is cast to Button; a child of any other type would throw ClassCastException.
        return menu.getChildren().stream().map(Button.class::cast).collect(Collectors.toList());
    }

    private static void click(CustomMenuScreen menu, String label) {
        Component b = buttons(menu).stream().filter(x -> x.getText().equals(label)).findFirst().orElseThrow();
        // Clicks the centre of the first button whose text matches; a missing label throws from
        // orElseThrow.
        menu.onMouseClick(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2, 0);
    }

    @Test
    void listsTheModsButtonsOfTheTitleScreenBesideTheGamesOwn() {
        class_442 title = new class_442();
        client.method_1507(title);
        // The first vanilla row of a 240 high title screen is at 240 / 4 + 48.
        ModButton atVanillaRow = new ModButton(title.field_22789 / 2 - 100, title.field_22790 / 4 + 48, 200, 20, "Row");
        ModButton modButton = new ModButton(4, 4, 100, 20, "My Mod");
        // "Row" sits where the game's first row is and is left out of the list, while "My Mod" at
        // (4, 4) is listed between Multiplayer and Options.
        title.method_25396().add(atVanillaRow);
        title.method_25396().add(modButton);

        // What TitleScreenMixin does while CustomMenu is on.
        AstrionEngine.getInstance().getPlatform().openScreen(new CustomMenuScreen(title));
        // The platform wraps the menu, so it is unwrapped from the client's current screen.
        CustomMenuScreen menu = (CustomMenuScreen) ((EngineScreenWrapper) client.field_1755).getWrappedScreen();
        assertEquals(List.of("Singleplayer", "Multiplayer", "My Mod", "Options", "Quit"),
                buttons(menu).stream().map(Button::getText).collect(Collectors.toList()));

        click(menu, "My Mod");
        // The click is passed on to the mod's widget exactly once, and the widget at the game's
        // row position is never pressed.
        assertEquals(1, modButton.presses);
        assertEquals(0, atVanillaRow.presses);

        click(menu, "Multiplayer");
        // Multiplayer opens the game's class_500 screen in place of the menu.
        assertInstanceOf(class_500.class, client.field_1755);
    }

    @Test
    void theParticlesSettingSwitchesParticlesOff() {
        CustomMenuScreen menu = new CustomMenuScreen(new class_442());
        // Sized directly to 1157 x 650 without being opened as the current screen.
        menu.init(1157, 650);

        RecordingRenderer on = new RecordingRenderer();
        menu.render(on.renderer, 0, 0, 0.02f);
        assertTrue(on.drew("drawCircle"));
        // The asset host is closed, so the background is the plain colour.
        assertTrue(on.drew("drawRect[0.0, 0.0, 1157.0, 650.0"));

        // The same menu, rendered again, must draw no circles at all.
        CustomMenuModule.instance.showParticles.setValue(false);
        RecordingRenderer off = new RecordingRenderer();
        menu.render(off.renderer, 0, 0, 0.02f);
        assertFalse(off.drew("drawCircle"));
    }
}
