/*
 * Tracks the nearest class_1541 entity within a configurable radius of the player, showing its
 * countdown on the HUD and optionally playing a rising-pitch cue. The constructor builds the
 * settings and UI helpers, subscribes onRenderHud to the engine event bus, and registers an
 * end-of-tick listener that searches for the nearest entity and plays the cue. That listener and
 * TntTrackerUI's render path both check and update the UI's lastPlayedTick, so one fuse value is
 * not cued twice in a row.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class TntTrackerModule extends HudModule {

    public static TntTrackerModule instance;

    final TntTrackerSettings settings;
    final TntTrackerUI ui;

    public TntTrackerModule() {
        super("TntTracker", "desc.tnttracker", Categories.HUD, "\uf1e2");
        // TntTrackerSettings appends to this module's settings list, so it must be built after
        // super().
        this.settings = new TntTrackerSettings(this);
        this.ui = new TntTrackerUI();
        setDefaultEnabled(false);
        setKeyCode(-1);
        this.posX.setDefaultValue(50.0);
        this.posY.setDefaultValue(15.7);
        this.scale.setDefaultValue(1.5);
        this.rounding.setDefaultValue(6.0);
        this.showHeader.setDefaultValue(false);
        instance = this;

        AstrionEngine.getInstance().getEventBus().register(this);
        // Registered once and never removed, so it fires every tick even while the module is
        // disabled; hence the isEnabled check.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null || client.field_1724 == null) return;
            if (!isEnabled()) return;
            // Otherwise the sound is played from the HUD render path
            if (!client.field_1690.field_1842) return;

            if (!settings.playSound.getValue()) return;

            // Squaring the radius lets it be compared with method_5858's squared-distance values;
            // radius 50 gives 2500.
            double maxDistSq = settings.radius.getValue() * settings.radius.getValue();
            class_1541 nearest = null;
            double nearestDist = Double.MAX_VALUE;

            for (class_1297 entity : client.field_1687.method_18112()) {
                if (entity instanceof class_1541 tnt) {
                    double distSq = client.field_1724.method_5858(tnt);
                    if (distSq <= maxDistSq && distSq < nearestDist) {
                        nearestDist = distSq;
                        nearest = tnt;
                    }
                }
            }

            if (nearest != null) {
                int fuse = nearest.method_6969();
                if (fuse > 0) {
                    // Cues come every 20 fuse ticks above 40, every 10 from 21 to 40, and every 5
                    // at 20 or below, so fuse 80, 30 and 15 all play.
                    int tickInterval = fuse > 40 ? 20 : (fuse > 20 ? 10 : 5);
                    if (fuse % tickInterval == 0 && fuse != ui.getLastPlayedTick()) {
                        ui.setLastPlayedTick(fuse);
                        // Pitch rises as the fuse shortens: fuse 80 gives 1.0, fuse 40 gives 1.5
                        // and fuse 10 gives 1.875.
                        float pitch = Math.min(2.0f, 1.0f + (80.0f - fuse) / 80.0f);
                        client.field_1687.method_8486(
                                client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(),
                                class_3417.field_14622.comp_349(),
                                class_3419.field_15250,
                                1.0f, pitch, false
                        );
                    }
                }
            }
        });
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        // The HUD editor forces drawing so the panel can be placed; render still runs when drawHud
        // is false because it also plays the cue.
        boolean drawHud = settings.showHud.getValue() || HudEditorScreen.isOpen;
        ui.render(event.renderer, event.screenWidth, event.screenHeight, event.delta, this, drawHud);
    }

    @Override
    public void renderHud(Renderer r, float screenWidth, float screenHeight, float delta) {
        // Handled by onRenderHud with delta
    }

    public double getRadius() { return settings.radius.getValue(); }
    public boolean isOutlineEnabled() { return settings.outlineEnabled.getValue(); }
    public int getOutlineColor() { return settings.outlineColor.getValue(); }
    public boolean isFillEnabled() { return settings.fillEnabled.getValue(); }
    public int getFillColor() { return settings.fillColor.getValue(); }
    public boolean isShowTags() { return settings.showTags.getValue(); }
    public String getTagStyle() { return settings.tagStyle.getValue(); }
}
