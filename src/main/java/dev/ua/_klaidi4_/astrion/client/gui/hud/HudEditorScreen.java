/*
 * Provides an overlay editor for moving, resizing, rescaling and removing enabled HUD modules and
 * their sub-elements. Every frame, render draws outlines, corner handles, gear buttons, distance
 * guides and a trash zone from the lastX/lastY/lastW/lastH bounds each item recorded, and the
 * mouse handlers hit-test against those same bounds. A left press records the mouse origin and
 * start positions (or the start scale for a resize), onMouseDrag snaps and writes percentage
 * positions or a new scale into settings, and onMouseRelease ends the gesture or disables whatever
 * was dropped on the trash. Input goes first to an open color picker, then to an open settings
 * modal, and only then to the canvas. The configuration is saved when the screen closes.
 */
package dev.ua._klaidi4_.astrion.client.gui.hud;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.ModSettingControls;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.modals.ColorPickerModal;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.panels.ModSettingsUIBuilder;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.module.HudElement;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.ISettingsHost;
import dev.ua._klaidi4_.astrion.engine.gui.OverlayContext;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.HudModule;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3675;

public class HudEditorScreen extends BaseScreen implements ISettingsHost {
    /**
     * Static flag that init sets and onClose clears, so other code can check whether the editor is
     * showing without holding a reference to it.
     */
    public static boolean isOpen = false;
    /**
     * Set only while the mouse button is held on a module body, and cleared in onMouseRelease;
     * render also uses it to show the trash zone and the distance guides.
     */
    private HudModule draggingModule = null;
    private HudModule resizingModule = null;
    /**
     * Selection persists after release and drives highlighting, distance guides and scroll
     * scaling; a left click on empty canvas clears it.
     */
    private HudModule selectedModule = null;
    private HudElement draggingElement = null;
    private HudElement selectedElement = null;
    /**
     * Mouse position at press time; drag offsets are always measured from here rather than from
     * the previous event, so snapping one frame does not shift the origin for the next.
     */
    private float initialMouseX = 0, initialMouseY = 0;
    /**
     * Scale and on-screen width captured when a resize starts; dividing width by scale gives the
     * unscaled width used to turn mouse travel into a new scale.
     */
    private float initialScale = 1.0f, initialWidth = 1;
    /**
     * Modules moved together with the dragged one; each start position is keyed by module, so
     * every member keeps its original offset from the leader.
     */
    private final List<HudModule> draggedGroup = new ArrayList<>();
    private final Map<HudModule, Float> startXMap = new HashMap<>();
    private final Map<HudModule, Float> startYMap = new HashMap<>();
    /**
     * Element counterpart of the module group, limited to sub-elements of the one module whose
     * element was pressed.
     */
    private final List<HudElement> draggedGroupElements = new ArrayList<>();
    private final Map<HudElement, Float> startElementXMap = new HashMap<>();
    private final Map<HudElement, Float> startElementYMap = new HashMap<>();
    /**
     * Screen coordinate of the active vertical and horizontal snap guide, or null when no snap
     * applies; set during a drag and cleared on release.
     */
    private Float snapLineX = null;
    private Float snapLineY = null;
    /**
     * Recomputed in render only while something is being dragged, and read by onMouseRelease, so
     * the drop decision depends on the last drawn frame.
     */
    private boolean hoveringTrash = false;
    /**
     * Created in init; openColorPicker uses it without a null check, so init must run before any
     * color setting is edited.
     */
    private ColorPickerModal colorPickerModal;
    /**
     * A non-null value means the settings modal is open; modalModule supplies its title and is
     * cleared together with it.
     */
    private ModSettingsUIBuilder settingsModal;
    private HudModule modalModule;

    @Override public void init(int width, int height) {
        super.init(width, height);
        isOpen = true;
        colorPickerModal = new ColorPickerModal();
    }

    /**
     * Nothing is cached between frames: every position is recomputed in render and the input
     * handlers, so there is nothing to rebuild.
     */
    @Override protected void rebuild() {}

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        // Stores the cursor in the inherited static fields before any early return, so other code
        // reading them stays current even when this frame draws nothing.
        MOUSE_X = mouseX; MOUSE_Y = mouseY;
        // Skips the whole frame until the engine, its module manager and the theme are available.
        if (r == null || AstrionEngine.getInstance() == null || AstrionEngine.getInstance().getModuleManager() == null) return;
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        if (theme == null) return;

