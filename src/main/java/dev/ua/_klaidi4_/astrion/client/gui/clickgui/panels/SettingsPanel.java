/*
 * Shows the detail view for one selected module: a header with a back button, the module icon, its
 * translated name and description, a reset button and an animated enable switch, plus an
 * edit-layout button for HudModule instances, with the module's settings UI placed below.
 * openModule swaps the shown module and builds a single ModSettingsUIBuilder child 95 units below
 * the panel top, and setPosition and setSize keep that child at the same offset. render and
 * onMouseClick each recompute the same header geometry, except that the reset button's x is read
 * from lastResetBtnX, which only render writes. With no module open, both methods return at once.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.panels;

import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.Renderer.TextAlign;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class SettingsPanel extends Container {
    /**
     * Used to leave this view through closeModuleSettings and handed to the settings builder.
     */
    private final AstrionClickGui parent;
    /**
     * Null means nothing is shown, and render and onMouseClick both return early.
     */
    private Module activeModule;

    /**
     * Switch progress from 0 (off) to 1 (on); it drives the knob position, the track colour and
     * the glow strength.
     */
    private float toggleAnim = 0f;
    /**
     * The reset button's x depends on the measured width of the state text, so render stores it
     * here for onMouseClick to reuse.
     */
    private float lastResetBtnX = 0;

    public SettingsPanel(float x, float y, float w, float h, AstrionClickGui parent) {
        super(x, y, w, h);
        this.parent = parent;
    }

    public void openModule(Module m) {
        // Reopening the module already shown keeps the existing builder and animation state.
        // Calling openModule(null) while nothing is open is also a no-op.
        if (activeModule == m)
            return;
        this.activeModule = m;
        // Snapping to the current state means a newly opened module's switch does not slide in
        // from the previous module's position.
        this.toggleAnim = (m != null && m.isEnabled()) ? 1f : 0f;

        // After this the builder is the only child, which setPosition and setSize rely on when
        // they address children.get(0).
        clearChildren();
        if (m != null) {
            // Settings start below the master-switch row (~y+95)
            ModSettingsUIBuilder builder = new ModSettingsUIBuilder(
                    x, y + 95, width, height - 95, activeModule, parent);
            addChild(builder);
        }
    }

    public void closeModule() {
        this.activeModule = null;
        clearChildren();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Child 0 is the settings builder. With no module open there are no children, so only the
        // panel itself moves.
        if (!children.isEmpty())
            children.get(0).setPosition(x, y + 95);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The builder gets whatever height is left below the 95-unit header.
        if (!children.isEmpty())
            children.get(0).setSize(width, height - 95);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        if (activeModule == null)
            return;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // ── Back button ────────────────────────────────────────────────
        float backBtnW = 85, backBtnH = 34;
        // The 85x34 box at offsets (25, 25) is repeated as literals in onMouseClick, so both
        // places must change together.
        float backX = x + 25, backY = y + 25;
        boolean backHover = mouseX >= backX && mouseX <= backX + backBtnW &&
                mouseY >= backY && mouseY <= backY + backBtnH;
        r.drawRoundedRect(backX, backY, backBtnW, backBtnH, 8, backHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(backX, backY, backBtnW, backBtnH, 8, 1, theme.border);
        // The chevron glyph is centred in the leftmost 26 units, and the label starts 24 units in.
        r.drawTextAligned("\uf053", backX, backY, 26, backBtnH, 12, theme.textTitle,
                "icons", TextAlign.CENTER, TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("ui.back"), backX + 24, backY,
                backBtnW - 24, backBtnH, 14, theme.textTitle, theme.fontMedium, TextAlign.LEFT, TextAlign.MIDDLE);

        // ── Module icon ────────────────────────────────────────────────
        float iconSize = 44;
        // Placed 30 units right of the back button, for example at x + 140 given backX = x + 25
        // and a width of 85.
        float iconX = backX + backBtnW + 30;
        float iconY = y + 20;
        r.drawShadow(iconX, iconY, iconSize, iconSize, 12, 25, Color.withAlpha(theme.accent, 90));
        r.drawRoundedRect(iconX, iconY, iconSize, iconSize, 12, theme.bgCard);
        r.drawBorder(iconX, iconY, iconSize, iconSize, 12, 1, theme.border);
        r.drawTextAligned(activeModule.getIcon(), iconX, iconY, iconSize, iconSize,
                22, theme.accent, "icons", TextAlign.CENTER, TextAlign.MIDDLE);

        // ── Name & Description ─────────────────────────────────────────
        String rawName = activeModule.getDisplayName();
        // getDisplayName may return either a translation key or a literal name, so it is
        // translated only when a translation exists.
        String dispName = Translator.has(rawName) ? Translator.get(rawName) : rawName;

        String descKey = activeModule.getDescriptionKey();
        // No key, or a key without a translation, gives an empty description, which changes the
        // vertical layout below.
        String desc = (descKey != null && Translator.has(descKey)) ? Translator.get(descKey) : "";

        float textX = iconX + iconSize + 18;
        // Without a description the single 22-high name line is centred at y + 47. With one, the
        // name sits at y + 24 and the description at y + 48.
        float nameY = desc.isEmpty() ? y + 36 : y + 24;
        r.drawTextAligned(dispName, textX, nameY, 300, 22, 22,
                theme.textTitle, theme.fontBold, TextAlign.LEFT, TextAlign.MIDDLE);

        if (!desc.isEmpty()) {
            r.drawTextAligned(desc, textX, nameY + 24, 380, 16, 11,
                    theme.textMuted, theme.fontMedium, TextAlign.LEFT, TextAlign.MIDDLE);
        }

        // ── Right-side controls ─────────────────────────────────────────
        float rightEdge = x + width - 25;
        float btnH = 34;
        float toggleW = 44;
        float toggleH = 22;
        // The buttons are drawn at toggleY - 6 with height 34, spanning y + 25 to y + 59, which is
        // the same band as the back button. The 22-high switch sits inside that band.
        float toggleY = y + 31;

        boolean isHud = (activeModule instanceof HudModule);
        boolean isEnabled = activeModule.isEnabled();
        String stateText = isEnabled ? Translator.get("ui.enabled") : Translator.get("ui.disabled");
        // Measured every frame because the text changes with the state and the language, and it
        // sets where the reset button goes.
        float stateW = r.getTextWidth(stateText, 14, theme.fontSemibold);

        float toggleX;
        // For HUD modules the switch moves left to make room for the 120-wide edit button and a
        // 20-unit gap, giving rightEdge - 184. Otherwise the switch ends at rightEdge - 44.
        if (isHud) {
            float editBtnW = 120;
            toggleX = rightEdge - editBtnW - 20 - toggleW;
        } else {
            toggleX = rightEdge - toggleW;
        }

        // ── Reset button (to the left of "enabled" text) ────────────────
        float resetBtnW = 34;
        // The layout from right to left is switch, 12 gap, state text, 12 gap, then a 34-wide
        // button. For example, a stateW of 50 puts the button at toggleX - 108.
        float resetBtnX = toggleX - 12 - stateW - 12 - resetBtnW;
        lastResetBtnX = resetBtnX;
        boolean resetHov = mouseX >= resetBtnX && mouseX <= resetBtnX + resetBtnW
                && mouseY >= toggleY - 6 && mouseY <= toggleY - 6 + btnH;
        r.drawRoundedRect(resetBtnX, toggleY - 6, resetBtnW, btnH, 8, resetHov ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(resetBtnX, toggleY - 6, resetBtnW, btnH, 8, 1, theme.border);
        r.drawTextAligned("\uf021", resetBtnX, toggleY - 6, resetBtnW, btnH, 14,
                resetHov ? theme.textTitle : theme.textNormal, "icons", TextAlign.CENTER, TextAlign.MIDDLE);

        // ── "Edit Layout" button ────────────────────────────────────────
        if (isHud) {
            float editBtnW = 120;
            float editBtnX = rightEdge - editBtnW;
            boolean editHov = mouseX >= editBtnX && mouseX <= editBtnX + editBtnW
                    && mouseY >= toggleY - 6 && mouseY <= toggleY - 6 + btnH;
            r.drawRoundedRect(editBtnX, toggleY - 6, editBtnW, btnH, 8,
                    editHov ? theme.accentDark : theme.bgCard);
            r.drawBorder(editBtnX, toggleY - 6, editBtnW, btnH, 8, 1,
                    editHov ? theme.accent : theme.border);
            String text = Translator.get("ui.settings.edit_hud");
            // Draw icon and text together, centered
            float textW = r.getTextWidth(text, 12, theme.fontMedium);
            float iconW = r.getTextWidth("\uf31e", 14, theme.fontIcons);
            float totalW = iconW + 8 + textW;
            // Centres the icon and text as one group. For example, iconW 14 and textW 70 give
            // totalW 92, so startX is editBtnX + 14.
            float startX = editBtnX + (editBtnW - totalW) / 2;
            r.drawTextAligned("\uf31e", startX, toggleY - 6, iconW, btnH,
                    14, editHov ? -1 : theme.textNormal, theme.fontIcons, TextAlign.LEFT, TextAlign.MIDDLE);
            r.drawTextAligned(text, startX + iconW + 8, toggleY - 6, textW, btnH,
                    12, editHov ? -1 : theme.textNormal, theme.fontMedium, TextAlign.LEFT, TextAlign.MIDDLE);

            // Animate + draw toggle
            toggleAnim += ((isEnabled ? 1f : 0f) - toggleAnim) * 15f * delta;
            toggleAnim = Math.max(0, Math.min(1, toggleAnim));
            r.drawTextAligned(stateText, toggleX - 12 - stateW, toggleY - 1, stateW, toggleH,
                    14, isEnabled ? theme.textTitle : theme.textMuted, theme.fontSemibold,
                    TextAlign.RIGHT, TextAlign.MIDDLE);
            int trackColor = Color.lerp(Color.lighten(theme.bgCardHover, 0.15f),
                    Color.lighten(theme.accent, 0.4f), toggleAnim);
            r.drawRoundedRect(toggleX, toggleY, toggleW, toggleH, toggleH / 2f, trackColor);
            float knobSize = toggleH - 6;
            // knobSize is 16, so at 0 the knob starts 3 units in and at 1 it sits at toggleX + 25,
            // ending 3 units before the 44-wide track's edge.
            float knobX = toggleX + 3 + (toggleW - knobSize - 6) * toggleAnim;
            float knobY = toggleY + 3;
            r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2f, 0xFFFFFFFF);
            if (toggleAnim > 0.01f) {
                // The glow alpha scales with progress up to 100 and is skipped when the switch is
                // essentially off.
                int glowAlpha = (int) (100f * toggleAnim);
                r.drawShadow(knobX, knobY, knobSize, knobSize,
                        knobSize / 2f, 8, Color.withAlpha(theme.accent, glowAlpha));
            }
            if (toggleAnim > 0.01f) {
                int glowAlpha = (int) (100f * toggleAnim);
                r.drawShadow(knobX, knobY, knobSize, knobSize,
                        knobSize / 2f, 8, Color.withAlpha(theme.accent, glowAlpha));
            }
        } else {
            // Animate + draw toggle (non-HUD module)
            toggleAnim += ((isEnabled ? 1f : 0f) - toggleAnim) * 15f * delta;
            toggleAnim = Math.max(0, Math.min(1, toggleAnim));
            r.drawTextAligned(stateText, toggleX - 12 - stateW, toggleY - 1, stateW, toggleH,
                    14, isEnabled ? theme.textTitle : theme.textMuted, theme.fontSemibold,
                    TextAlign.RIGHT, TextAlign.MIDDLE);
            int trackColor = Color.lerp(Color.lighten(theme.bgCardHover, 0.15f),
                    Color.lighten(theme.accent, 0.4f), toggleAnim);
            r.drawRoundedRect(toggleX, toggleY, toggleW, toggleH, toggleH / 2f, trackColor);
            float knobSize = toggleH - 6;
            float knobX = toggleX + 3 + (toggleW - knobSize - 6) * toggleAnim;
            float knobY = toggleY + 3;
            r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2f, 0xFFFFFFFF);
            if (toggleAnim > 0.01f) {
                int glowAlpha = (int) (100f * toggleAnim);
                r.drawShadow(knobX, knobY, knobSize, knobSize,
                        knobSize / 2f, 8, Color.withAlpha(theme.accent, glowAlpha));
            }
        }

        // Children, which means the settings builder, are drawn after the header.
        super.render(r, mouseX, mouseY, delta);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (activeModule == null)
            return;

        // ── Back button ──────────────────────────────────────────────────
        float backX = x + 25, backY = y + 25;
        // These literal bounds must match the back button drawn in render.
        if (button == 0 && mx >= backX && mx <= backX + 85 && my >= backY && my <= backY + 34) {
            parent.closeModuleSettings();
            return;
        }

        // ── Right-side controls ───────────────────────────────────────────
        float rightEdge = x + width - 25;
        float toggleW = 44;
        float toggleH = 22;
        float toggleY = y + 31;

        boolean isHud = (activeModule instanceof HudModule);
        // Repeats render's toggleX rule with 120 and 20 written inline.
        float toggleX = isHud ? rightEdge - 120 - 20 - toggleW : rightEdge - toggleW;

        // Reset button
        float resetBtnW = 34;
        // This is only accurate once render has run with the current module and state text,
        // because it reuses the x that render cached.
        float resetBtnX = lastResetBtnX;
        if (button == 0 && mx >= resetBtnX && mx <= resetBtnX + resetBtnW && my >= toggleY - 6 && my <= toggleY - 6 + 34) {
            activeModule.resetSettings();
            return;
        }

        // Master toggle
        if (button == 0 && mx >= toggleX && mx <= toggleX + toggleW && my >= toggleY && my <= toggleY + toggleH) {
            activeModule.toggle();
            return;
        }

        // HUD extras
        if (isHud) {
            float editBtnW = 120;
            float editBtnX = rightEdge - editBtnW;
            if (button == 0 && mx >= editBtnX && mx <= editBtnX + editBtnW && my >= toggleY - 6 && my <= toggleY - 6 + 34) {
                // Closes the current screen first and then opens the HUD editor in its place.
                AstrionEngine.getInstance().getPlatform().closeScreen(); // Close ClickGUI
                AstrionEngine.getInstance().getPlatform().openScreen(new HudEditorScreen());
                return;
            }
        }

        // Clicks that miss every header control are passed on to the settings builder.
        super.onMouseClick(mx, my, button);
    }
}
