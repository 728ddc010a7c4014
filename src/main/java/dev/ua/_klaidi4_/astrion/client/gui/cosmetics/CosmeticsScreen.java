/*
 * Full-screen cosmetics browser with three columns: a tab sidebar of CosmeticType values, a
 * preview panel with the player model and equip controls, and a scrollable, searchable
 * three-column grid of the items CosmeticsManager lists for the current tab. rebuild sizes the
 * columns from the scaled window. render draws them each frame and records where the model's feet
 * go, and renderEntityLayer then draws the model there with the worn cosmetics plus the grid
 * selection. The mouse and scroll handlers repeat the same layout arithmetic and search filter to
 * map input back to tabs, buttons and cards, so drawing and hit-testing numbers must change
 * together. Equipping goes through CosmeticsManager and is persisted with ConfigManager.save.
 */
package dev.ua._klaidi4_.astrion.client.gui.cosmetics;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.cosmetics.effects.CustomCritEffectManager;
import dev.ua._klaidi4_.astrion.client.gui.account.PlayerModelRenderer;
import dev.ua._klaidi4_.astrion.client.utils.SkinFetcher;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EntityLayerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class CosmeticsScreen extends BaseScreen implements EntityLayerHost {
    /**
     * Screen restored by the close button or Escape; when null, the platform's closeScreen is used
     * instead.
     */
    private final class_437 parentScreen;
    public CosmeticsScreen(class_437 parentScreen) { this.parentScreen = parentScreen; }
    public CosmeticsScreen() { this.parentScreen = null; }

    /**
     * Timestamp of the previous render, used to derive each frame's delta in seconds.
     */
    private long lastFrameTime = System.nanoTime();
    /**
     * Fade-in progress easing from 0 toward 1, scaling the backdrop alpha.
     */
    private float animIn = 0f;
    /**
     * Seconds since the screen opened, summed from capped frame deltas, passed to
     * PlayerModelRenderer as its animation time.
     */
    private float totalTime = 0f;
    private final float margin = 20f;
    private float sidebarW = 180f;
    /**
     * previewW and gridW are only valid after rebuild has run.
     */
    private float previewW;
    private float gridW;
    private float winX, winY, winW, winH;
    private CosmeticType currentTab = CosmeticType.CAPE;
    /**
     * Item id shown on the model and highlighted in the grid; it can differ from the equipped id
     * until the equip button is pressed, and "none" previews the slot empty.
     */
    private String selectedPreviewItem = null;
    /**
     * Defaults that the reset button in onMouseClick restores; pitch is clamped to plus or minus
     * 30 while dragging.
     */
    private float previewYaw = 200f;
    private float previewPitch = -8f;
    private boolean draggingPreview = false;
    private boolean autoRotate = false;
    private double lastDragMouseX, lastDragMouseY;
    /**
     * Written by drawPreviewPanel each frame and read by renderEntityLayer; previewModelSize stays
     * 0 until the first panel draw, which renderEntityLayer treats as not ready.
     */
    private float previewFeetX, previewFeetY, previewModelSize;
    /**
     * listScrollOffset eases toward targetScrollOffset each frame; scrolling and clamping act on
     * the target, while a tab switch resets both.
     */
    private float listScrollOffset = 0;
    private float targetScrollOffset = 0;
    private String searchQuery = "";
    private boolean searchFocused = false;

    @Override
    public void init(int width, int height) {
        // Starts the catalog download and the player's skin fetch without waiting; the grid shows
        // a syncing message while CosmeticsManager.isLoading is set, and the model uses a
        // UUID-based skin until SkinFetcher has cached one.
        super.init(width, height);
        CosmeticsManager.fetchCosmeticsIndexAsync();
        this.selectedPreviewItem = CosmeticsManager.getEquipped(currentTab);
        SkinFetcher.fetchAsync(AstrionEngine.getInstance().getPlatform().getPlayerName(), null);
    }

    @Override protected void rebuild() {
        Platform platform = AstrionEngine.getInstance().getPlatform();
        // Works in scaled units, leaving margin on every side. Example: a 1920-pixel-wide window
        // at scale 2 gives winW = 960 - 40 = 920, previewW = (920 - 180) * 0.4 = 296 and gridW =
        // 920 - 180 - 296 - 20 = 424, where the 20 covers the two 10-unit gaps render puts between
        // columns.
        winW = (platform.getWindowWidth() / platform.getScaleFactor()) - (margin * 2);
        winH = (platform.getWindowHeight() / platform.getScaleFactor()) - (margin * 2);
        winX = margin;
        winY = margin;
        previewW = (winW - sidebarW) * 0.4f;
        gridW = winW - sidebarW - previewW - 20f;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // Nanoseconds to seconds; the clamp below keeps a long gap between frames from making the
        // fade, rotation and scroll easing jump in one step.
        float dt = (now - lastFrameTime) / 1_000_000_000f;
        lastFrameTime = now;
        if (dt > 0.1f) dt = 0.1f;
        // Exponential ease: at 60 fps dt is about 0.0167, so each frame closes about 20% of the
        // remaining gap to 1; the scroll line below uses the same form with factor 15.
        animIn += (1f - animIn) * 12f * dt;
        totalTime += dt;
        // Auto-rotation turns the model 40 degrees per second but pauses while the user is
        // dragging it.
        if (autoRotate && !draggingPreview) previewYaw += 40f * dt;
        listScrollOffset += (targetScrollOffset - listScrollOffset) * 15f * dt;
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        r.drawRect(0, 0, sw, sh, Color.withAlpha(theme.bgWindow, (int)(230 * animIn)));

        float closeSize = 32f;
        // The close button box is recomputed identically in onMouseClick, 20 units in from the
        // top-right corner of the scaled window.
        float closeX = sw - 20f - closeSize;
        float closeY = 20f;
        boolean closeHover = mouseX >= closeX && mouseX <= closeX + closeSize && mouseY >= closeY && mouseY <= closeY + closeSize;
        int closeBg = closeHover ? theme.bgCardHover : theme.bgCard;
        r.drawRoundedRect(closeX, closeY, closeSize, closeSize, 8f, closeBg);
        r.drawBorder(closeX, closeY, closeSize, closeSize, 8f, 1f, theme.border);
        r.drawTextAligned("\uf00d", closeX, closeY, closeSize, closeSize, 16f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Columns run left to right with 10-unit gaps below a 40-unit title strip; onMouseClick
        // and onScroll rebuild these same offsets.
        float currentX = winX;
        float contentY = winY + 40f;
        drawSidebar(r, theme, currentX, contentY, mouseX, mouseY);
        currentX += sidebarW + 10f;
        drawPreviewPanel(r, theme, currentX, contentY, mouseX, mouseY);
        currentX += previewW + 10f;
        drawGridPanel(r, theme, currentX, contentY, mouseX, mouseY);
    }

    private void drawSidebar(Renderer r, ThemePalette theme, float x, float y, int mx, int my) {
        r.drawTextAligned("\uf007", x, y - 40f, 30f, 30f, 20f, theme.accent, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("ui.cosmetics.title"), x + 30f, y - 40f, sidebarW, 30f, 18f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        float curY = y;
        // Each tab row is 40 units tall on a 46-unit pitch, matching the hit test in onMouseClick;
        // hover uses the full sidebarW while the drawn row is 10 units narrower.
        for (CosmeticType type : CosmeticType.values()) {
            boolean isActive = currentTab == type;
            boolean isHovered = mx >= x && mx <= x + sidebarW && my >= curY && my <= curY + 40f;
            int bg = isActive ? Color.withAlpha(theme.accent, 30) : (isHovered ? theme.bgCardHover : 0x00000000);
            r.drawRoundedRect(x, curY, sidebarW - 10f, 40f, 8f, bg);
            if (isActive) r.drawBorder(x, curY, sidebarW - 10f, 40f, 8f, 1f, theme.accent);
            int color = isActive ? theme.accent : (isHovered ? theme.textTitle : theme.textMuted);
            r.drawTextAligned(type.icon, x + 15f, curY, 20f, 40f, 14f, color, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            // A translation under "cosmetic.<folder>" overrides the enum's built-in display name.
            String displayName = Translator.has("cosmetic." + type.folder) ? Translator.get("cosmetic." + type.folder) : type.displayName;
            r.drawTextAligned(displayName, x + 45f, curY, sidebarW - 45f, 40f, 14f, color, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            curY += 46f;
        }
    }

    private void drawPreviewPanel(Renderer r, ThemePalette theme, float x, float y, int mx, int my) {
        float h = winH - 40f;
        r.drawRoundedRect(x, y, previewW, h, 16f, theme.bgPanel);
        r.drawBorder(x, y, previewW, h, 16f, 1f, theme.border);

        float centerX = x + previewW / 2f;
        float glowSize = Math.min(previewW, h) * 0.7f;
        // Accent glow behind the model, sized at 70% of the panel's smaller side and starting 30%
        // down the panel.
        r.drawShadow(centerX - glowSize / 2f, y + h * 0.3f, glowSize, glowSize, glowSize / 2f, glowSize * 0.5f, theme.accentGlow);

        float pedY = y + h - 110f;
        float shadowW = 100f;
        float shadowH = 16f;
        r.drawRoundedRect(centerX - shadowW / 2f, pedY - shadowH / 2f, shadowW, shadowH, shadowH / 2f, Color.rgba(0, 0, 0, 100));

        // The pedestal shadow's centre becomes the model's feet position and the model height is
        // 30% of the panel height; renderEntityLayer reads these values.
        this.previewFeetX = centerX;
        this.previewFeetY = pedY;
        this.previewModelSize = h * 0.3f;

        float btnSize = 32f;
        float btnX = x + previewW - btnSize - 12f;
        // These positions (y + 20 and y + 60, with y = winY + 40) must match the winY + 60 and
        // winY + 100 checks in onMouseClick; the first button reflects autoRotate, the second
        // resets the view and is never drawn active.
        drawIconButton(r, theme, btnX, y + 20f, btnSize, "\uf021", mx, my, autoRotate);
        drawIconButton(r, theme, btnX, y + 60f, btnSize, "\uf066", mx, my, false);

        // The button reads as equipped only when the selection equals what is equipped for this
        // tab; any other selection offers to equip it.
        boolean isActive = selectedPreviewItem != null && selectedPreviewItem.equals(CosmeticsManager.getEquipped(currentTab));
        float equipBtnW = previewW * 0.7f;
        float equipBtnH = 40f;
        float equipBtnX = centerX - equipBtnW / 2f;
        float equipBtnY = y + h - 60f;
        boolean btnHover = mx >= equipBtnX && mx <= equipBtnX + equipBtnW && my >= equipBtnY && my <= equipBtnY + equipBtnH;

        int btnBg = isActive ? Color.withAlpha(theme.accent, 40) : (btnHover ? theme.accentDark : theme.accent);
        r.drawRoundedRect(equipBtnX, equipBtnY, equipBtnW, equipBtnH, 10f, btnBg);
        r.drawBorder(equipBtnX, equipBtnY, equipBtnW, equipBtnH, 10f, 1f, isActive ? theme.accent : theme.border);

        if (isActive) {
            String text = Translator.get("ui.cosmetics.equipped");
            // Icon and label are measured so the pair can be centred as one group with a 6-unit
            // gap between them.
            float iconWidth = r.getTextWidth("\uf00c", 14f, theme.fontIcons);
            float textWidth = r.getTextWidth(text, 14f, theme.fontBold);
            float totalW = iconWidth + 6f + textWidth;
            float startX = equipBtnX + equipBtnW / 2f - totalW / 2f;
            r.drawTextAligned("\uf00c", startX, equipBtnY, iconWidth, equipBtnH, 14f, theme.accent, theme.fontIcons, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            r.drawTextAligned(text, startX + iconWidth + 6f, equipBtnY, textWidth, equipBtnH, 14f, theme.accent, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        } else {
            String text = Translator.get("ui.cosmetics.equip");
            r.drawTextAligned(text, equipBtnX, equipBtnY, equipBtnW, equipBtnH, 14f, 0xFFFFFFFF, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }
    }

    /**
     * Square icon button whose active flag takes priority over hover for background, border and
     * glyph colour.
     */
    private void drawIconButton(Renderer r, ThemePalette theme, float x, float y, float size, String icon, int mx, int my, boolean active) {
        boolean hover = mx >= x && mx <= x + size && my >= y && my <= y + size;
        int bg = active ? Color.withAlpha(theme.accent, 50) : (hover ? theme.bgCardHover : theme.bgCard);
        int border = active ? theme.accent : theme.border;
        int color = active ? theme.accent : (hover ? theme.textTitle : theme.textMuted);
        r.drawRoundedRect(x, y, size, size, 8f, bg);
        r.drawBorder(x, y, size, size, 8f, 1f, border);
        r.drawTextAligned(icon, x, y, size, size, 14f, color, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    private void drawGridPanel(Renderer r, ThemePalette theme, float x, float y, int mx, int my) {
        float h = winH - 40f;
        r.drawRoundedRect(x, y, gridW, h, 16f, Color.withAlpha(theme.bgPanel, 150));
        r.drawBorder(x, y, gridW, h, 16f, 1f, theme.border);

        // The tab may have no entry yet, in which case the grid shows zero items.
        Map<String, String> itemsMap = CosmeticsManager.AVAILABLE.get(currentTab);
        List<String> items = new ArrayList<>();

        if (itemsMap != null) {
            // An item is kept when the trimmed, lower-cased query is empty, appears in its id, or
            // appears in its display name (translated when a "cosmetic.<id>" key exists).
            // onMouseClick and onScroll repeat this filter and must produce the same list in the
            // same order so card indices line up.
            String q = searchQuery.toLowerCase().trim();
            for (String id : itemsMap.keySet()) {
                if (!q.isEmpty() && !id.toLowerCase().contains(q)) {
                    String name = itemsMap.get(id);
                    if (Translator.has("cosmetic." + id)) name = Translator.get("cosmetic." + id);
                    if (!name.toLowerCase().contains(q)) continue;
                }
                items.add(id);
            }
        }

        int totalItems = items.size();
        float headerH = 1f * 70f;
        String tabName = Translator.has("cosmetic." + currentTab.folder) ? Translator.get("cosmetic." + currentTab.folder) : Translator.get(currentTab.displayName);
        r.drawTextAligned(tabName, x + 20f, y + 20f, gridW, 20f, 18f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        r.drawTextAligned(Translator.get("ui.cosmetics.available") + ": " + totalItems, x + 20f, y + 44f, gridW, 14f, 12f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

        float searchW = 150f;
        float searchH = 30f;
        float searchX = x + gridW - searchW - 20f;
        float searchY = y + 20f;
        int searchBg = searchFocused ? theme.bgCardHover : theme.bgCard;
        r.drawRoundedRect(searchX, searchY, searchW, searchH, 6f, searchBg);
        r.drawBorder(searchX, searchY, searchW, searchH, 6f, 1f, searchFocused ? theme.accent : theme.border);
        r.drawTextAligned("\uf002", searchX + 8f, searchY, 20f, searchH, 12f, theme.textMuted, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        String displayText = searchQuery.isEmpty() && !searchFocused ? Translator.get("ui.cosmetics.search") : searchQuery;
        int searchTextColor = (searchQuery.isEmpty() && !searchFocused) ? theme.textMuted : theme.textTitle;
        // Clipped so long queries stay inside the box; while focused, an underscore is appended
        // during the second half of each wall-clock second, giving a blinking cursor.
        r.pushScissor(searchX + 28f, searchY, searchW - 36f, searchH);
        r.drawTextAligned(displayText + (searchFocused && System.currentTimeMillis() % 1000 > 500 ? "_" : ""), searchX + 28f, searchY, searchW - 36f, searchH, 12f, searchTextColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        r.popScissor();

        // While syncing, only the header and a message are drawn, and the scroll target is not
        // re-clamped.
        if (CosmeticsManager.isLoading) {
            r.drawTextAligned(Translator.get("ui.cosmetics.syncing"), x, y + headerH, gridW, h - headerH, 14f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            return;
        }

        float pad = 20f;
        float spacingX = 15f;
        float spacingY = 15f;
        int cols = 3;
        // Three columns share the width left after 20-unit padding on both sides and two 15-unit
        // gaps; with gridW = 424 a card is (424 - 40 - 30) / 3 = 118 wide and 159.3 tall.
        float cardW = (gridW - (pad * 2) - (spacingX * (cols - 1))) / cols;
        float cardH = cardW * 1.35f;

        // Rows round up, so 7 items give 3 rows; with no items rows is 0 and contentH becomes -15,
        // which the max with 0 still turns into a zero scroll range.
        int rows = (int) Math.ceil((double) totalItems / cols);
        float scrollAreaH = h - headerH - pad;
        float contentH = (rows * cardH) + ((rows - 1) * spacingY);
        float maxScroll = Math.max(0, contentH - scrollAreaH);
        // Re-clamping the target every frame keeps it in range after the filter or catalog shrinks
        // the list.
        targetScrollOffset = Math.max(0, Math.min(targetScrollOffset, maxScroll));

        float startX = x + pad;
        float startY = y + headerH - listScrollOffset;
        // Cards are clipped to the area under the header, and cards lying wholly above or below it
        // are skipped.
        r.pushScissor(x, y + headerH, gridW, scrollAreaH);

        for (int i = 0; i < totalItems; i++) {
            String id = items.get(i);
            String name = itemsMap.get(id);
            if (Translator.has("cosmetic." + id)) name = Translator.get("cosmetic." + id);

            int col = i % cols;
            int row = i / cols;
            float cx = startX + col * (cardW + spacingX);
            float cy = startY + row * (cardH + spacingY);

            if (cy + cardH < y + headerH || cy > y + headerH + scrollAreaH) continue;

            boolean isHovered = mx >= cx && mx <= cx + cardW && my >= cy && my <= cy + cardH;
            boolean isSelected = selectedPreviewItem != null && selectedPreviewItem.equals(id);

            int bg = isSelected ? Color.withAlpha(theme.accent, 25) : (isHovered ? theme.bgCardHover : theme.bgCard);
            r.drawRoundedRect(cx, cy, cardW, cardH, 12f, bg);
            r.drawBorder(cx, cy, cardW, cardH, 12f, isSelected ? 1.5f : 1f, isSelected ? theme.accent : theme.border);

            float maxIconH = cardH * 0.55f;
            float iy = cy + 15f;

            // The "none" id gets a placeholder card with a localized label instead of a texture.
            if ("none".equals(id)) {
                r.drawTextAligned("\uf00d", cx, iy, cardW, maxIconH, 24f, theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                r.drawTextAligned(Translator.get("ui.cosmetics.none"), cx, iy + maxIconH + 10f, cardW, 20f, 13f, theme.accent, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            } else {
                // A positive handle means the texture is ready; otherwise a placeholder icon is
                // drawn, and the lookup is repeated every frame.
                int handle = CosmeticsManager.getOrDownloadTextureNVG(currentTab, id);
                if (handle > 0) {
                    if (currentTab == CosmeticType.CAPE) {
                        // Drawn at a 10:16 aspect (0.625) to match the 10 by 16 source region cut
                        // from the cape texture.
                        float capeRenderW = maxIconH * 0.625f;
                        float ix = cx + (cardW - capeRenderW) / 2f;
                        // Only the front face region of the 64x32 cape texture
                        r.drawImageRegion(handle, ix, iy, capeRenderW, maxIconH, 1f, 1f, 10f, 16f, 64f, 32f, 1f);
                    } else if (currentTab == CosmeticType.EFFECT) {
                        float ix = cx + (cardW - maxIconH) / 2f;
                        r.drawImage(handle, ix, iy, maxIconH, maxIconH, 1f);
                    } else {
                        float ix = cx + (cardW - maxIconH) / 2f;
                        r.drawImage(handle, ix, iy, maxIconH, maxIconH, 1f);
                    }
                } else {
                    r.drawTextAligned("\uf019", cx, iy, cardW, maxIconH, 20f, theme.textMuted, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                }

                int textColor = isSelected ? theme.textTitle : theme.textMuted;
                r.drawTextAligned(name, cx + 5f, cy + cardH - 35f, cardW - 10f, 30f, 13f, textColor, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }
        }
        r.popScissor();
    }

    @Override
    public void renderEntityLayer(int mouseX, int mouseY, float delta) {
        // Skips drawing until drawPreviewPanel has supplied a position and size.
        if (previewModelSize <= 0) return;

        String username = AstrionEngine.getInstance().getPlatform().getPlayerName();
        SkinFetcher.SkinResult skinResult = SkinFetcher.getCached(username);
        class_2960 skinTexture;
        boolean slim;

        // While the skin isn't cached, it is requested again, and a texture and slim flag are
        // picked from the session UUID, or from a UUID derived from the player name when that is
        // null.
        if (skinResult == null) {
            SkinFetcher.fetchAsync(username, null);
            UUID fallbackUuid = class_310.method_1551().method_1548().method_1677().getId();
            if (fallbackUuid == null) fallbackUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes());

            skinTexture = class_1068.method_4648(fallbackUuid);
            slim = class_1068.method_4647(fallbackUuid).equals("slim");
        } else {
            skinTexture = skinResult.texture;
            slim = skinResult.slim;
        }

        Map<CosmeticType, class_2960> activeCosmetics = new HashMap<>();

        // Other tabs contribute their equipped item, and the current tab is filled from the
        // selection below, so the model shows the unequipped choice together with everything
        // already worn; "none" leaves a slot empty.
        for (CosmeticType type : CosmeticType.values()) {
            if (type == currentTab) continue;

            String eq = CosmeticsManager.getEquipped(type);
            if (!"none".equals(eq)) {
                // Effects are passed as an identifier in the "astrion" namespace built from the
                // item id rather than as a downloaded texture; other types are added only once
                // their texture resolves.
                if (type == CosmeticType.EFFECT) {
                    activeCosmetics.put(type, new class_2960("astrion", eq));
                } else {
                    class_2960 id = CosmeticsManager.getOrDownloadTextureMC(type, eq);
                    if (id != null) activeCosmetics.put(type, id);
                }
            }
        }

        if (selectedPreviewItem != null && !"none".equals(selectedPreviewItem)) {
            if (currentTab == CosmeticType.EFFECT) {
                activeCosmetics.put(currentTab, new class_2960("astrion", selectedPreviewItem));
            } else {
                class_2960 id = CosmeticsManager.getOrDownloadTextureMC(currentTab, selectedPreviewItem);
                if (id != null) activeCosmetics.put(currentTab, id);
            }
        }

        // Yaw is offset by 180 degrees before rendering, and totalTime drives the model's
        // animation.
        PlayerModelRenderer.render(previewFeetX, previewFeetY, previewModelSize, previewYaw + 180, previewPitch, skinTexture, activeCosmetics, slim, totalTime);
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Only the left button is handled; hit tests run in the order close button, sidebar tabs,
        // preview panel, grid, and each hit returns.
        if (button != 0) return;

        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float closeSize = 32f;
        float closeX = sw - 20f - closeSize;
        float closeY = 20f;
        if (mx >= closeX && mx <= closeX + closeSize && my >= closeY && my <= closeY + closeSize) {
            if (parentScreen != null) class_310.method_1551().method_1507(parentScreen);
            else AstrionEngine.getInstance().getPlatform().closeScreen();
            return;
        }

        float currentX = winX;
        float sbY = winY + 40f;
        for (CosmeticType type : CosmeticType.values()) {
            if (mx >= currentX && mx <= currentX + sidebarW && my >= sbY && my <= sbY + 40f) {
                // Switching tabs resets the selection to that tab's equipped item and clears both
                // scroll offsets and the search; clicking the active tab does nothing.
                if (currentTab != type) {
                    currentTab = type;
                    selectedPreviewItem = CosmeticsManager.getEquipped(type);
                    targetScrollOffset = 0; listScrollOffset = 0;
                    searchQuery = ""; searchFocused = false;
                    // Entering the effect tab, equipping an effect, pressing on the preview and
                    // selecting an effect card each call forcePreviewSpawn.
                    if (currentTab == CosmeticType.EFFECT) CustomCritEffectManager.forcePreviewSpawn();
                }
                return;
            }
            sbY += 46f;
        }
        currentX += sidebarW + 10f;

        // Covers the whole preview panel: the two icon buttons and the equip button are tested
        // first, and any other point in the panel starts a rotation drag.
        if (mx >= currentX && mx <= currentX + previewW && my >= winY + 40f && my <= winY + 40f + winH - 40f) {
            float btnSize = 32f;
            float btnX = currentX + previewW - btnSize - 12f;

            if (mx >= btnX && mx <= btnX + btnSize && my >= winY + 60f && my <= winY + 60f + btnSize) {
                autoRotate = !autoRotate;
                return;
            }
            if (mx >= btnX && mx <= btnX + btnSize && my >= winY + 100f && my <= winY + 100f + btnSize) {
                previewYaw = 200f; previewPitch = -8f;
                return;
            }

            float equipBtnW = previewW * 0.7f;
            float equipBtnH = 40f;
            float equipBtnX = currentX + previewW / 2f - equipBtnW / 2f;
            float equipBtnY = winY + 40f + (winH - 40f) - 60f;

            if (mx >= equipBtnX && mx <= equipBtnX + equipBtnW && my >= equipBtnY && my <= equipBtnY + equipBtnH) {
                // Equipping writes the selection through CosmeticsManager and saves the config at
                // once; with no selection the click is consumed without effect.
                if (selectedPreviewItem != null) {
                    CosmeticsManager.equip(currentTab, selectedPreviewItem);
                    ConfigManager.save();
                    if (currentTab == CosmeticType.EFFECT) CustomCritEffectManager.forcePreviewSpawn();
                }
                return;
            }

            if (currentTab == CosmeticType.EFFECT) CustomCritEffectManager.forcePreviewSpawn();
            // The drag ends on any mouse release; onMouseDrag measures movement from this stored
            // position rather than from its supplied deltas.
            draggingPreview = true;
            lastDragMouseX = mx;
            lastDragMouseY = my;
            return;
        }
        currentX += previewW + 10f;

        Map<String, String> itemsMap = CosmeticsManager.AVAILABLE.get(currentTab);
        // Grid clicks are ignored while the tab has no catalog or it is loading, matching what
        // render shows.
        if (itemsMap != null && !CosmeticsManager.isLoading) {
            float headerH = 1f * 70f;
            float searchW = 150f; float searchH = 30f;
            float searchX = currentX + gridW - searchW - 20f; float searchY = winY + 40f + 20f;
            if (mx >= searchX && mx <= searchX + searchW && my >= searchY && my <= searchY + searchH) {
                searchFocused = true; return;
            }
            // Any left click that reaches this point outside the search box drops focus.
            searchFocused = false;

            List<String> items = new ArrayList<>();
            String q = searchQuery.toLowerCase().trim();
            for (String id : itemsMap.keySet()) {
                if (!q.isEmpty() && !id.toLowerCase().contains(q)) {
                    String name = itemsMap.get(id);
                    if (Translator.has("cosmetic." + id)) name = Translator.get("cosmetic." + id);
                    if (!name.toLowerCase().contains(q)) continue;
                }
                items.add(id);
            }

            int totalItems = items.size();
            float scrollAreaY = winY + 40f + headerH;
            float scrollAreaH = winH - 40f - headerH - margin;
            // Clicks on the header or below the clipped area are rejected, so cards scrolled under
            // the header can't be selected.
            if (my < scrollAreaY || my > scrollAreaY + scrollAreaH) return;

            float pad = 20f;
            float spacingX = 15f;
            float spacingY = 15f;
            int cols = 3;
            float cardW = (gridW - (pad * 2) - (spacingX * (cols - 1))) / cols;
            float cardH = cardW * 1.35f;

            float startX = currentX + pad;
            // Card positions use the eased listScrollOffset, the same value render draws with.
            float startY = scrollAreaY - listScrollOffset;

            for (int i = 0; i < totalItems; i++) {
                int col = i % cols;
                int row = i / cols;
                float cx = startX + col * (cardW + spacingX);
                float cy = startY + row * (cardH + spacingY);

                if (mx >= cx && mx <= cx + cardW && my >= cy && my <= cy + cardH) {
                    // Clicking the already selected card changes nothing; a new card changes only
                    // the preview, not what is equipped.
                    if (selectedPreviewItem == null || !selectedPreviewItem.equals(items.get(i))) {
                        selectedPreviewItem = items.get(i);
                        if (currentTab == CosmeticType.EFFECT) CustomCritEffectManager.forcePreviewSpawn();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Releasing any button ends a drag.
     */
    @Override public void onMouseRelease(double mx, double my, int button) { draggingPreview = false; }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (draggingPreview) {
            // Horizontal movement turns the model 0.6 degrees per unit and vertical movement 0.3;
            // pitch is clamped to plus or minus 30, so from -8 a 200-unit downward drag would add
            // 60 but stop at 30.
            previewYaw += (float)(mx - lastDragMouseX) * 0.6f;
            previewPitch += (float)(my - lastDragMouseY) * 0.3f;
            previewPitch = Math.max(-30f, Math.min(30f, previewPitch));
            lastDragMouseX = mx;
            lastDragMouseY = my;
        }
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        // Left edge of the grid column, the same sum render uses.
        float currentX = winX + sidebarW + 10f + previewW + 10f;

        // Scrolling applies only over the grid column; the list is refiltered here to size the
        // scroll range.
        if (mx >= currentX && mx <= currentX + gridW && my >= winY && my <= winY + winH) {
            Map<String, String> itemsMap = CosmeticsManager.AVAILABLE.get(currentTab);
            if (itemsMap == null) return;

            List<String> items = new ArrayList<>();
            String q = searchQuery.toLowerCase().trim();
            for (String id : itemsMap.keySet()) {
                if (!q.isEmpty() && !id.toLowerCase().contains(q)) {
                    String name = itemsMap.get(id);
                    if (Translator.has("cosmetic." + id)) name = Translator.get("cosmetic." + id);
                    if (!name.toLowerCase().contains(q)) continue;
                }
                items.add(id);
            }

            int totalItems = items.size();
            int cols = 3;
            float pad = 20f; float spacingX = 15f; float spacingY = 15f;
            float cardW = (gridW - (pad * 2) - (spacingX * (cols - 1))) / cols;
            float cardH = cardW * 1.35f;
            int rows = (int) Math.ceil((double) totalItems / cols);
            float headerH = 1f * 70f;
            float scrollAreaH = winH - 40f - headerH - pad;
            float contentH = (rows * cardH) + ((rows - 1) * spacingY);
            float maxScroll = Math.max(0, contentH - scrollAreaH);

            // Each scroll unit moves the target 50 units, and positive amounts scroll toward the
            // top. Example: 10 items give 4 rows, contentH = 4 * 159.3 + 3 * 15 = 682.2, and with
            // winH = 500 the area is 500 - 40 - 70 - 20 = 370, so the target stays within 0 to
            // 312.2.
            targetScrollOffset -= (float)(amount * 50);
            targetScrollOffset = Math.max(0, Math.min(targetScrollOffset, maxScroll));
        }
    }

    @Override public void onKeyPress(int key, int scancode, int mods) {
        // While the search box has focus, keys only edit or leave it, so Escape then unfocuses
        // instead of closing the screen.
        if (searchFocused) {
            // 259 = backspace, 256 = escape, 257 = enter
            if (key == 259 && !searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            } else if (key == 256 || key == 257) {
                searchFocused = false;
            }
            return;
        }

        // Escape returns to the parent screen when one was given, otherwise closes the screen.
        if (key == 256) {
            if (parentScreen != null) class_310.method_1551().method_1507(parentScreen);
            else AstrionEngine.getInstance().getPlatform().closeScreen();
        }
    }

    @Override public void onCharTyped(char c) {
        // Characters below 32 and DEL (127) are dropped; everything else is appended with no
        // length limit.
        if (searchFocused && c >= 32 && c != 127) searchQuery += c;
    }
}
