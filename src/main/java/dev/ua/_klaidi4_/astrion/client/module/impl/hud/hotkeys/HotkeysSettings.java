/*
 * Owns the hotkeys element's settings. Sort mode and direction are added at construction.
 * initDynamicSettings then creates a hidden visibility toggle and priority number for each other
 * module, and for each bind setting of those modules. The created settings are stored in two maps
 * keyed alike, which HotkeysCustomUI reads, and are appended to the module's settings list. Only
 * the first call of initDynamicSettings does any work, so it must run after the module manager
 * holds the modules to cover.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;

import java.util.HashMap;
import java.util.Map;

class HotkeysSettings {

    final ModeSetting sortMode = (ModeSetting) new ModeSetting("name.hotkeys.sort", "desc.hotkeys.sort", "Alphabetical", "Alphabetical", "State", "Custom", "Length").setGroup("group.astrion.appearance");
    final ModeSetting direction = (ModeSetting) new ModeSetting("name.hotkeys.dir", "desc.hotkeys.dir", "Descending", "Descending", "Ascending").setGroup("group.astrion.appearance");

    /**
     * Keys are the module name for a module toggle, or the module name plus underscore plus
     * setting id for a bind action. HotkeysCustomUI looks entries up with the same keys.
     */
    public final Map<String, BooleanSetting> visibilitySettings = new HashMap<>();
    public final Map<String, NumberSetting> prioritySettings = new HashMap<>();

    private final HotkeysModule module;
    /**
     * Guards initDynamicSettings so repeated calls cannot add duplicate settings.
     */
    private boolean initialized = false;

    public HotkeysSettings(HotkeysModule module) {
        this.module = module;
        module.getSettings().add(sortMode);
        module.getSettings().add(direction);
    }

    public void initDynamicSettings() {
        if (initialized)
            return;

        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            // The hotkeys module itself gets no entries.
            if (m == module)
                continue;

            // Visibility and priority settings for the module toggle
            String toggleKey = m.getName();

            // Hidden from the generic settings list; edited through HotkeysCustomUI
            BooleanSetting bs = new BooleanSetting("show_" + toggleKey.toLowerCase(), "", true) {
                @Override
                public boolean isVisible() {
                    return false;
                }
            };
            // Uses the same group id that HotkeysModule.getSettingsUI replaces with
            // HotkeysCustomUI.
            bs.setGroup("group.hotkeys.modules");

            // Every priority is created with the same numbers, so all entries start alike until
            // edited.
            NumberSetting prio = new NumberSetting("prio_" + toggleKey.toLowerCase(), "", 50.0, 0.0, 100.0, 1.0) {
                @Override
                public boolean isVisible() {
                    return false;
                }
            };
            prio.setGroup("group.hotkeys.modules");

            visibilitySettings.put(toggleKey, bs);
            prioritySettings.put(toggleKey, prio);

            // Appended to the module's own list, alongside sortMode and direction.
            module.getSettings().add(bs);
            module.getSettings().add(prio);

            // Visibility and priority settings for each bind action
            for (Setting<?> s : m.getSettings()) {
                // Every bind setting gets entries whether or not it has a key. HotkeysCustomUI
                // filters by key when it builds the page.
                if (s instanceof BindSetting) {
                    BindSetting ks = (BindSetting) s;

                    // This format must match the key HotkeysCustomUI builds, for example Zoom_key.
                    String actionKey = m.getName() + "_" + s.getId();
                    BooleanSetting abs = new BooleanSetting("show_" + actionKey.toLowerCase(), "", true) {
                        @Override
                        public boolean isVisible() {
                            return false;
                        }
                    };
                    abs.setGroup("group.hotkeys.modules");

                    NumberSetting aprio = new NumberSetting("prio_" + actionKey.toLowerCase(), "", 50.0, 0.0, 100.0,
                            1.0) {
                        @Override
                        public boolean isVisible() {
                            return false;
                        }
                    };
                    aprio.setGroup("group.hotkeys.modules");

                    visibilitySettings.put(actionKey, abs);
                    prioritySettings.put(actionKey, aprio);

                    module.getSettings().add(abs);
                    module.getSettings().add(aprio);
                }
            }
        }
        // Set after the loop, so any later call returns at once.
        initialized = true;
    }
}
