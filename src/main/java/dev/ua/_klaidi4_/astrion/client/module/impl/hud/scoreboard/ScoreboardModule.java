/*
 * A HUD module that owns the scoreboard logic and keeps its on-screen bounds in step with what the
 * UI last drew. Actual drawing is triggered from outside through renderRealScoreboard or
 * renderDummyScoreboard. The engine's RenderHudEvent only reaches renderHud, which converts the
 * UI's last measured size into the renderer's coordinate space and updates the bounds. A static
 * instance, set in the constructor, lets isActive be queried without holding a reference.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import net.minecraft.class_266;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class ScoreboardModule extends HudModule {
    public static ScoreboardModule instance;

    /**
     * This field must stay above logic: field initialisers run in order, and the logic constructor
     * takes the settings.
     */
    final ScoreboardSettings settings = new ScoreboardSettings(this);
    private final ScoreboardLogic logic = new ScoreboardLogic(this, settings);

    public ScoreboardModule() {
        super("Scoreboard", "desc.hud.scoreboard", Categories.HUD, "\uf080");
        setDefaultEnabled(false);
        setKeyCode(-1);
        posX.setDefaultValue(100.0);
        posY.setDefaultValue(39.8);
        scale.setDefaultValue(0.6);
        // The most recently constructed module replaces any earlier instance.
        instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);

        // The inherited showHeader setting is taken out of this module's setting list.
        getSettings().remove(this.showHeader);
        setAppearanceGroup("group.scoreboard.appearance");
    }

    /**
     * Returns false both before any module has been constructed and while it is disabled.
     */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        renderHud(event.renderer, event.screenWidth, event.screenHeight, event.delta);
    }

    public void renderRealScoreboard(class_332 context, class_266 objective) {
        logic.renderRealScoreboard(context, objective);
    }

    public void renderDummyScoreboard(class_332 context) {
        logic.renderDummyScoreboard(context);
    }

    public ScoreboardLogic getLogic() {
        return logic;
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) return;
        float mcWidth = mc.method_22683().method_4486();
        float mcHeight = mc.method_22683().method_4502();
        // A zero window dimension would make the ratios below divide by zero, so the update is
        // skipped.
        if (mcWidth == 0 || mcHeight == 0) return;

        // The ratios map window units to renderer units. For example, a screenWidth of 1920 over
        // an mcWidth of 960 gives ratioX 2; with lastMcWidth 150 and scale 0.6, nvgW = 150 × 0.6 ×
        // 2 = 180.
        float ratioX = screenWidth / mcWidth;
        float ratioY = screenHeight / mcHeight;
        
        float s = scale.getValue().floatValue();
        // These sizes come from the last renderBoard call, so the bounds trail drawing by one
        // call; until the first draw they use the 150 defaults.
        float nvgW = logic.getUI().lastMcWidth * s * ratioX;
        float nvgH = logic.getUI().lastMcHeight * s * ratioY;
        
        float x = getPixelX(screenWidth, nvgW);
        float y = getPixelY(screenHeight, nvgH);

        updateBounds(x, y, nvgW, nvgH);
    }
}
