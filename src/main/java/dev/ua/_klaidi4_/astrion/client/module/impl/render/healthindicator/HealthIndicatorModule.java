/*
 * Provides a health indicator for living entities in two ways. renderHud draws a TargetHudUI panel
 * for the entity under the crosshair when the style is "HUD". The static shouldDrawFor and the
 * getters let other code decide per entity and read the settings through the last constructed
 * instance. Both HUD events are forwarded only while the module is enabled. While the HUD editor
 * is open, the local player is used as the target so the panel always has something to show.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_742;

public class HealthIndicatorModule extends HudModule {

    public static HealthIndicatorModule instance;

    /**
     * Field initialisers run before the constructor body, so settings already exists when the
     * constructor attaches the visibility listener.
     */
    final HealthIndicatorSettings settings = new HealthIndicatorSettings(this);
    private final TargetHudUI ui = new TargetHudUI();

    public HealthIndicatorModule() {
        super("Health Indicator", "desc.healthindicator", Categories.HUD, "\uF66D");
        setDefaultEnabled(false);
        setKeyCode(-1);

        instance = this;
        setAppearanceGroup("group.hi.appearance");

        // Only show the color options that belong to the selected name color mode
        settings.nameColorMode.onValueChange(val -> {
            settings.customNameColor.setVisible("Custom".equals(val));
            settings.rainbowSpeed.setVisible("Rainbow".equals(val));
        });
        String currentMode = settings.nameColorMode.getValue();
        settings.customNameColor.setVisible("Custom".equals(currentMode));
        settings.rainbowSpeed.setVisible("Rainbow".equals(currentMode));
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    @Subscribe
    public void onRenderHudItems(RenderHudItemsEvent event) {
        if (!isEnabled()) return;
        ui.renderItems(event.screenWidth, event.screenHeight, event.delta);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        if (!"HUD".equals(getStyle())) {
            // lastW and lastH are zeroed before returning, so no size from an earlier HUD-style
            // frame stays in them.
            this.lastW = 0; this.lastH = 0;
            return;
        }

        class_310 mc = class_310.method_1551();
        class_1309 target = null;

        // Inside the editor the target is always the local player, whatever the crosshair is
        // pointing at.
        if (HudEditorScreen.isOpen) {
            target = mc.field_1724;
        } else if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1331) {
            class_1297 ent = ((class_3966) mc.field_1765).method_17782();
            if (ent instanceof class_1309) target = (class_1309) ent;
        }

        if (target == null || !target.method_5805() || (!HudEditorScreen.isOpen && !shouldDrawFor(target))) {
            return;
        }

        ui.render(this, r, target, screenWidth, screenHeight, delta);
    }

    /**
     * The checks run in order and the first failure returns false. The local player is rejected
     * under method_31034 or while field_1755 is set. class_1531 entities are always rejected.
     * Entities other than class_742 need showOnMobs.
     */
    public static boolean shouldDrawFor(class_1309 entity) {
        if (!isActive()) return false;
        class_310 mc = class_310.method_1551();

        if (entity == mc.field_1724) {
            if (mc.field_1690.method_31044().method_31034()) return false;
            if (mc.field_1755 != null) return false;
        }

        if (!entity.method_5805()) return false;
        if (entity instanceof class_1531) return false;

        if (!(entity instanceof class_742) && !isShowOnMobs()) return false;

        boolean isHoverMode = "Hover".equals(getShowMode());
        // If method_5767 or method_5715 is true, the hover rule applies even when the show mode is
        // "Always".
        if (entity.method_5767() || entity.method_5715()) isHoverMode = true;

        if (isHoverMode) {
            if (mc.field_1765 == null || mc.field_1765.method_17783() != class_239.class_240.field_1331) return false;
            // This compares references, so the entity under the crosshair must be this very
            // object.
            if (((class_3966) mc.field_1765).method_17782() != entity) return false;
        }
        return true;
    }

    /**
     * Without an instance, every boolean getter returns false, even for settings that start true
     * such as showName or hideVanillaNames. The string getters return the settings' starting
     * values.
     */
    public static boolean isActive() { return instance != null && instance.isEnabled(); }
    public static String getStyle() { return instance != null ? instance.settings.style.getValue() : "Custom"; }
    public static String getShowMode() { return instance != null ? instance.settings.showMode.getValue() : "Always"; }
    public static String getHealthType() { return instance != null ? instance.settings.healthType.getValue() : "Hearts"; }
    public static String getAbsorptionMode() { return instance != null ? instance.settings.absorptionMode.getValue() : "Overlap"; }
    public static boolean isHideVanillaNames() { return instance != null && instance.settings.hideVanillaNames.getValue(); }
    public static boolean isShowName() { return instance != null && instance.settings.showName.getValue(); }
    public static boolean isShowHead() { return instance != null && instance.settings.showHead.getValue(); }
    public static boolean isShowPrefix() { return instance != null && instance.settings.showPrefix.getValue(); }
    public static boolean isShowPing() { return instance != null && instance.settings.showPing.getValue(); }
    public static boolean isShowOnMobs() { return instance != null && instance.settings.showOnMobs.getValue(); }
    public static float getScale() { return instance != null ? instance.scale.getValue().floatValue() : 1.0f; }
    public static float getHeightOffset() { return instance != null ? instance.settings.heightOffset.getValue().floatValue() : 0.8f; }
    public static String getNameColorMode() { return instance != null ? instance.settings.nameColorMode.getValue() : "Default"; }
    public static int getCustomNameColor() { return instance != null ? instance.settings.customNameColor.getValue().intValue() : 0xFFFFFFFF; }
    public static float getRainbowSpeed() { return instance != null ? instance.settings.rainbowSpeed.getValue().floatValue() : 1.0f; }
    public static boolean isApplyToSelf() { return instance != null && instance.settings.applyToSelf.getValue(); }
    public static boolean isApplyToOthers() { return instance != null && instance.settings.applyToOthers.getValue(); }
}