        r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, 100));

        // Snap guides are drawn before the boxes, so outlines appear on top of the guide lines.
        if (snapLineX != null) r.drawLine(snapLineX, 0, snapLineX, height, 1f, theme.accent);
        if (snapLineY != null) r.drawLine(0, snapLineY, width, snapLineY, 1f, theme.accent);

        // A second dimming layer darkens the canvas while the settings modal is open; the modal
        // itself is drawn later, so it sits above both layers.
        if (settingsModal != null) r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, 100));

        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            if (!(m instanceof HudModule) || !m.isEnabled()) continue;
            HudModule hm = (HudModule) m;

            // A module with active sub-elements is edited element by element, and its own outline
            // is never drawn; other modules get a single box.
            if (hm.hasActiveSubElements() && hm.getSubElements() != null) {
                for (HudElement el : hm.getSubElements()) {
                    // Elements without measured bounds (zero or negative size) or inactive ones
                    // are skipped; the click handler uses the same filter, so drawn and clickable
                    // boxes match.
                    if (el == null || !el.isActive() || el.lastW <= 0 || el.lastH <= 0) continue;
                    // Selecting the parent module highlights all of its elements, because
                    // onMouseClick sets selectedModule to the parent whenever one of its elements
                    // is pressed.
                    boolean isSelected = draggedGroupElements.contains(el) || selectedElement == el || selectedModule == hm;
                    boolean hovered = mouseX >= el.lastX && mouseX <= el.lastX + el.lastW && mouseY >= el.lastY && mouseY <= el.lastY + el.lastH;
                    // Color priority is selected, then hovered (accent at alpha 150), then faint
                    // white; the fill below reuses the same color at alpha 40.
                    int boxColor = isSelected ? theme.accent : (hovered ? Color.withAlpha(theme.accent, 150) : Color.rgba(255, 255, 255, 40));

                    r.drawRoundedRect(el.lastX - 2, el.lastY - 2, el.lastW + 4, el.lastH + 4, 4, Color.withAlpha(boxColor, 40));
                    r.drawBorder(el.lastX - 2, el.lastY - 2, el.lastW + 4, el.lastH + 4, 4, isSelected ? 1.5f : 1.0f, boxColor);

                    if (el == selectedElement || el == draggingElement) {
                        drawBoundsDistanceLines(r, el.lastX, el.lastY, el.lastW, el.lastH, theme);
                    }

                    // The handle sits inside the box padding: with lastX 100 and lastW 50, handleX
                    // is 146, so the 6 px square spans 146 to 152, ending at the 2 px outer edge
                    // of the outline.
                    float handleSize = 6f;
                    float handleX = el.lastX + el.lastW - handleSize + 2;
                    float handleY = el.lastY + el.lastH - handleSize + 2;
                    r.drawRoundedRect(handleX, handleY, handleSize, handleSize, 2, isSelected ? theme.accent : Color.rgba(255, 255, 255, 150));

                    // The gear appears only on hover or selection and overhangs the top-right
                    // corner: with lastX 100, lastW 50 and lastY 20, it covers x 140 to 154 and y
                    // 16 to 30. onMouseClick repeats this geometry.
                    if (hovered || isSelected) {
                        float gearSize = 14f;
                        float gearX = el.lastX + el.lastW - gearSize + 4;
                        float gearY = el.lastY - 4;
                        boolean gearHover = mouseX >= gearX && mouseX <= gearX + gearSize && mouseY >= gearY && mouseY <= gearY + gearSize;

                        r.drawRoundedRect(gearX, gearY, gearSize, gearSize, 4, gearHover ? theme.bgCardHover : theme.bgCard);
                        r.drawBorder(gearX, gearY, gearSize, gearSize, 4, 1f, gearHover ? theme.accent : theme.border);
                        r.drawTextAligned("\uf013", gearX, gearY, gearSize, gearSize, 10f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                    }
                }
            } else {
                // Modules that have not yet reported a size are neither drawn nor clickable.
                if (hm.lastW <= 0 || hm.lastH <= 0) continue;
                // A module being resized counts as selected even though it is not in the dragged
                // group.
                boolean isSelected = draggedGroup.contains(hm) || resizingModule == hm || selectedModule == hm;
                boolean hovered = mouseX >= hm.lastX && mouseX <= hm.lastX + hm.lastW && mouseY >= hm.lastY && mouseY <= hm.lastY + hm.lastH;
                int boxColor = isSelected ? theme.accent : (hovered ? Color.withAlpha(theme.accent, 150) : Color.rgba(255, 255, 255, 40));

                r.drawRoundedRect(hm.lastX - 2, hm.lastY - 2, hm.lastW + 4, hm.lastH + 4, 4, Color.withAlpha(boxColor, 40));
                r.drawBorder(hm.lastX - 2, hm.lastY - 2, hm.lastW + 4, hm.lastH + 4, 4, isSelected ? 1.5f : 1.0f, boxColor);

                if (hm == selectedModule || hm == draggingModule) {
                    drawBoundsDistanceLines(r, hm.lastX, hm.lastY, hm.lastW, hm.lastH, theme);
                }

                float handleSize = 6f;
                float handleX = hm.lastX + hm.lastW - handleSize + 2;
                float handleY = hm.lastY + hm.lastH - handleSize + 2;
                r.drawRoundedRect(handleX, handleY, handleSize, handleSize, 2, isSelected ? theme.accent : Color.rgba(255, 255, 255, 150));

                if (hovered || isSelected) {
                    float gearSize = 14f;
                    float gearX = hm.lastX + hm.lastW - gearSize + 4;
                    float gearY = hm.lastY - 4;
                    boolean gearHover = mouseX >= gearX && mouseX <= gearX + gearSize && mouseY >= gearY && mouseY <= gearY + gearSize;

                    r.drawRoundedRect(gearX, gearY, gearSize, gearSize, 4, gearHover ? theme.bgCardHover : theme.bgCard);
                    r.drawBorder(gearX, gearY, gearSize, gearSize, 4, 1f, gearHover ? theme.accent : theme.border);
                    r.drawTextAligned("\uf013", gearX, gearY, gearSize, gearSize, 10f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                }
            }
        }

        // The trash zone exists only during a drag: on an 800 by 600 screen the 64 px square is at
        // x 368 and y 496, which is 40 px above the bottom edge.
        if (draggingModule != null || draggingElement != null) {
            float trashSize = 64f;
            float trashX = (width - trashSize) / 2f;
            float trashY = height - trashSize - 40f;
            // This is the only place hoveringTrash is updated, so a release with no frame drawn
            // since the last move uses the previous value.
            hoveringTrash = mouseX >= trashX && mouseX <= trashX + trashSize && mouseY >= trashY && mouseY <= trashY + trashSize;

            int trashBg = hoveringTrash ? Color.rgba(239, 68, 68, 220) : Color.rgba(15, 23, 42, 200);
            r.drawRoundedRect(trashX, trashY, trashSize, trashSize, 12f, trashBg);
            r.drawBorder(trashX, trashY, trashSize, trashSize, 12f, 1.5f, hoveringTrash ? Color.rgba(255, 255, 255, 255) : theme.border);
            r.drawTextAligned("\uf00d", trashX, trashY - 5, trashSize, trashSize, 24f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(Translator.get("ui.hud_editor.trash"), trashX, trashY + 15, trashSize, trashSize, 12f, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        } else if (settingsModal == null) {
            r.drawTextAligned(Translator.get("ui.hud_editor.hint"), 0, 20, width, 20, 14f, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }

        if (settingsModal != null) {
            // The modal is a fixed 500 by 400 box centered on the screen; onMouseClick and
            // openSettingsModal repeat these numbers, so changing one place means changing all
            // three.
            float modalW = 500, modalH = 400;
            float modalX = (width - modalW) / 2f, modalY = (height - modalH) / 2f;

            r.drawShadow(modalX, modalY, modalW, modalH, 20f, 50f, Color.rgba(0, 0, 0, 180));
            r.drawRoundedRect(modalX, modalY, modalW, modalH, 14f, theme.bgWindow);
            r.drawBorder(modalX, modalY, modalW, modalH, 14f, 1f, theme.border);

            // The display name is used as a translation key when one exists, and is otherwise
            // shown as is.
            r.drawTextAligned(Translator.has(modalModule.getDisplayName()) ? Translator.get(modalModule.getDisplayName()) : modalModule.getDisplayName(), modalX + 15, modalY, modalW, 40, 16f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            float closeBtnSize = 24f;
            float closeX = modalX + modalW - 15 - closeBtnSize;
            float closeY = modalY + (40 - closeBtnSize) / 2f;
            boolean closeHov = mouseX >= closeX && mouseX <= closeX + closeBtnSize && mouseY >= closeY && mouseY <= closeY + closeBtnSize;

            r.drawRoundedRect(closeX, closeY, closeBtnSize, closeBtnSize, 4f, closeHov ? theme.bgCardHover : 0);
            r.drawTextAligned("\uf00d", closeX, closeY, closeBtnSize, closeBtnSize, 12f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            r.drawLine(modalX, modalY + 40, modalX + modalW, modalY + 40, 1f, theme.border);

            // The modal body is repositioned every frame so it follows screen size changes; 41 is
            // the 40 px header plus the 1 px divider line.
            settingsModal.setX(modalX);
            settingsModal.setY(modalY + 41);
            settingsModal.setSize(modalW, modalH - 41);

            // Clipping keeps scrolled setting rows from drawing over the header or outside the
            // window.
            r.pushScissor(modalX, modalY + 41, modalW, modalH - 41);
            settingsModal.render(r, mouseX, mouseY, delta);
            r.popScissor();
        }

        // The picker is drawn while its progress is above 0.001 rather than only while it is open,
        // so a closing animation keeps rendering after isOpen turns false.
        if (colorPickerModal != null && colorPickerModal.getProgress() > 0.001f) {
            colorPickerModal.render(r, mouseX, mouseY, delta);
        }

        // Deferred overlays are flushed last so they appear above the modal and the picker.
        OverlayContext.drawDeferred();
    }

    /**
     * For each axis, measures from the box to whichever screen edge is nearer its center. With
     * width 800, x 500 and w 100, the center 550 lies on the right half, so the line runs from 600
     * to 800 and is labelled "200px" around x 700.
     */
    private void drawBoundsDistanceLines(Renderer r, float x, float y, float w, float h, ThemePalette theme) {
        float centerX = x + w / 2f, centerY = y + h / 2f;

        if (centerX < width / 2f) {
            r.drawLine(0, centerY, x, centerY, 1f, theme.accent);
            // The label is 50 px wide, centered on the midpoint of the gap (x / 2 - 25) and placed
            // 14 px above the line.
            r.drawTextAligned((int)x + "px", x / 2f - 25, centerY - 14, 50, 10, 11f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.BOTTOM);
        } else {
            float distRight = width - (x + w);
            r.drawLine(x + w, centerY, width, centerY, 1f, theme.accent);
            r.drawTextAligned((int)distRight + "px", x + w + distRight / 2f - 25, centerY - 14, 50, 10, 11f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.BOTTOM);
        }

        // The vertical guide uses the same rule against the top and bottom edges, with its label
        // drawn 4 px to the right of the line.
        if (centerY < height / 2f) {
            r.drawLine(centerX, 0, centerX, y, 1f, theme.accent);
            r.drawTextAligned((int)y + "px", centerX + 4, y / 2f - 5, 50, 10, 11f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        } else {
            float distBot = height - (y + h);
            r.drawLine(centerX, y + h, centerX, height, 1f, theme.accent);
            r.drawTextAligned((int)distBot + "px", centerX + 4, y + h + distBot / 2f - 5, 50, 10, 11f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // The active text field sees every click, and processing continues afterwards, so the same
        // click can also reach a modal or the canvas.
        if (TextField.activeTextField != null) TextField.activeTextField.onMouseClick(mx, my, button);

        // An open dropdown consumes clicks on itself; a click elsewhere closes it, clears
        // activeControl and continues to the checks below.
        if (ModSettingControls.activeControl instanceof ModSettingControls.Dropdown) {
            ModSettingControls.Dropdown d = (ModSettingControls.Dropdown) ModSettingControls.activeControl;
            if (d.isPhysicalMouseOver(mx, my)) {
                d.onMouseClick(mx, my, button);
                return;
            } else {
                d.setOpen(false);
                ModSettingControls.activeControl = null;
            }
        }

        // While the color picker is open it receives every click, and nothing behind it reacts.
        if (colorPickerModal != null && colorPickerModal.isOpen()) {
            colorPickerModal.onMouseClick(mx, my, button);
            return;
        }

        // While the settings modal is open, a left click on the close button or outside the modal
        // closes it, and any click inside is forwarded; other buttons outside do nothing. The
        // method always returns here, so the canvas never sees the click.
        if (settingsModal != null) {
            float modalW = 500, modalH = 400;
            float modalX = (width - modalW) / 2f, modalY = (height - modalH) / 2f;
            float closeBtnSize = 24f;
            float closeX = modalX + modalW - 15 - closeBtnSize;
            float closeY = modalY + (40 - closeBtnSize) / 2f;

            if (button == 0 && mx >= closeX && mx <= closeX + closeBtnSize && my >= closeY && my <= closeY + closeBtnSize) {
                settingsModal = null; modalModule = null;
            } else if (mx >= modalX && mx <= modalX + modalW && my >= modalY && my <= modalY + modalH) {
                settingsModal.onMouseClick(mx, my, button);
            } else if (button == 0) {
                settingsModal = null; modalModule = null;
            }
            return;
        }

        if (button == 0) {
            // Each left click discards the previous group and start positions, so a drag can only
            // use positions recorded by this press.
            draggedGroup.clear(); startXMap.clear(); startYMap.clear();
            draggedGroupElements.clear(); startElementXMap.clear(); startElementYMap.clear();

            // The first hit in getAll order wins and returns at once, so for overlapping boxes the
            // module listed earlier takes the click.
            for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
                if (!(m instanceof HudModule) || !m.isEnabled()) continue;
                HudModule hm = (HudModule) m;

                if (hm.hasActiveSubElements() && hm.getSubElements() != null) {
                    for (HudElement el : hm.getSubElements()) {
                        if (el == null || !el.isActive() || el.lastW <= 0 || el.lastH <= 0) continue;

                        // The gear test is nested inside the body test, so only the part of the
                        // gear lying over the element responds; its 4 px overhang above and to the
                        // right does not.
                        if (mx >= el.lastX && mx <= el.lastX + el.lastW && my >= el.lastY && my <= el.lastY + el.lastH) {
                            float gearSize = 14f;
                            float gearX = el.lastX + el.lastW - gearSize + 4;
                            float gearY = el.lastY - 4;

                            if (mx >= gearX && mx <= gearX + gearSize && my >= gearY && my <= gearY + gearSize) {
                                openSettingsModal(hm); return;
                            }

                            // The parent module is selected too, which highlights all of its
                            // elements and lets scrolling find the element list.
                            draggingElement = el; selectedElement = el; selectedModule = hm;
                            // 340 = left shift key code
                            boolean shiftPressed = class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 340);

                            // With shift held, only the pressed element is dragged; otherwise
                            // every element connected to it through snapped edges moves with it.
                            if (shiftPressed) draggedGroupElements.add(el);
                            else buildGroupElements(el, hm.getSubElements(), draggedGroupElements);

                            // Start positions are captured for every group member now, because
                            // onMouseDrag only moves members that have an entry.
                            for (HudElement grouped : draggedGroupElements) {
                                startElementXMap.put(grouped, grouped.lastX); startElementYMap.put(grouped, grouped.lastY);
                            }
                            initialMouseX = (float) mx; initialMouseY = (float) my; return;
                        }
                    }
                } else {
                    if (hm.lastW <= 0 || hm.lastH <= 0) continue;
                    // The clickable handle is 8 px, while the drawn one is 6 px: with lastX 100
                    // and lastW 50 it spans 144 to 152 against 146 to 152 drawn. It is tested
                    // before the body so that a corner press resizes instead of dragging.
                    float handleSize = 8f * 1.0f;
                    float handleX = hm.lastX + hm.lastW - handleSize + 2, handleY = hm.lastY + hm.lastH - handleSize + 2;

                    if (mx >= handleX && mx <= handleX + handleSize && my >= handleY && my <= handleY + handleSize) {
                        resizingModule = hm; selectedModule = hm; selectedElement = null;
                        // lastW is the scaled width on screen, which the drag handler divides by
                        // this scale to get the unscaled width.
                        initialScale = hm.scale.getValue().floatValue(); initialWidth = hm.lastW;
                        // Only the X origin is recorded because resizing follows horizontal
                        // movement alone.
                        initialMouseX = (float) mx; return;
                    }

                    if (mx >= hm.lastX && mx <= hm.lastX + hm.lastW && my >= hm.lastY && my <= hm.lastY + hm.lastH) {
                        float gearSize = 14f;
                        float gearX = hm.lastX + hm.lastW - gearSize + 4;
                        float gearY = hm.lastY - 4;

                        if (mx >= gearX && mx <= gearX + gearSize && my >= gearY && my <= gearY + gearSize) {
                            openSettingsModal(hm); return;
                        }

                        draggingModule = hm; selectedModule = hm; selectedElement = null;
                        // Same shift test as for elements: with shift only this module moves,
                        // otherwise its snapped neighbours join the group.
                        boolean shiftPressed = class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 340);

                        if (shiftPressed) draggedGroup.add(hm);
                        else buildGroup(hm, draggedGroup);

                        for (HudModule grouped : draggedGroup) {
                            startXMap.put(grouped, grouped.lastX); startYMap.put(grouped, grouped.lastY);
                        }
                        initialMouseX = (float) mx; initialMouseY = (float) my; return;
                    }
                }
            }
            // Reached only when no box was hit, so a left click on empty canvas deselects
            // everything.
            selectedModule = null; selectedElement = null;
        }
    }

    /**
     * The builder receives the body rectangle below the 41 px header and this screen as its host,
     * which routes color settings back to openColorPicker.
     */
    private void openSettingsModal(HudModule hm) {
        modalModule = hm;
        float modalW = 500, modalH = 400;
        float modalX = (width - modalW) / 2f, modalY = (height - modalH) / 2f;
        settingsModal = new ModSettingsUIBuilder(modalX, modalY + 41, modalW, modalH - 41, hm, this);
    }

    /**
     * Depth-first flood fill over enabled modules whose edges touch or align within 4 px; the
     * contains check stops cycles, and modules edited per element are never added as neighbours.
     */
    private void buildGroup(HudModule source, List<HudModule> group) {
        if (group.contains(source)) return;
        group.add(source);
        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            if (!(m instanceof HudModule) || !m.isEnabled() || m == source) continue;
            HudModule hm = (HudModule) m;
            if (!hm.hasActiveSubElements() && isSnapped(source, hm)) buildGroup(hm, group);
        }
    }

    /**
     * Same flood fill restricted to one module's element list; a null list returns before the
     * source is added, which onScroll handles with its fallback.
     */
    private void buildGroupElements(HudElement source, List<HudElement> allElements, List<HudElement> group) {
        if (group.contains(source) || allElements == null) return;
        group.add(source);
        for (HudElement el : allElements) {
            if (el == null || !el.isActive() || el == source) continue;
            if (isElementSnapped(source, el)) buildGroupElements(el, allElements, group);
        }
    }

    /**
     * Two boxes count as snapped within a 4 px inclusive tolerance. Example: a spans x 0 to 100
     * and y 0 to 20, b spans x 102 to 152 and y 10 to 30; a's right edge is 2 px from b's left
     * (touchX), and 0 < 34 and 20 > 6 give overlapY, so they are snapped.
     */
    private boolean isSnapped(HudModule a, HudModule b) {
        if (a == null || b == null) return false;
        float snapThresh = 4.0f;
        boolean touchX = Math.abs(a.lastX - (b.lastX + b.lastW)) <= snapThresh || Math.abs((a.lastX + a.lastW) - b.lastX) <= snapThresh;
        boolean overlapY = (a.lastY < b.lastY + b.lastH + snapThresh && a.lastY + a.lastH > b.lastY - snapThresh);
        boolean touchY = Math.abs(a.lastY - (b.lastY + b.lastH)) <= snapThresh || Math.abs((a.lastY + a.lastH) - b.lastY) <= snapThresh;
        boolean overlapX = (a.lastX < b.lastX + b.lastW + snapThresh && a.lastX + a.lastW > b.lastX - snapThresh);
        boolean alignX = Math.abs(a.lastX - b.lastX) <= snapThresh || Math.abs((a.lastX + a.lastW) - (b.lastX + b.lastW)) <= snapThresh;
        boolean alignY = Math.abs(a.lastY - b.lastY) <= snapThresh || Math.abs((a.lastY + a.lastH) - (b.lastY + b.lastH)) <= snapThresh;

        // Touching on one axis counts when the boxes overlap, or share an aligned edge, on the
        // other axis.
        return (touchX && overlapY) || (touchY && overlapX) || (alignX && touchY) || (alignY && touchX);
    }

    /**
     * Applies the same snapping rule as isSnapped, but to sub-element bounds.
     */
    private boolean isElementSnapped(HudElement a, HudElement b) {
        if (a == null || b == null) return false;
        float snapThresh = 4.0f;
        boolean touchX = Math.abs(a.lastX - (b.lastX + b.lastW)) <= snapThresh || Math.abs((a.lastX + a.lastW) - b.lastX) <= snapThresh;
        boolean overlapY = (a.lastY < b.lastY + b.lastH + snapThresh && a.lastY + a.lastH > b.lastY - snapThresh);
        boolean touchY = Math.abs(a.lastY - (b.lastY + b.lastH)) <= snapThresh || Math.abs((a.lastY + a.lastH) - b.lastY) <= snapThresh;
        boolean overlapX = (a.lastX < b.lastX + b.lastW + snapThresh && a.lastX + a.lastW > b.lastX - snapThresh);
        boolean alignX = Math.abs(a.lastX - b.lastX) <= snapThresh || Math.abs((a.lastX + a.lastW) - (b.lastX + b.lastW)) <= snapThresh;
        boolean alignY = Math.abs(a.lastY - b.lastY) <= snapThresh || Math.abs((a.lastY + a.lastH) - (b.lastY + b.lastH)) <= snapThresh;

        return (touchX && overlapY) || (touchY && overlapX) || (alignX && touchY) || (alignY && touchX);
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        // Drags go to the color picker first and then to the settings modal; either one blocks
        // canvas editing.
        if (colorPickerModal != null && colorPickerModal.isOpen()) { colorPickerModal.onMouseDrag(mx, my, button, dx, dy); return; }
        if (settingsModal != null) { settingsModal.onMouseDrag(mx, my, button, dx, dy); return; }

        // Resize example: initialWidth 100 at scale 2 gives a base width of 50; moving 50 px right
        // gives newWidth 150 and scale 3.0. The result is clamped to 0.5 through 3.0, and vertical
        // movement is ignored.
        if (resizingModule != null && resizingModule.scale != null) {
            float diffX = (float) mx - initialMouseX;
            float newWidth = initialWidth + (diffX * 1.0f);
            float baseWidth = initialWidth / initialScale;
            float newScale = newWidth / baseWidth;
            newScale = Math.max(0.5f, Math.min(3.0f, newScale));
            resizingModule.scale.setValue((double) newScale);
            return;
        }

        // The element drag runs only when the pressed element has recorded start positions, which
        // onMouseClick guarantees by always adding it to its group.
        if (draggingElement != null && !draggedGroupElements.isEmpty() && startElementXMap.containsKey(draggingElement) && startElementYMap.containsKey(draggingElement)) {
            float currentDx = (float) mx - initialMouseX;
            float currentDy = (float) my - initialMouseY;
            float newX = startElementXMap.get(draggingElement) + currentDx, newY = startElementYMap.get(draggingElement) + currentDy;

            float hw = draggingElement.lastW / 2f, hh = draggingElement.lastH / 2f;
            snapLineX = null; snapLineY = null;
            float snapDist = 4.0f;

            // Screen snapping tries the left edge, right edge and center in that order, and only
            // one applies per axis. With width 800, w 100 and newX 352, the center 402 is 2 px
            // from 400, so newX becomes 350.
            if (Math.abs(newX) < snapDist) { newX = 0; snapLineX = 0f; }
            else if (Math.abs(newX + draggingElement.lastW - width) < snapDist) { newX = width - draggingElement.lastW; snapLineX = (float) width; }
            else if (Math.abs(newX + hw - width / 2f) < snapDist) { newX = width / 2f - hw; snapLineX = width / 2f; }

            if (Math.abs(newY) < snapDist) { newY = 0; snapLineY = 0f; }
            else if (Math.abs(newY + draggingElement.lastH - height) < snapDist) { newY = height - draggingElement.lastH; snapLineY = (float) height; }
            else if (Math.abs(newY + hh - height / 2f) < snapDist) { newY = height / 2f - hh; snapLineY = height / 2f; }

            // Snapping to other items runs after screen snapping and can override it; a later
            // match overrides an earlier one, and the guide line shows the last match.
            for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
                if (!(m instanceof HudModule) || !m.isEnabled()) continue;
                HudModule otherHm = (HudModule) m;

                if (otherHm.hasActiveSubElements() && otherHm.getSubElements() != null) {
                    for (HudElement other : otherHm.getSubElements()) {
                        // Members of the dragged group are skipped so the group never snaps to
                        // itself; elements of other modules remain valid targets.
                        if (other == null || !other.isActive() || draggedGroupElements.contains(other)) continue;

                        // Per axis the checks are: left edges aligned, own right edge against the
                        // other's left, and own left edge against the other's right.
                        if (Math.abs(newX - other.lastX) < snapDist) { newX = other.lastX; snapLineX = other.lastX; }
                        if (Math.abs(newX + draggingElement.lastW - other.lastX) < snapDist) { newX = other.lastX - draggingElement.lastW; snapLineX = other.lastX; }
                        if (Math.abs(newX - (other.lastX + other.lastW)) < snapDist) { newX = other.lastX + other.lastW; snapLineX = other.lastX + other.lastW; }

                        if (Math.abs(newY - other.lastY) < snapDist) { newY = other.lastY; snapLineY = other.lastY; }
                        if (Math.abs(newY + draggingElement.lastH - other.lastY) < snapDist) { newY = other.lastY - draggingElement.lastH; snapLineY = other.lastY; }
                        if (Math.abs(newY - (other.lastY + other.lastH)) < snapDist) { newY = other.lastY + other.lastH; snapLineY = other.lastY + other.lastH; }
                    }
                } else {
                    if (Math.abs(newX - otherHm.lastX) < snapDist) { newX = otherHm.lastX; snapLineX = otherHm.lastX; }
                    if (Math.abs(newX + draggingElement.lastW - otherHm.lastX) < snapDist) { newX = otherHm.lastX - draggingElement.lastW; snapLineX = otherHm.lastX; }
                    if (Math.abs(newX - (otherHm.lastX + otherHm.lastW)) < snapDist) { newX = otherHm.lastX + otherHm.lastW; snapLineX = otherHm.lastX + otherHm.lastW; }

                    if (Math.abs(newY - otherHm.lastY) < snapDist) { newY = otherHm.lastY; snapLineY = otherHm.lastY; }
                    if (Math.abs(newY + draggingElement.lastH - otherHm.lastY) < snapDist) { newY = otherHm.lastY - draggingElement.lastH; snapLineY = otherHm.lastY; }
                    if (Math.abs(newY - (otherHm.lastY + otherHm.lastH)) < snapDist) { newY = otherHm.lastY + otherHm.lastH; snapLineY = otherHm.lastY + otherHm.lastH; }
                }
            }

            // The snapped offset of the pressed element is applied unchanged to every member, so
            // the group keeps its internal layout.
            float finalDx = newX - startElementXMap.get(draggingElement), finalDy = newY - startElementYMap.get(draggingElement);
            for (HudElement groupElement : draggedGroupElements) {
                if (groupElement == null || !startElementXMap.containsKey(groupElement) || !startElementYMap.containsKey(groupElement)) continue;

                float targetX = startElementXMap.get(groupElement) + finalDx, targetY = startElementYMap.get(groupElement) + finalDy;
                // Positions are stored as a percentage of the free space: with width 800 and w
                // 100, maxX is 700, so targetX 350 becomes 50%. The floor of 1 avoids dividing by
                // zero when an item is as wide as the screen, and the 0 to 100 clamp keeps it on
                // screen.
                float maxX = Math.max(1.0f, (float) width - groupElement.lastW), maxY = Math.max(1.0f, (float) height - groupElement.lastH);

                if (groupElement.getPosX() != null) groupElement.getPosX().setValue((double) Math.max(0, Math.min(100, (targetX / maxX) * 100f)));
                if (groupElement.getPosY() != null) groupElement.getPosY().setValue((double) Math.max(0, Math.min(100, (targetY / maxY) * 100f)));
            }
            return;
        }

        // Module drag follows the same steps as the element drag, but snaps only to other modules
        // that are drawn as a single box.
        if (draggingModule != null && !draggedGroup.isEmpty() && startXMap.containsKey(draggingModule) && startYMap.containsKey(draggingModule)) {
            float currentDx = (float) mx - initialMouseX;
            float currentDy = (float) my - initialMouseY;
            float newX = startXMap.get(draggingModule) + currentDx, newY = startYMap.get(draggingModule) + currentDy;

            float hw = draggingModule.lastW / 2f, hh = draggingModule.lastH / 2f;
            snapLineX = null; snapLineY = null;
            float snapDist = 4.0f;

            if (Math.abs(newX) < snapDist) { newX = 0; snapLineX = 0f; }
            else if (Math.abs(newX + draggingModule.lastW - width) < snapDist) { newX = width - draggingModule.lastW; snapLineX = (float) width; }
            else if (Math.abs(newX + hw - width / 2f) < snapDist) { newX = width / 2f - hw; snapLineX = width / 2f; }

            if (Math.abs(newY) < snapDist) { newY = 0; snapLineY = 0f; }
            else if (Math.abs(newY + draggingModule.lastH - height) < snapDist) { newY = height - draggingModule.lastH; snapLineY = (float) height; }
            else if (Math.abs(newY + hh - height / 2f) < snapDist) { newY = height / 2f - hh; snapLineY = height / 2f; }

            for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
                if (!(m instanceof HudModule) || !m.isEnabled() || draggedGroup.contains((HudModule) m)) continue;
                HudModule other = (HudModule) m;
                // Modules edited per element are ignored as snap targets here, since their own
                // bounds are not what the editor shows.
                if (other.hasActiveSubElements()) continue;

                if (Math.abs(newX - other.lastX) < snapDist) { newX = other.lastX; snapLineX = other.lastX; }
                if (Math.abs(newX + draggingModule.lastW - other.lastX) < snapDist) { newX = other.lastX - draggingModule.lastW; snapLineX = other.lastX; }
                if (Math.abs(newX - (other.lastX + other.lastW)) < snapDist) { newX = other.lastX + other.lastW; snapLineX = other.lastX + other.lastW; }

                if (Math.abs(newY - other.lastY) < snapDist) { newY = other.lastY; snapLineY = other.lastY; }
                if (Math.abs(newY + draggingModule.lastH - other.lastY) < snapDist) { newY = other.lastY - draggingModule.lastH; snapLineY = other.lastY; }
                if (Math.abs(newY - (other.lastY + other.lastH)) < snapDist) { newY = other.lastY + other.lastH; snapLineY = other.lastY + other.lastH; }
            }

            // Same leader offset and percentage mapping as for elements, written to the module's
            // posX and posY settings.
            float finalDx = newX - startXMap.get(draggingModule), finalDy = newY - startYMap.get(draggingModule);
            for (HudModule groupModule : draggedGroup) {
                if (groupModule == null || !startXMap.containsKey(groupModule) || !startYMap.containsKey(groupModule)) continue;

                float targetX = startXMap.get(groupModule) + finalDx, targetY = startYMap.get(groupModule) + finalDy;
                float maxX = Math.max(1.0f, (float) width - groupModule.lastW), maxY = Math.max(1.0f, (float) height - groupModule.lastH);

                if (groupModule.posX != null) groupModule.posX.setValue((double) Math.max(0, Math.min(100, (targetX / maxX) * 100f)));
                if (groupModule.posY != null) groupModule.posY.setValue((double) Math.max(0, Math.min(100, (targetY / maxY) * 100f)));
            }
        }
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // Releases are consumed by the color picker or the settings modal when either is active.
        if (colorPickerModal != null && colorPickerModal.isOpen()) { colorPickerModal.onMouseRelease(mx, my, button); return; }
        if (settingsModal != null) { settingsModal.onMouseRelease(mx, my, button); return; }

        // The trash decision uses hoveringTrash from the last frame. Dropped modules are disabled;
        // dropped elements are deactivated, and their parent is disabled once none of its elements
        // stays active.
        if (hoveringTrash) {
            if (!draggedGroup.isEmpty()) {
                for (HudModule hm : draggedGroup) if (hm != null) hm.setEnabled(false);
                selectedModule = null;
            }
            // This branch needs selectedModule, which an element press always sets; module and
            // element groups are never both filled, because each press clears both.
            if (!draggedGroupElements.isEmpty() && selectedModule != null) {
                for (HudElement el : draggedGroupElements) if (el != null) el.setActive(false);
                if (!selectedModule.hasActiveSubElements()) { selectedModule.setEnabled(false); selectedModule = null; }
                selectedElement = null;
            }
        }
        // Drag state is always reset, while the selection stays, so scrolling afterwards still
        // rescales the last pressed item.
        draggingModule = null; resizingModule = null; draggingElement = null; snapLineX = null; snapLineY = null; hoveringTrash = false;
        draggedGroup.clear(); draggedGroupElements.clear();
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        if (colorPickerModal != null && colorPickerModal.isOpen()) return;
        if (settingsModal != null) { settingsModal.onScroll(mx, my, amount); return; }

        // A selected element takes precedence over its module, and the whole snapped cluster
        // within the parent's element list is rescaled together.
        if (selectedElement != null && selectedElement.getScale() != null) {
            List<HudElement> group = new ArrayList<>();
            buildGroupElements(selectedElement, selectedModule != null ? selectedModule.getSubElements() : null, group);
            // The group is empty only when the parent or its element list is missing, in which
            // case just the selected element is scaled.
            if (group.isEmpty()) group.add(selectedElement);

            for (HudElement el : group) {
                if (el == null || el.getScale() == null) continue;
                double currentScale = el.getScale().getValue();
                el.getScale().setValue(currentScale + (amount * 0.05));
            }
        } else if (selectedModule != null && selectedModule.scale != null) {
            List<HudModule> group = new ArrayList<>();
            // Modules scale together with every module snapped to them, using the same flood fill
            // as dragging.
            buildGroup(selectedModule, group);

            for (HudModule hm : group) {
                if (hm == null || hm.scale == null) continue;
                double currentScale = hm.scale.getValue();
                hm.scale.setValue(currentScale + (amount * 0.05));
            }
        }
    }

    /**
     * Saving happens only here, so position and scale edits persist when the editor closes.
     */
    @Override public void onClose() { isOpen = false; ConfigManager.save(); }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        if (colorPickerModal != null && colorPickerModal.isOpen()) {
            if (key == 256) colorPickerModal.close();
            else colorPickerModal.onKeyPress(key, scancode, mods);
            return;
        }
        if (settingsModal != null) {
            if (key == 256) { settingsModal = null; modalModule = null; } else settingsModal.onKeyPress(key, scancode, mods);
            return;
        }
        if (key == 256 || key == 344) {
            if (AstrionEngine.getInstance() != null && AstrionEngine.getInstance().getPlatform() != null)
                AstrionEngine.getInstance().getPlatform().closeScreen();
        }
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);
        if (settingsModal != null) settingsModal.onUpdate(delta, mouseX, mouseY);
        if (colorPickerModal != null && colorPickerModal.isOpen()) colorPickerModal.onUpdate(delta, mouseX, mouseY);
    }

    @Override
    public void onCharTyped(char c) {
        super.onCharTyped(c);
        if (colorPickerModal != null && colorPickerModal.isOpen()) colorPickerModal.onCharTyped(c);
        else if (settingsModal != null) settingsModal.onCharTyped(c);
    }

    /**
     * Called back by the settings builder through ISettingsHost; layout uses the scaled window
     * size, for example a 1920 px window at scale factor 2 gives a width of 960.
     */
    @Override public void openColorPicker(ColorSetting setting) {
        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        colorPickerModal.initLayout(sw, sh);
        colorPickerModal.open(setting);
    }
}
