package dev.ua._klaidi4_.astrion.client.gui.clickgui.panels;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.ModuleCard;
import dev.ua._klaidi4_.astrion.client.gui.hud.HudEditorScreen;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Category;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Header, search field and filter/sort row of the click GUI, above a scrollable grid of module
 * cards for one category. The grid is rebuilt only when the query, the filter, the sort, the
 * category or the laid-out width changes, never on every frame.
 */
public class ModuleListPanel extends Container {

    private final AstrionClickGui parent;
    private final ScrollPanel scrollPanel;
    private final TextField searchField;
    private Category currentCategory;

    private enum Filter { ALL, ACTIVE, INACTIVE }
    private enum SortMode { A_Z, Z_A, ACTIVE_FIRST }

    private Filter currentFilter = Filter.ALL;
    private SortMode currentSort = SortMode.A_Z;

    private String lastQuery = "";
    /**
     * -1 is never a real width, so it forces a rebuild on the next update; setPosition sets it
     * again so cards built at the old origin get rebuilt.
     */
    private float lastWidth = -1;

    /**
     * Tab hit ranges in screen coordinates, written by render and read by onMouseClick. Until the
     * first render they are all 0, so no tab can be hit.
     */
    private float tabAllStart = 0, tabAllEnd = 0;
    private float tabActStart = 0, tabActEnd = 0;
    private float tabInactStart = 0, tabInactEnd = 0;

    /**
     * -1 means the pill has not been placed yet; the first render snaps it to the selected tab
     * instead of sliding in from the left.
     */
    private float filterAnimX = -1, filterAnimW = -1;

    public ModuleListPanel(float x, float y, float w, float h, AstrionClickGui parent) {
        super(x, y, w, h);
        this.parent = parent;

        this.searchField = new TextField(0, 0, 200, 34, "");
        this.searchField.setPlaceholder(Translator.get("ui.search"));

        // Both sizes are clamped to at least 10 so a small panel never gives the scroll area a
        // zero or negative size. The same offsets are used again in onUpdate.
        this.scrollPanel = new ScrollPanel(x + 20, y + 130, Math.max(10, w - 40), Math.max(10, h - 150));
        this.scrollPanel.setEmptyTextKey("ui.category.no_modules");

        addChild(searchField);
        addChild(scrollPanel);
    }

    /**
     * Resets the query and the filter but keeps the sort mode. lastQuery is cleared together with
     * the field, so onUpdate does not see a query change and rebuild a second time.
     */
    public void setCategory(Category cat) {
        this.currentCategory = cat;
        this.searchField.setText("");
        this.lastQuery = "";
        this.currentFilter = Filter.ALL;
        buildGrid();
    }

    @Override
    public void setPosition(float x, float y) {
        if (this.x != x || this.y != y) {
            super.setPosition(x, y);
            this.lastWidth = -1;
        }
    }

    /**
     * Returns true only when focus was actually dropped, so the caller can tell whether this key
     * press or click was used up here.
     */
    public boolean dropSearchFocus() {
        if (searchField.isFocused()) {
            searchField.setFocused(false);
            return true;
        }
        return false;
    }

