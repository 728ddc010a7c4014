/*
 * Turns a module's settings into UI. buildModuleSettings groups settings by group name and hands
 * them to TabbedSettingsContainer, which builds one VBox of controls per group through build and
 * shows one group at a time under a row of tabs. build maps each setting type to its control and
 * sizes it; getHeight repeats the same height rules plus spacing, so the two must change together.
 * Clicking a tab swaps that group's wrapper into the shared ScrollPanel. Tab hit areas are
 * measured during render.
 */
package dev.ua._klaidi4_.astrion.engine.gui.factory;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.ActionButton;
import dev.ua._klaidi4_.astrion.engine.gui.components.BindButton;
import dev.ua._klaidi4_.astrion.engine.gui.components.ColorPicker;
import dev.ua._klaidi4_.astrion.engine.gui.components.Dropdown;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.components.Slider;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.components.ToggleSwitch;
import dev.ua._klaidi4_.astrion.engine.gui.layout.VBox;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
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

import java.util.Map;

/**
 * Factory that builds settings UI components for a Module.
 */
public final class SettingsUIFactory {

    private SettingsUIFactory() {}

    /**
     * Creates a tabbed settings container for a module.
     */
    public static Component buildModuleSettings(Module module, float width) {
        // Check for custom UI first
        Component customUI = module.getSettingsUI(width);
        if (customUI != null) return customUI;

        // Group settings
        Map<String, java.util.List<Setting<?>>> groupedSettings = new java.util.LinkedHashMap<>();
        for (Setting<?> s : module.getSettings()) {
            String rawGroup = s.getRawGroup();
            // For HUD modules, a setting whose lowercased id starts with one of these prefixes
            // moves to the Layout group whatever its raw group, so a pos_x setting tagged General
            // appears under the Layout tab.
            if (module instanceof HudModule) {
                String id = s.getId().toLowerCase();
                if (id.startsWith("pos_x") || id.startsWith("pos_y") || id.startsWith("scale")
                        || id.startsWith("rounding") || id.startsWith("show_header") || id.startsWith("bg_alpha")) {
                    rawGroup = "Layout";
                }
            }
            groupedSettings.computeIfAbsent(rawGroup, k -> new java.util.ArrayList<>()).add(s);
        }

        // Position and height start at zero; setPosition and setSize on the result also move and
        // resize the inner ScrollPanel.
        return new TabbedSettingsContainer(0, 0, width, 0, groupedSettings);
    }

    /**
     * Builds a single setting UI component for the given setting.
     */
    public static Component build(Setting<?> setting, float x, float y, float width) {
        float h = SettingUIHelper.cardHeight(setting);
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        if (setting instanceof BooleanSetting) {
            return new ToggleSwitch(x, y, width, h, (BooleanSetting) setting);
        } else if (setting instanceof NumberSetting) {
            // Sliders get extra height beyond the card: sliderHeightOffset with a description,
            // otherwise a fixed 14 px. getHeight adds the same amount.
            return new Slider(x, y, width, h + (setting.hasDescription() ? c.sliderHeightOffset : 14.0f), (NumberSetting) setting);
        } else if (setting instanceof ModeSetting) {
            return new Dropdown(x, y, width, h, (ModeSetting) setting);
        } else if (setting instanceof ActionSetting) {
            return new ActionButton(x, y, width, h, (ActionSetting) setting);
        } else if (setting instanceof BindSetting) {
            return new BindButton(x, y, width, h, (BindSetting) setting);
        } else if (setting instanceof ColorSetting) {
            // Color pickers ignore cardHeight and take their own height constants, which getHeight
            // also uses.
            float colorH = setting.hasDescription() ? c.colorPickerHeightDesc : c.colorPickerHeightSimple;
            // The setter method reference lets the picker write picked colors straight back to the
            // setting.
            ColorPicker cp = new ColorPicker(x, y, width, colorH, setting.getName(), ((ColorSetting) setting).getValue(), ((ColorSetting) setting)::setValue);
            cp.setting = setting; // Set setting so it renders it like other settings
            cp.renderCard = true; // Enable card rendering in ColorPicker
            return cp;
        } else if (setting instanceof StringSetting) {
            StringSetting ss = (StringSetting) setting;
            // The anonymous subclass copies the field's text into the setting after each typed
            // char or key press has been handled, and only while focused, so edits reach the
            // setting as they are made.
            TextField tf = new TextField(x, y, width, h, ss.getName()) {
                @Override
                public void onCharTyped(char ch) {
                    super.onCharTyped(ch);
                    if (isFocused()) ss.setValue(getText());
                }
                @Override
                public void onKeyPress(int key, int scancode, int mods) {
                    super.onKeyPress(key, scancode, mods);
                    if (isFocused()) ss.setValue(getText());
                }
            };
            // Seeds the field with the setting's current value.
            tf.setText(ss.getValue());
            return tf;
        }
        return null;
    }

