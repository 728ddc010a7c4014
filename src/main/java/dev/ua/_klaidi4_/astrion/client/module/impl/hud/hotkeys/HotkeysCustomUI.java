/*
 * Builds the custom settings page for the hotkeys element. It is a card listing every module and
 * bind action that currently has a key. Each row has a priority slider and a visibility toggle,
 * tied to the settings HotkeysSettings created for that key. The list is built once in the
 * constructor from the module manager, so a later bind appears only when a new page is created.
 * Children are laid out at fixed offsets from a zero origin, and setPosition and setSize
 * afterwards shift them or right-align their controls.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys;

import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.ModSettingControls;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.List;

public class HotkeysCustomUI extends Container {

    /**
     * Entries are found only after HotkeysSettings.initDynamicSettings has filled its two maps;
     * before that, the page shows the empty message.
     */
    private final HotkeysSettings settings;

    public HotkeysCustomUI(HotkeysSettings settings, float w) {
        super(0, 0, w, 0);
        this.settings = settings;
        buildUI();
    }

    private void buildUI() {
        clearChildren();
        // Leaves room for the title, which render draws at y + 15 with a height of 20.
        float startY = 50f;
        float currentY = startY;

        // Collect bound modules and bound actions that have hotkey settings
        List<BindEntry> binds = new ArrayList<>();

        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            // A module counts as bound only when its key code is not -1 and its keybind text is
            // non-null and is neither n/a nor none, ignoring case.
            if (m.getKeyCode() != -1 && m.getKeybind() != null
                    && !m.getKeybind().equalsIgnoreCase("n/a") && !m.getKeybind().equalsIgnoreCase("none")) {
                String toggleKey = m.getName();
                BooleanSetting bs = settings.visibilitySettings.get(toggleKey);
                NumberSetting prio = settings.prioritySettings.get(toggleKey);
                // A module lacking either map entry is skipped. HotkeysSettings never creates
                // entries for the hotkeys module itself.
                if (bs != null && prio != null) {
                    binds.add(new BindEntry(m.getDisplayName(), bs, prio));
                }
            }

            for (Setting<?> s : m.getSettings()) {
                if (s instanceof BindSetting) {
                    BindSetting ks = (BindSetting) s;
                    // A bind action counts as bound only when its key is neither -1 nor 0.
                    if (ks.getKey() != -1 && ks.getKey() != 0) {
                        // This key must match the one HotkeysSettings builds: module name,
                        // underscore, setting id. For example, module Zoom with setting id key
                        // gives Zoom_key.
                        String actionKey = m.getName() + "_" + s.getId();
                        BooleanSetting abs = settings.visibilitySettings.get(actionKey);
                        NumberSetting aprio = settings.prioritySettings.get(actionKey);
                        if (abs != null && aprio != null) {
                            String name = ks.getName();
                            // Adds the module name unless the action name already starts with it.
                            // Zoom plus Toggle becomes "Zoom - Toggle", while "Zoom Toggle" stays
                            // unchanged.
                            if (!name.startsWith(m.getDisplayName())) {
                                name = m.getDisplayName() + " - " + name;
                            }
                            binds.add(new BindEntry(name, abs, aprio));
                        }
                    }
                }
            }
        }

        if (binds.isEmpty()) {
            // A single 40-high placeholder row. It uses English text when the translation key is
            // missing.
            Container emptyRow = new Container(0, currentY, width, 40) {
                @Override
                public void render(Renderer r, int mx, int my, float d) {
                    ThemePalette theme = AstrionEngine.getInstance().getTheme();
                    String text = Translator.has("ui.hotkeys.no_binds") ? Translator.get("ui.hotkeys.no_binds")
                            : "No bound modules found. Bind a module to see it here.";
                    r.drawTextAligned(text, x, y, width, height, 14f, theme.textMuted, theme.fontMedium,
                            Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                    super.render(r, mx, my, d);
                }
            };
            addChild(emptyRow);
            currentY += 40;
        } else {
            // Index/Table Header
            Container header = new Container(0, currentY, width, 30) {
                @Override
                public void render(Renderer r, int mx, int my, float d) {
                    ThemePalette theme = AstrionEngine.getInstance().getTheme();
                    r.drawTextAligned("Module / Action", x + 20, y, width - 200, height, 12f, theme.textMuted, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    r.drawTextAligned("Priority", x + width - 170, y, 100, height, 12f, theme.textMuted, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                    // The Show column uses the same 40-wide span at width - 60 as each row's
                    // toggle.
                    r.drawTextAligned("Show", x + width - 60, y, 40, height, 12f, theme.textMuted, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                    
                    // Draw separation line
                    r.drawLine(x + 10, y + height, x + width - 10, y + height, 1f, Color.withAlpha(theme.border, 100));
                    super.render(r, mx, my, d);
                }
            };
            addChild(header);
            currentY += 30;

            // Data Rows
            for (int i = 0; i < binds.size(); i++) {
                final BindEntry b = binds.get(i);
                // Captured so that the final row draws no divider under it.
                boolean isLast = (i == binds.size() - 1);

                // Each row is 40 high. The 10-high slider sits 15 below the row top and the
                // 24-high toggle sits 8 below, placed at width - 220 and width - 60, offsets that
                // setSize re-applies when the width changes.
                float rowH = 40f;
                Container row = new Container(0, currentY, width, rowH) {
                    @Override
                    public void render(Renderer r, int mx, int my, float d) {
                        ThemePalette theme = AstrionEngine.getInstance().getTheme();
                        r.drawTextAligned(b.name, x + 20, y, width - 200, height, 14f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                        
                        if (!isLast) {
                            r.drawLine(x + 20, y + height, x + width - 20, y + height, 1f, Color.withAlpha(theme.border, 50));
                        }
                        super.render(r, mx, my, d);
                    }
                };
                
                // Priority Slider
                row.addChild(new ModSettingControls.Slider(
                    width - 220, currentY + (rowH - 10) / 2, 130, 10, b.prio
                ));
                
                // Visibility Toggle
                row.addChild(new ModSettingControls.Toggle(
                    width - 60, currentY + (rowH - 24) / 2, 40, 24, b.show
                ));
                
                // Rows stack downward. currentY ends at the bottom edge of the last row.
                addChild(row);
                currentY += rowH;
            }
        }

        // The height is the content bottom plus 10. With three binds: 50 + 30 + 3 × 40 + 10 = 210.
        // This call goes through the override below, which re-aligns the controls.
        setSize(width, currentY + 10);
    }

    @Override
    public void setSize(float w, float h) {
        // An unchanged size returns early, so the re-alignment loop runs only on a real change.
        if (this.width == w && this.height == h) return;
        super.setSize(w, h);
        // Align controls to the right if container width changes
        for (Component c : getChildren()) {
            // Each direct child is stretched to the new width and keeps its height.
            c.setSize(w, c.getHeight());
            if (c instanceof Container) {
                for (Component cc : ((Container) c).getChildren()) {
                    if (cc instanceof ModSettingControls.Toggle) {
                        // Controls are placed relative to this container's x at the same offsets
                        // buildUI uses. The loop walks only one level below the rows.
                        cc.setPosition(x + w - 60, cc.getY());
                    } else if (cc instanceof ModSettingControls.Slider) {
                        cc.setPosition(x + w - 220, cc.getY());
                    }
                }
            }
        }
    }

    @Override
    public void render(Renderer r, int mx, int my, float d) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        
        // Draw container background
        r.drawRoundedRect(x, y, width, height, 12f, theme.bgCard);
        r.drawBorder(x, y, width, height, 12f, 1f, theme.getBorderColor(x, y, theme.border));
        
        // Draw Title Header
        String title = Translator.has("group.hotkeys.modules") ? Translator.get("group.hotkeys.modules") : "Modules";
        // The title occupies y + 15 to y + 35, which is why rows start at y + 50.
        r.drawTextAligned(title, x + 20, y + 15, width, 20, 15f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        
        // Children are drawn after the background and title, so they appear on top.
        super.render(r, mx, my, d);
    }

    @Override
    public void setPosition(float x, float y) {
        // Skipping an unchanged position avoids a pointless walk with a zero delta.
        if (this.x == x && this.y == y) return;
        // Children hold absolute positions, so a move is applied as a delta. Moving from (0, 0) to
        // (300, 120) shifts every descendant by 300 and 120.
        float dx = x - this.x;
        float dy = y - this.y;
        super.setPosition(x, y);
        shiftRec(this, dx, dy);
    }

    /**
     * Recurses into nested containers, so sliders and toggles inside rows move with their rows.
     */
    private void shiftRec(Container c, float dx, float dy) {
        for (Component child : c.getChildren()) {
            child.setPosition(child.getX() + dx, child.getY() + dy);
            if (child instanceof Container)
                shiftRec((Container) child, dx, dy);
        }
    }

    /**
     * One listed row: its display name and the two settings its toggle and slider edit.
     */
    private static class BindEntry {
        String name;
        BooleanSetting show;
        NumberSetting prio;
        BindEntry(String name, BooleanSetting show, NumberSetting prio) {
            this.name = name;
            this.show = show;
            this.prio = prio;
        }
    }
}
