/*
 * Holds the macro list, saves it as JSON in the active profile's folder, and runs macros each
 * tick. The file is set by a ConfigManager profile callback that also reloads the list; until that
 * callback fires, save and load do nothing. onTick polls each bound key through the platform.
 * Depending on whether a macro is cyclic and on cycleMode, it sends the command through execute
 * either once per press or repeatedly on an interval.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public class BindsModule extends Module {
    /**
     * Set in the constructor, so it refers to the most recently built instance.
     */
    public static BindsModule instance;
    /**
     * Applies to every cyclic macro at once: "Toggle" starts and stops repeating on each press,
     * while "Hold" repeats only while the key is down.
     */
    public final ModeSetting cycleMode = new ModeSetting("ui.binds.cycle_mode", "desc.binds.cycle_mode", "Toggle", "Toggle", "Hold");

    private final List<Macro> macros = new ArrayList<>();
    private final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private File file;

    public BindsModule() {
        super("Binds", "desc.binds", Categories.UTILITIES, "\uf11e");
        this.hidden = false;
        this.setDefaultEnabled(false);
        this.setKeyCode(-1);
        this.setEnabled(true);

        instance = this;
        addSetting(cycleMode);
        
        File dir = new File(FabricLoader.getInstance().getGameDir().toFile(), "astrion");
        if (!dir.exists()) dir.mkdirs();
        
        // Migration logic
        File oldFile = new File(dir, "macros.json");
        // A macros.json at the top of the folder is moved into profiles/global; once the move
        // succeeds the old path no longer exists, so this does not repeat.
        if (oldFile.exists()) {
            File globalDir = new File(dir, "profiles/global");
            if (!globalDir.exists()) globalDir.mkdirs();
            oldFile.renameTo(new File(globalDir, "macros.json"));
            AstrionLogger.modInfo("Migrated macros.json to global profile");
        }

        // Each profile load points file at that profile's folder and replaces the list from it.
        ConfigManager.onProfileLoaded.add(profileDir -> {
            this.file = new File(profileDir, "macros.json");
            load();
        });
    }

    @Override
    public Component getSettingsUI(float w) {
        return new BindsCustomUI(this, w);
    }

    /**
     * Returns the live list. BindsCustomUI edits it directly, so changes made that way need an
     * explicit save.
     */
    public List<Macro> getMacros() { return macros; }
    public void addMacro(Macro macro) { macros.add(macro); save(); }
    public void removeMacro(Macro macro) { macros.remove(macro); save(); }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        // Skips the whole tick while mc.field_1724 is null.
        if (mc.field_1724 == null) return;

        for (Macro macro : macros) {
            // A key code of -1 means unbound.
            if (macro.getKeyCode() == -1) continue;
            boolean isDown = AstrionEngine.getInstance().getPlatform().isKeyDown(macro.getKeyCode());

            if (macro.isCyclic()) {
                boolean toggleMode = cycleMode.getValue().equals("Toggle");
                if (toggleMode) {
                    // isHeld turns the key state into a single press edge, so holding the key down
                    // flips toggled only once.
                    if (isDown && !macro.isHeld) {
                        macro.isHeld = true;
                        macro.toggled = !macro.toggled;
                        // Resetting currentTick to 0 makes a macro that was just switched on fire
                        // in this same tick.
                        macro.currentTick = 0;
                        String state = macro.toggled ? Translator.get("ui.binds.toggled_on") : Translator.get("ui.binds.toggled_off");
                        AstrionEngine.getInstance().getNotificationManager().showNote(state + ": " + macro.getCommand());
                    } else if (!isDown) macro.isHeld = false;

                    if (macro.toggled) {
                        // With an interval of 20, the command runs, currentTick becomes 20 and
                        // drops to 19, and it reaches 0 again 20 ticks later. An interval of 0 or
                        // less is raised to 1, which fires every tick.
                        if (macro.currentTick <= 0) {
                            execute(macro.getCommand());
                            macro.currentTick = Math.max(1, macro.getIntervalTicks());
                        }
                        macro.currentTick--;
                    } else {
                        macro.currentTick = 0;
                    }
                } else { // Hold Mode
                    // Hold mode ignores isHeld. Releasing the key resets the countdown, so the
                    // next press fires at once.
                    if (isDown) {
                        if (macro.currentTick <= 0) {
                            execute(macro.getCommand());
                            macro.currentTick = Math.max(1, macro.getIntervalTicks());
                        }
                        macro.currentTick--;
                    } else {
                        macro.currentTick = 0;
                    }
                }
            } else {
                // Non-cyclic macros run once per press, using the same isHeld edge as toggle mode.
                if (isDown && !macro.isHeld) {
                    macro.isHeld = true;
                    execute(macro.getCommand());
                } else if (!isDown) macro.isHeld = false;
            }
        }
    }

    private void execute(String command) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // A leading slash is stripped and the rest goes to method_45731; any other text goes to
        // method_45729.
        if (command.startsWith("/")) mc.method_1562().method_45731(command.substring(1));
        else mc.method_1562().method_45729(command);
    }

    @Override public void onDisable() { save(); }
    /**
     * Writes the whole list, overwriting the file; errors are logged and not rethrown.
     */
    public void save() { 
        if (file == null) return;
        try { 
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs(); 
            try (FileWriter writer = new FileWriter(file)) { GSON.toJson(macros, writer); } 
        } catch (Exception e) { AstrionLogger.engineError("Failed to save macros", e); } 
    }
    public void load() {
        if (file == null) return;
        // A missing file empties the list, so a new profile does not inherit the previous
        // profile's macros.
        if (!file.exists()) { macros.clear(); return; }
        try (FileReader reader = new FileReader(file)) {
            Type type = new TypeToken<List<Macro>>(){}.getType();
            List<Macro> loaded = GSON.fromJson(reader, type);
            // A null parse result, such as from an empty file, leaves the current list untouched,
            // and so does a read error.
            if (loaded != null) { macros.clear(); macros.addAll(loaded); }
        } catch (Exception e) { AstrionLogger.engineError("Failed to load macros", e); }
    }
}