    /**
     * Gives the vertical space a setting's control takes in a list, including the c.spacing gap
     * below it; the heights mirror the ones chosen in build.
     */
    public static float getHeight(Setting<?> setting) {
        UIConstants c = AstrionEngine.getInstance().getUIConstants();
        float h = SettingUIHelper.cardHeight(setting);
        if (setting instanceof ColorSetting) {
            return (setting.hasDescription() ? c.colorPickerHeightDesc : c.colorPickerHeightSimple) + c.spacing;
        } else if (setting instanceof NumberSetting) {
            return h + (setting.hasDescription() ? c.sliderHeightOffset : 14.0f) + c.spacing;
        }
        return h + c.spacing;
    }

    /**
     * Picks a glyph, drawn with the icons font in the tab row, by substring match on the
     * lowercased group name in English or Russian. The first matching rule wins, and unknown
     * groups get the same glyph as general.
     */
    private static String getIconForGroup(String group) {
        String g = group.toLowerCase();
        if (g.contains("general") || g.contains("общие")) return "\uf013";
        if (g.contains("layout") || g.contains("интерфейс")) return "\uf0db";
        if (g.contains("condition") || g.contains("условия")) return "\uf0b0";
        if (g.contains("exception") || g.contains("исключения")) return "\uf3ed";
        if (g.contains("advanced") || g.contains("дополнительно")) return "\uf141";
        if (g.contains("color") || g.contains("цвет")) return "\uf53f";
        return "\uf013";
    }

    /**
     * Internal component for section headers.
     */
    public static class SectionHeader extends Component {
        private final String title;
        public SectionHeader(float x, float y, float width, float height, String title) {
            super(x, y, width, height); this.title = title;
        }
        /**
         * Draws the title as bold 15 px text, left-aligned with a 5 px indent and centered
         * vertically in its bounds.
         */
        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            r.drawTextAligned(title, x + 5, y, width, height, 15f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }
    }

    /**
     * Draws a 1 px line across the full width at the vertical midpoint, using the theme border at
     * alpha 120; the rest of its height acts as spacing.
     */
    public static class Divider extends Component {
        public Divider(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            r.drawLine(x, y + height / 2f, x + width, y + height / 2f, 1f, Color.withAlpha(theme.border, 120));
        }
    }

    /**
     * Tabbed settings container.
     */
    public static class TabbedSettingsContainer extends Container {
        /**
         * Maps each group name to its wrapper container, one per tab.
         */
        private final Map<String, Container> tabs = new java.util.LinkedHashMap<>();
        /**
         * Holds the group names in the order the tabs are drawn.
         */
        private final java.util.List<String> tabNames = new java.util.ArrayList<>();
        /**
         * The first group becomes active in the constructor. activeTab stays null only when there
         * are no groups, and then updateLayout does nothing.
         */
        private String activeTab = null;
        /**
         * A single panel shared by all tabs. It holds only the active tab's wrapper and sits 45 px
         * below the top, under the tab row.
         */
        private final ScrollPanel scrollPanel;
        /**
         * Screen-space tab hit areas, rebuilt on every render and read by onMouseClick.
         */
        private final Map<String, Float[]> tabBounds = new java.util.LinkedHashMap<>(); // x, width

        public TabbedSettingsContainer(float x, float y, float width, float height, Map<String, java.util.List<Setting<?>>> groupedSettings) {
            super(x, y, width, height);
            this.scrollPanel = new ScrollPanel(x, y + 45f, width, height - 45f);
            
            for (Map.Entry<String, java.util.List<Setting<?>>> entry : groupedSettings.entrySet()) {
                String groupName = entry.getKey();
                // Content is 50 px narrower than the container, leaving 25 px margins to match the
                // wrapper's x of 25.
                VBox content = new VBox(0, 0, width - 50f).setSpacing(6f);
                
                // Uses the translation for group.<lowercased name> when one exists, otherwise the
                // raw group name; render repeats this lookup for the tab label.
                String localizedGroup = dev.ua._klaidi4_.astrion.engine.util.Translator.has("group." + groupName.toLowerCase()) 
                        ? dev.ua._klaidi4_.astrion.engine.util.Translator.get("group." + groupName.toLowerCase()) 
                        : groupName;

                // The header text is the ui.settings.main translation followed directly by the
                // localized group name in lowercase.
                String mainSettingsTitle = dev.ua._klaidi4_.astrion.engine.util.Translator.get("ui.settings.main") + localizedGroup.toLowerCase();
                content.addChild(new SectionHeader(0, 0, width - 50f, 36f, mainSettingsTitle));
                
                for (int i = 0; i < entry.getValue().size(); i++) {
                    Setting<?> s = entry.getValue().get(i);
                    Component uiControl = SettingsUIFactory.build(s, 0, 0, width - 50f);
                    if (uiControl != null) {
                        content.addChild(uiControl);
                        // Dividers go between consecutive controls, not after the last setting of
                        // the group.
                        if (i < entry.getValue().size() - 1) {
                            content.addChild(new Divider(0, 0, width - 50f, 16f));
                        }
                    }
                }
                
                Container wrapper = new Container(25f, 15f, width - 50f, content.getHeight()) {
                    @Override
                    public void render(Renderer r, int mx, int my, float d) {
                        super.render(r, mx, my, d);
                    }
                };
                wrapper.addChild(content);
                // Makes the wrapper 30 px taller than the content it holds.
                wrapper.setSize(width - 50f, content.getHeight() + 30f);
                
                // The insertion order of groupedSettings decides the tab order.
                tabs.put(groupName, wrapper);
                tabNames.add(groupName);
                if (activeTab == null) activeTab = groupName;
            }
            
            addChild(scrollPanel);
            // Puts the first group's wrapper into the scroll panel right away.
            updateLayout();
        }