    /**
     * The scroll resets on every rebuild, so changing a filter or the sort always goes back to the
     * top. With no category the grid is left empty.
     */
    private void buildGrid() {
        scrollPanel.clearChildren();
        scrollPanel.resetScroll();
        if (currentCategory == null) return;

        String query = searchField.getText().trim().toLowerCase();

        List<Module> modules;
        // A non-empty query searches every module and ignores the category; onUpdate also moves
        // the sidebar to ALL to match.
        if (!query.isEmpty()) {
            modules = AstrionEngine.getInstance().getModuleManager().search(query);
        } else {
            if (currentCategory == Categories.ALL) {
                modules = AstrionEngine.getInstance().getModuleManager().getAll();
            } else {
                modules = AstrionEngine.getInstance().getModuleManager().getByCategory(currentCategory);
            }
        }

        modules = modules.stream().filter(module -> {
            if (module.hidden) return false;
            if (currentFilter == Filter.ACTIVE) return module.isEnabled();
            if (currentFilter == Filter.INACTIVE) return !module.isEnabled();
            return true;
        }).collect(Collectors.toList());

        // Names are compared in translated form, so the order follows the current language;
        // display names with no translation are compared as they are. Ties in ACTIVE_FIRST fall
        // back to A-Z.
        modules.sort((m1, m2) -> {
            String name1 = Translator.has(m1.getDisplayName()) ? Translator.get(m1.getDisplayName()) : m1.getDisplayName();
            String name2 = Translator.has(m2.getDisplayName()) ? Translator.get(m2.getDisplayName()) : m2.getDisplayName();

            if (currentSort == SortMode.ACTIVE_FIRST) {
                if (m1.isEnabled() != m2.isEnabled()) return m1.isEnabled() ? -1 : 1;
                return name1.compareToIgnoreCase(name2);
            } else if (currentSort == SortMode.Z_A) {
                return name2.compareToIgnoreCase(name1);
            } else {
                return name1.compareToIgnoreCase(name2);
            }
        });

        float spacing = 12f;
        // One column for every full 310 px, never fewer than one. For example, a width of 700
        // gives 2 columns and (700 - 12) / 2 = 344 px cards. Under 112 px the 100 px minimum can
        // make cards wider than the panel.
        int cols = Math.max(1, (int) (scrollPanel.getWidth() / 310f));
        float cardW = Math.max(100, (scrollPanel.getWidth() - (spacing * (cols - 1))) / cols);
        float cardH = 76;

        int col = 0;
        // Cards fill rows left to right and wrap after cols cards. Positions are absolute,
        // starting from the scroll panel's origin.
        float currentY = scrollPanel.getY();

        for (Module m : modules) {
            float cX = scrollPanel.getX() + col * (cardW + spacing);
            ModuleCard card = new ModuleCard(cX, currentY, cardW, cardH, m, parent::openModuleSettings);
            scrollPanel.addChild(card);

            col++;
            if (col >= cols) {
                col = 0;
                currentY += cardH + spacing;
            }
        }

        // The width is remembered from this panel, not from the scroll panel, because onUpdate
        // compares this.width.
        lastWidth = this.width;
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);

        String query = searchField.getText().trim().toLowerCase();

        // Typing while in a category switches to ALL, so the title and the counts match the search
        // scope, which covers every module.
        if (!query.isEmpty() && currentCategory != Categories.ALL) {
            currentCategory = Categories.ALL;
            parent.syncSidebar(Categories.ALL);
        }

