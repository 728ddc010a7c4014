/*
 * Builds the client's full module set at startup. init takes the ModuleManager from the
 * AstrionEngine singleton, registers the five categories, then constructs and registers every
 * module one by one, and finally runs the hotkeys module's deferred setup. The class holds no
 * state and is never instantiated, so all work happens inside the one static call, and the engine
 * instance must already exist when it is made. Any failure along the way is logged as fatal and
 * passed on to the caller unchanged, so a partly filled manager is never reported as a success.
 */
package dev.ua._klaidi4_.astrion.client.module;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.armor.ArmorHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.arrowcounter.ArrowCounterModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs.BuffsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.buffwarning.BuffWarningModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.clock.ClockModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CooldownHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.coords.CoordinatesModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.fps.FpsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys.HotkeysModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.hunger.HungerOverlayModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory.InventoryHudModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.keystrokes.KeyStrokesModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.ping.PingModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.scoreboard.ScoreboardModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.serverinfo.ServerInfoModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothchat.SmoothChatModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.smoothhotbar.SmoothHotbarModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker.TntTrackerModule;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.totemcounter.TotemCounterModule;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.autojump.AutoJumpModule;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.autosprint.AutoSprintModule;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.cameraroll.CameraRollModule;
import dev.ua._klaidi4_.astrion.client.module.impl.movement.togglesneak.ToggleSneakModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.ambience.AmbienceModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows.BetterShadowsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline.BlockOutlineModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.chinahat.ChinaHatModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair.CrosshairModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.damagetint.DamageTintModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.freelook.FreeLookModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.fullbright.FullbrightModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator.HealthIndicatorModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.hitboxoutline.HitboxOutlineModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.hitcolor.HitColorModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.hurtcamera.HurtCameraModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.itemphysics.ItemPhysicsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.lowfire.LowFireModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.motionblur.MotionBlurModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer.ShulkerViewerModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.sonictrail.SonicTrailModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.trajectories.TrajectoriesModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.viewmodel.ViewModelModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.weather.WeatherControlModule;
import dev.ua._klaidi4_.astrion.client.module.impl.render.zoom.ZoomModule;
import dev.ua._klaidi4_.astrion.client.module.impl.settings.menu.CustomMenuModule;
import dev.ua._klaidi4_.astrion.client.module.impl.settings.theme.CustomThemeModule;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds.BindsModule;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker.SmartClickerModule;
import dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints.WaypointsModule;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.ModuleManager;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

// All modules are registered here programmatically during initialization.
// To add a new module: create a class in a subpackage, then add one register line here.
public final class ModuleRegistry {
    /**
     * The private constructor keeps the class from being instantiated, since init is static and
     * needs no object.
     */
    private ModuleRegistry() {}

    /**
     * Each call builds a fresh object for every module, so calling it twice hands the manager a
     * second set of instances; what the manager does with those duplicates is decided inside
     * ModuleManager.
     */
    public static void init() {
        AstrionLogger.modInfo("Initializing ModuleRegistry...");
        try {
            // If getInstance or getModuleManager fails here, nothing has been registered yet, and
            // the catch below logs the error and rethrows it.
            ModuleManager mm = AstrionEngine.getInstance().getModuleManager();
            
            // Register Categories first
            mm.registerCategory(Categories.RENDER);
            mm.registerCategory(Categories.MOVEMENT);
            mm.registerCategory(Categories.HUD);
            mm.registerCategory(Categories.UTILITIES);
            mm.registerCategory(Categories.SETTINGS);
            
            // ---- RENDER ----
            mm.register(new FullbrightModule());
            // The section headings only group these lines for reading. A module's category comes
            // from its own constructor, as ArmorHudModule passes Categories.HUD to its super call.
            mm.register(new WeatherControlModule());
            mm.register(new AmbienceModule());
            mm.register(new ItemPhysicsModule());
            mm.register(new BlockOutlineModule());
            mm.register(new CrosshairModule());
            mm.register(new ViewModelModule());
            mm.register(new HurtCameraModule());
            mm.register(new HitboxOutlineModule());
            mm.register(new LowFireModule());
            mm.register(new HealthIndicatorModule());
            mm.register(new MotionBlurModule());
            mm.register(new ShulkerViewerModule());
            mm.register(new DamageTintModule());
            mm.register(new HitColorModule());
            mm.register(new BetterShadowsModule());
            mm.register(new SonicTrailModule());
            mm.register(new ChinaHatModule());
            mm.register(new TrajectoriesModule());
            mm.register(new ZoomModule());
            mm.register(new FreeLookModule());
            
            // ---- HUD ----
            mm.register(new ScoreboardModule());
            mm.register(new TabListModule());
            mm.register(new SmoothHotbarModule());
            mm.register(new FpsModule());
            mm.register(new CoordinatesModule());
            mm.register(new SmoothChatModule());
            mm.register(new PingModule());
            mm.register(new ClockModule());
            mm.register(new ServerInfoModule());
            mm.register(new BuffsModule());
            mm.register(new TotemCounterModule());
            mm.register(new ArrowCounterModule());
            mm.register(new BuffWarningModule());
            mm.register(new ArmorHudModule());
            mm.register(new InventoryHudModule());
            mm.register(new CooldownHudModule());
            // HotkeysModule is constructed here, and this is the object whose static instance
            // field is read after the last registration below.
            mm.register(new HotkeysModule());
            mm.register(new HideHudModule());
            mm.register(new HungerOverlayModule());
            mm.register(new TntTrackerModule());
            mm.register(new KeyStrokesModule());
            
            // ---- MOVEMENT ----
            mm.register(new AutoSprintModule());
            mm.register(new ToggleSneakModule());
            mm.register(new AutoJumpModule());
            mm.register(new CameraRollModule());
            
            // ---- SETTINGS / UTILITIES ----
            mm.register(new CustomThemeModule());
            mm.register(new CustomMenuModule());
            mm.register(new BindsModule());
            mm.register(new WaypointsModule());
            mm.register(new SmartClickerModule());

            // Late-init: requires HotkeysModule instance to exist
            if (HotkeysModule.instance != null) {
                // The null check skips the deferred setup when no instance was stored. Because the
                // call comes after every register line, every module listed above has already been
                // constructed and registered by the time it runs.
                HotkeysModule.instance.initDynamicSettings();
            }
            
            // This success message is reached only when every registration and the deferred setup
            // returned without throwing.
            AstrionLogger.modInfo("ModuleRegistry: all modules registered.");
        } catch (Throwable e) {
            AstrionLogger.modFatal("Failed to initialize ModuleRegistry!", e);
            // throw e compiles without a throws clause because the try block can only throw
            // unchecked exceptions, and Java's precise rethrow keeps that narrower type. The
            // caller therefore gets the original error after it has been logged.
            throw e;
        }
    }
}