        /**
         * Replaces the scroll panel's contents with the active tab's wrapper and repositions it at
         * 25, 15 each time. setPosition, setSize and tab clicks call this so the content follows
         * the container.
         */
        public void updateLayout() {
            if (activeTab != null && tabs.containsKey(activeTab)) {
                scrollPanel.clearChildren();
                Container content = tabs.get(activeTab);
                content.setPosition(25f, 15f);
                scrollPanel.addChild(content);
            }
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            // Keeps the scroll panel 45 px below the container's top, leaving room for the tab
            // row.
            scrollPanel.setPosition(x, y + 45f);
            updateLayout();
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            scrollPanel.setSize(width, height - 45f);
            updateLayout();
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            float tabH = 45f;
            
            // Separator under the tab row, inset 25 px on each side.
            r.drawLine(x + 25f, y + tabH, x + width - 25f, y + tabH, 1.5f, Color.withAlpha(theme.border, 100));
            
            float currentX = x + 25f;
            tabBounds.clear();
            
            for (int i = 0; i < tabNames.size(); i++) {
                String name = tabNames.get(i);
                boolean isActive = name.equals(activeTab);
                String icon = getIconForGroup(name);
                
                String localized = dev.ua._klaidi4_.astrion.engine.util.Translator.has("group." + name.toLowerCase()) 
                        ? dev.ua._klaidi4_.astrion.engine.util.Translator.get("group." + name.toLowerCase()) 
                        : name;

                float iconW = r.getTextWidth(icon, 16f, "icons");
                float textW = r.getTextWidth(localized, 14f, theme.fontMedium);
                
                // The icon starts 10 px into the tab and the label 10 px after the icon, leaving
                // 10 px of right padding. With iconW 16 and textW 50, tabW is 96, and the next tab
                // starts 106 px further right.
                float tabW = iconW + 10f + textW + 20f; // iconW + spacing + textW + padding
                tabBounds.put(name, new Float[]{ currentX, tabW });
                
                // Hover is tested against the same bounds stored for clicks.
                boolean hovered = mouseX >= currentX && mouseX <= currentX + tabW && mouseY >= y && mouseY <= y + tabH;
                // The active tab uses the accent color; otherwise hovering brightens muted text to
                // the title color.
                int color = isActive ? theme.accent : (hovered ? theme.textTitle : theme.textMuted);
                
                r.drawTextAligned(icon, currentX + 10f, y, iconW, tabH, 16f, color, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                r.drawTextAligned(localized, currentX + 10f + iconW + 10f, y, textW, tabH, 14f, color, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                
                // The active tab gets a 2 px accent underline with a glow along the bottom edge of
                // the tab row.
                if (isActive) {
                    r.drawRoundedRect(currentX, y + tabH - 2f, tabW, 2f, 2f, theme.accent);
                    r.drawShadow(currentX, y + tabH - 2f, tabW, 2f, 2f, 8f, theme.accentGlow);
                }
                
                currentX += tabW + 10f; 
            }
            // Children, meaning the scroll panel with the active content, are drawn after the tab
            // row.
            super.render(r, mouseX, mouseY, delta);
        }

        /**
         * Left clicks inside the 45 px tab row that land within a stored tab bound switch the
         * active tab and are consumed; every other click goes to the children. The bounds come
         * from the last render, so no tab can be hit before the first render.
         */
        @Override
        public void onMouseClick(double mx, double my, int button) {
            float tabH = 45f;
            if (button == 0 && my >= y && my <= y + tabH) {
                for (Map.Entry<String, Float[]> entry : tabBounds.entrySet()) {
                    float tx = entry.getValue()[0];
                    float tw = entry.getValue()[1];
                    if (mx >= tx && mx <= tx + tw) {
                        activeTab = entry.getKey();
                        updateLayout();
                        return;
                    }
                }
            }
            super.onMouseClick(mx, my, button);
        }
    }
}
