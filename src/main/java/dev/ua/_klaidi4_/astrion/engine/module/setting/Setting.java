package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;

import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.function.Consumer;

/**
 * Base class for all settings.
 * 
 * @param <T> Setting value type
 */
public abstract class Setting<T> {

    /**
     * The id doubles as the translation key for the display name.
     */
    private final String id;
    private final String descriptionKey;
    private T defaultValue;
    protected T value;
    private Consumer<T> onChange;
    /**
     * Stored as a translation key; getGroup localizes it and getRawGroup returns it unchanged for
     * grouping logic.
     */
    private String group = "General";
    private String groupIcon = ""; // Path to icon ("" = no icon)
    private boolean visible = true;

    public Setting(String id, String descriptionKey, T defaultValue) {
        this.id = id;
        this.descriptionKey = descriptionKey;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /**
     * Unchecked cast so chained calls keep the subclass type; the caller's target type must match
     * the real class or a ClassCastException follows at the call site.
     */
    public <S extends Setting<T>> S setGroup(String group) {
        this.group = group;
        return (S) this;
    }

    public <S extends Setting<T>> S setGroupIcon(String icon) {
        this.groupIcon = icon;
        return (S) this;
    }

    public String getGroup() {
        return Translator.get(group);
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getRawGroup() {
        return group;
    }

    public <S extends Setting<T>> S setVisible(boolean visible) {
        this.visible = visible;
        return (S) this;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only one listener is kept; a later call replaces the previous one.
     */
    public void onValueChange(Consumer<T> action) {
        this.onChange = action;
    }

    /**
     * Get unique setting identifier
     * 
     * @return Setting ID
     */
    public String getId() {
        return id;
    }

    /**
     * Get setting name (localized)
     * 
     * @return Setting name
     */
    public String getName() {
        return Translator.get(id);
    }

    /**
     * Get setting description (localized)
     * 
     * @return Setting description
     */
    public String getDescription() {
        return Translator.get(descriptionKey);
    }

    public boolean hasDescription() {
        return Translator.has(descriptionKey);
    }

    /**
     * Get current value
     * 
     * @return Current value
     */
    public T getValue() {
        return value;
    }

    /**
     * Get default value
     *
     * @return Default value
     */
    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Update the default value baseline.
     *
     * @param defaultValue Value to treat as default
     */
    public void setDefaultValue(T defaultValue) {
        // Overwrites the current value directly and does not fire the change listener, unlike
        // setValue.
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /**
     * Reset setting to its default value.
     */
    public void resetToDefault() {
        // Goes through setValue so the change listener sees the reset.
        setValue(defaultValue);
    }

    /**
     * Set setting value
     * 
     * @param value New value
     */
    public void setValue(T value) {
        // The listener fires on every call, even when the new value equals the old one or is null.
        this.value = value;
        if (onChange != null) {
            onChange.accept(value);
        }
    }

    /**
     * Serialize setting to JSON
     * 
     * @return JSON element
     */
    public abstract JsonElement serialize();

    /**
     * Deserialize from JSON
     * 
     * @param element JSON element
     */
    public abstract void deserialize(JsonElement element);
}
