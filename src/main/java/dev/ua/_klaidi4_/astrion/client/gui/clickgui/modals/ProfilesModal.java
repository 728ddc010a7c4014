/*
 * Runs a modal for managing configuration profiles in three modes: a profile list, an editor for
 * one profile's display name and server address, and an import dialog layered over the list. The
 * currentState field decides which children onUpdate shows, how drawModal titles the header, and
 * where key, character and click input is routed. forceRefresh rebuilds the scrolling list from
 * ConfigManager and puts the modal back in list mode, so opening, saving, going back, deleting,
 * switching and a successful import all pass through it. initLayout places the fixed controls from
 * the modal's bounds, while the import popup is repositioned on every update from the current
 * bounds.
 */
package dev.ua._klaidi4_.astrion.client.gui.clickgui.modals;

import dev.ua._klaidi4_.astrion.client.config.ConfigManager;
import dev.ua._klaidi4_.astrion.client.config.ShareCodeManager;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.AnimatedModal;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

public class ProfilesModal extends AnimatedModal {

    /**
     * LIST and IMPORT show the same list controls, and IMPORT adds the popup over them. EDIT hides
     * the list and shows the editor fields instead.
     */
    private enum State {LIST, EDIT, IMPORT}

    private State currentState = State.LIST;

    /**
     * The profile the editor is working on. openEditor sets it, and saveCurrentEdits writes the
     * edited name and IP straight into this object before persisting it. The EDIT header subtitle
     * also reads it.
     */
    private ConfigManager.ProfileMeta editingMeta = null;

    private final ScrollPanel profilesList = new ScrollPanel(0, 0, 0, 0);
    private final TextField inputField;
    private final Button createBtn;

    private final Container resetCfgBtn;
    private final Container exportBtn;
    private final Container importBtn;

    private final TextField nameField;
    private final TextField ipField;
    private final Button fetchIpBtn;
    private final Button saveMetaBtn;

    /**
     * Not a direct child of the modal. forceRefresh adds it as the first row of the scroll list on
     * every rebuild, and it starts from the value of ConfigManager.autoApplyServerConfig.
     */
    private final dev.ua._klaidi4_.astrion.engine.gui.components.ToggleSwitch autoApplyToggle;

    private final Container importPopup;
    private final TextField importCodeField;
    private final Button confirmImportBtn;
    private final Button cancelImportBtn;

    /**
     * Renderer image handle for the decoded server icon, with -1 meaning no image. drawModal draws
     * it only in EDIT mode. It is deleted before it is replaced and whenever another profile's
     * editor opens.
     */
    private int decodedIconHandle = -1;

