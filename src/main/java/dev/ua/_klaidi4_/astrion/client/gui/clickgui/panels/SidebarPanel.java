/*
 * Draws the left navigation column: a logo and brand text at the top, a CategoryPill for the
 * all-modules entry followed by one per registered category, an animated highlight behind the
 * active pill, a config-profile card near the bottom and a row of four icon buttons at the very
 * bottom. The pills are child components rebuilt by updateLayout whenever the panel moves or
 * resizes, while the highlight, card and button row are drawn directly in render and hit-tested in
 * onMouseClick using the same offsets. setActiveCategory moves the highlight and informs the
 * parent, and setActiveCategorySilently only moves the highlight.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.panels;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.AstrionClickGui;
import dev.ua._klaidi4_.astrion.client.gui.clickgui.components.CategoryPill;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsScreen;
import dev.ua._klaidi4_.astrion.client.gui.theme.WebImageLoader;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.Renderer.TextAlign;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Category;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.util.Links;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_310;

public class SidebarPanel extends Container {
    private final AstrionClickGui parent;
    private Category activeCategory;
    /**
     * -1 means the logo has not been requested yet.
     */
    private int iconImageId = -1;
    /**
     * -1 marks that no frame has positioned the highlight yet, so the first render snaps it into
     * place instead of animating.
     */
    private float activeAnimY = -1.0f;

    public SidebarPanel(float x, float y, float width, float height, AstrionClickGui parent) {
        super(x, y, width, height);
        this.parent = parent;
        // Default to showing all modules
        this.activeCategory = Categories.ALL;
        updateLayout();
    }

    public Category getActiveCategory() {
        return activeCategory;
    }

    public void setActiveCategory(Category category) {
        this.activeCategory = category;
        // Lets the parent react to the selection, for example by filtering the module list.
        parent.selectCategory(category);
    }

    /** Updates the highlighted pill without notifying the parent. */
    public void setActiveCategorySilently(Category category) {
        this.activeCategory = category;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateLayout();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateLayout();
    }

    private void updateLayout() {
        // Builds new pills from scratch on every move or resize, so any state held by the old
        // pills is discarded.
        clearChildren();

        List<Category> categories = AstrionEngine.getInstance().getModuleManager().getCategories();

        // Each pill is 42 high on a 46-unit pitch, leaving a 4-unit gap. The all pill sits at y +
        // 90 and the first listed category at y + 136.
        float curY = y + 90; // Start a bit lower from top
        // "All" pill first
        CategoryPill allPill = new CategoryPill(x + 15, curY, width - 30, 42, Categories.ALL, this);
        addChild(allPill);
        curY += 46;

        for (Category cat : categories) {
            CategoryPill pill = new CategoryPill(x + 15, curY, width - 30, 42, cat, this);
            addChild(pill);
            curY += 46;
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        
        // --- Brand Header ---
        float logoSize = 36f;
        
        // Resolve logo image
        if (iconImageId == -1) {
            // Requested only while the id is still -1, so a result of -1 makes it try again on the
            // next frame.
            iconImageId = r.loadImage("/assets/astrion/icon.png");
        }
        
        // Only positive ids are drawn, so the brand text appears without the logo when loading
        // yields zero or less.
        if (iconImageId > 0) {
            r.drawImage(iconImageId, x + 20, y + 20, logoSize, logoSize, 1.0f);
        }
        
        r.drawTextAligned(Translator.get("ui.brand.name"), x + 66, y + 22, 130, 20, 16, theme.textTitle, theme.fontBold, TextAlign.LEFT, TextAlign.TOP);
        r.drawTextAligned(Translator.get("ui.brand.desc"), x + 66, y + 40, 130, 12, 9, theme.textMuted, theme.fontMedium, TextAlign.LEFT, TextAlign.TOP);
        
        // --- Active Category Highlight Line ---
        float targetY = y + 90;
        // The all entry, or a category missing from the list, keeps the highlight on the top pill.
        if (activeCategory != Categories.ALL) {
            List<Category> cats = AstrionEngine.getInstance().getModuleManager().getCategories();
            int idx = cats.indexOf(activeCategory);
            if (idx != -1) {
                // The offset of 46 skips the all pill. For example, index 2 gives y + 90 + 46 + 92
                // = y + 228, matching the pill position set in updateLayout.
                targetY = y + 90 + 46 + (idx * 46);
            }
        }
        // Jumps instead of sliding on the first frame or after a change of more than 500 units,
        // such as after a large move.
        if (activeAnimY == -1.0f || Math.abs(activeAnimY - targetY) > 500) {
            activeAnimY = targetY;
        }
        // Capping the factor at 1 prevents overshoot on long frames. A delta of 0.05 gives a
        // factor of 0.9 of the gap.
        activeAnimY += (targetY - activeAnimY) * Math.min(1.0f, 18.0f * delta);
        
        // Render a pill highlight (slightly transparent accent)
        r.drawRoundedRect(x + 15, activeAnimY, width - 30, 42, 10, Color.withAlpha(theme.accent, 40));
        
        // Render a glowing accent bar on the left
        r.drawShadow(x + 15, activeAnimY + 10, 3, 24, 4, 12, theme.accentGlow);
        r.drawRoundedRect(x + 15, activeAnimY + 10, 3, 24, 1.5f, theme.accent);
        
        super.render(r, mouseX, mouseY, delta);
        
        // --- Configs Section at Bottom ---
        float configY = y + height - 110;
        r.drawTextAligned(Translator.get("ui.config"), x + 20, configY, width, 20, 11, theme.textMuted, theme.fontMedium, TextAlign.LEFT, TextAlign.TOP);
        
        float profileY = configY + 16;
        boolean profileHover = mouseX >= x + 15 && mouseX <= x + width - 15 &&
                mouseY >= profileY && mouseY <= profileY + 38;
        r.drawRoundedRect(x + 15, profileY, width - 30, 38, 8, profileHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(x + 15, profileY, width - 30, 38, 8, 1, theme.getBorderColor(x + 15, profileY, theme.border));
        // Selection dot + Name
        r.drawCircle(x + 28, profileY + 19, 4, theme.accent);
        r.drawTextAligned(ConfigManager.getActiveMeta().displayName, x + 40, profileY, width - 65, 38, 12, theme.textTitle, theme.fontSemibold, TextAlign.LEFT, TextAlign.MIDDLE);
        r.drawTextAligned("\uf054", x + width - 35, profileY, 20, 38, 10, theme.textMuted, "icons", TextAlign.CENTER, TextAlign.MIDDLE);

        // --- Social Buttons ---
        float btnSize = 32;
        float gap = 8;
        // Four 32-unit buttons with three 8-unit gaps make 152, centred horizontally. For example,
        // a width of 200 gives startX = x + 24 and buttons every 40 units.
        float totalW = btnSize * 4 + gap * 3;
        float startX = x + (width - totalW) / 2;
        float socY = y + height - 42;

        // Cosmetics button (first)
        drawIconBtn(r, theme, "\uf005", startX, socY, mouseX, mouseY);
        // Discord
        drawSocialBtn(r, Links.DISCORD_ICON, startX + (btnSize + gap), socY, mouseX, mouseY);
        // Ko-fi
        drawSocialBtn(r, Links.KOFI_ICON, startX + (btnSize + gap) * 2, socY, mouseX, mouseY);
        // Modrinth
        drawSocialBtn(r, Links.MODRINTH_ICON, startX + (btnSize + gap) * 3, socY, mouseX, mouseY);
    }

    private void drawIconBtn(Renderer r, ThemePalette theme, String iconText, float btnX, float btnY, int mx, int my) {
        boolean hover = mx >= btnX && mx <= btnX + 32 &&
                my >= btnY && my <= btnY + 32;
        // Only the glyph is drawn. There is no background box, and the hover test only picks the
        // colour.
        r.drawTextAligned(iconText, btnX, btnY, 32, 32, 18, hover ? theme.textTitle : theme.textMuted, "icons", TextAlign.CENTER, TextAlign.MIDDLE);
    }

    private void drawSocialBtn(Renderer r, String url, float btnX, float btnY, int mx, int my) {
        boolean hover = mx >= btnX && mx <= btnX + 32 && my >= btnY && my <= btnY + 32;
        
        // Nothing is drawn until the loader returns a positive id. Hovering only raises the image
        // alpha from 0.6 to 1.0.
        int imgId = WebImageLoader.getOrDownload(url);
        if (imgId > 0) {
            float sz = 20;
            float off = (32 - sz) / 2;
            r.drawImage(imgId, btnX + off, btnY + off, sz, sz, hover ? 1.0f : 0.6f);
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Children get every click first, whatever the button. The config card and button row
        // respond only to the left button.
        super.onMouseClick(mx, my, button);
        if (button != 0) return;

        // Config click
        float profileY = y + height - 94;
        if (mx >= x + 15 && mx <= x + width - 15 && my >= profileY && my <= profileY + 38) {
            parent.openProfiles();
        }

        // Social button clicks
        float btnSize = 32, gap = 8;
        float totalW = btnSize * 4 + gap * 3;
        float startX = x + (width - totalW) / 2;
        float socY = y + height - 42;
        // Each slot spans 32 units on a 40-unit pitch, matching the draw positions in render.
        // Clicks in the 8-unit gaps do nothing.
        if (my >= socY && my <= socY + btnSize) {
            if (mx >= startX && mx <= startX + btnSize) {
                // Cosmetics
                AstrionEngine.getInstance().getPlatform()
                        .openScreen(new CosmeticsScreen(class_310.method_1551().field_1755));
            } else if (mx >= startX + btnSize + gap && mx <= startX + btnSize * 2 + gap) {
                // Each remaining slot passes its own fixed address string to
                // class_156.method_668().method_670. These strings are separate from the Links
                // constants used to draw the icons.
                class_156.method_668().method_670("https://discord.example/users/astrion");
            } else if (mx >= startX + (btnSize + gap) * 2 && mx <= startX + btnSize * 3 + gap * 2) {
                class_156.method_668().method_670("https://donate.example/astrion");
            } else if (mx >= startX + (btnSize + gap) * 3 && mx <= startX + btnSize * 4 + gap * 3) {
                class_156.method_668().method_670("https://mods.example/astrion");
            }
        }
    }
}
