/*
 * Draws a HUD box that warns when selected effects are close to running out, in two passes driven
 * by event-bus subscriptions. On RenderHudEvent, renderHud has BuffWarningUI recompute the box
 * size. For the Custom style it then draws the themed background, the optional header and the time
 * text, and it records the screen bounds. On RenderHudItemsEvent, the UI draws the icons through a
 * class_332 context. The module, its settings holder and its UI share the settings object and the
 * UI's lastMcWidth/lastMcHeight, so the size stored by one pass is read by the other.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BuffWarningModule extends HudModule {

    /**
     * Field initialisers run after super() and before the constructor body, so every setting is
     * already in getSettings() when the defaults below are applied.
     */
    final BuffWarningSettings settings = new BuffWarningSettings(this);
    private final BuffWarningUI ui = new BuffWarningUI(this);

    public BuffWarningModule() {
        super("BuffWarning", "desc.hud.buffwarn", Categories.HUD, "\uf017");
        setDefaultEnabled(false);
        setKeyCode(-1);
        posX.setDefaultValue(50.0);
        posY.setDefaultValue(36.1);
        scale.setDefaultValue(1.0);
        rounding.setDefaultValue(6.0);

        showHeader.setDefaultValue(false);

        // Registering here is what lets the two @Subscribe methods receive events. Registration
        // does not depend on the enabled state, which is why each handler checks isEnabled()
        // itself.
        AstrionEngine.getInstance().getEventBus().register(this);

        setAppearanceGroup("group.buffwarn.appearance");
    }

    @Override
    public Component getSettingsUI(float width) {
        return new BuffWarningSettingsUI(this, width);
    }

    @Override
    public String getCustomUITab() {
        return "group.buffwarn.effects";
    }

    @Subscribe
    public void onRenderHudEvent(RenderHudEvent event) {
        if (!isEnabled()) return;

        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        // method_22683() is read for its size below, so drawing stops when it is null or when
        // field_1842 is set; onRenderHudItems makes the same check so both passes skip together.
        if (mc.method_22683() == null || mc.field_1690.field_1842) return;

        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        // ui.render draws nothing; it only refreshes lastMcWidth/lastMcHeight from the current
        // warning list.
        ui.render(context, r, screenWidth, screenHeight);

        float mcWidth = mc.method_22683().method_4486();
        float mcHeight = mc.method_22683().method_4502();

        // Both values are zero only when render found no warnings outside the HUD editor, so the
        // bounds are cleared and nothing is drawn this frame.
        if (ui.lastMcWidth == 0 && ui.lastMcHeight == 0) {
            updateBounds(0, 0, 0, 0);
            return;
        }

        float ratioX = screenWidth / mcWidth;
        float ratioY = screenHeight / mcHeight;

        float s = scale.getValue().floatValue();

        boolean isCustom = !"Vanilla".equals(settings.style.getValue());
        // The header counts only for the Custom style. Its size is handed to the UI through
        // setHeaderOffset so renderItems can enlarge its box and push the icons below the header.
        float headerW = (isCustom && showHeader.getValue()) ? getHeaderWidth(r, s, AstrionEngine.getInstance().getTheme()) : 0;
        float headerH = (isCustom && showHeader.getValue()) ? getHeaderHeight(s) : 0;

        // lastMcWidth is in unscaled layout units, and multiplying by scale gives the drawn size.
        // For example, two effects in Custom style give 24*2+12+12 = 72 by 24+2+8+12 = 46, which
        // becomes 108 by 69 at scale 1.5.
        float nvgW = ui.lastMcWidth * s;
        float nvgH = ui.lastMcHeight * s;

        float x = getPixelX(screenWidth, nvgW);
        float y = getPixelY(screenHeight, nvgH);

        if (isCustom) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            // The radius is capped at half the height: rounding 6 stays 6 on a 20-high box and
            // becomes 5 on a 10-high box.
            float radius = Math.min(rounding.getValue().floatValue(), nvgH / 2.0f);

            drawBackground(r, x, y, nvgW, nvgH, radius, theme);

            if (showHeader.getValue()) {
                renderHeader(r, x, y, nvgW, s, theme);
            }

            // In Custom style the time text is drawn here with the engine renderer; renderItems
            // draws its own text only for Vanilla.
            ui.drawCustomText(r, x, y, s, headerH, theme, 1.0f);
        }

        ui.setHeaderOffset(headerW, headerH);

        // These bounds come from the warning list alone and do not include the header size that
        // renderItems adds.
        updateBounds(x, y, nvgW, nvgH);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null || mc.field_1690.field_1842) return;

        class_332 context = new class_332(mc,
                mc.method_22940().method_23000());
        ui.renderItems(context, event.screenWidth, event.screenHeight);
        // Called once the UI has drawn all icons and popped every matrix push it made.
        context.method_51452();
    }


}
