/*
 * Builds and draws the settings panel for one Module: it sorts the module's settings into named
 * groups, shows one tab per group in a strip across the top, and fills a scroll panel below it
 * with a card holding one row and one control for each visible setting of the active tab. The
 * constructor groups and orders the tabs and then builds the content. render measures every tab's
 * width each frame into tabWidths, and onMouseClick reuses those widths to find which tab was hit.
 * Content is rebuilt when the tab changes, when the panel is resized, and when the number of
 * visible settings changes. Child components hold absolute coordinates, so setPosition moves the
 * whole subtree by the same delta.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.panels;

import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.ModSettingControls;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.ISettingsHost;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ActionSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.module.setting.StringSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A container that lays out settings for a Module using a tabbed system and a scroll panel.
 * The individual controls are in {@link ModSettingControls}.
 */
public class ModSettingsUIBuilder extends Container {

    /**
     * Passed only to the color controls, which need the host to open their picker.
     */
    private final ISettingsHost gui;
    private final Module module;
    private final ScrollPanel scrollPanel;
    /**
     * Group keys in first-seen order, with the main group moved to index 0; index 0 decides where
     * the bind row and the default custom UI appear.
     */
    private final List<String> tabs = new ArrayList<>();
    /**
     * The constructor always creates at least one group, so this is set once construction ends.
     */
    private String activeTab;
    /**
     * LinkedHashMap keeps the groups in the order their first setting appears, and that order
     * becomes the tab order.
     */
    private final Map<String, List<Setting<?>>> groupedSettings = new LinkedHashMap<>();

    // Transition state
    private float tabAnimProgress = 1.0f;
    private String prevTab = null;

    /**
     * Filled by render and read by onMouseClick; before the first render it is empty and clicks
     * fall back to 120 px per tab.
     */
    private final List<Float> tabWidths = new ArrayList<>();
    /**
     * tabScrollX eases toward tabScrollTarget each frame; the wheel changes the target, and render
     * clamps it to the range 0 to maxScroll.
     */
    private float tabScrollX = 0f;
    private float tabScrollTarget = 0f;

    public ModSettingsUIBuilder(float x, float y, float w, float h, Module module, ISettingsHost gui) {
        super(x, y, w, h);
        this.module = module;
        this.gui = gui;

        // For HUD modules the grouping is written back onto the settings themselves with setGroup,
        // not kept only inside this panel.
        if (module instanceof HudModule) {
            for (var s : module.getSettings()) {
                String id = s.getId().toLowerCase();
                // These are substring tests, so an id such as "text_scale_mode" also contains
                // "scale" and is moved to the layout tab.
                if (id.contains("pos_x") || id.contains("pos_y") || id.contains("scale") || id.contains("rounding") || id.contains("show_header") || id.contains("bg_alpha")) {
                    s.setGroup("group.astrion.layout");
                } else {
                    if (s.getRawGroup() == null || s.getRawGroup().isEmpty() || s.getRawGroup().equals("General")) {
                         s.setGroup("group.astrion.main");
                    }
                }
            }
        }

        // A null, empty or "General" group maps to the main key, so all three share one tab.
        for (var s : module.getSettings()) {
            String group = s.getRawGroup();
            if (group == null || group.isEmpty() || group.equals("General")) group = "group.astrion.main";
            groupedSettings.computeIfAbsent(group, k -> new ArrayList<>()).add(s);
        }

        // A module with no settings still gets one empty main tab, so activeTab is never left
        // null.
        if (groupedSettings.isEmpty()) {
            groupedSettings.put("group.astrion.main", new ArrayList<>());
        }

        tabs.addAll(groupedSettings.keySet());
        // Moves the main tab to the front no matter where its first setting came in the list.
        if (tabs.contains("group.astrion.main")) {
            tabs.remove("group.astrion.main");
            tabs.add(0, "group.astrion.main");
        }
        if (!tabs.isEmpty()) activeTab = tabs.get(0);
        prevTab = activeTab;

        // The panel is inset 20 px on each side and 60 px from the top, leaving room for the tab
        // strip (y+10 to y+50) and the divider at y+50. For example w=500, h=400 gives a 460x340
        // panel at (x+20, y+60).
        scrollPanel = new ScrollPanel(x + 20, y + 60, w - 40, h - 60);
        this.addChild(scrollPanel);
        buildTabContent();
    }

    public void buildTabContent() {
        buildTabContent(true);
    }

