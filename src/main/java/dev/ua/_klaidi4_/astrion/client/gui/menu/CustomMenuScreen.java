package dev.ua._klaidi4_.astrion.client.gui.menu;

import dev.ua._klaidi4_.astrion.client.gui.theme.WebImageLoader;
import dev.ua._klaidi4_.astrion.client.module.impl.settings.menu.CustomMenuModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.util.Links;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_526;

/**
 * The custom main menu shown in place of the title screen: the menu background image, particles
 * while the CustomMenu particles setting is on, a column with the game's buttons and one entry per
 * mod button ModMenuScanner finds on the title screen.
 */
public class CustomMenuScreen extends BaseScreen {
    private static final float BUTTON_W = 220f;
    private static final float BUTTON_H = 34f;
    private static final float GAP = 8f;
    private static final int PARTICLE_COUNT = 60;

    /**
     * The title screen this menu stands for: its widgets are scanned, and the screens the buttons
     * open go back to it, which shows this menu again.
     */
    private final class_437 titleScreen;
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();

    public CustomMenuScreen(class_437 titleScreen) {
        this.titleScreen = titleScreen;
    }

    @Override
    protected void rebuild() {
        // Rebuilding starts from no children, so a resize does not stack a second column.
        clearChildren();
        class_310 mc = class_310.method_1551();
        List<ModMenuScanner.ScannedButton> modButtons =
                ModMenuScanner.scanAndHide(titleScreen.method_25396(), titleScreen.field_22789, titleScreen.field_22790);

        // The column is centred: singleplayer, multiplayer, the mods' entries, options, quit.
        int rows = 4 + modButtons.size();
        float x = (width - BUTTON_W) / 2f;
        // Column height is rows * (BUTTON_H + GAP) - GAP; with no mod buttons that is 4 * 42 - 8 =
        // 160, so on a screen 480 high the first button starts at y = 160.
        float y = (height - rows * (BUTTON_H + GAP) + GAP) / 2f;

        addChild(new Button(x, y, BUTTON_W, BUTTON_H, Translator.get("ui.menu.singleplayer"),
                () -> mc.method_1507(new class_526(titleScreen))));
        y += BUTTON_H + GAP;
        addChild(new Button(x, y, BUTTON_W, BUTTON_H, Translator.get("ui.menu.multiplayer"),
                () -> mc.method_1507(new class_500(titleScreen))));
        y += BUTTON_H + GAP;
        for (ModMenuScanner.ScannedButton modButton : modButtons) {
            addChild(new ModEntry(x, y, BUTTON_W, BUTTON_H, modButton));
            y += BUTTON_H + GAP;
        }
        addChild(new Button(x, y, BUTTON_W, BUTTON_H, Translator.get("ui.menu.options"),
                () -> mc.method_1507(new class_429(titleScreen, mc.field_1690))));
        y += BUTTON_H + GAP;
        addChild(new Button(x, y, BUTTON_W, BUTTON_H, Translator.get("ui.menu.quit"), mc::method_1592));

        // Particles are reseeded on every rebuild so they spread over the current width and
        // height.
        particles.clear();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // vx falls in [-10, 10), vy in [-25, -5), so every particle moves upwards, and size in
            // [1, 3).
            particles.add(new Particle(random.nextFloat() * width, random.nextFloat() * height,
                    random.nextFloat() * 20f - 10f, -5f - random.nextFloat() * 20f, 1f + random.nextFloat() * 2f));
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // The handle is -1 while the image loads and whenever it can't be had; a plain colour is
        // drawn then.
        int background = WebImageLoader.getOrDownload(Links.MENU_BACKGROUND);
        if (background > 0) {
            r.drawImage(background, 0, 0, width, height, 1f);
        } else {
            r.drawRect(0, 0, width, height, theme.bgWindow);
        }

        // Particles move only while the setting is on; otherwise they keep their last position.
        if (CustomMenuModule.instance.showParticles.getValue()) {
            int color = Color.withAlpha(theme.textTitle, 90);
            for (Particle p : particles) {
                p.move(delta, width, height);
                r.drawCircle(p.x, p.y, p.size, color);
            }
        }

        // The children are drawn last, over the background and the particles.
        super.render(r, mouseX, mouseY, delta);
    }

    /**
     * A mod's entry: a button that presses the mod's own widget, with the scanner's icon at its
     * left.
     */
    private static class ModEntry extends Button {
        private final String icon;

        ModEntry(float x, float y, float width, float height, ModMenuScanner.ScannedButton modButton) {
            super(x, y, width, height, modButton.text, modButton::click);
            this.icon = modButton.icon;
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            // The icon is drawn after the button so it sits on top, in a square as tall as the
            // button, 12 pixels in from its left edge.
            super.render(r, mouseX, mouseY, delta);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            UIConstants c = AstrionEngine.getInstance().getUIConstants();
            r.drawTextAligned(icon, x + 12f, y, height, height, c.fontSizeTitle, theme.textTitle, theme.fontIcons,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }
    }

    /**
     * A dot drifting upwards; it comes back in at the bottom once it leaves the top, and wraps
     * around the sides.
     */
    private static class Particle {
        float x, y;
        final float vx, vy, size;

        Particle(float x, float y, float vx, float vy, float size) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.size = size;
        }

        void move(float delta, float width, float height) {
            x += vx * delta;
            y += vy * delta;
            // vy is always negative, so only the top edge needs a vertical wrap.
            if (y < 0) y += height;
            if (x < 0) x += width;
            if (x > width) x -= width;
        }
    }
}
