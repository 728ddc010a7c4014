package dev.ua._klaidi4_.astrion.engine.module;

import dev.ua._klaidi4_.astrion.engine.event.EventBus;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.util.KeybindUtils;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every module. The name is the registry key; the display name and description come from
 * translations.
 */
public abstract class Module {
    /**
     * Hidden modules are neither listed nor counted in the click GUI.
     */
    public boolean hidden = false;

    /**
     * Used as the registry key, and returned unchanged by getDisplayName.
     */
    private final String name;
    private final String descriptionKey;
    private final Category category;
    private final String icon;
    /**
     * Created here rather than in the constructor: subclasses reach getSettings while this class
     * is still being constructed.
     */
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean enabled;
    private boolean defaultEnabled;
    /**
     * GLFW key code; -1 means no toggle key.
     */
    private int keyCode = -1;
    private int defaultKeyCode = -1;
    /**
     * Tells the first setKeyCode call apart, even when that call passes -1.
     */
    private boolean keyCodeSet;
    private EventBus eventBus;

    public Module(String name, String descriptionKey, Category category, String icon) {
        this.name = name;
        this.descriptionKey = descriptionKey;
        this.category = category;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /**
     * The name as shown; callers that localise pass it through Translator, which returns unknown
     * keys unchanged.
     */
    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return Translator.get(descriptionKey);
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public Category getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * The first call, made by the constructor, also fixes the key that resetKeybind restores.
     */
    public void setKeyCode(int keyCode) {
        // Later calls change only the live key, never the default.
        if (!keyCodeSet) {
            defaultKeyCode = keyCode;
            keyCodeSet = true;
        }
        this.keyCode = keyCode;
    }

    public String getKeybind() {
        return KeybindUtils.getKeyName(keyCode);
    }

    /**
     * Reads a key name as getKeybind writes it (legacy configs store names).
     */
    public void setKeybind(String keyName) {
        // A name KeybindUtils does not know gives -1, so the module is left without a bind. The
        // reset default is untouched.
        this.keyCode = KeybindUtils.getKeyCode(keyName);
    }

    public void resetKeybind() {
        this.keyCode = defaultKeyCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs onEnable or onDisable when the state changes.
     */
    public void setEnabled(boolean enabled) {
        // Setting the current state again runs neither callback.
        if (this.enabled == enabled) return;
        // Stored before the callback, so onEnable and onDisable already see the new isEnabled.
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    public boolean isToggleable() {
        return true;
    }

    /**
     * Sets the state that a reset restores, and starts the module in it (without onEnable or
     * onDisable, since the subclass is still being constructed).
     */
    public void setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        // Written to the field directly rather than through setEnabled, so no callback runs.
        this.enabled = defaultEnabled;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * The live list: callers add to it and reorder it.
     */
    public List<Setting<?>> getSettings() {
        return settings;
    }

    public void addSetting(Setting<?> setting) {
        getSettings().add(setting);
    }

    public void resetSettings() {
        // Each setting goes back to its own default; the list order has no effect.
        for (Setting<?> setting : getSettings()) setting.resetToDefault();
    }

    /**
     * Some modules register themselves on the bus in their constructors and some don't; this
     * leaves every module registered exactly once.
     */
    public void setEventBus(EventBus eventBus) {
        // Detaches from the previous bus, so switching buses never leaves the module registered on
        // two.
        if (this.eventBus != null) this.eventBus.unregister(this);
        this.eventBus = eventBus;
        if (eventBus != null) {
            // The unregister first removes any registration made in the subclass constructor, so
            // register cannot add a second one. Passing null only detaches.
            eventBus.unregister(this);
            eventBus.register(this);
        }
    }

    public void onEnable() {}

    public void onDisable() {}

    public void onTick() {}

    public void onScroll(double amount) {}

    /**
     * A custom settings UI; null means the generated one.
     */
    public Component getSettingsUI(float width) {
        return null;
    }

    public Component getSettingsUI(float width, String tab) {
        return null;
    }

    /**
     * The tab that getSettingsUI(width) fills; null means the first tab.
     */
    public String getCustomUITab() {
        return null;
    }
}