        // The 1 px tolerance keeps small float jitter during resizes from rebuilding the grid. The
        // scroll panel is laid out again before the rebuild because buildGrid reads its width.
        if (!query.equals(lastQuery) || Math.abs(lastWidth - this.width) > 1.0f) {
            lastQuery = query;
            scrollPanel.setPosition(this.x + 20, this.y + 130);
            scrollPanel.setSize(Math.max(10, this.width - 40), Math.max(10, this.height - 150));
            buildGrid();
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        if (currentCategory != null) {
            String rawCatName = currentCategory == Categories.ALL ? "ui.modules_title" : currentCategory.getDisplayName();
            String catName = Translator.get(rawCatName);

            String catDesc = currentCategory == Categories.ALL ?
                    Translator.get("desc.all_modules") : Translator.get("desc.category") + " " + catName;

            r.drawShadow(x + 20, y + 26, 40, 40, 8, 25, Color.withAlpha(theme.accent, 90));
            r.drawTextAligned(currentCategory.getIcon(), x + 20, y + 26, 40, 40, 32, theme.accent, "icons",
                    Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            r.drawTextAligned(catName, x + 72, y + 26, 300, 24, 24, theme.textTitle, theme.fontBold,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            r.drawTextAligned(catDesc, x + 72, y + 50, width - 100, 20, 11, theme.textMuted, theme.fontMedium,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            float rightEdge = x + width - 20;

            float hudW = 150;
            float hudX = rightEdge - hudW;

            float searchW = 200;
            float searchX = hudX - 10 - searchW;

            // The search field is placed here on every frame, left of the HUD button with a 10 px
            // gap, so it follows width changes without a separate layout step.
            searchField.setX(searchX);
            searchField.setY(y + 26);
            searchField.setSize(searchW, 34);

            String hudEditorStr = Translator.get("ui.hud_editor");
            boolean hudHover = mouseX >= hudX && mouseX <= hudX + hudW && mouseY >= y + 26 && mouseY <= y + 60;
            r.drawRoundedRect(hudX, y + 26, hudW, 34, 8, hudHover ? theme.bgCardHover : theme.bgCard);
            r.drawBorder(hudX, y + 26, hudW, 34, 8, 1f, theme.getBorderColor(hudX, y + 26, theme.border));

            r.drawTextAligned("\uF0DB", hudX + 10, y + 26, 20, 34, 14, theme.accent, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(hudEditorStr, hudX + 35, y + 26, hudW - 35, 34, 12, theme.textTitle, theme.fontMedium,
                    Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

            float filterY = y + 88;

            // The counts cover the whole category, hidden modules excluded. They ignore the search
            // query and the current filter, so the badges show the category totals.
            List<Module> scopeMods = currentCategory == Categories.ALL ?
                    AstrionEngine.getInstance().getModuleManager().getAll() :
                    AstrionEngine.getInstance().getModuleManager().getByCategory(currentCategory);

            long allCount = scopeMods.stream().filter(m -> !m.hidden).count();
            long actCount = scopeMods.stream().filter(m -> !m.hidden && m.isEnabled()).count();
            long inactCount = allCount - actCount;

            String allStr = Translator.get("ui.filter.all");
            String actStr = Translator.get("ui.filter.active");
            String inactStr = Translator.get("ui.filter.inactive");

            // The tab width is the label width plus room for the count badge and padding.
            // drawFilterTab places the badge 10 px from the right edge using this same 24 px
            // width.
            float badgeW = 24f;
            float pad = 34f;
            float w1 = r.getTextWidth(allStr, 13f, theme.fontBold) + badgeW + pad;
            float w2 = r.getTextWidth(actStr, 13f, theme.fontBold) + badgeW + pad;
            float w3 = r.getTextWidth(inactStr, 13f, theme.fontBold) + badgeW + pad;

            float gap = 0f;

            float totalTabsW = w1 + w2 + w3;
            float containerW = totalTabsW;

            r.drawRoundedRect(x + 20, filterY, containerW, 36, 10, theme.bgPanel);

            float startX = x + 20;
            tabAllStart = startX; tabAllEnd = tabAllStart + w1;
            tabActStart = tabAllEnd + gap; tabActEnd = tabActStart + w2;
            tabInactStart = tabActEnd + gap; tabInactEnd = tabInactStart + w3;

            float targetX = 0;
            float targetW = 0;

            if (currentFilter == Filter.ALL) { targetX = tabAllStart; targetW = w1; }
            else if (currentFilter == Filter.ACTIVE) { targetX = tabActStart; targetW = w2; }
            else if (currentFilter == Filter.INACTIVE) { targetX = tabInactStart; targetW = w3; }

            // Snap on first layout or large jumps, otherwise ease towards the selected tab
            if (filterAnimX == -1 || Math.abs(filterAnimX - targetX) > 200) {
                filterAnimX = targetX; filterAnimW = targetW;
            } else {
                float animSpeed = 18f;
                // Exponential ease toward the target tab. The factor is capped at 1 so a long
                // frame with a large delta cannot overshoot.
                filterAnimX += (targetX - filterAnimX) * Math.min(1f, animSpeed * delta);
                filterAnimW += (targetW - filterAnimW) * Math.min(1f, animSpeed * delta);
            }

            r.drawRoundedRect(filterAnimX, filterY, filterAnimW, 36, 10, theme.accent);

            drawFilterTab(r, tabAllStart, filterY, allStr, allCount, currentFilter == Filter.ALL, theme, mouseX, mouseY, w1);
            drawFilterTab(r, tabActStart, filterY, actStr, actCount, currentFilter == Filter.ACTIVE, theme, mouseX, mouseY, w2);
            drawFilterTab(r, tabInactStart, filterY, inactStr, inactCount, currentFilter == Filter.INACTIVE, theme, mouseX, mouseY, w3);

            float sortX = rightEdge - 110;
            // ACTIVE_FIRST reuses the "active" filter label as its sort name.
            String sortName = currentSort == SortMode.A_Z ? "A-Z" : (currentSort == SortMode.Z_A ? "Z-A" : Translator.get("ui.filter.active"));
            String sortText = Translator.get("ui.sort") + " " + sortName;

            boolean sortHover = mouseX >= sortX && mouseX <= rightEdge && mouseY >= filterY && mouseY <= filterY + 28;
            int sortColor = sortHover ? theme.textTitle : theme.textMuted;
            r.drawTextAligned(sortText, sortX, filterY, 110, 28, 12, sortColor, theme.fontMedium, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);
        }

        super.render(r, mouseX, mouseY, delta);
    }

    private void drawFilterTab(Renderer r, float fx, float fy, String text, long count, boolean active, ThemePalette theme, int mx, int my, float w) {
        // -1 is an int with every bit set, which is opaque white in ARGB, so the selected tab's
        // text stays readable on the accent pill.
        int txtColor = active ? -1 : theme.textMuted;
        if (!active && mx >= fx && mx <= fx + w && my >= fy && my <= fy + 36) {
            r.drawRoundedRect(fx, fy, w, 36, 10, Color.withAlpha(theme.textTitle, 10));
            txtColor = theme.textTitle;
        }

        r.drawTextAligned(text, fx + 14, fy, w, 36, 13, txtColor, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        int countBg = active ? Color.withAlpha(theme.bgWindow, 150) : Color.withAlpha(theme.textTitle, 10);
        float badgeW = 24;
        r.drawRoundedRect(fx + w - badgeW - 10, fy + 9, badgeW, 18, 6, countBg);
        r.drawTextAligned(String.valueOf(count), fx + w - badgeW - 10, fy + 9, badgeW, 18, 10, txtColor, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button == 0) {
            // A left click anywhere outside the search field drops its focus. This runs before the
            // null-category check, so it works even when no category is set.
            if (searchField.isFocused() && !(mx >= searchField.getX() && mx <= searchField.getX() + searchField.getWidth() && my >= searchField.getY() && my <= searchField.getY() + searchField.getHeight())) {
                searchField.setFocused(false);
            }
        }

        if (currentCategory == null || button != 0) {
            super.onMouseClick(mx, my, button);
            return;
        }

        float rightEdge = x + width - 20;

        float hudW = 150;
        float hudX = rightEdge - hudW;
        // These bounds must match the HUD button drawn in render. The GUI is closed before the HUD
        // editor opens, and the click is not passed on to children.
        if (my >= y + 26 && my <= y + 60 && mx >= hudX && mx <= hudX + hudW) {
            AstrionEngine.getInstance().getPlatform().closeScreen();
            AstrionEngine.getInstance().getPlatform().openScreen(new HudEditorScreen());
            return;
        }

        float filterY = y + 88;
        if (my >= filterY && my <= filterY + 36) {
            if (mx >= tabAllStart && mx <= tabAllEnd) { currentFilter = Filter.ALL; buildGrid(); return; }
            if (mx >= tabActStart && mx <= tabActEnd) { currentFilter = Filter.ACTIVE; buildGrid(); return; }
            if (mx >= tabInactStart && mx <= tabInactEnd) { currentFilter = Filter.INACTIVE; buildGrid(); return; }

            float sortX = rightEdge - 110;
            if (mx >= sortX && mx <= rightEdge) {
                // Each click cycles A_Z to Z_A to ACTIVE_FIRST and then wraps back to A_Z,
                // following the enum's declaration order.
                currentSort = SortMode.values()[(currentSort.ordinal() + 1) % SortMode.values().length];
                buildGrid(); return;
            }
        }

        super.onMouseClick(mx, my, button);
    }
}
