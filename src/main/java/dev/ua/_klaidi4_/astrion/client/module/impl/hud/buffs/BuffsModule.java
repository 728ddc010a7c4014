/*
 * Defines the buffs HUD module, which owns its settings and logic. Drawing happens in two
 * event-driven passes. onRenderHudItems draws the effect rows through a new draw context, using
 * sample effects while the HUD editor is open, and that pass stores the measured size in BuffsUI.
 * renderHud, reached from onRenderHud, reads that stored size to place the themed background and
 * optional header. It then hands the header size back to BuffsUI. Each pass works from the value
 * the other left on its latest run.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BuffsModule extends HudModule {

    public static BuffsModule instance;

    /**
     * Initialized before logic because field initializers run in order and the BuffsLogic
     * constructor needs the settings.
     */
    final BuffsSettings settings = new BuffsSettings(this);

    private final BuffsLogic logic = new BuffsLogic(this, settings);

    public BuffsModule() {
        super("Buffs", "desc.hud.buffs", Categories.HUD, "\uf5d1");
        setDefaultEnabled(false);
        setKeyCode(org.lwjgl.glfw.GLFW.GLFW_KEY_UNKNOWN);
        posX.setDefaultValue(0.0);
        posY.setDefaultValue(31.2);
        scale.setDefaultValue(0.8);
        rounding.setDefaultValue(6.0);
        showHeader.setDefaultValue(false);
        // Static handle read by isActive; the most recently constructed instance replaces any
        // earlier one.
        instance = this;
        // Subscribes both @Subscribe methods for the lifetime of the object.
        AstrionEngine.getInstance().getEventBus().register(this);
        setAppearanceGroup("group.buffs.appearance");
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    @Override
    public Component getSettingsUI(float width) {
        return new BuffsCustomUI(this, width);
    }

    @Override
    public String getCustomUITab() {
        return "group.buffs.colors";
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    public void renderRealBuffs(class_332 context) {
        logic.renderRealBuffs(context);
    }

    public void renderDummyBuffs(class_332 context) {
        logic.renderDummyBuffs(context);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;
        class_310 mc = class_310.method_1551();
        // Skips the rows while the key from mc.field_1690.field_1907 is pressed and TabListModule
        // is active with its hide-HUD option set.
        if (mc.field_1690.field_1907.method_1434() && TabListModule.isActive() && TabListModule.isHideHud()) return;

        var bufferSource = mc.method_22940().method_23000();
        // A new context is made on every event, wrapping the client's buffer source.
        class_332 context = new class_332(mc, bufferSource);

        if (HudEditorScreen.isOpen) {
            logic.renderDummyBuffs(context);
        } else {
            if (mc.field_1724 != null) {
                logic.renderRealBuffs(context);
            }
        }
        // Ends the pass on this context; reached after either branch, even when no player exists.
        context.method_51452();
    }

    @Override
    public void renderHud(Renderer renderer, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) return;
        float mcWidth = mc.method_22683().method_4486();
        float mcHeight = mc.method_22683().method_4502();
        // Guards the ratio divisions below against a zero-sized window.
        if (mcWidth == 0 || mcHeight == 0) return;

        // Converts the game's scaled window units to renderer units; for example, a renderer width
        // of 1920 over a game width of 960 gives 2.
        float ratioX = screenWidth / mcWidth;
        float ratioY = screenHeight / mcHeight;
        float uiScale = scale.getValue().floatValue();

        boolean isCustom = "Custom".equals(settings.style.getValue());
        // Header size is nonzero only for the Custom style with the header on; otherwise BuffsUI
        // adds no header offset.
        float headerW = (isCustom && showHeader.getValue()) ? getHeaderWidth(renderer, uiScale, AstrionEngine.getInstance().getTheme()) : 0;
        float headerH = (isCustom && showHeader.getValue()) ? getHeaderHeight(uiScale) : 0;

        // Determine if the HUD should have any actual visible elements to display
        boolean hasVisibleBuffs = false;
        if (HudEditorScreen.isOpen) {
            hasVisibleBuffs = true;
        } else if (mc.field_1724 != null) {
            boolean showInfinite = settings.showInfinite.getValue();
            for (class_1293 e : mc.field_1724.method_6026()) {
                // Uses the same infinite test as BuffsUI (flagged by method_48559 or above 32104
                // ticks), so the background is drawn only when a row will be.
                if (!showInfinite && (e.method_48559() || e.method_5584() > 32104)) continue;
                hasVisibleBuffs = true;
                break;
            }
        }

        // Both-zero stored sizes mean BuffsUI found nothing to draw. Resetting and returning here
        // also skips setHeaderOffset, so BuffsUI keeps the previous header size.
        if (!hasVisibleBuffs || (logic.getUI().lastMcHeight == 0 && logic.getUI().lastMcWidth == 0)) {
            logic.getUI().lastMcHeight = 0;
            logic.getUI().lastMcWidth = 0;
            return;
        }

        // For example, a stored width of 100 at scale 0.8 and ratio 2 gives a 160-unit-wide
        // background.
        float nvgW = logic.getUI().lastMcWidth * uiScale * ratioX;
        float nvgH = logic.getUI().lastMcHeight * uiScale * ratioY;

        float x = getPixelX(screenWidth, nvgW);
        float y = getPixelY(screenHeight, nvgH);

        // Only the Custom style uses the built-in background and header
        if (isCustom) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();

            // Caps the radius at half the height, so rounding 6 on a 10-unit-tall box becomes 5.
            float radius = Math.min(rounding.getValue().floatValue(), nvgH / 2f);
            drawBackground(renderer, x, y, nvgW, nvgH, radius, theme);

            if (showHeader.getValue()) {
                renderHeader(renderer, x, y, nvgW, uiScale, theme);
            }
        }

        // Pass the header size on so the buff list is laid out below it
        logic.getUI().setHeaderOffset(headerW, headerH);
    }
}
