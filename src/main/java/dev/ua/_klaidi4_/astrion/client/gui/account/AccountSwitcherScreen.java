/*
 * Draws a full-screen account manager with three parts: a searchable, scrollable list of saved
 * accounts on the left, a preview panel on the right with a draggable 3D player model, and two
 * overlays, one for adding an account and one shown while Microsoft device-flow sign-in is
 * pending. rebuild creates the text fields once. render, onMouseClick and onScroll each recompute
 * the same layout rectangles from the scaled window size, so hit tests line up with what was
 * drawn. During render, drawPreviewPanel stores the model's feet position and size in fields, and
 * renderEntityLayer reads them to place the model. The flags isWaitingForAuth and isAddingAccount
 * send clicks and keys to the topmost overlay first. The sign-in callbacks change screen state
 * only inside tasks they post through execute.
 */
package dev.ua._klaidi4_.astrion.client.gui.account;

import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticType;
import dev.ua._klaidi4_.astrion.client.gui.cosmetics.CosmeticsManager;
import dev.ua._klaidi4_.astrion.client.utils.SkinFetcher;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.account.Account;
import dev.ua._klaidi4_.astrion.engine.account.AccountManager;
import dev.ua._klaidi4_.astrion.engine.account.AccountType;
import dev.ua._klaidi4_.astrion.engine.account.MicrosoftAuthenticator;
import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;
import dev.ua._klaidi4_.astrion.screen.EntityLayerHost;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_437;

/**
 * Astrion account manager screen with dynamic 3D player preview.
 *
 * <h3>Layout</h3>
 * <pre>
 * ┌──────────────────────────────────────────────┐
 * │  Header: Title + close button                │
 * ├──────────────┬───────────────────────────────┤
 * │ Account list │   3D Preview of selected acc  │
 * │ (left pane)  │   + Play / Active button      │
 * └──────────────┴───────────────────────────────┘
 * </pre>
 */
public class AccountSwitcherScreen extends BaseScreen implements EntityLayerHost {

    /**
     * Screen to return to when the close button or ESC is used; when null (no-argument
     * constructor) the platform's closeScreen is called instead.
     */
    private final class_437 parentScreen;

    public AccountSwitcherScreen(class_437 parentScreen) {
        this.parentScreen = parentScreen;
    }

    public AccountSwitcherScreen() {
        this.parentScreen = null;
    }

    // Animation
    private long lastFrameTime = System.nanoTime();
    /**
     * Moves toward 1 by 15% of the remaining gap on each frame, whatever the frame time (0 → 0.15
     * → 0.2775 …); only the background alpha uses it.
     */
    private float animIn       = 0f;
    /**
     * Accumulated capped frame time in seconds, passed to PlayerModelRenderer as its animation
     * clock.
     */
    private float totalTime    = 0f;

    // Hover states for accounts
    private final Map<String, Float> hoverAnims = new HashMap<>();

    // Layout
    private final float margin = 24f;
    /**
     * Rebuilt by layoutRects on every rebuild, render and click, so these always reflect the
     * current window size.
     */
    private float listX, listY, listW, listH;
    private float previewX, previewY, previewW, previewH;
    /**
     * The drawn scroll position; render eases it toward targetScrollOffset at 15 × dt per frame,
     * and onScroll clamps the target to [0, maxScroll].
     */
    private float listScrollOffset = 0f;
    private float targetScrollOffset = 0f;

    /**
     * Account shown in the preview; it can differ from the active account, and list rows compare
     * it by reference.
     */
    private Account selectedPreview = null;

    // Dragging for preview rotation
    private float previewYaw   = 200f;
    /**
     * Kept within −30..30 by onMouseDrag; the center button and the initial value both use −8.
     */
    private float previewPitch = -8f;
    private boolean draggingPreview = false;
    /**
     * Previous drag position; drag deltas are computed from these rather than from the dx/dy the
     * drag event supplies.
     */
    private double lastDragMouseX, lastDragMouseY;

    // Model placement computed in drawPreviewPanel (absolute screen coords)
    private float previewFeetX, previewFeetY, previewModelSize;

    // Features
    private boolean isAddingAccount = false;
    /**
     * Created in rebuild and used only inside the add-account overlay; its filter and 16-character
     * limit restrict names to letters, digits and underscore.
     */
    private TextField usernameField;
    private TextField searchField;
    /**
     * Fades the add overlay in and out between 0 and 1, and also shrinks the 3D model in
     * renderEntityLayer.
     */
    private float modalAnim = 0f;
    /**
     * Not reset when the overlay opens, so the type picked last time stays selected.
     */
    private AccountType addingType = AccountType.OFFLINE;

    // Auth modal state
    private boolean isWaitingForAuth = false;
    private String authCode = "";
    private String authUrl = "";
    /**
     * Same easing as modalAnim but driven by isWaitingForAuth; it is updated at the end of render.
     */
    private float authAnim = 0f;