    /**
     * Clears and rebuilds all of the panel's children; resetState true scrolls to the top, and
     * false keeps the scroll position but clamps it to the new content height.
     */
    public void buildTabContent(boolean resetState) {
        scrollPanel.clearChildren();
        if (activeTab == null) return;

        List<Setting<?>> settings = groupedSettings.getOrDefault(activeTab, new ArrayList<>());

        float innerW = scrollPanel.getWidth();
        float startX = scrollPanel.getX();
        float startY = scrollPanel.getY();

        // 1. Create the main card as the ROOT of the content
        Container card = new Container(startX, startY, innerW, 0) {
            @Override
            public void render(Renderer r, int mx, int my, float d) {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                r.drawRoundedRect(x, y, width, height, 12.0f, theme.bgCard);
                r.drawBorder(x, y, width, height, 12.0f, 1.0f, theme.getBorderColor(x, y, theme.border));

                // The title is looked up first as a translation key, then as "group." plus the
                // lowercased name, and the raw group name is used if neither exists.
                String rawGroupTitle = ModSettingsUIBuilder.this.activeTab;
                String title = Translator.has(rawGroupTitle) ? Translator.get(rawGroupTitle) : 
                              (Translator.has("group." + rawGroupTitle.toLowerCase()) ? Translator.get("group." + rawGroupTitle.toLowerCase()) : rawGroupTitle);
                r.drawTextAligned(title, x + 20, y + 15, width, 20, 15, theme.textTitle, theme.fontBold,
                        Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                super.render(r, mx, my, d);
            }
        };

        // 2. Add settings into that card
        float currentOffset = 50; // Header offset
        
        if (tabs.indexOf(activeTab) == 0 && module.isToggleable()) {
            float rowH = 65;
            float rowY = startY + currentOffset;
            Container bindRow = new Container(startX, rowY, innerW, rowH) {
                @Override
                public void render(Renderer r, int mx, int my, float d) {
                    ThemePalette theme = AstrionEngine.getInstance().getTheme();
                    r.drawLine(x + 20, y + height, x + width - 20, y + height, 1.0f, Color.withAlpha(theme.border, 100));
                    r.drawTextAligned(Translator.get("ui.settings.bind") + " " + Translator.get("ui.module_bind"),
                            x + 20, y + 12, width, 20, 14, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    r.drawTextAligned(Translator.get("ui.module_bind_desc"), x + 20, y + 32, width, 16, 12, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    super.render(r, mx, my, d);
                }
            };
            // Controls are aligned to the right and centered vertically: a 100 px button at
            // innerW-120 keeps a 20 px right margin, and its y is rowY+(65-30)/2 = rowY+17.5.
            bindRow.addChild(new ModSettingControls.BindBtn(startX + innerW - 120, rowY + (rowH - 30) / 2f, 100, 30, module));
            card.addChild(bindRow);
            currentOffset += rowH;
        }

        for (int i = 0; i < settings.size(); i++) {
            var s = settings.get(i);
            // Hidden settings get no row and take no height, so the rows below move up.
            if (!s.isVisible()) continue;

            float rowH = 65;
            final boolean drawLine = true;
            float rowY = startY + currentOffset;
            
            Container row = new Container(startX, rowY, innerW, rowH) {
                @Override
                public void render(Renderer r, int mx, int my, float d) {
                    ThemePalette theme = AstrionEngine.getInstance().getTheme();
                    if (drawLine) {
                        r.drawLine(x + 20, y + height, x + width - 20, y + height, 1.0f, Color.withAlpha(theme.border, 100));
                    }
                    r.drawTextAligned(s.getName(), x + 20, y + 12, width, 20, 14, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    if (s.hasDescription()) {
                        r.drawTextAligned(s.getDescription(), x + 20, y + 32, width, 16, 12, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    }
                    super.render(r, mx, my, d);
                }
            };

            // The control is chosen by setting type; a type not listed here still gets a row with
            // its name and description, but no control.
            if (s instanceof BooleanSetting bs) {
                row.addChild(new ModSettingControls.Toggle(startX + innerW - 60, rowY + (rowH - 24) / 2f, 40, 24, bs));
            } else if (s instanceof NumberSetting ns) {
                // A 250 px slider at innerW-270 ends 20 px from the right edge, like the other
                // controls.
                row.addChild(new ModSettingControls.Slider(startX + innerW - 270, rowY + (rowH - 10) / 2f, 250, 10, ns));
            } else if (s instanceof ModeSetting ms) {
                row.addChild(new ModSettingControls.Dropdown(startX + innerW - 160, rowY + (rowH - 30) / 2f, 140, 30, ms));
            } else if (s instanceof ColorSetting cs) {
                row.addChild(new ModSettingControls.ColorBtn(startX + innerW - 60, rowY + (rowH - 24) / 2f, 40, 24, cs, gui));
            } else if (s instanceof BindSetting bs) {
                row.addChild(new ModSettingControls.SettingBindBtn(startX + innerW - 120, rowY + (rowH - 30) / 2f, 100, 30, bs));
            } else if (s instanceof ActionSetting as) {
                row.addChild(new ModSettingControls.ActionBtn(startX + innerW - 120, rowY + (rowH - 30) / 2f, 100, 30, as));
            } else if (s instanceof StringSetting ss) {
                row.addChild(new ModSettingControls.StringField(startX + innerW - 220, rowY + (rowH - 30) / 2f, 200, 30, ss));
            }
            
            card.addChild(row);
            currentOffset += rowH;
        }

        int visibleCount = 0;
        for (var s : settings) if (s.isVisible()) visibleCount++;
        
        boolean hasBindRow = tabs.indexOf(activeTab) == 0 && module.isToggleable();
        // The card is added only if it has at least one row. Height example: bind row plus three
        // visible settings gives 50 + 4*65 + 20 = 350.
        if (visibleCount > 0 || hasBindRow) {
            currentOffset += 20; // bottom padding
            card.setSize(innerW, currentOffset);
            scrollPanel.addChild(card);
        } else {
            // With no card, the offset goes back to 0 so any custom UI starts near the top of the
            // panel.
            currentOffset = 0;
        }

        // Custom UI supplied by the module
        Component customUI = module.getSettingsUI(innerW, activeTab);
        if (customUI == null) {
            String customTab = module.getCustomUITab();
            boolean shouldShowCustom = false;
            if (customTab != null && !customTab.isEmpty()) {
                shouldShowCustom = activeTab.equals(customTab);
            } else {
                shouldShowCustom = (tabs.indexOf(activeTab) == 0);
            }
            if (shouldShowCustom) customUI = module.getSettingsUI(innerW);
        }
        
        if (customUI != null) {
            // Placed 16 px below the card, or 16 px below the panel top when there is no card.
            customUI.setPosition(startX, startY + currentOffset + 16);
            scrollPanel.addChild(customUI);
        }

        if (resetState) {
            scrollPanel.resetScroll();
        } else {
            // Uses the card height (currentOffset) as the content height. For example, 500 against
            // a 340 px panel gives a maximum of 160, so a scroll of 200 is pulled back to 160.
            float maxS = Math.max(0, currentOffset - scrollPanel.getHeight());
            if (scrollPanel.getScrollY() > maxS) scrollPanel.setScrollY(maxS);
        }

        // Saved so that render can notice when a setting's visibility changes later.
        lastVisibleCount = countVisibleSettings();
    }

    /**
     * Counts visible settings in the active tab; it returns 0 when there is no active tab.
     */
    private int countVisibleSettings() {
        if (activeTab == null) return 0;
        List<Setting<?>> activeSettings = groupedSettings.getOrDefault(activeTab, new ArrayList<>());
        int count = 0;
        for (var s : activeSettings) if (s.isVisible()) count++;
        return count;
    }

    /**
     * -1 means no build has happened yet. Field initializers run before the constructor body, so
     * the build in the constructor replaces this value before the first render.
     */
    private int lastVisibleCount = -1;

    @Override
    public void render(Renderer r, int mx, int my, float d) {
        // Automatically rebuild tab content if setting visibility changed dynamically
        if (lastVisibleCount != -1) {
            // Only counts are compared, so if one setting is hidden and another shown between two
            // frames, the count stays the same and no rebuild happens.
            int currentVis = countVisibleSettings();
            if (currentVis != lastVisibleCount) {
                buildTabContent(false); // Rebuild to layout properly, don't reset scroll
            }
        }

        // --- Tab Slide Transition Update ---
        if (tabAnimProgress < 1.0f) {
            // Progress grows by 18*d each frame; with d=0.02 it grows 0.36 per frame, so the slide
            // reaches 1 in three frames.
            tabAnimProgress += 18.0f * d; // Fast slide transition
            if (tabAnimProgress > 1.0f) tabAnimProgress = 1.0f;
        }

        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // Each tab's width is icon width + 8 px gap + text width + 20 px padding, with 10 px
        // between tabs; the trailing 10 is removed after the loop.
        float totalTabsWidth = 0;
        tabWidths.clear();
        for (String tab : tabs) {
            String icon = getIconForGroup(tab);
            String rawName = tab;
            String name = Translator.has(rawName) ? Translator.get(rawName) : 
                          (Translator.has("group." + rawName.toLowerCase()) ? Translator.get("group." + rawName.toLowerCase()) : rawName);
            
            float iconW = r.getTextWidth(icon, 14, "icons");
            float textW = r.getTextWidth(name, 14, theme.fontMedium);
            float totalW = iconW + 8 + textW + 20;
            
            tabWidths.add(totalW);
            totalTabsWidth += totalW + 10;
        }
        if (totalTabsWidth > 0) totalTabsWidth -= 10; // remove last margin

        // How far the strip can scroll beyond the visible width-40. For example, tabs totalling
        // 600 px in a 500 px panel give 600-460 = 140.
        float maxScroll = Math.max(0, totalTabsWidth - (width - 40));
        
        // Clamp target
        if (tabScrollTarget > maxScroll) tabScrollTarget = maxScroll;
        if (tabScrollTarget < 0) tabScrollTarget = 0;

        // Smooth scroll interpolation
        tabScrollX += (tabScrollTarget - tabScrollX) * Math.min(1.0f, 15.0f * d);
        // Snaps to the target within half a pixel, so the easing does not go on forever.
        if (Math.abs(tabScrollTarget - tabScrollX) < 0.5f) tabScrollX = tabScrollTarget;

        float tabX = x + 20 - tabScrollX;
        float tabY = y + 10;
        float tabH = 40;

        // Clips the tabs to the strip between the 20 px side margins, so tabs scrolled off either
        // end are hidden.
        r.pushScissor(x + 20, y, width - 40, height);

        for (int i = 0; i < tabs.size(); i++) {
            String tab = tabs.get(i);
            float totalW = tabWidths.get(i);
            
            String icon = getIconForGroup(tab);
            String rawName = tab;
            String name = Translator.has(rawName) ? Translator.get(rawName) : 
                          (Translator.has("group." + rawName.toLowerCase()) ? Translator.get("group." + rawName.toLowerCase()) : rawName);
                         
            // Measured again here; these widths must match the ones stored in tabWidths above, or
            // the underline and the hit areas will not line up.
            float iconW = r.getTextWidth(icon, 14, "icons");
            float textW = r.getTextWidth(name, 14, theme.fontMedium);

            boolean active = tab.equals(activeTab);
            
            int color = active ? theme.textTitle : theme.textMuted;
            
            r.drawTextAligned(icon, tabX + 10, tabY, iconW, tabH, 14, active ? theme.accent : theme.textMuted, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(name, tabX + 10 + iconW + 8, tabY, textW, tabH, 14, color, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            
            if (active) {
                // A 2 px accent underline with a glow along the bottom of the active tab, as wide
                // as the whole tab.
                r.drawRoundedRect(tabX, tabY + tabH - 2, totalW, 2, 2, theme.accent);
                r.drawShadow(tabX, tabY + tabH - 2, totalW, 2, 2, 8.0f, theme.accentGlow);
            }
            
            tabX += totalW + 10;
        }
        
        r.popScissor();
        
        r.drawLine(x + 20, y + 50, x + width - 20, y + 50, 1.0f, Color.withAlpha(theme.border, 100));

        // Inject tab transition animation (Matrix transforms)
        matricesPushSlide(r);
        
        // Render scrollpanel (which includes the settings cards)
        super.render(r, mx, my, d);

        matricesPopSlide(r);
    }

    private void matricesPushSlide(Renderer r) {
        if (tabAnimProgress < 1.0f) {
            // Content starts 15 px lower and slides up to 0; for example, progress 0.4 gives an
            // offset of (1-0.4)*15 = 9 px.
            float offsetY = (1.0f - tabAnimProgress) * 15.0f;
            
            // Limit content rendering to the scroll panel bounds
            // Avoids overlap issues during switch
            r.pushScissor(scrollPanel.getX(), scrollPanel.getY(), scrollPanel.getWidth(), scrollPanel.getHeight());
            r.translate(0, offsetY);
        }
    }

    private void matricesPopSlide(Renderer r) {
        // Checks the same progress value as the push; it does not change during a render, so the
        // translate and scissor are always undone in pairs.
        if (tabAnimProgress < 1.0f) {
            float offsetY = (1.0f - tabAnimProgress) * 15.0f;
            r.translate(0, -offsetY);
            r.popScissor();
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Repeats render's tab layout to find which tab was clicked, using the scroll offset and
        // widths from the last drawn frame.
        float tabX = x + 20 - tabScrollX;
        float tabY = y + 10;
        float tabH = 40;
        
        if (my >= tabY && my <= tabY + tabH) {
            for (int i = 0; i < tabs.size(); i++) {
                String tab = tabs.get(i);
                float totalW = i < tabWidths.size() ? tabWidths.get(i) : 120f;
                
                if (mx >= tabX && mx <= tabX + totalW) {
                    // A click on the tab that is already active is consumed and does not rebuild
                    // the content.
                    if (!tab.equals(activeTab)) {
                        prevTab = activeTab;
                        activeTab = tab;
                        tabAnimProgress = 0.0f; // Start animation
                        buildTabContent();
                    }
                    return;
                }
                tabX += totalW + 10;
            }
        }
        // Clicks outside the tab strip, or on it but past the last tab, are passed on to the
        // children.
        super.onMouseClick(mx, my, button);
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // Release and drag go straight to the scroll panel instead of through the Container's own
        // handling.
        if (scrollPanel != null) scrollPanel.onMouseRelease(mx, my, button);
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (scrollPanel != null) scrollPanel.onMouseDrag(mx, my, button, dx, dy);
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        // Over the tab strip the wheel scrolls the tabs sideways by 40 px per unit; the new target
        // is clamped during the next render.
        float tabY = y + 10;
        float tabH = 40;
        if (my >= tabY && my <= tabY + tabH) {
            // Hovering over tab row, scroll tabs horizontally
            tabScrollTarget += amount * 40.0;
        } else {
            // Open dropdowns are closed before the content scrolls.
            closeDropdowns(this); // Close open dropdowns on scroll
            if (scrollPanel != null) scrollPanel.onScroll(mx, my, amount);
        }
    }

    /**
     * Searches the subtree depth-first and does not look inside a Dropdown's own children.
     */
    private void closeDropdowns(Component c) {
        if (c instanceof ModSettingControls.Dropdown d) { d.setOpen(false); }
        else if (c instanceof Container con) {
            for (var child : con.getChildren()) closeDropdowns(child);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // A call with an unchanged position does nothing, so no children are shifted.
        if (this.x == x && this.y == y) return;
        float dx = x - this.x;
        float dy = y - this.y;
        super.setPosition(x, y);
        if (scrollPanel != null) {
            // The scroll panel and every descendant are moved by the same delta, so the rows and
            // controls keep their absolute positions relative to this panel.
            scrollPanel.setPosition(scrollPanel.getX() + dx, scrollPanel.getY() + dy);
            for (var c : scrollPanel.getChildren()) shiftComponentRec(c, dx, dy);
        }
    }

    /**
     * Moves the component and then, recursively, every child of a container.
     */
    private void shiftComponentRec(Component c, float dx, float dy) {
        c.setPosition(c.getX() + dx, c.getY() + dy);
        if (c instanceof Container con) {
            for (var child : con.getChildren()) shiftComponentRec(child, dx, dy);
        }
    }

    @Override
    public void setSize(float w, float h) {
        // An unchanged size returns early and skips the full rebuild.
        if (width == w && height == h) return;
        super.setSize(w, h);
        if (scrollPanel != null) { 
            // Rows are laid out from the panel width, so they are rebuilt with the scroll reset
            // after a resize.
            scrollPanel.setSize(w - 40, h - 60); 
            buildTabContent(); 
        }
    }

    /**
     * Tests the lowercased group name for substrings in a fixed order; the first match decides the
     * icon glyph, and any other group gets the last one.
     */
    private String getIconForGroup(String groupName) {
        String g = groupName.toLowerCase();
        if (g.contains("layout") || g.contains("group.astrion.layout")) return "\uF0DB";
        if (g.contains("condition") || g.contains("group.astrion.conditions")) return "\uF0B0";
        if (g.contains("exception") || g.contains("group.astrion.exceptions")) return "\uF3ED";
        if (g.contains("advanced") || g.contains("group.astrion.advanced")) return "\uF141";
        return "\uF013";
    }
}
