/*
 * Runs the main module screen: a centered window with a category sidebar and a content area that
 * slides between the module list and one module's settings. rebuild sizes the window from the
 * scaled screen and creates all panels and modals. render eases the fade-in and the slide
 * (transitionAnim toward targetTransition) and draws the disable-all toggle. It then draws the
 * profiles and color-picker overlays on top. Input handlers give the open color picker first
 * claim, then the profiles modal, then a panel chosen by targetTransition. Closing the screen
 * saves the configuration.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.ModSettingControls;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.modals.ColorPickerModal;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.modals.ProfilesModal;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.panels.ModuleListPanel;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.panels.SettingsPanel;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.panels.SidebarPanel;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.ISettingsHost;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Category;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class AstrionClickGui extends BaseScreen implements ISettingsHost {
    private SidebarPanel sidebar;
    private ModuleListPanel moduleList;
    private SettingsPanel settingsPanel;
    private ProfilesModal profilesModal;
    private ColorPickerModal colorPickerModal;

    /**
     * Set in rebuild, and reused by render and by the click hit tests, which must agree with the
     * drawn layout.
     */
    private float windowX, windowY, windowW, windowH;
    private float animIn = 0.0f;

    /**
     * Always 0 (module list) or 1 (settings panel). It decides which panel receives input, while
     * transitionAnim is only the eased visual position between the two.
     */
    private float targetTransition = 0.0f;
    private float transitionAnim = 0.0f;

    private float disableAllToggleAnim = 0.0f;

    /**
     * Recomputes the layout from the current window. For example, 1920×1080 at scale 2 gives a
     * 960×540 space: padding 35, width clamp(960−70) = 890, height clamp(540−70) = 470, placed at
     * (35, 35). The width is held to 700–1050 and the height to 450–680, so on small screens the
     * window can exceed the screen and windowX becomes negative.
     */
    @Override
    protected void rebuild() {
        clearChildren();

        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();

        float padding = sw < 900 ? 15f : 35f;
        this.windowW = Math.max(700f, Math.min(1050f, sw - (padding * 2)));
        this.windowH = Math.max(450f, Math.min(680f, sh - (padding * 2)));

        this.windowX = (sw - windowW) / 2f;
        this.windowY = (sh - windowH) / 2f;

        float sidebarW = 220f;
        float contentW = Math.max(10f, windowW - sidebarW);

        sidebar = new SidebarPanel(windowX, windowY, sidebarW, windowH, this);
        moduleList = new ModuleListPanel(windowX + sidebarW, windowY, contentW, windowH, this);
        settingsPanel = new SettingsPanel(windowX + sidebarW, windowY, contentW, windowH, this);

        profilesModal = new ProfilesModal();
        profilesModal.initLayout(windowX, windowY, windowW, windowH);

        colorPickerModal = new ColorPickerModal();

        addChild(sidebar);
        addChild(moduleList);
        addChild(settingsPanel);

        // Reselecting the sidebar's active category resets the new panels to the module list for
        // that category.
        if (sidebar.getActiveCategory() != null) selectCategory(sidebar.getActiveCategory());
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        float contentW = Math.max(1, windowW - 220);

        // The settings panel is drawn shifted right by this offset, so its input uses mouseX minus
        // the same offset to hit the same spot as the drawn controls.
        float offset = contentW * (1.0f - transitionAnim);

        super.onUpdate(delta, mouseX, mouseY);

        // The settings panel is updated while it is targeted or still visibly sliding out, and
        // skipped once fully hidden.
        if (targetTransition == 1.0f || transitionAnim > 0.001f) {
            settingsPanel.onUpdate(delta, (int)(mouseX - offset), mouseY);
        }

        profilesModal.onUpdate(delta, mouseX, mouseY);
        if (colorPickerModal.isOpen()) colorPickerModal.onUpdate(delta, mouseX, mouseY);
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        this.MOUSE_X = mouseX;
        this.MOUSE_Y = mouseY;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        // Exponential easing: each frame covers a fraction 15·delta of the remaining gap, capped
        // at 1 so a long frame snaps to the target instead of overshooting.
        animIn += (1.0f - animIn) * Math.min(1.0f, 15.0f * delta);

        transitionAnim += (targetTransition - transitionAnim) * Math.min(1.0f, 18.0f * delta);
        transitionAnim = Math.max(0, Math.min(1, transitionAnim));

        // The game behind is darkened by the theme's background dimming.
        r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, (int) (theme.backgroundDim * animIn)));

        float sidebarW = 220f;
        float contentW = Math.max(1, windowW - sidebarW);
        float contentX = windowX + sidebarW;

        r.drawShadow(windowX, windowY, windowW, windowH, 20f, 50f, Color.rgba(0, 0, 0, 180));
        r.drawRoundedRect(windowX, windowY, windowW, windowH, 14f, theme.bgWindow);

        sidebar.setX(windowX);
        sidebar.setY(windowY);
        sidebar.setSize(sidebarW, windowH);
        sidebar.render(r, mouseX, mouseY, delta);

        // The disable-all button sits 155 units above the window bottom and spans the sidebar
        // minus 15 on each side (190 wide). onMouseClick repeats these numbers, so both places
        // must change together.
        float disableBtnY = windowY + windowH - 155f;
        float disableBtnX = windowX + 15f;
        float disableBtnW = sidebarW - 30f;
        float disableBtnH = 34f;
        boolean disableHover = mouseX >= disableBtnX && mouseX <= disableBtnX + disableBtnW && mouseY >= disableBtnY && mouseY <= disableBtnY + disableBtnH;

        boolean anyEnabled = AstrionEngine.getInstance().getModuleManager().getAll().stream().anyMatch(Module::isEnabled);
        // The rate is not capped here the way it is above, so the clamp below keeps the knob
        // within 0–1.
        disableAllToggleAnim += (((anyEnabled ? 1.0f : 0.0f) - disableAllToggleAnim) * 15.0f * delta);
        disableAllToggleAnim = Math.max(0.0f, Math.min(1.0f, disableAllToggleAnim));

        r.drawRoundedRect(disableBtnX, disableBtnY, disableBtnW, disableBtnH, 8f, disableHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(disableBtnX, disableBtnY, disableBtnW, disableBtnH, 8f, 1f, theme.getBorderColor(disableBtnX, disableBtnY, theme.border));

        String text = anyEnabled ? (Translator.has("ui.disable_all") ? Translator.get("ui.disable_all") : "Disable All") : (Translator.has("ui.enable_all") ? Translator.get("ui.enable_all") : "Enable All");
        r.drawTextAligned(text, disableBtnX + 15f, disableBtnY, disableBtnW - 60f, disableBtnH, 13f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        float toggleW = 32f, toggleH = 16f;
        float toggleX = disableBtnX + disableBtnW - toggleW - 10f;
        float toggleY = disableBtnY + (disableBtnH - toggleH) / 2f;
        // The track color and the knob position both follow disableAllToggleAnim. With a 32-wide
        // track and a 12-unit knob, the knob moves from toggleX+2 at 0 to toggleX+18 at 1.
        int trackColor = Color.lerp(Color.lighten(theme.bgCardHover, 0.15f), Color.lighten(theme.accent, 0.4f), disableAllToggleAnim);
        r.drawRoundedRect(toggleX, toggleY, toggleW, toggleH, toggleH / 2f, trackColor);

        float knobSize = toggleH - 4f;
        float knobX = toggleX + 2f + ((toggleW - knobSize - 4f) * disableAllToggleAnim);
        float knobY = toggleY + 2f;
        r.drawRoundedRect(knobX, knobY, knobSize, knobSize, knobSize / 2f, -1);
        if (disableAllToggleAnim > 0.01f) r.drawShadow(knobX, knobY, knobSize, knobSize, knobSize / 2f, 8f, Color.withAlpha(theme.accent, (int)(100 * disableAllToggleAnim)));

        if (contentW > 0 && windowH > 0) {
            float offset = contentW * (1.0f - transitionAnim);
            // The module list is clipped to the strip left of the sliding settings panel and
            // darkened by up to 160 alpha as the panel covers it.
            r.pushScissor(contentX, windowY, offset, windowH);
            if (transitionAnim < 0.999f) {
                moduleList.setX(contentX); moduleList.setY(windowY); moduleList.setSize(contentW, windowH);
                moduleList.render(r, mouseX, mouseY, delta);
            }
            if (transitionAnim > 0.001f && offset > 0.001f) {
                int overlayColor = Color.rgba(0, 0, 0, (int)(160 * transitionAnim));
                r.drawRect(contentX, windowY, offset, windowH, overlayColor);
            }
            r.popScissor();

            if (transitionAnim > 0.001f) {
                r.pushScissor(windowX, windowY, windowW, windowH);
                r.drawShadow(contentX + offset, windowY, 1, windowH, 0, 40f, Color.rgba(0, 0, 0, (int)(180 * transitionAnim)));
                r.popScissor();

                // The settings panel is laid out at contentX and then shifted by offset through
                // translate. The matching negative translate restores the renderer for the borders
                // and modals drawn afterwards.
                r.pushScissor(contentX, windowY, contentW, windowH);
                r.translate(offset, 0);
                settingsPanel.setX(contentX); settingsPanel.setY(windowY); settingsPanel.setSize(contentW, windowH);
                settingsPanel.render(r, (int)(mouseX - offset), mouseY, delta);
                r.translate(-offset, 0);
                r.popScissor();
            }
        }

        r.drawLine(contentX, windowY, contentX, windowY + windowH, 1f, theme.getBorderColor(contentX, windowY, Color.withAlpha(theme.border, 100)));
        r.drawBorder(windowX, windowY, windowW, windowH, 14f, 1f, theme.getBorderColor(windowX, windowY, Color.withAlpha(theme.border, 150)));

        if (profilesModal.getProgress() > 0.001f) {
            r.drawRoundedRect(windowX, windowY, windowW, windowH, 14f, Color.withAlpha(theme.bgWindow, (int)(240 * profilesModal.getProgress())));
            profilesModal.render(r, mouseX, mouseY, delta);
        }

        if (colorPickerModal.getProgress() > 0.001f) {
            r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, (int)(150 * colorPickerModal.getProgress())));
            colorPickerModal.render(r, mouseX, mouseY, delta);
        }

        // Deferred overlays are drawn last so they appear above every panel and modal.
        OverlayContext.drawDeferred();
    }

    /**
     * Choosing a category also closes any open module settings and slides back to the list.
     */
    public void selectCategory(Category cat) { moduleList.setCategory(cat); settingsPanel.closeModule(); targetTransition = 0.0f; }
    public void syncSidebar(Category cat) { sidebar.setActiveCategorySilently(cat); }
    public void openModuleSettings(Module module) { settingsPanel.openModule(module); targetTransition = 1.0f; }
    public void closeModuleSettings() { targetTransition = 0.0f; }

    public void openProfiles() { profilesModal.open(); }
    /**
     * The picker is laid out against the whole scaled screen, not the window, since it is drawn
     * over the full-screen dim in render.
     */
    @Override public void openColorPicker(ColorSetting setting) {
        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        colorPickerModal.initLayout(sw, sh);
        colorPickerModal.open(setting);
    }

    /**
     * Routing order: the focused text field always sees the click first without consuming it. Then
     * the color picker and profiles modal take the click once more than 90% open, then an open
     * dropdown, the disable-all button and finally a panel. A click while a modal is only partly
     * open falls through to the controls behind it.
     */
    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (TextField.activeTextField != null) {
            TextField.activeTextField.onMouseClick(mx, my, button);
        }

        if (colorPickerModal.isOpen() && colorPickerModal.getProgress() > 0.9f) { colorPickerModal.onMouseClick(mx, my, button); return; }
        if (profilesModal.isOpen() && profilesModal.getProgress() > 0.9f) { profilesModal.onMouseClick(mx, my, button); return; }

        if (ModSettingControls.activeControl instanceof ModSettingControls.Dropdown) {
            ModSettingControls.Dropdown d = (ModSettingControls.Dropdown) ModSettingControls.activeControl;
            // A click outside an open dropdown closes it and clears the active control, and the
            // same click then continues to the controls below.
            if (d.isPhysicalMouseOver(mx, my)) { d.onMouseClick(mx, my, button); return; }
            else { d.setOpen(false); ModSettingControls.activeControl = null; }
        }

        float disableBtnY = windowY + windowH - 155f;
        float disableBtnX = windowX + 15f;
        float disableBtnW = 190f;
        float disableBtnH = 34f;

        if (button == 0 && mx >= disableBtnX && mx <= disableBtnX + disableBtnW && my >= disableBtnY && my <= disableBtnY + disableBtnH) {
            boolean anyEnabled = AstrionEngine.getInstance().getModuleManager().getAll().stream().anyMatch(Module::isEnabled);
            // One click sets every module to the opposite of whether any is enabled: if even one
            // module is on, all are turned off, otherwise all are turned on.
            for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) m.setEnabled(!anyEnabled);
            return;
        }

        float contentX = windowX + 220;
        // Clicks in the content area go to the settings panel only once it is targeted and more
        // than 90% slid in, and to the module list only when it is targeted. A click while
        // settings are still opening is dropped.
        if (mx > contentX) {
            if (targetTransition == 1.0f && transitionAnim > 0.9f) {
                settingsPanel.onMouseClick(mx, my, button);
            } else if (targetTransition == 0.0f) {
                moduleList.onMouseClick(mx, my, button);
            }
        } else {
            sidebar.onMouseClick(mx, my, button);
        }
    }

    /**
     * Release, drag and scroll go to the color picker only while it is open. Otherwise they follow
     * targetTransition without the 0.9 check used for clicks.
     */
    @Override
    public void onMouseRelease(double mx, double my, int button) {
        if (colorPickerModal.isOpen()) { colorPickerModal.onMouseRelease(mx, my, button); return; }
        if (targetTransition == 1.0f) settingsPanel.onMouseRelease(mx, my, button);
        else if (targetTransition == 0.0f) moduleList.onMouseRelease(mx, my, button);
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (colorPickerModal.isOpen()) { colorPickerModal.onMouseDrag(mx, my, button, dx, dy); return; }
        if (targetTransition == 1.0f) settingsPanel.onMouseDrag(mx, my, button, dx, dy);
        else if (targetTransition == 0.0f) moduleList.onMouseDrag(mx, my, button, dx, dy);
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        if (colorPickerModal.isOpen()) return;
        if (targetTransition == 1.0f) settingsPanel.onScroll(mx, my, amount);
        else if (targetTransition == 0.0f) moduleList.onScroll(mx, my, amount);
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        // Key 256 closes the color picker instead of reaching it, while the profiles modal
        // receives the key before being closed by it.
        if (colorPickerModal.isOpen()) { if (key == 256) colorPickerModal.close(); else colorPickerModal.onKeyPress(key, scancode, mods); return; }
        if (profilesModal.isOpen()) {
            profilesModal.onKeyPress(key, scancode, mods);
            if (key == 256) profilesModal.close();
            return;
        }

        // Key 256 steps back one level at a time: it closes module settings, otherwise it drops
        // search focus, and it closes the screen only when the search field was not focused.
        if (key == 256) {
            if (targetTransition == 1.0f) { closeModuleSettings(); return; }
            boolean wasFocused = moduleList.dropSearchFocus();
            if (!wasFocused) AstrionEngine.getInstance().getPlatform().closeScreen();
            return;
        }
        if (key == 344) { AstrionEngine.getInstance().getPlatform().closeScreen(); return; }

        if (targetTransition == 1.0f) settingsPanel.onKeyPress(key, scancode, mods);
        else moduleList.onKeyPress(key, scancode, mods);
    }

    @Override
    public void onCharTyped(char c) {
        if (colorPickerModal.isOpen()) { colorPickerModal.onCharTyped(c); return; }
        if (profilesModal.isOpen()) { profilesModal.onCharTyped(c); return; }
        if (targetTransition == 1.0f) settingsPanel.onCharTyped(c);
        else moduleList.onCharTyped(c);
    }

    /**
     * Configuration is saved before the base close runs, so every change made in this screen is
     * persisted when it is dismissed.
     */
    @Override
    public void onClose() {
        ConfigManager.save();
        super.onClose();
    }
}
