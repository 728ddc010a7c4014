/*
 * Holds the one engine instance, which owns the event bus, module manager, splash renderer,
 * notification manager and account manager, and takes a platform, theme provider and renderer from
 * outside. Callers set the platform and theme provider, and optionally the renderer, and then call
 * initialize, which only checks them and raises the initialized flag. From then on all three
 * setters throw. Theme queries go straight to the provider, so getTheme and getUIConstants need
 * one set. shutdown clears the event bus, lowers the flag and closes the logger, and does nothing
 * if the engine was never initialized.
 */
package dev.ua._klaidi4_.astrion.engine;

import dev.ua._klaidi4_.astrion.engine.account.AccountManager;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.ThemeProvider;
import dev.ua._klaidi4_.astrion.engine.event.EventBus;
import dev.ua._klaidi4_.astrion.engine.graphics.SplashRenderer;
import dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.module.ModuleManager;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

public final class AstrionEngine {
    /**
     * Created eagerly when the class loads, so the constructor runs once and getInstance never
     * returns null.
     */
    private static final AstrionEngine INSTANCE = new AstrionEngine();

    private final EventBus eventBus;
    private final ModuleManager moduleManager;
    private ThemeProvider themeProvider;

    private Platform platform;
    /**
     * While true, the platform, theme provider and renderer cannot be replaced. shutdown sets it
     * back to false, so they can be changed and initialize called again.
     */
    private boolean initialized = false;


    private SplashRenderer splashRenderer;

    private final NotificationManager notificationManager;
    private final AccountManager accountManager;
    private Renderer renderer;

    private AstrionEngine() {
        // The bus is built first because the module manager constructor receives it.
        this.eventBus = new EventBus(this);
        this.moduleManager = new ModuleManager(this, eventBus);

        // Built here, yet getSplashRenderer still rebuilds it if the field is ever null.
        this.splashRenderer = new SplashRenderer(this);

        this.notificationManager = new NotificationManager(this);
        this.accountManager = new AccountManager(this);

        AstrionLogger.engineDebug("AstrionEngine: instance created.");
    }

    public static AstrionEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Set the theme provider for this engine instance.
     * Must be called BEFORE initialize().
     *
     * @param provider The theme provider to use
     * @throws IllegalStateException if engine is already initialized
     */
    public void setThemeProvider(ThemeProvider provider) {
        if (initialized) {
            AstrionLogger.engineError("Attempted to change ThemeProvider after initialization.");
            throw new IllegalStateException("Cannot change ThemeProvider after initialization");
        }
        this.themeProvider = provider;
    }

    /**
     * Checks run in this order: repeated call, then platform, then theme provider. Each failure
     * logs and throws without changing any state. The renderer is not checked, and no component is
     * started here.
     */
    public void initialize() {
        if (initialized) {
            AstrionLogger.engineWarn("Attempted to initialize AstrionEngine twice.");
            throw new IllegalStateException("AstrionEngine is already initialized");
        }

        if (platform == null) {
            AstrionLogger.engineFatal("Platform is null during initialization!", new IllegalStateException("Platform not set"));
            throw new IllegalStateException("Platform must be set before initialize()");
        }

        if (themeProvider == null) {
            AstrionLogger.engineFatal("ThemeProvider is null during initialization!", new IllegalStateException("ThemeProvider not set"));
            throw new IllegalStateException("ThemeProvider must be set before initialize()");
        }

        initialized = true;
        AstrionLogger.engineInfo("AstrionEngine initialized successfully.");
    }

    public void shutdown() {
        if (!initialized) {
            return;
        }

        AstrionLogger.engineInfo("AstrionEngine shutting down...");
        eventBus.clear();
        initialized = false;

        // Closed last so that the shutdown message above is still written.
        AstrionLogger.close();
    }


    public EventBus getEventBus() {
        return eventBus;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    /**
     * Get the current theme palette. Delegates to the ThemeProvider set via setThemeProvider().
     */
    public ThemePalette getTheme() {
        return themeProvider.getPalette();
    }

    /**
     * Get UI constants. Delegates to the ThemeProvider.
     */
    public UIConstants getUIConstants() {
        return themeProvider.getConstants();
    }

    public Platform getPlatform() {
        return platform;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * initialize does not require a renderer, so getRenderer returns null if this was never
     * called.
     */
    public void setRenderer(Renderer renderer) {
        if (initialized) {
            AstrionLogger.engineError("Attempted to change renderer after initialization.");
            throw new IllegalStateException("Cannot change renderer after initialization");
        }
        this.renderer = renderer;
    }

    public void setPlatform(Platform platform) {
        if (initialized) {
            AstrionLogger.engineError("Attempted to change platform after initialization.");
            throw new IllegalStateException("Cannot change platform after initialization");
        }
        this.platform = platform;
        // The platform must be non-null, because its class name is read for this log line.
        AstrionLogger.engineDebug("Platform set: " + platform.getClass().getSimpleName());
    }

    /**
     * Rebuilds the splash renderer on demand, so callers always get an instance.
     */
    public SplashRenderer getSplashRenderer() {
        if (splashRenderer == null) {
            splashRenderer = new SplashRenderer(this);
        }
        return splashRenderer;
    }
}
