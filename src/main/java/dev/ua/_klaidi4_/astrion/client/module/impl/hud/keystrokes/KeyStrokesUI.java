/*
 * Draws a key-press overlay of a W row, an A S D row, an optional mouse row and an optional space
 * bar, each as a rounded tile whose background, text and border blend toward a pressed colour as
 * its tween runs from 0 to 1. render works out the layout from the module's scale and these
 * settings, then calls updateAndDrawKey once per visible tile. That helper polls the key, advances
 * its animation and click history, and only then draws. Because polling happens while drawing, a
 * hidden tile is never updated, so its tween and click history stay frozen until it is shown
 * again.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.keystrokes;

import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_310;

class KeyStrokesUI {
    private final KeyStrokesModule module;
    private final KeyStrokesSettings settings;

    /**
     * Per-key state: a label, a supplier polled every frame, a 0..1 press tween with a 0.15
     * duration, and the timestamps of recent presses.
     */
    private static class KeyNode {
        String label;
        Supplier<Boolean> isDown;
        Tween anim;
        boolean wasPressed = false;
        List<Long> clicks = new ArrayList<>();

        KeyNode(String label, Supplier<Boolean> isDown) {
            this.label = label;
            this.isDown = isDown;
            this.anim = new Tween(0f, 0.15f, Easing::easeOutQuad);
        }

        /**
         * A click is counted only on a rising edge (down now, up on the previous update), so
         * holding a key adds one entry. Entries older than 1000 ms are then pruned, so
         * clicks.size() equals the presses in the last second. Example: presses at 0, 400 and 900
         * ms give a count of 2 at 1200 ms.
         */
        void update(float dt) {
            boolean down = isDown.get();
            anim.animateTo(down ? 1.0f : 0.0f);
            anim.update(dt);

            long now = System.currentTimeMillis();
            if (down && !wasPressed) {
                clicks.add(now);
            }
            wasPressed = down;
            clicks.removeIf(t -> now - t > 1000L);
        }

        /**
         * The count is only as fresh as the last update call, because pruning happens there and
         * not here.
         */
        int getCps() {
            return clicks.size();
        }
    }

    private final KeyNode keyW;
    private final KeyNode keyA;
    private final KeyNode keyS;
    private final KeyNode keyD;
    private final KeyNode keyLMB;
    private final KeyNode keyRMB;
    private final KeyNode keySpace;

    public KeyStrokesUI(KeyStrokesModule module, KeyStrokesSettings settings) {
        this.module = module;
        this.settings = settings;

        // Each supplier reads the key state when it is called, so it reports the state at polling
        // time rather than at construction.
        class_310 mc = class_310.method_1551();

        keyW = new KeyNode("W", () -> mc.field_1690.field_1894.method_1434());
        keyA = new KeyNode("A", () -> mc.field_1690.field_1913.method_1434());
        keyS = new KeyNode("S", () -> mc.field_1690.field_1881.method_1434());
        keyD = new KeyNode("D", () -> mc.field_1690.field_1849.method_1434());
        keyLMB = new KeyNode("LMB", () -> mc.field_1690.field_1886.method_1434());
        keyRMB = new KeyNode("RMB", () -> mc.field_1690.field_1904.method_1434());
        keySpace = new KeyNode("---", () -> mc.field_1690.field_1903.method_1434());
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        // When mc.field_1690.field_1842 is true, the whole overlay is skipped, including
        // updateBounds, unless the HUD editor is open.
        if (mc.field_1690.field_1842 && !HudEditorScreen.isOpen) {
            return;
        }

        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        float scale = module.scale.getValue().floatValue();
        float gap = settings.gap.getValue().floatValue() * scale;
        float size = 24.0f * scale;
        float r2 = module.rounding.getValue().floatValue() * scale;

        boolean showLMB = settings.showLMB.getValue();
        boolean showRMB = settings.showRMB.getValue();
        boolean showMouseRow = showLMB || showRMB;
        boolean showSpace = settings.showSpace.getValue();

        // Worked layout at scale 1 and gap 2: size is 24 and totalW is 76. totalH is 50, rising to
        // 76 with the mouse row and to 92.4 with the space row as well.
        float totalW = size * 3 + gap * 2;
        float totalH = size * 2 + gap;
        if (showMouseRow)
            totalH += size + gap;
        if (showSpace)
            totalH += (size * 0.6f) + gap;

        float renderWidth = totalW;
        float renderHeight = totalH;

        float pixelX = module.getPixelX(screenWidth, renderWidth);
        float pixelY = module.getPixelY(screenHeight, renderHeight);

        int bgAlpha = settings.bgAlpha.getValue().intValue();

        // Draw minimal selection box if GUI is open
        if (HudEditorScreen.isOpen) {
            // The box sits 2 px outside the key block on every side, and its radius is capped at
            // half the height.
            module.drawBackground(r, pixelX - 2, pixelY - 2, renderWidth + 4, renderHeight + 4, Math.min(r2, renderHeight / 2f), theme);
        }

        float startX = pixelX;
        float startY = pixelY;

        // Row 1: W
        float currentY = startY;
        updateAndDrawKey(r, keyW, startX + size + gap, currentY, size, size, r2, scale, theme, delta, false, bgAlpha);

        // Row 2: A S D
        currentY += size + gap;
        updateAndDrawKey(r, keyA, startX, currentY, size, size, r2, scale, theme, delta, false, bgAlpha);
        updateAndDrawKey(r, keyS, startX + size + gap, currentY, size, size, r2, scale, theme, delta, false, bgAlpha);
        updateAndDrawKey(r, keyD, startX + (size + gap) * 2, currentY, size, size, r2, scale, theme, delta, false,
                bgAlpha);

        // Row 3: Mouse
        if (showMouseRow) {
            currentY += size + gap;
            if (showLMB && showRMB) {
                // Both mouse tiles plus one gap fill totalW exactly: (76 - 2) / 2 = 37 each.
                float mWidth = (totalW - gap) / 2f;
                updateAndDrawKey(r, keyLMB, startX, currentY, mWidth, size, r2, scale, theme, delta,
                        settings.showCps.getValue(), bgAlpha);
                updateAndDrawKey(r, keyRMB, startX + mWidth + gap, currentY, mWidth, size, r2, scale, theme, delta,
                        settings.showCps.getValue(), bgAlpha);
            } else if (showLMB) {
                updateAndDrawKey(r, keyLMB, startX, currentY, totalW, size, r2, scale, theme, delta,
                        settings.showCps.getValue(), bgAlpha);
            } else {
                updateAndDrawKey(r, keyRMB, startX, currentY, totalW, size, r2, scale, theme, delta,
                        settings.showCps.getValue(), bgAlpha);
            }
        }

        // Row 4: Space
        if (showSpace) {
            currentY += size + gap;
            // This height is the same size * 0.6 that was added to totalH, so the space bar ends
            // at the bottom of the reported bounds.
            float spaceHeight = size * 0.6f;
            updateAndDrawKey(r, keySpace, startX, currentY, totalW, spaceHeight, r2, scale, theme, delta, false, bgAlpha);
        }

        // The reported bounds cover the key block only, not the 2 px editor margin.
        module.updateBounds(pixelX, pixelY, renderWidth, renderHeight);
    }

    private void updateAndDrawKey(Renderer r, KeyNode key, float x, float y, float w, float h, float rounding,
            float scale, ThemePalette theme, float delta, boolean drawCps, int bgAlpha) {
        // The state is updated before the tween value is read, so the colours reflect this frame's
        // key state.
        key.update(delta);
        float a = key.anim.getValue();

        int activeColor = settings.pressedColor.getValue().intValue();
        if (settings.rainbow.getValue()) {
            float speed = settings.rainbowSpeed.getValue().floatValue();
            // One full hue cycle lasts 3000 / speed ms. Speed is clamped to at least 0.1, which
            // caps the period at 30000 ms; speed 2 gives 1500 ms.
            long hueTime = (long) (3000.0f / Math.max(0.1f, speed));
            float hue = ((System.currentTimeMillis() % hueTime) / (float) hueTime);
            // Offsetting the hue by tile position staggers the colours across tiles; a tile at
            // x=100, y=50 is shifted by 0.3 of a cycle.
            hue += (x * 0.002f + y * 0.002f);
            hue %= 1.0f;
            // Java's % keeps the sign of its operand, so negative coordinates can leave hue below
            // zero, and it is wrapped back into 0..1 here.
            if (hue < 0)
                hue += 1.0f;
            // The OR forces full alpha onto the converted colour.
            activeColor = Color.hsbToRgb(hue, 0.75f, 0.95f) | 0xFF000000;
        }

        // bgAlpha applies only to the idle background when custom appearance is on; the pressed
        // background always uses alpha 180.
        int baseBg = module.customAppearance.getValue() 
                ? Color.withAlpha(theme.bgCard, bgAlpha) 
                : theme.bgCard;
        int activeBg = Color.withAlpha(activeColor, 180); // soft active background
        int currentBg = Color.lerp(baseBg, activeBg, a);

        int baseText = theme.textTitle;
        int activeText = Color.rgba(255, 255, 255, 255);
        int currentText = Color.lerp(baseText, activeText, a);

        r.drawRoundedRect(x, y, w, h, rounding, currentBg);

        // Border
        int borderColor = settings.rainbow.getValue() ? activeColor : theme.accent;
        // Border alpha rises from 150 when idle to 255 when fully pressed (150 + 105).
        r.drawBorder(x, y, w, h, rounding, 1.0f * scale,
                Color.withAlpha(borderColor, 150 + (int) (a * 105)));

        float fontSize = 14.0f * scale;
        // With CPS shown, the label moves up by 4 * scale, and the CPS line is centred in a box
        // shifted down by h / 4, so the two lines do not overlap.
        float textY = y + (drawCps ? -4.0f * scale : 0);

        r.drawTextAligned(key.label, x, textY, w, h, fontSize, currentText, theme.fontBold, Renderer.TextAlign.CENTER,
                Renderer.TextAlign.MIDDLE);

        // CPS Text
        if (drawCps) {
            float subFont = 9.0f * scale;
            String cpsText = key.getCps() + " CPS";
            r.drawTextAligned(cpsText, x, y + (h / 4.0f), w, h, subFont, Color.withAlpha(currentText, 180), theme.fontMedium,
                    Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }
    }
}