    @Override
    protected void rebuild() {
        // Runs once per widget rebuild; registers the current session account before the default
        // preview is chosen.
        AccountManager am = AstrionEngine.getInstance().getAccountManager();

        // Ensure current logged in user is added if missing
        ensureDefaultAccount(am);

        // Get scaled dimensions
        Platform platform = AstrionEngine.getInstance().getPlatform();
        // Layout works in scaled units; for example, a 1920-pixel window at scale factor 2 gives
        // sw = 960.
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        layoutRects(sw, sh);

        // Modal for adding account
        float modalW = 320f, modalH = 220f;
        float modalX = (sw - modalW) / 2f;
        float modalY = (sh - modalH) / 2f;
        // The overlay is 320×220 and centred; the field sits 20 from its left edge and 55 from its
        // top, with width 320 − 40 = 280.
        usernameField = new TextField(modalX + 20f, modalY + 55f, modalW - 40f, 44f,
                Translator.get("astrion.account.username"));
        usernameField.setPlaceholder(Translator.get("astrion.account.username_hint"));
        // Combined with the three-character minimum checked on add, accepted names are 3 to 16
        // characters from [A-Za-z0-9_].
        usernameField.setMaxLength(16);
        usernameField.setFilter(c -> (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_');
        addChild(usernameField);

        // Placed here once, then repositioned and resized on every render so it follows window
        // resizes.
        searchField = new TextField(listX, listY, listW, 36f, "");
        searchField.setPlaceholder(Translator.get("astrion.account.search"));
        addChild(searchField);

        // Ensure we have a selected preview
        if (selectedPreview == null && !am.getAccounts().isEmpty()) {
            // Prefers the active account and otherwise falls back to the first saved one; with no
            // accounts the preview stays null.
            selectedPreview = am.getActiveAccount() != null ? am.getActiveAccount() : am.getAccounts().get(0);
        }
    }

    /**
     * Makes sure the current session's player name exists as a saved account and is the active
     * one. It is called from both rebuild and every render, so the active account is reset to the
     * session name whenever they differ. A null session is treated as the name "Player".
     */
    private void ensureDefaultAccount(AccountManager am) {
        class_310 mc = class_310.method_1551();
        class_320 currentSession = mc.method_1548();
        String currentName = currentSession != null ? currentSession.method_1676() : "Player";

        Account currentAcc = null;
        for (Account acc : am.getAccounts()) {
            // Case-sensitive exact match, whereas the duplicate check in handleModalClick ignores
            // case.
            if (acc.getUsername().equals(currentName)) {
                currentAcc = acc;
                break;
            }
        }

        if (currentAcc == null) {
            // A session token counts as premium only if it is non-null, not "0" (the token login
            // writes for accounts without one), and longer than 5 characters.
            boolean isPremium = currentSession != null && currentSession.method_1674() != null
                    && !currentSession.method_1674().equals("0") && currentSession.method_1674().length() > 5;
            currentAcc = new Account(currentName);
            if (isPremium) {
                currentAcc.setType(AccountType.MICROSOFT);
                currentAcc.setAccessToken(currentSession.method_1674());
                // A session UUID is reused only when it has at least 32 characters, the length of
                // a UUID written without dashes.
                if (currentSession.method_1673() != null && currentSession.method_1673().length() >= 32) {
                    currentAcc.setUuid(currentSession.method_1673());
                } else {
                    // No usable session UUID, fall back to the offline-derived one
                    currentAcc.setUuid(UUID.nameUUIDFromBytes(("OfflinePlayer:" + currentName).getBytes()).toString().replace("-", ""));
                }
            } else {
                currentAcc.setType(AccountType.OFFLINE);
                // Name-based UUID.nameUUIDFromBytes of "OfflinePlayer:" + name, with dashes
                // removed; login derives the same value, so an account keeps the same id either
                // way. getBytes uses the platform default charset.
                currentAcc.setUuid(UUID.nameUUIDFromBytes(("OfflinePlayer:" + currentName).getBytes()).toString().replace("-", ""));
            }
            am.addAccount(currentAcc);
        }

        // Compared by username, so a saved account with the same name but a different object still
        // becomes active.
        if (am.getActiveAccount() == null || !am.getActiveAccount().getUsername().equals(currentName)) {
            am.setActiveAccount(currentAcc);
        }
    }

    /**
     * Fixed 320-wide list column below a 70-unit header plus a 10-unit gap; the preview takes the
     * rest. Example with sw=960, sh=540: list x=24, y=80, h=436; previewX=364, previewW=572.
     */
    private void layoutRects(float sw, float sh) {
        float topBarH = 70f;
        listX = margin;
        listY = topBarH + 10f;
        listW = 320f;
        listH = sh - listY - margin;

        previewX = listX + listW + 20f;
        previewY = listY;
        previewW = sw - previewX - margin;
        previewH = listH;
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // Uses its own nanoTime delta instead of the delta argument, so the easing rates below are
        // per real second.
        float realDelta = (now - lastFrameTime) / 1_000_000_000f;
        lastFrameTime = now;
        // Caps a long stall so animations don't jump; for example, a 2-second pause counts as 0.1
        // s.
        if (realDelta > 0.1f) realDelta = 0.1f;

        // Per-frame fraction, not scaled by time, so the fade-in is faster at higher frame rates.
        animIn += (1f - animIn) * 0.15f;
        totalTime += realDelta;
        modalAnim += ((isAddingAccount ? 1f : 0f) - modalAnim) * 15f * realDelta;
        
        // Auto rotate
        if (autoRotate && !draggingPreview) {
            previewYaw += 40f * realDelta; // Smooth 40 deg/sec rotation
        }
        
        // Smooth scroll interpolation
        listScrollOffset += (targetScrollOffset - listScrollOffset) * 15f * realDelta;

        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        Platform platform = AstrionEngine.getInstance().getPlatform();

        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        // Recomputed every frame so a window resize takes effect without a rebuild.
        layoutRects(sw, sh);

        // Background
        r.drawRect(0, 0, sw, sh, Color.withAlpha(theme.bgWindow, (int)(255 * animIn)));

        AccountManager am = AstrionEngine.getInstance().getAccountManager();
        // Repeated here so a session change made elsewhere shows up while the screen is open.
        ensureDefaultAccount(am);
        // Picks a fallback again if the selected account was deleted or was set to null by the
        // trash click.
        if (selectedPreview == null || !am.getAccounts().contains(selectedPreview)) {
            selectedPreview = am.getActiveAccount() != null ? am.getActiveAccount() : (am.getAccounts().isEmpty() ? null : am.getAccounts().get(0));
        }

        // ── Header ────────────────────────────────────────────────────────────
        r.drawTextAligned("\uF007", margin, 16f, 30f, 30f, 18f, theme.accent, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("astrion.account.title"), margin + 32f, 12f, 300f, 26f, 22f, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
        // Counts every saved account, not only those matching the search.
        r.drawTextAligned(am.getAccounts().size() + " " + Translator.get("astrion.account.saved"), margin + 32f, 38f, 300f, 18f, 12f, theme.textMuted, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Close button
        float closeSize = 34f;
        float closeX = sw - margin - closeSize;
        float closeY = 18f;
        // Same rectangle that onMouseClick tests, so hover and click agree.
        boolean closeHover = mouseX >= closeX && mouseX <= closeX + closeSize && mouseY >= closeY && mouseY <= closeY + closeSize;
        r.drawRoundedRect(closeX, closeY, closeSize, closeSize, 8f, closeHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(closeX, closeY, closeSize, closeSize, 8f, 1f, theme.border);
        r.drawTextAligned("\uf00d", closeX, closeY, closeSize, closeSize, 14f, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // The field was placed in rebuild; it is re-anchored here because layoutRects may have
        // changed listX/listY.
        searchField.setX(listX); searchField.setY(listY); searchField.setSize(listW, 36f);
        searchField.render(r, mouseX, mouseY, realDelta);

        // ── Left list pane ────────────────────────────────────────────────────
        drawList(r, theme, am, mouseX, mouseY, realDelta);

        // ── Right preview pane ────────────────────────────────────────────────
        drawPreviewPanel(r, theme, mouseX, mouseY);

        // ── Modals ─────────────────────────────────────────────────────────────
        if (modalAnim > 0.01f) {
            // The username field is rendered after the overlay so it appears on top; both are
            // skipped once the fade has almost reached zero.
            drawAddModal(r, theme, sw, sh, mouseX, mouseY, modalAnim);
            usernameField.render(r, mouseX, mouseY, realDelta);
        }

        // Updated after the other content is drawn, so the auth overlay lags one frame behind
        // isWaitingForAuth.
        authAnim += ((isWaitingForAuth ? 1f : 0f) - authAnim) * 15f * realDelta;
        if (authAnim > 0.01f) {
            drawAuthModal(r, theme, sw, sh, mouseX, mouseY, authAnim);
        }
    }

    /**
     * Splits the list column into a 46-unit search band, a clipped scroll area, a 12-unit gap and
     * a 44-unit add button. Example with listH=436: scroll area = 436 − 46 − 44 − 12 = 334.
     * onMouseClick and onScroll repeat these constants and must match them.
     */
    private void drawList(Renderer r, ThemePalette theme, AccountManager am, int mouseX, int mouseY, float dt) {
        float searchH = 46f;
        float rowH = 62f;
        float spacing = 8f;
        float addBtnH = 44f;
        float scrollAreaH = listH - searchH - addBtnH - 12f;
        float listStartY = listY + searchH;

        // Case-insensitive substring filter; onMouseClick and onScroll apply the same filter so
        // row indices match.
        String query = searchField.getText().trim().toLowerCase();

        // Clip and draw accounts
        r.pushScissor(listX, listStartY, listW, scrollAreaH);
        // Rows start at the top of the scroll area, shifted up by the eased scroll offset.
        float y = listStartY - listScrollOffset;

        for (Account acc : am.getAccounts()) {
            if (!query.isEmpty() && !acc.getUsername().toLowerCase().contains(query)) continue;

            // Clip check
            if (y + rowH > listStartY && y < listStartY + scrollAreaH) {
                // Reference comparison, so only the exact selected object is highlighted.
                boolean selected = (acc == selectedPreview);
                boolean active = (acc == am.getActiveAccount());
                // Only rows overlapping the clip area are drawn, but y still advances for every
                // row that matches the filter, keeping positions the same as the click hit test.
                drawAccountRow(r, theme, listX, y, listW, rowH, acc, selected, active, mouseX, mouseY, dt);
            }
            // Each visible row takes 62 + 8 = 70 units.
            y += rowH + spacing;
        }
        // Must pair with pushScissor above or the clip stays on for the rest of the frame.
        r.popScissor();

        // Add Account button
        float addY = listStartY + scrollAreaH + 12f;
        // Add button placed 12 units below the scroll area; onMouseClick tests the same rectangle.
        boolean addHover = mouseX >= listX && mouseX <= listX + listW && mouseY >= addY && mouseY <= addY + addBtnH;
        r.drawRoundedRect(listX, addY, listW, addBtnH, 10f, addHover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(listX, addY, listW, addBtnH, 10f, 1f, theme.border);
        r.drawTextAligned("\uF067", listX, addY, addBtnH, addBtnH, 14f, theme.accent, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("astrion.account.add"), listX + addBtnH, addY, listW - addBtnH, addBtnH, 13f, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
    }

    /**
     * Draws one account card. The hover fade is stored per username in hoverAnims and only
     * advances while the row is actually drawn.
     */
    private void drawAccountRow(Renderer r, ThemePalette theme, float x, float y, float w, float h, Account acc, boolean selected, boolean active, int mouseX, int mouseY, float dt) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;

        float anim = hoverAnims.getOrDefault(acc.getUsername(), 0f);
        // Eases at 18 × dt toward 1 when hovered and 0 otherwise.
        anim += ((hovered ? 1f : 0f) - anim) * 18f * dt;
        // Clamped because 18 × dt can exceed 1 (dt up to 0.1 gives 1.8), which would otherwise
        // overshoot.
        anim = Math.max(0f, Math.min(1f, anim));
        hoverAnims.put(acc.getUsername(), anim);

        // A selected row uses the accent colour at alpha 40 and ignores the hover fade.
        int bg = selected ? Color.withAlpha(theme.accent, 40) : Color.lerp(theme.bgCard, theme.bgCardHover, anim);
        int border = selected ? theme.accent : theme.border;

        r.drawRoundedRect(x, y, w, h, 10f, bg);
        r.drawBorder(x, y, w, h, 10f, selected ? 1.5f : 1f, border);

        float avatarSize = 40f;
        float avatarX = x + 10f;
        float avatarY = y + (h - avatarSize) / 2f;

        // Draw placeholder avatar box
        r.drawRoundedRect(avatarX, avatarY, avatarSize, avatarSize, 8f, theme.bgIcon);
        r.drawTextAligned("\uF007", avatarX, avatarY, avatarSize, avatarSize, 16f, theme.accent, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        if (active) {
            // Small status dot at the avatar's bottom-right corner marks the active account.
            r.drawCircle(avatarX + avatarSize - 4f, avatarY + avatarSize - 4f, 5f, theme.statusEnabled);
        }

        float textX = avatarX + avatarSize + 12f;
        // Text width leaves 40 units on the right free for the delete icon.
        r.drawTextAligned(acc.getUsername(), textX, y + 10f, w - (textX - x) - 40f, 18f, 14f, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        String status = acc.isPremium() ? Translator.get("astrion.account.premium") : Translator.get("astrion.account.offline");
        int statusColor = acc.isPremium() ? theme.statusEnabled : theme.textMuted;
        r.drawTextAligned(status, textX, y + 30f, w - (textX - x) - 40f, 16f, 11f, statusColor, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        // Delete button
        if (hovered && !active) {
            // Drawn hit band is from w−34 to w−8 horizontally, inset 8 from top and bottom.
            boolean trashHover = mouseX >= x + w - 34f && mouseX <= x + w - 8f && mouseY >= y + 8f && mouseY <= y + h - 8f;
            int trashColor = trashHover ? Color.rgba(239, 68, 68, 255) : theme.textMuted;
            r.drawTextAligned("\uf1f8", x + w - 34f, y, 26f, h, 13f, trashColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }
    }

    /**
     * Besides drawing, this publishes previewFeetX/Y and previewModelSize for renderEntityLayer,
     * so it must run in render before the entity layer is drawn.
     */
    private void drawPreviewPanel(Renderer r, ThemePalette theme, int mouseX, int mouseY) {
        r.drawRoundedRect(previewX, previewY, previewW, previewH, 16f, theme.bgPanel);
        r.drawBorder(previewX, previewY, previewW, previewH, 16f, 1f, theme.border);

        if (selectedPreview == null) {
            r.drawTextAligned(Translator.get("astrion.account.no_accounts"), previewX, previewY, previewW, previewH, 14f, theme.textMuted, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            // A size of zero tells renderEntityLayer to draw nothing.
            previewModelSize = 0f;
            return;
        }

        // Draw glow behind model
        float centerX = previewX + previewW / 2f;
        // Glow diameter is 55% of the panel's smaller side, centred at 40% of its height.
        float glowSize = Math.min(previewW, previewH) * 0.55f;
        float glowCy   = previewY + previewH * 0.40f;
        r.drawShadow(centerX - glowSize / 2f, glowCy - glowSize / 2f, glowSize, glowSize, glowSize / 2f, glowSize * 0.4f, theme.accentGlow);

        // Shadow under player
        float feetY = previewY + previewH - 125f;
        // Oval shadow centred on the feet line, which sits 125 units above the panel's bottom.
        float shadowW = 80f;
        float shadowH = 12f;
        r.drawRoundedRect(centerX - shadowW / 2f, feetY - shadowH / 2f, shadowW, shadowH, shadowH / 2f, Color.rgba(0, 0, 0, 90));

        // Store feet position for EntityLayerHost rendering
        previewFeetX    = centerX;
        previewFeetY    = feetY;
        // Model size is 28% of panel height; for example, previewH=436 gives about 122.
        previewModelSize = previewH * 0.28f;

        // Trigger async skin fetch
        SkinFetcher.fetchAsync(selectedPreview.getUsername(), null);

        // ── Preview controls ─────────────────────────────────────────────────
        float btnSize = 32f;
        // Both buttons are 12 in from the right edge at y offsets 20 and 60; onMouseClick tests
        // the same positions.
        float btnX = previewX + previewW - btnSize - 12f;
        
        // Highlighted while autoRotate is on.
        drawIconButton(r, theme, btnX, previewY + 20f, btnSize, "\uF021", mouseX, mouseY, autoRotate); // Spin icon
        // Always drawn inactive, since reset is a one-shot action.
        drawIconButton(r, theme, btnX, previewY + 60f, btnSize, "\uF066", mouseX, mouseY, false); // Center/Expand icon

        // Player Info Text
        float infoY = previewY + previewH - 110f;
        // Username and status are placed between the feet shadow and the play button.
        r.drawTextAligned(selectedPreview.getUsername(), previewX, infoY, previewW, 28f, 22f, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.TOP);

        String status = selectedPreview.isPremium() ? Translator.get("astrion.account.premium_full") : Translator.get("astrion.account.offline_full");
        int statusColor = selectedPreview.isPremium() ? theme.statusEnabled : theme.textMuted;
        r.drawTextAligned(status, previewX, infoY + 26f, previewW, 16f, 12f, statusColor, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Login/Active Button
        boolean isActive = (selectedPreview == AstrionEngine.getInstance().getAccountManager().getActiveAccount());
        // 220×38 button whose bottom sits 8 above the panel's edge (46 − 38); onMouseClick
        // computes the same rectangle.
        float btnW = 220f;
        float btnH = 38f;
        float playBtnX = previewX + (previewW - btnW) / 2f;
        float playBtnY = previewY + previewH - 46f;
        boolean btnHover = mouseX >= playBtnX && mouseX <= playBtnX + btnW && mouseY >= playBtnY && mouseY <= playBtnY + btnH;

        // When already active the button is a muted accent with no hover change.
        int btnBg = isActive ? Color.withAlpha(theme.accent, 60) : (btnHover ? theme.accentDark : theme.accent);
        r.drawRoundedRect(playBtnX, playBtnY, btnW, btnH, 10f, btnBg);
        
        if (isActive) {
            r.drawBorder(playBtnX, playBtnY, btnW, btnH, 10f, 1.5f, theme.accent);
        }

        String btnText = isActive ? Translator.get("astrion.account.active") : Translator.get("astrion.account.play");
        r.drawTextAligned(btnText, playBtnX, playBtnY, btnW, btnH, 13f, Color.rgba(255, 255, 255, 255), theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    /**
     * Shared square button; active state overrides hover for background, border and icon colour.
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

    /**
     * EntityLayerHost callback — draws the 3D player model of the selected account
     * at the position computed in drawPreviewPanel.
     */
    @Override
    public void renderEntityLayer(int mouseX, int mouseY, float delta) {
        // Skips drawing when no account is selected or drawPreviewPanel set the size to zero.
        if (selectedPreview == null || previewModelSize <= 0) return;

        // Until the fetch started in drawPreviewPanel fills the cache, nothing is drawn for this
        // account.
        SkinFetcher.SkinResult skin = SkinFetcher.getCached(selectedPreview.getUsername());
        if (skin == null) return;

        // Shrinks the model by whichever overlay is more visible; for example, size 122 with
        // modalAnim 0.5 gives 61.
        float scale = previewModelSize * (1f - Math.max(modalAnim, authAnim));
        if (scale <= 0.01f) return; // mostly hidden behind modal

        Map<CosmeticType, class_2960> activeCosmetics = new HashMap<>();
        
        // Cosmetics are only shown when the previewed account is the active one
        AccountManager am = AstrionEngine.getInstance().getAccountManager();
        // Compared by username, not by reference as in the list rows.
        if (am.getActiveAccount() != null && am.getActiveAccount().getUsername().equals(selectedPreview.getUsername())) {
            for (CosmeticType type : CosmeticType.values()) {
                String eq = CosmeticsManager.getEquipped(type);
                // "none" means nothing is equipped in that slot.
                if (!"none".equals(eq)) {
                    class_2960 id = CosmeticsManager.getOrDownloadTextureMC(type, eq);
                    // A null texture id is skipped, so that cosmetic is left out until it can be
                    // resolved.
                    if (id != null) activeCosmetics.put(type, id);
                }
            }
        }

        // Yaw is offset by 180 before being passed on; the stored yaw starts at 200.
        PlayerModelRenderer.render(
                previewFeetX, previewFeetY, scale, previewYaw + 180f, previewPitch, skin.texture, activeCosmetics, skin.slim, totalTime);
    }

    /**
     * Overlay geometry (320×220 centred, type buttons at y+108, add button 20 above the bottom) is
     * repeated in rebuild and handleModalClick, and all three must stay equal.
     */
    private void drawAddModal(Renderer r, ThemePalette theme, float sw, float sh, int mx, int my, float anim) {
        r.drawRect(0, 0, sw, sh, Color.rgba(0, 0, 0, (int)(150 * anim)));

        float modalW = 320f, modalH = 220f;
        float modalX = (sw - modalW) / 2f;
        float modalY = (sh - modalH) / 2f;

        r.drawRoundedRect(modalX, modalY, modalW, modalH, 12f, Color.withAlpha(theme.bgPanel, (int)(255 * anim)));
        // The border keeps its own alpha, scaled by the fade.
        r.drawBorder(modalX, modalY, modalW, modalH, 12f, 1f, Color.withAlpha(theme.border, (int)(Color.alpha(theme.border) * anim)));

        r.drawTextAligned(Translator.get("astrion.account.add_new"), modalX + modalW / 2f, modalY + 20f, 0, 0, 18f, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("astrion.account.name_hint"), modalX + modalW / 2f, modalY + 40f, 0, 0, 11f, theme.textMuted, theme.fontRegular, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Type Selector
        float btnW = 100f, btnH = 30f;
        // Two 100-wide buttons, each 10 units from the overlay's centre line.
        float offX = modalX + modalW / 2f - btnW - 10f;
        float micX = modalX + modalW / 2f + 10f;
        float btnY = modalY + 108f;

        boolean offHover = mx >= offX && mx <= offX + btnW && my >= btnY && my <= btnY + btnH;
        boolean micHover = mx >= micX && mx <= micX + btnW && my >= btnY && my <= btnY + btnH;

        int offBg = addingType == AccountType.OFFLINE ? Color.withAlpha(theme.accent, 150) : (offHover ? theme.bgCardHover : theme.bgCard);
        int micBg = addingType == AccountType.MICROSOFT ? Color.withAlpha(theme.accent, 150) : (micHover ? theme.bgCardHover : theme.bgCard);

        r.drawRoundedRect(offX, btnY, btnW, btnH, 6f, offBg);
        r.drawTextAligned(Translator.get("astrion.account.offline"), offX + btnW / 2f, btnY + btnH / 2f, 0, 0, 14f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        r.drawRoundedRect(micX, btnY, btnW, btnH, 6f, micBg);
        r.drawTextAligned(Translator.get("astrion.account.microsoft"), micX + btnW / 2f, btnY + btnH / 2f, 0, 0, 14f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        float addBtnW = 200f, addBtnH = 34f;
        float addBtnX = modalX + (modalW - addBtnW) / 2f;
        float addBtnY = modalY + modalH - addBtnH - 20f;

        // Same three-character minimum that handleModalClick enforces before adding.
        boolean canAdd = usernameField.getText().trim().length() >= 3;
        boolean addHover = canAdd && mx >= addBtnX && mx <= addBtnX + addBtnW && my >= addBtnY && my <= addBtnY + addBtnH;
        int addBg = !canAdd ? theme.bgCard : (addHover ? theme.accentDark : theme.accent);
        r.drawRoundedRect(addBtnX, addBtnY, addBtnW, addBtnH, 8f, addBg);
        r.drawTextAligned(Translator.get("astrion.account.add_btn"), addBtnX + addBtnW / 2f, addBtnY + addBtnH / 2f, 0, 0, 16f, canAdd ? Color.rgba(255, 255, 255, 255) : theme.textMuted, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    /**
     * 340×200 overlay; the cancel button's rectangle is repeated in onMouseClick.
     */
    private void drawAuthModal(Renderer r, ThemePalette theme, float sw, float sh, int mx, int my, float anim) {
        r.drawRect(0, 0, sw, sh, Color.rgba(0, 0, 0, (int)(180 * anim)));

        float modalW = 340f, modalH = 200f;
        float modalX = (sw - modalW) / 2f;
        float modalY = (sh - modalH) / 2f;

        r.drawRoundedRect(modalX, modalY, modalW, modalH, 12f, Color.withAlpha(theme.bgPanel, (int)(255 * anim)));
        r.drawBorder(modalX, modalY, modalW, modalH, 12f, 1f, Color.withAlpha(theme.border, (int)(Color.alpha(theme.border) * anim)));

        r.drawTextAligned(Translator.get("astrion.account.microsoft"), modalX + modalW / 2f, modalY + 20f, 0, 0, 20f, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        r.drawTextAligned(Translator.get("astrion.account.auth_browser_hint"), modalX, modalY + 45f, modalW, 0, 13f, theme.textMuted, theme.fontRegular, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Code Box
        r.drawRoundedRect(modalX + 40f, modalY + 70f, modalW - 80f, 40f, 8f, theme.bgCard);
        r.drawBorder(modalX + 40f, modalY + 70f, modalW - 80f, 40f, 8f, 1f, theme.border);
        
        // Shows the code delivered to onCodeGenerated; it is empty until the first callback
        // arrives.
        r.drawTextAligned(authCode, modalX + modalW / 2f, modalY + 90f, 0, 0, 24f, theme.accent, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        r.drawTextAligned(Translator.get("astrion.account.auth_copied"), modalX, modalY + 125f, modalW, 0, 11f, theme.statusEnabled, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        // Cancel Button
        float btnW = 120f, btnH = 34f;
        float btnX = modalX + (modalW - btnW) / 2f;
        float btnY = modalY + modalH - btnH - 15f;

        boolean hover = mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH;
        r.drawRoundedRect(btnX, btnY, btnW, btnH, 8f, hover ? theme.bgCardHover : theme.bgCard);
        r.drawBorder(btnX, btnY, btnW, btnH, 8f, 1f, theme.border);
        r.drawTextAligned(Translator.get("astrion.account.cancel"), btnX + btnW / 2f, btnY + btnH / 2f, 0, 0, 14f, theme.textTitle, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
    }

    /**
     * The username field gets the click first so it can take focus. Then the type buttons are
     * checked, then the add button; a click outside the overlay closes it. A click inside the
     * overlay that hits no control leaves it open.
     */
    private void handleModalClick(double mx, double my, float sw, float sh) {
        usernameField.onMouseClick(mx, my, 0);

        float modalW = 320f, modalH = 220f;
        float modalX = (sw - modalW) / 2f;
        float modalY = (sh - modalH) / 2f;

        float btnW = 100f, btnH = 30f;
        float offX = modalX + modalW / 2f - btnW - 10f;
        float micX = modalX + modalW / 2f + 10f;
        float btnY = modalY + 108f;

        // Independent checks; the two rectangles are 20 units apart, so at most one matches.
        if (mx >= offX && mx <= offX + btnW && my >= btnY && my <= btnY + btnH) addingType = AccountType.OFFLINE;
        if (mx >= micX && mx <= micX + btnW && my >= btnY && my <= btnY + btnH) addingType = AccountType.MICROSOFT;

        // Same bounds as the add button drawn in drawAddModal
        float addBtnW = 200f, addBtnH = 34f;
        float addBtnX = modalX + (modalW - addBtnW) / 2f;
        float addBtnY = modalY + modalH - addBtnH - 20f;

        // Clicking the add button always returns here, so a too-short or duplicate name leaves the
        // overlay open with no change.
        if (mx >= addBtnX && mx <= addBtnX + addBtnW && my >= addBtnY && my <= addBtnY + addBtnH) {
            String name = usernameField.getText().trim();
            if (name.length() >= 3) {
                AccountManager am = AstrionEngine.getInstance().getAccountManager();
                // Case-insensitive, so "Steve" and "steve" count as the same account.
                boolean exists = am.getAccounts().stream().anyMatch(a -> a.getUsername().equalsIgnoreCase(name));
                if (!exists) {
                    if (addingType == AccountType.MICROSOFT) {
                        // Microsoft path: the account is only created later, in onSuccess, with
                        // the name, uuid and tokens the flow reports.
                        MicrosoftAuthenticator.startDeviceFlow(name, new MicrosoftAuthenticator.DeviceFlowHandler() {
                            @Override
                            public void onCodeGenerated(String url, String code) {
                                // Each callback wraps its state changes in a task posted with
                                // execute rather than writing fields directly from the calling
                                // thread.
                                class_310.method_1551().execute(() -> {
                                    class_310.method_1551().field_1774.method_1455(code);
                                    class_156.method_668().method_670(url);
                                    
                                    // The auth overlay appears only once a code exists, not when
                                    // the flow starts.
                                    isWaitingForAuth = true;
                                    authUrl = url;
                                    authCode = code;
                                });
                            }
                            @Override
                            public void onSuccess(String username, String uuid, String token, String refreshToken) {
                                class_310.method_1551().execute(() -> {
                                    isWaitingForAuth = false;
                                    Account newAcc1 = new Account(username, uuid, token, refreshToken, AccountType.MICROSOFT);
                                    am.addAccount(newAcc1);
                                    // The new account becomes the preview but is not made active;
                                    // that still takes the play button.
                                    selectedPreview = newAcc1;
                                });
                            }
                            @Override
                            public void onError(String message) {
                                class_310.method_1551().execute(() -> {
                                    isWaitingForAuth = false;
                                    // The failure text is the translated prefix followed directly
                                    // by the message.
                                    AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("astrion.account.login_failed") + message);
                                });
                            }
                        });
                        // The add overlay closes immediately, leaving a gap between it and the
                        // auth overlay until onCodeGenerated fires.
                        isAddingAccount = false;
                        return;
                    }
                    
                    // Offline
                    Account newAcc = new Account(name);
                    // addingType is always OFFLINE here because the Microsoft branch returned
                    // above.
                    newAcc.setType(addingType);
                    am.addAccount(newAcc);
                    selectedPreview = newAcc;
                    previewYaw = 200f; // reset rotation
                    isAddingAccount = false;
                }
            }
            // Reached after any add-button click, valid or not.
            return;
        }

        // Only clicks outside the overlay close it.
        if (mx < modalX || mx > modalX + modalW || my < modalY || my > modalY + modalH) {
            isAddingAccount = false;
        }
    }
    
    /**
     * Makes the account active, then builds and installs a new class_320 session from it via the
     * accessor. Because the session name then equals the account name, the next
     * ensureDefaultAccount finds it and leaves it active.
     */
    private void login(Account acc) {
        AstrionEngine.getInstance().getAccountManager().setActiveAccount(acc);
        // Premium accounts pass "msa" and others "mojang" to class_320.class_321.method_1679.
        String type = acc.isPremium() ? "msa" : "mojang";
        
        // Ensure UUID is valid (not null and correct length)
        String validUuid = acc.getUuid();
        // The length test also covers short values; for example "abc" is replaced by the derived
        // offline UUID, which is saved back to the account.
        if (validUuid == null || validUuid.trim().isEmpty() || validUuid.length() < 32) {
            validUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + acc.getUsername()).getBytes()).toString().replace("-", "");
            acc.setUuid(validUuid);
        }
        
        String validToken = acc.getAccessToken();
        if (validToken == null || validToken.isEmpty()) {
            // "0" is the token ensureDefaultAccount treats as non-premium.
            validToken = "0";
        }
        
        class_320 session = new class_320(
                acc.getUsername(), validUuid, validToken,
                Optional.empty(), Optional.empty(), class_320.class_321.method_1679(type));
        ((MinecraftClientAccessor) class_310.method_1551()).setSession(session);
    }

    // Auto rotation toggle for the preview
    private boolean autoRotate = false;

    /**
     * Left button only. Handled in priority order: auth overlay, add overlay, search focus, close
     * button, list rows, add button, play button, preview controls, and finally starting a drag.
     * Each hit returns, so one click triggers at most one action.
     */
    @Override
    public void onMouseClick(double mx, double my, int button) {
        if (button != 0) return;

        Platform platform = AstrionEngine.getInstance().getPlatform();
        float sw = platform.getWindowWidth() / platform.getScaleFactor();
        float sh = platform.getWindowHeight() / platform.getScaleFactor();
        layoutRects(sw, sh);

        // While waiting for auth every click is swallowed; only the cancel rectangle clears the
        // flag.
        if (isWaitingForAuth) {
            float modalW = 340f, modalH = 200f;
            float modalX = (sw - modalW) / 2f;
            float modalY = (sh - modalH) / 2f;
            float btnW = 120f, btnH = 34f;
            float btnX = modalX + (modalW - btnW) / 2f;
            float btnY = modalY + modalH - btnH - 15f;

            if (mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH) {
                isWaitingForAuth = false;
            }
            return;
        }

        if (isAddingAccount) {
            handleModalClick(mx, my, sw, sh);
            return;
        }

        // Runs before the other checks, so the search field sees every click and can lose focus
        // when something else is clicked.
        searchField.onMouseClick(mx, my, button);

        // Close button
        float closeSize = 34f;
        float closeX = sw - margin - closeSize;
        float closeY = 18f;
        if (mx >= closeX && mx <= closeX + closeSize && my >= closeY && my <= closeY + closeSize) {
            // Returns to the parent through class_310.method_1551().method_1507 when there is one.
            if (parentScreen != null) {
                class_310.method_1551().method_1507(parentScreen);
            } else {
                AstrionEngine.getInstance().getPlatform().closeScreen();
            }
            return;
        }

        // Account list interactions
        AccountManager am = AstrionEngine.getInstance().getAccountManager();
        // These must equal the constants in drawList or clicks land on the wrong row.
        float rowH = 62f;
        float spacing = 8f;
        float addBtnH = 44f;
        float searchH = 46f;
        float scrollAreaH = listH - searchH - addBtnH - 12f;
        float listStartY = listY + searchH;

        // Limited to the scroll area, so rows clipped out of view can't be clicked.
        if (mx >= listX && mx <= listX + listW && my >= listStartY && my <= listStartY + scrollAreaH) {
            // Rows are walked with the same offset and filter as drawList; y only advances for
            // rows that match.
            float y = listStartY - listScrollOffset;
            String query = searchField.getText().trim().toLowerCase();

            for (Account acc : am.getAccounts()) {
                if (!query.isEmpty() && !acc.getUsername().toLowerCase().contains(query)) continue;

                if (my >= y && my <= y + rowH) {
                    // Check trash click
                    boolean trashClicked = mx >= listX + listW - 34f && mx <= listX + listW - 8f;
                    // The trash test uses only the horizontal band; on the active account that
                    // band selects it instead of deleting.
                    if (trashClicked && acc != am.getActiveAccount()) {
                        am.removeAccount(acc);
                        // Clearing the selection lets render choose a fallback on the next frame.
                        if (selectedPreview == acc) selectedPreview = null;
                    } else {
                        selectedPreview = acc;
                        // Selecting any row resets the yaw but leaves the pitch unchanged.
                        previewYaw = 200f; // reset rotation
                    }
                    return;
                }
                y += rowH + spacing;
            }
        }

        // Add Account button click
        float addY = listStartY + scrollAreaH + 12f;
        // Opening the overlay clears the previous name but keeps the previous account type.
        if (mx >= listX && mx <= listX + listW && my >= addY && my <= addY + addBtnH) {
            isAddingAccount = true;
            usernameField.setText("");
            return;
        }

        // Preview panel interactions (play button & start dragging)
        if (selectedPreview != null) {
            // Same rectangle as drawPreviewPanel's play button, written with centerX.
            float btnW = 220f, btnH = 38f;
            float centerX = previewX + previewW / 2f;
            float btnX = centerX - btnW / 2f;
            float btnY = previewY + previewH - 46f;

            if (mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH) {
                // Also applies when the account is already active, rebuilding its session.
                login(selectedPreview);
                return;
            }
        }

        if (mx >= previewX && mx <= previewX + previewW && my >= previewY && my <= previewY + previewH) {
            // Check auto rotate & reset buttons
            float btnSize = 32f;
            float btnX = previewX + previewW - btnSize - 12f;
            
            // Top icon toggles auto-rotation, which render applies at 40°/s while not dragging.
            if (mx >= btnX && mx <= btnX + btnSize && my >= previewY + 20f && my <= previewY + 20f + btnSize) {
                autoRotate = !autoRotate;
                return;
            }
            if (mx >= btnX && mx <= btnX + btnSize && my >= previewY + 60f && my <= previewY + 60f + btnSize) {
                // Restores the same yaw and pitch the fields start with.
                previewYaw = 200f;
                previewPitch = -8f;
                return;
            }

            // Any other click in the panel, including on the text, starts rotating the model.
            draggingPreview = true;
            lastDragMouseX  = mx;
            lastDragMouseY  = my;
        }
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // Any button release ends the drag, not only the left button.
        draggingPreview = false;
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (draggingPreview) {
            // Sensitivity is 0.6° of yaw and 0.3° of pitch per unit; for example, moving 50 units
            // right adds 30° of yaw.
            previewYaw   += (float)(mx - lastDragMouseX) * 0.6f;
            previewPitch += (float)(my - lastDragMouseY) * 0.3f;
            // Clamped after each step so the model can't be tipped past ±30°.
            previewPitch = Math.max(-30f, Math.min(30f, previewPitch));
            lastDragMouseX = mx;
            lastDragMouseY = my;
        }
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        // Ignored while the add overlay is open; the auth overlay does not block scrolling.
        if (isAddingAccount) return;
        float searchH = 46f;
        float listStartY = listY + searchH;
        // The hit region runs to the bottom of the list column, so scrolling over the add button
        // also scrolls the list.
        if (mx >= listX && mx <= listX + listW && my >= listStartY && my <= listY + listH) {
            float rowH = 62f;
            float spacing = 8f;
            float addBtnH = 44f;
            float scrollAreaH = listH - searchH - addBtnH - 12f;

            AccountManager am = AstrionEngine.getInstance().getAccountManager();
            String query = searchField.getText().trim().toLowerCase();
            long count = am.getAccounts().stream().filter(a -> query.isEmpty() || a.getUsername().toLowerCase().contains(query)).count();
            float contentH = count * (rowH + spacing);
            // Example: 10 matching accounts give 700 units of content; with a 334-unit area,
            // maxScroll = 366. Fewer rows than fit give 0.
            float maxScroll = Math.max(0f, contentH - scrollAreaH);

            // Each scroll unit moves 40; a positive amount lowers the offset, moving the list back
            // toward the top.
            targetScrollOffset -= (float) (amount * 40.0);
            targetScrollOffset = Math.max(0f, Math.min(targetScrollOffset, maxScroll));
        }
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        // The auth overlay consumes all keys; only ESC dismisses it.
        if (isWaitingForAuth) {
            if (key == 256) { // ESC
                isWaitingForAuth = false;
            }
            return;
        }
        if (isAddingAccount) {
            // The field sees the key before ESC closes the overlay.
            usernameField.onKeyPress(key, scancode, mods);
            if (key == 256) isAddingAccount = false;
            return;
        } else {
            // ESC with no overlay open leaves the screen the same way the close button does.
            if (key == 256) {
                if (parentScreen != null) {
                    class_310.method_1551().method_1507(parentScreen);
                } else {
                    AstrionEngine.getInstance().getPlatform().closeScreen();
                }
            }
        }
        // Reached only when neither overlay is open.
        searchField.onKeyPress(key, scancode, mods);
    }

    @Override
    public void onCharTyped(char c) {
        // Typed characters go to the username field while the add overlay is open, otherwise to
        // the search field.
        if (isAddingAccount) usernameField.onCharTyped(c);
        else searchField.onCharTyped(c);
    }
}
