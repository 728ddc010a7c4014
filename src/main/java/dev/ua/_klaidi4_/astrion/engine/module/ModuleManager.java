/*
 * Keeps modules keyed by name in registration order, along with a list of categories. Each module
 * receives the shared event bus when it is registered. Engine ticks and key presses are dispatched
 * across all modules, and a failure in one module's tick is logged without stopping the rest.
 * Query methods return new lists built from the map, and getAll and getCategories wrap them as
 * unmodifiable.
 */
package dev.ua._klaidi4_.astrion.engine.module;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.EventBus;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Module registry and management.
 */
public final class ModuleManager {

    private final AstrionEngine engine;
    /**
     * Insertion order decides the order of getAll, ticking and key dispatch.
     */
    private final Map<String, Module> modules = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final EventBus eventBus;

    public ModuleManager(AstrionEngine engine, EventBus eventBus) {
        this.engine = engine;
        this.eventBus = eventBus;
        AstrionLogger.engineDebug("ModuleManager: initialized.");
    }

    /**
     * A category already in the list, compared with equals, is silently ignored.
     */
    public void registerCategory(Category category) {
        if (!categories.contains(category)) {
            categories.add(category);
            AstrionLogger.engineDebug("Registered Category: " + category.getDisplayName());
        }
    }

    public java.util.List<Category> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    /**
     * Names must be unique. A duplicate throws before the event bus is set, so the module already
     * registered is left untouched.
     */
    public void register(Module module) {
        if (modules.containsKey(module.getName())) {
            AstrionLogger.engineError("Failed to register module: " + module.getName() + " (Duplicate)");
            throw new IllegalArgumentException("Module already registered: " + module.getName());
        }
        
        module.setEventBus(eventBus);
        modules.put(module.getName(), module);
        
        AstrionLogger.engineDebug("ModuleManager: registered module " + module.getName());
    }

    /**
     * Registers in argument order and stops at the first duplicate; modules registered before it
     * stay registered.
     */
    public void registerAll(Module... mods) {
        for (Module m : mods) register(m);
    }

    public java.util.Optional<Module> get(String name) {
        return java.util.Optional.ofNullable(modules.get(name));
    }

    public java.util.List<Module> getAll() {
        return Collections.unmodifiableList(new ArrayList<>(modules.values()));
    }

    /**
     * Matches by category id rather than by object identity.
     */
    public java.util.List<Module> getByCategory(Category category) {
        return modules.values().stream()
                .filter(m -> m.getCategory().getId().equals(category.getId()))
                .collect(java.util.stream.Collectors.toList());
    }

    public java.util.List<Module> getEnabled() {
        return modules.values().stream()
                .filter(Module::isEnabled)
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * Matching is case-insensitive on name or description, and a null or empty query returns every
     * module.
     */
    public java.util.List<Module> search(String query) {
        if (query == null || query.isEmpty()) return getAll();
        String q = query.toLowerCase();
        return modules.values().stream()
                .filter(m -> m.getName().toLowerCase().contains(q) || 
                             m.getDescription().toLowerCase().contains(q))
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * Throwable is caught so that one failing module does not stop the others from ticking.
     */
    public void onTick() {
        for (Module m : modules.values()) {
            if (m.isEnabled()) {
                try {
                    m.onTick();
                } catch (Throwable t) {
                    AstrionLogger.engineError("Tick error in module: " + m.getName(), t);
                }
            }
        }
    }

    public void onKeyPressed(int key) {
        // -1 means no key.
        if (key == -1) return;
        
        for (Module m : modules.values()) {
            // Every toggleable module bound to the key toggles, so a shared key flips several
            // modules and shows one notification for each.
            if (m.getKeyCode() == key && m.isToggleable()) {
                m.toggle();
                
                String status = m.isEnabled() ? Translator.get("ui.enabled") : Translator.get("ui.disabled");
                // Removes certain prefix markers from the translated status so the notice reads as
                // the display name followed by the status.
                status = status.replace("\u2022 ", "").replace("\u00b7 ", "").replace("? ", "");
                // An enabled module is reported as SUCCESS and a disabled one as ERROR.
                dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager.NotificationType type = m.isEnabled() ? 
                        dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager.NotificationType.SUCCESS : 
                        dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager.NotificationType.ERROR;
                
                engine.getNotificationManager().showNote(m.getDisplayName() + " " + status, type);
            }
        }
    }

    public int getEnabledCount() { 
        return (int) modules.values().stream().filter(Module::isEnabled).count(); 
    }
    public int getTotalCount() { return modules.size(); }
}
