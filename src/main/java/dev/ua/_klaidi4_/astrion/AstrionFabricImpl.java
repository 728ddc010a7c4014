/*
 * Wires the engine together at client start and hooks it into client lifecycle events. The
 * platform, theme, render backend and renderer are attached before engine.initialize(). The
 * translator, module registry, config, cosmetics and account manager are initialised after it.
 * Callbacks then do the rest: client start creates the render context and loads fonts, server join
 * and disconnect switch and save the config, every end tick drives modules and watches the
 * click-GUI key, and client stop saves config and tears down rendering and the engine. Any startup
 * failure is written to ASTRION_CRASH.txt and rethrown.
 */
package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.backend.Lwjgl3RenderAPI;
import dev.ua._klaidi4_.astrion.backend.NVGRenderer;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;
import dev.ua._klaidi4_.astrion.client.gui.fonts.CloudFontManager;
import dev.ua._klaidi4_.astrion.client.gui.theme.FabricThemeProvider;
import dev.ua._klaidi4_.astrion.client.module.ModuleRegistry;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.platform.FabricPlatform;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class AstrionFabricImpl implements ClientModInitializer {
    /**
     * Set once during onInitializeClient and only read by the tick handler registered after it.
     */
    private static class_304 clickGuiKey;

    @Override
    public void onInitializeClient() {
        AstrionLogger.modInfo("STARTING onInitializeClient()...");

        try {
            AstrionEngine engine = AstrionEngine.getInstance();
            engine.setPlatform(new FabricPlatform());
            engine.setThemeProvider(new FabricThemeProvider());
            RenderAPI.setBackend(new Lwjgl3RenderAPI());
            engine.setRenderer(new NVGRenderer());
            engine.initialize();

            Translator.init();
            ModuleRegistry.init();
            ConfigManager.init();
            CosmeticsManager.init();
            // Account data lives in an "astrion" subfolder of class_310.method_1551().field_1697.
            engine.getAccountManager().init(new File(class_310.method_1551().field_1697, "astrion"));

            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                // Fonts load only in the call that creates the context, so a context that already
                // exists gets no second font load.
                if (!RenderAPI.isContextInitialized()) {
                    RenderAPI.initContext();
                    loadFonts();
                }
            });

            ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ConfigManager.autoSwitchToCurrentIP());
            ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ConfigManager.save());
            
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // Module ticks are skipped while the engine does not report itself initialised.
                if (engine.isInitialized()) {
                    engine.getModuleManager().onTick();
                }
            });

            // Config is saved first so settings persist even if destroying the context or shutting
            // down the engine throws.
            ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
                ConfigManager.save();
                RenderAPI.destroyContext();
                engine.shutdown();
            });

            // Defaults to right shift under category "category.astrion.main"; the returned
            // instance is stored so the tick handler polls the registered binding.
            clickGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.astrion.clickgui", 
                class_3675.class_307.field_1668, 
                GLFW.GLFW_KEY_RIGHT_SHIFT, 
                "category.astrion.main"
            ));

            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // Loops while method_1436 returns true; the GUI is opened only when
                // client.field_1755 is null, so further true results in the same tick open nothing
                // more.
                while (clickGuiKey.method_1436()) {
                    if (client.field_1755 == null) {
                        AstrionEngine.getInstance().getPlatform().openScreen(new AstrionClickGui());
                    }
                }
            });

            AstrionLogger.modInfo("onInitializeClient() SUCCESSFULLY COMPLETED!");
        } catch (Throwable t) {
            AstrionLogger.modFatal("CRITICAL FAILURE DURING CLIENT STARTUP!", t);
            // A relative File resolves against the JVM working directory; any write failure is
            // ignored so the original error is still rethrown below.
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File("ASTRION_CRASH.txt")))) {
                writer.println("=== CRITICAL ASTRION INITIALIZATION ERROR ===");
                t.printStackTrace(writer);
                writer.println("==============================================");
            } catch (Exception ignored) {}
            throw new RuntimeException("Astrion failed to initialize!", t);
        }
    }

    private void loadFonts() {
        // Runs only after RenderAPI.initContext(), because fonts are loaded through the engine's
        // renderer.
        CloudFontManager.initAndLoad(AstrionEngine.getInstance().getRenderer());
    }
}
