/*
 * Entry point for the client side: it installs a log filter, starts the logger in the game
 * directory with logging switched off, then loads AstrionFabricImpl by name and hands all further
 * setup to it. Any Throwable raised on the way is logged, saved as a crash report and rethrown
 * wrapped, so startup fails instead of going on half-initialised.
 */
package dev.ua._klaidi4_.astrion;

import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.util.SpawnerNbtLogSpamFilter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class AstrionFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SpawnerNbtLogSpamFilter.install();
        
        AstrionLogger.init(FabricLoader.getInstance().getGameDir().toFile());
        AstrionLogger.setLoggingEnabled(false);
        AstrionLogger.modInfo("Astrion Fabric Mod initializing...");

        try {
            // The implementation is loaded and instantiated reflectively by name.
            Class<?> implClass = Class.forName("dev.ua._klaidi4_.astrion.AstrionFabricImpl");
            // The class needs an accessible no-argument constructor. A missing class, a failing
            // constructor or a failed cast to ClientModInitializer all land in the catch below.
            ClientModInitializer impl = (ClientModInitializer) implClass.getDeclaredConstructor().newInstance();
            impl.onInitializeClient();
            AstrionLogger.modInfo("Astrion Fabric Mod initialized successfully.");
        } catch (Throwable t) {
            AstrionLogger.modFatal("CRITICAL CRASH during initialization!", t);
            AstrionLogger.saveCrashReport(t, "FabricInitialization");
            // Rethrowing, not swallowing, stops startup once the report is written.
            throw new RuntimeException("Astrion crash! Check logs.", t);
        }
    }
}