    public ProfilesModal() {
        this.inputField = new TextField(0, 0, 200, 44, Translator.get("ui.profiles.new_id"))
                .setPlaceholder("Astrion");
        // The trimmed text is used as both the profile id and its display name. Empty or
        // whitespace-only input is ignored, so no blank profile is created. The field is cleared
        // and the list rebuilt so the new card appears.
        this.createBtn = new Button(0, 0, 80, 28, Translator.get("ui.profiles.create"), () -> {
            String id = inputField.getText().trim();
            if (!id.isEmpty()) {
                ConfigManager.createProfile(id, id, true);
                inputField.setText("");
                forceRefresh();
            }
        });

        // Acts as a hand-drawn button: the accent fill darkens on hover, and a left click resets
        // the active profile. The list is then rebuilt and an INFO note is shown.
        this.resetCfgBtn = new Container(0, 0, 115, 28) {
            @Override
            public void render(Renderer r, int mx, int my, float d) {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                boolean hov = isMouseOver(mx, my);
                r.drawRoundedRect(x, y, width, height, 6, hov ? theme.accentDark : theme.accent);
                r.drawTextAligned(Translator.get("ui.profiles.reset_cfg"), x, y, width, height, 13, -1, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }

            @Override
            public void onMouseClick(double mx, double my, int button) {
                if (button == 0 && isMouseOver(mx, my)) {
                    ConfigManager.resetCurrentProfileToDefaults();
                    ProfilesModal.this.forceRefresh();
                    AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.reset_done"), NotificationManager.NotificationType.INFO);
                }
            }
        };

        this.exportBtn = new Container(0, 0, 95, 28) {
            @Override
            public void render(Renderer r, int mx, int my, float d) {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                boolean hov = isMouseOver(mx, my);
                r.drawRoundedRect(x, y, width, height, 6, hov ? theme.bgCardHover : theme.bgCard);
                r.drawBorder(x, y, width, height, 6, 1f, theme.border);
                r.drawTextAligned("\uf084", x + 10, y, 16, height, 13, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                r.drawTextAligned(Translator.get("ui.profiles.export"), x + 30, y, width - 30, height, 13, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            }

            @Override
            public void onMouseClick(double mx, double my, int button) {
                if (button == 0 && isMouseOver(mx, my)) {
                    // A null code is treated as failure, so the clipboard is only overwritten when
                    // an export string was produced.
                    String code = ShareCodeManager.exportCurrentProfile();
                    if (code != null) {
                        AstrionEngine.getInstance().getPlatform().setClipboard(code);
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.export_done"), NotificationManager.NotificationType.SUCCESS);
                    } else {
                        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.export_err"), NotificationManager.NotificationType.ERROR);
                    }
                }
            }
        };

        this.importBtn = new Container(0, 0, 95, 28) {
            @Override
            public void render(Renderer r, int mx, int my, float d) {
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                boolean hov = isMouseOver(mx, my);
                r.drawRoundedRect(x, y, width, height, 6, hov ? theme.bgCardHover : theme.bgCard);
                r.drawBorder(x, y, width, height, 6, 1f, theme.border);
                r.drawTextAligned("\uf019", x + 10, y, 16, height, 13, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                r.drawTextAligned(Translator.get("ui.profiles.import"), x + 30, y, width - 30, height, 13, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            }

            @Override
            public void onMouseClick(double mx, double my, int button) {
                if (button == 0 && isMouseOver(mx, my)) {
                    // Switching to IMPORT makes onUpdate show the popup on the next frame. The
                    // clipboard is pasted into the field only when it starts with "Astrion-";
                    // otherwise the field is cleared so no text is left over from an earlier
                    // attempt.
                    ProfilesModal.this.currentState = State.IMPORT;
                    String clip = AstrionEngine.getInstance().getPlatform().getClipboard();
                    if (clip != null && clip.startsWith("Astrion-")) {
                        ProfilesModal.this.importCodeField.setText(clip);
                    } else {
                        ProfilesModal.this.importCodeField.setText("");
                    }
                }
            }
        };

        this.nameField = new TextField(0, 0, 200, 44, Translator.get("ui.profiles.display_name"));
        this.ipField = new TextField(0, 0, 200, 44, Translator.get("ui.profiles.server_ip"));

        this.fetchIpBtn = new Button(0, 0, 120, 28, Translator.get("ui.profiles.get_ip"), this::fetchCurrentIp);
        this.saveMetaBtn = new Button(0, 0, 100, 34, Translator.get("ui.profiles.save"), this::saveCurrentEdits);

        this.autoApplyToggle = new dev.ua._klaidi4_.astrion.engine.gui.components.ToggleSwitch(0, 0, 200, 44, ConfigManager.autoApplyServerConfig);

        // Container whose own bounds are set in onUpdate, so it has zero size until IMPORT mode
        // first runs.
        this.importPopup = new Container(0, 0, 0, 0) {
            @Override
            public void render(Renderer r, int mx, int my, float d) {
                if (!isVisible()) return;
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                // The dimming layer uses the modal's outer bounds, not the popup's, so it covers
                // the whole window behind the card.
                r.drawRect(ProfilesModal.this.x, ProfilesModal.this.y, ProfilesModal.this.width, ProfilesModal.this.height, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 180));
                r.drawShadow(x, y, width, height, 12, 25, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 200));
                r.drawRoundedRect(x, y, width, height, 12, theme.bgCard);
                r.drawBorder(x, y, width, height, 12, 1f, theme.border);
                r.drawTextAligned(Translator.get("ui.profiles.import_title"), x, y + 20, width, 20, 16, theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                r.drawTextAligned(Translator.get("ui.profiles.import_hint"), x, y + 40, width, 14, 12, theme.textMuted, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
                // Children are rendered after the card, title and hint, so the code field and
                // buttons sit on top of the card.
                super.render(r, mx, my, d);
            }
        };
        this.importCodeField = new TextField(0, 0, 300, 44, Translator.get("ui.profiles.import_code_label")).setPlaceholder(Translator.get("ui.profiles.import_placeholder"));
        this.confirmImportBtn = new Button(0, 0, 130, 34, Translator.get("ui.profiles.import_btn"), this::processImport);
        // Cancel clears the field and rebuilds the list. forceRefresh also resets the state to
        // LIST, so the first assignment is repeated there.
        this.cancelImportBtn = new Button(0, 0, 100, 34, Translator.get("ui.profiles.import_cancel"), () -> { currentState = State.LIST; importCodeField.setText(""); forceRefresh(); });

        // These three controls belong only to the popup. They receive keys, characters and clicks
        // through the IMPORT branches in onKeyPress, onCharTyped and onModalMouseClick.
        importPopup.addChild(importCodeField);
        importPopup.addChild(cancelImportBtn);
        importPopup.addChild(confirmImportBtn);

        addChild(profilesList);
        addChild(inputField);
        addChild(createBtn);
        addChild(resetCfgBtn);
        addChild(exportBtn);
        addChild(importBtn);
        addChild(nameField);
        addChild(ipField);
        addChild(fetchIpBtn);
        addChild(saveMetaBtn);
        addChild(importPopup);
    }

    /**
     * Must be called with the modal's outer rectangle before the list can be built in the right
     * place, because forceRefresh reads profilesList's position and width. headerH matches the
     * divider drawn at y + 95 in drawModal.
     */
    public void initLayout(float px, float py, float pw, float ph) {
        setBounds(px, py, pw, ph);

        float headerH = 90f;

        profilesList.setPosition(px + 30, py + headerH + 20);
        // The list starts 110 below the top and leaves 90 at the bottom for the create row. For
        // example, ph = 500 gives a list 320 tall starting at py + 110.
        profilesList.setSize(pw - 60, ph - headerH - 90);

        inputField.setPosition(px + 30, py + ph - 55);
        inputField.setSize(pw - 120, 44);
        // The button is 28 tall at ph - 39, so its bottom lines up with the bottom of the 44-tall
        // field at ph - 55 (ph - 11). The field ends at pw - 90, leaving a 10-unit gap before the
        // button at pw - 80.
        createBtn.setPosition(px + pw - 80, py + ph - 39);
        createBtn.setSize(50, 28);

        float btnY = py + 26f;
        // Header buttons are laid out right to left from a 30-unit margin. Reset occupies
        // pw-145..pw-30. Each step of 105 then leaves a 10-unit gap before a 95-wide button:
        // import at pw-250, export at pw-355.
        float curX = px + pw - 30f;

        curX -= 115f;
        resetCfgBtn.setPosition(curX, btnY);

        curX -= 105f;
        importBtn.setPosition(curX, btnY);

        curX -= 105f;
        exportBtn.setPosition(curX, btnY);

        nameField.setPosition(px + 30, py + headerH + 20);
        nameField.setSize(pw - 60, 44);

        ipField.setPosition(px + 30, py + headerH + 80);
        ipField.setSize(pw - 190, 44);
        // 16 below the field's top puts the 28-tall button's bottom at headerH + 124, level with
        // the bottom of the 44-tall IP field. The field ends at pw - 160, 10 units before the
        // button.
        fetchIpBtn.setPosition(px + pw - 150, py + headerH + 80 + 16);
        fetchIpBtn.setSize(120, 28);

        saveMetaBtn.setPosition(px + 30, py + ph - 50);
        saveMetaBtn.setSize(pw - 60, 34);

        // Rebuilding here re-creates the cards at the new list position and width. It is skipped
        // in EDIT and IMPORT because forceRefresh would force the state back to LIST.
        if (isOpen() && currentState == State.LIST) {
            forceRefresh();
        }
    }

    public void forceRefresh() {
        // Any open editor or import dialog is abandoned here. Unsaved editor text is simply left
        // in the fields and overwritten by the next openEditor.
        currentState = State.LIST;
        profilesList.clearChildren();
        // The list is emptied and the scroll reset before new cards are added, so repeated
        // refreshes never stack duplicate rows or keep an offset past the new end.
        profilesList.resetScroll();

        List<ConfigManager.ProfileMeta> profiles = ConfigManager.getAllProfiles();

        // The global profile always comes first, the rest by display name
        profiles.sort((a, b) -> {
            if (a.id.equals("global")) return -1;
            if (b.id.equals("global")) return 1;
            return a.displayName.compareToIgnoreCase(b.displayName);
        });

        // Rows are 46 tall on a 54 pitch, giving an 8-unit gap. The toggle sits at list top + 5,
        // the first card at + 59, the second at + 113, and so on.
        float curY = profilesList.getY() + 5;
        float itemW = profilesList.getWidth();

        autoApplyToggle.setPosition(profilesList.getX(), curY);
        autoApplyToggle.setSize(itemW, 46);
        profilesList.addChild(autoApplyToggle);
        curY += 54;

        for (ConfigManager.ProfileMeta meta : profiles) {
            // Only the card whose id equals ConfigManager.activeProfileId is marked active. That
            // card is highlighted and ignores clicks meant to switch profiles.
            boolean isActive = meta.id.equals(ConfigManager.activeProfileId);
            ProfileCard card = new ProfileCard(profilesList.getX(), curY, itemW, 46, meta, isActive, this);
            profilesList.addChild(card);
            curY += 54;
        }
    }

    @Override
    public void open() {
        // The list is rebuilt before the base open so the modal always reopens in list mode with
        // current profile data.
        forceRefresh();
        super.open();
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        super.onUpdate(delta, mouseX, mouseY);

        // The list stays visible in IMPORT so it shows through the dimmed overlay behind the
        // popup.
        boolean isList = currentState == State.LIST || currentState == State.IMPORT;
        boolean isEdit = currentState == State.EDIT;
        boolean isImport = currentState == State.IMPORT;

        profilesList.setVisible(isList);
        inputField.setVisible(isList);
        createBtn.setVisible(isList);
        resetCfgBtn.setVisible(isList);
        exportBtn.setVisible(isList);
        importBtn.setVisible(isList);

        nameField.setVisible(isEdit);
        ipField.setVisible(isEdit);
        fetchIpBtn.setVisible(isEdit);
        saveMetaBtn.setVisible(isEdit);

        importPopup.setVisible(isImport);
        if (isImport) {
            // The 360x180 popup is centred in the modal's current bounds. For example, a modal 600
            // wide at x = 100 gives impX = 100 + 120 = 220. Recomputing it every frame keeps it
            // centred without any initLayout step.
            float impW = 360, impH = 180;
            float impX = x + (width - impW) / 2;
            float impY = y + (height - impH) / 2;
            importPopup.setPosition(impX, impY);
            importPopup.setSize(impW, impH);
            importCodeField.setPosition(impX + 20, impY + 70);
            importCodeField.setSize(impW - 40, 40);
            cancelImportBtn.setPosition(impX + 20, impY + 125);
            cancelImportBtn.setSize(100, 34);
            confirmImportBtn.setPosition(impX + impW - 150, impY + 125);
            confirmImportBtn.setSize(130, 34);

            // The popup's children are driven explicitly here so their per-frame updates run while
            // the dialog is open.
            importCodeField.onUpdate(delta, mouseX, mouseY);
            confirmImportBtn.onUpdate(delta, mouseX, mouseY);
            cancelImportBtn.onUpdate(delta, mouseX, mouseY);
        }
    }

    public void openEditor(ConfigManager.ProfileMeta meta) {
        this.editingMeta = meta;
        this.nameField.setText(meta.displayName);
        // Only the first linked IP is shown. An empty list yields an empty field.
        this.ipField.setText(meta.linkedIps.isEmpty() ? "" : meta.linkedIps.get(0));

        // The icon decoded for a previous profile is released and cleared, so a new editor shows
        // no icon until the server address is fetched again.
        if (decodedIconHandle != -1) {
            AstrionEngine.getInstance().getRenderer().deleteImage(decodedIconHandle);
        }
        decodedIconHandle = -1;

        this.currentState = State.EDIT;
    }

    private void fetchCurrentIp() {
        String ip = AstrionEngine.getInstance().getPlatform().getCurrentServerIP();
        // The "singleplayer" value means there is no server. In that case neither the IP field nor
        // the icon is touched.
        if (!ip.equals("singleplayer")) {
            ipField.setText(ip);

            String base64 = AstrionEngine.getInstance().getPlatform().getCurrentServerIconBase64();
            // The platform gives bare Base64; a PNG data URI prefix, if present, is stripped and
            // just the remaining Base64 text is decoded.
            if (base64 != null) {
                // Any exception from decoding or image creation is swallowed, so a bad or missing
                // icon leaves the editor usable with the IP already filled in.
                try {
                    String b64Data = base64.startsWith("data:image/png;base64,") ? base64.substring("data:image/png;base64,".length()) : base64;
                    byte[] data = Base64.getDecoder().decode(b64Data);

                    // The decoded bytes are copied into a direct buffer, and flip sets position 0
                    // and limit data.length so the image loader reads exactly the decoded bytes.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                    buffer.put(data);
                    buffer.flip();

                    // The old handle is deleted only after decoding succeeded. Invalid Base64
                    // therefore keeps the previously shown icon.
                    if (decodedIconHandle != -1) {
                        AstrionEngine.getInstance().getRenderer().deleteImage(decodedIconHandle);
                    }
                    decodedIconHandle = AstrionEngine.getInstance().getRenderer().createImageFromMemory(buffer);
                } catch (Exception ignored) {}
            }
        }
    }

    private void saveCurrentEdits() {
        if (editingMeta != null) {
            // The name is trimmed but not checked, so an empty display name is saved as is.
            editingMeta.displayName = nameField.getText().trim();
            // At most one IP stays linked: the list is cleared and only a non-empty trimmed field
            // value is added back.
            editingMeta.linkedIps.clear();
            String ip = ipField.getText().trim();
            if (!ip.isEmpty()) editingMeta.linkedIps.add(ip);
            // The general config is saved before the edited profile's metadata is written.
            ConfigManager.save();
            ConfigManager.saveMetadata(editingMeta);
        }
        // Runs even when no profile was being edited, so Save always returns to a freshly built
        // list.
        forceRefresh();
    }

    private void processImport() {
        String code = importCodeField.getText().trim();
        if (code.isEmpty()) {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.import_empty"), NotificationManager.NotificationType.WARNING);
            return;
        }
        // Status codes: 0 means imported, 2 means the profile already exists, and any other value
        // is reported as an error. On failure the dialog stays open with the code still in the
        // field for correction.
        int result = ShareCodeManager.importProfile(code);
        if (result == 0) {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.import_success"), NotificationManager.NotificationType.SUCCESS);
            currentState = State.LIST;
            importCodeField.setText("");
            forceRefresh();
        } else if (result == 2) {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.import_exists"), NotificationManager.NotificationType.WARNING);
        } else {
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.profiles.import_error"), NotificationManager.NotificationType.ERROR);
        }
    }

    @Override
    protected void drawModal(Renderer r, int mouseX, int mouseY, float delta, float st) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        r.drawRoundedRect(x, y, width, height, 14, theme.bgWindow);
        r.drawBorder(x, y, width, height, 14, 1f, theme.border);

        float btnW = 80f;
        float btnH = 34f;
        float btnX = x + 30;
        float btnY = y + 28;
        // This hit test must match the one in onModalMouseClick, which uses the same 80x34 box at
        // (x + 30, y + 28) to handle the back action.
        boolean backHovered = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;

        int btnBg = backHovered ? theme.bgCardHover : theme.bgCard;
        r.drawRoundedRect(btnX, btnY, btnW, btnH, 8, btnBg);
        r.drawBorder(btnX, btnY, btnW, btnH, 8, 1f, theme.border);

        r.drawTextAligned("\uf060", btnX, btnY, btnW, btnH, 16, theme.textTitle, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        float iconBoxSize = 54f;
        // The 54-unit icon box starts 20 right of the back button at y + 19, so its centre (y +
        // 46) sits about level with the button's centre (y + 45). The title follows 15 units after
        // it.
        float iconBoxX = btnX + btnW + 20;
        float iconBoxY = y + 19;

        r.drawRoundedRect(iconBoxX, iconBoxY, iconBoxSize, iconBoxSize, 12, theme.bgIcon);
        r.drawBorder(iconBoxX, iconBoxY, iconBoxSize, iconBoxSize, 12, 1f, theme.border);

        String iconToDraw = (currentState == State.EDIT) ? "\uf013" : "\uf0ac";
        r.drawTextAligned(iconToDraw, iconBoxX, iconBoxY, iconBoxSize, iconBoxSize, 22, theme.accent, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

        float titleX = iconBoxX + iconBoxSize + 15;
        String titleText = (currentState == State.EDIT) ? Translator.get("ui.profiles.edit_title") : Translator.get("ui.profiles.title");
        // In EDIT the subtitle appends the edited profile's name after a space; with no profile
        // set, only the translated prefix and the space remain.
        String subText = (currentState == State.EDIT) ? Translator.get("ui.profiles.edit_sub") + " " + (editingMeta != null ? editingMeta.displayName : "") : Translator.get("ui.profiles.sub");

        r.drawTextAligned(titleText, titleX, y + 24, 300, 24, 20, theme.textTitle, theme.fontBold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
        r.drawTextAligned(subText, titleX, y + 50, 300, 15, 13, theme.textMuted, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

        // The divider at y + 95 lies just below the 90-unit header band used by initLayout.
        r.drawRect(x + 30, y + 95, width - 60, 1, dev.ua._klaidi4_.astrion.engine.graphics.Color.withAlpha(theme.border, 100));

        // The icon is centred horizontally at y + 250, below the IP row that ends at y + 214, and
        // only appears after fetchCurrentIp has produced a handle.
        if (currentState == State.EDIT && decodedIconHandle != -1) {
            float iconSize = 64f;
            float iconX = x + (width - iconSize) / 2f;
            float iconY = y + 250f;

            r.drawRoundedRect(iconX, iconY, iconSize, iconSize, 8, dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(0, 0, 0, 100));
            r.drawBorder(iconX, iconY, iconSize, iconSize, 8, 1f, theme.border);

            // Clipping to the 64-unit box keeps the image inside the rounded frame drawn just
            // before it.
            r.pushScissor(iconX, iconY, iconSize, iconSize);
            r.drawImage(decodedIconHandle, iconX, iconY, iconSize, iconSize, 1f);
            r.popScissor();

            r.drawTextAligned(Translator.get("ui.profiles.icon_extracted"), x, iconY + iconSize + 10, width, 20, 11, theme.statusEnabled, theme.fontSemibold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
        }
    }

    @Override
    public void onKeyPress(int key, int scancode, int mods) {
        // While importing, keys go only to the popup, so list controls such as the new-profile
        // field cannot receive typing behind the dialog.
        if (currentState == State.IMPORT) {
            importPopup.onKeyPress(key, scancode, mods);
            return;
        }
        super.onKeyPress(key, scancode, mods);
    }

    @Override
    public void onCharTyped(char c) {
        if (currentState == State.IMPORT) {
            importPopup.onCharTyped(c);
            return;
        }
        super.onCharTyped(c);
    }

    @Override
    protected boolean onModalMouseClick(double mx, double my, int button) {
        // Every click in IMPORT mode is consumed, even outside the popup. The back button and the
        // list behind the dialog cannot be clicked until it is closed.
        if (currentState == State.IMPORT) {
            importPopup.onMouseClick(mx, my, button);
            return true;
        }

        float btnW = 80f;
        float btnH = 34f;
        float btnX = x + 30;
        float btnY = y + 28;

        if (button == 0 && mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH) {
            // Back from the editor returns to the list without saving. Back from the list or
            // import view closes the modal.
            if (currentState == State.EDIT) {
                forceRefresh();
            } else {
                close();
            }
            return true;
        }

        return false;
    }

    /**
     * One row in the profile list with three click zones: delete (the rightmost 5..35 units), edit
     * (40..70 from the right) and the rest of the card, which switches to this profile. It asks
     * the owning modal to rebuild after any change.
     */
    private static class ProfileCard extends Component {
        private final ConfigManager.ProfileMeta meta;
        private final boolean active;
        private final ProfilesModal parent;

        public ProfileCard(float x, float y, float w, float h, ConfigManager.ProfileMeta meta, boolean active, ProfilesModal parent) {
            super(x, y, w, h);
            this.meta = meta;
            this.active = active;
            this.parent = parent;
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            updateHover(mouseX, mouseY);
            ThemePalette theme = AstrionEngine.getInstance().getTheme();

            // The active card uses a fixed bluish fill with an accent border; other cards use the
            // theme card colours.
            int bgColor = active ? dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(40, 55, 90, 200) : theme.bgCard;
            r.drawRoundedRect(x, y, width, height, 8, bgColor);
            r.drawBorder(x, y, width, height, 8, 1f, active ? theme.accent : theme.border);

            int textColor = active ? theme.textTitle : theme.textNormal;
            r.drawTextAligned(meta.displayName, x + 15, y + 6, width, 20, 15, textColor, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

            String subText = meta.linkedIps.isEmpty() ? Translator.get("ui.profiles.no_server") : "IP: " + meta.linkedIps.get(0);
            r.drawTextAligned(subText, x + 15, y + 26, width, 20, 11, theme.textMuted, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

            // The hover check for the edit glyph also limits the vertical range to 8 units inside
            // the card's top and bottom, unlike the click test in onMouseClick.
            boolean editHovered = mouseX >= x + width - 70 && mouseX <= x + width - 40 && mouseY >= y + 8 && mouseY <= y + height - 8;
            int editColor = editHovered ? theme.textTitle : theme.textMuted;
            r.drawTextAligned("\uf013", x + width - 70, y, 30, height, 14, editColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            // The global profile gets no delete glyph, and its delete zone is also excluded from
            // deletion in onMouseClick.
            if (!meta.id.equals("global")) {
                boolean delHovered = mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y + 8 && mouseY <= y + height - 8;
                int delColor = delHovered ? dev.ua._klaidi4_.astrion.engine.graphics.Color.rgba(239, 68, 68, 255) : theme.textMuted;
                r.drawTextAligned("\uf00d", x + width - 35, y, 30, height, 14, delColor, "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }
        }

        @Override
        public void onMouseClick(double mx, double my, int button) {
            if (button == 0 && isMouseOver(mx, my)) {
                // Zones are tested right to left. On the global card, a click in the rightmost
                // zone falls through past the edit zone to the profile-switch case.
                if (!meta.id.equals("global") && mx >= x + width - 35 && mx <= x + width - 5) {
                    ConfigManager.deleteProfile(meta.id);
                    parent.forceRefresh();
                    return;
                }
                if (mx >= x + width - 70 && mx <= x + width - 40) {
                    parent.openEditor(meta);
                    return;
                }
                // Clicking the active card does nothing. Switching to another profile rebuilds the
                // list so the highlight moves to the new active card.
                if (!active) {
                    ConfigManager.switchProfile(meta.id);
                    parent.forceRefresh();
                }
            }
        }
    }
}
