package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.client.gui.theme.Icons;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.components.Button;
import dev.ua._klaidi4_.astrion.engine.gui.components.ScrollPanel;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.gui.notification.NotificationManager;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Game screen that edits CustomCooldownManager's entries, drawn with the engine: an engine view
 * hosted the way EngineScreenWrapper hosts engine screens. Every add, edit and delete is saved at
 * once with saveConfig.
 */
public class CustomCooldownEditorScreen extends EngineScreenWrapper {
    /**
     * The screen that was open when this one was built (the settings it was opened from), shown
     * again on close.
     */
    private final class_437 parent;

    public CustomCooldownEditorScreen() {
        super(new EditorView());
        // Read when this screen is built, so it holds whatever screen was current at that moment;
        // method_25419 shows it again.
        this.parent = class_310.method_1551().field_1755;
    }

    @Override
    public void method_25419() {
        // The engine view gets its onClose before the parent screen replaces this one.
        getWrappedScreen().onClose();
        field_22787.method_1507(parent);
    }

    /**
     * Seconds without a fraction show as whole numbers, e.g. 10.0 as "10" and 2.5 as "2.5".
     */
    private static String formatSeconds(float seconds) {
        // Values outside the long range saturate in the cast and compare unequal, so they keep
        // float form, e.g. 1.0E20f prints as "1.0E20". NaN never equals its cast and prints as
        // "NaN".
        return seconds == (long) seconds ? String.valueOf((long) seconds) : String.valueOf(seconds);
    }

    /**
     * The engine side: a list of the entries above a form. Clicking a row loads it into the form
     * for editing; the trash icon deletes it.
     */
    private static class EditorView extends BaseScreen {
        /**
         * Set by rebuild and read by render, so render relies on rebuild having run at least once.
         */
        private float panelX, panelY, panelW, panelH;
        private ScrollPanel list;
        private TextField itemField, nameField, secondsField;
        /**
         * Index of the entry the form edits, or -1 while it adds a new one.
         */
        private int editingIndex = -1;

        @Override
        protected void rebuild() {
            // What was typed and the list's scroll survive a rebuild; on the first build there is
            // nothing yet.
            String itemText = itemField != null ? itemField.getText() : "";
            String nameText = nameField != null ? nameField.getText() : "";
            String secondsText = secondsField != null ? secondsField.getText() : "";
            float oldScroll = list != null ? list.getScrollY() : 0;
            // The old fields are let go unfocused, so the shared focus never points at a field no
            // longer on screen.
            if (itemField != null) {
                itemField.setFocused(false);
                nameField.setFocused(false);
                secondsField.setFocused(false);
            }
            // Rows, fields and buttons are all made again below; nothing from the last build stays
            // a child.
            clearChildren();

            panelW = 460;
            panelH = 400;
            // The panel is centred: a 1280x720 screen puts it at 410, 160.
            panelX = (width - panelW) / 2f;
            panelY = (height - panelH) / 2f;
            // 10px margin on each side: 460 - 20 = 440.
            float inner = panelW - 20;
            float spacing = 6;

            // The list fills the panel between the 45px title strip and the form, which takes the
            // bottom 100px: a 40px row of fields and a 32px row of buttons.
            list = new ScrollPanel(panelX + 10, panelY + 45, inner, panelH - 155);
            list.setEmptyTextKey("ui.cooldown.editor.empty");
            List<CustomCooldownConfigEntry> entries = CustomCooldownManager.getInstance().getConfigEntries();
            // Rows are 40px high with a 6px gap, so row i starts 46 * i below the list's top.
            float rowY = list.getY();
            for (int i = 0; i < entries.size(); i++) {
                // A row keeps its index, so every change to the entry list must rebuild. Delete
                // and submit both end in a rebuild.
                list.addChild(new EntryRow(list.getX(), rowY, inner, 40, i, entries.get(i)));
                rowY += 46;
            }
            list.setScrollY(oldScroll);
            addChild(list);

            float formY = panelY + panelH - 100;
            // The form row splits 440 into 42% item (184.8), 38% name (167.2) and the rest less
            // two 6px gaps (76) for seconds.
            float itemW = inner * 0.42f;
            float nameW = inner * 0.38f;
            float secondsW = inner - itemW - nameW - spacing * 2;
            itemField = new TextField(panelX + 10, formY, itemW, 40, Translator.get("ui.cooldown.editor.item"))
                    .setPlaceholder("minecraft:golden_apple").setMaxLength(100);
            nameField = new TextField(panelX + 10 + itemW + spacing, formY, nameW, 40, Translator.get("ui.cooldown.editor.name"))
                    .setMaxLength(100);
            secondsField = new TextField(panelX + 10 + itemW + nameW + spacing * 2, formY, secondsW, 40, Translator.get("ui.cooldown.editor.seconds"))
                    .setPlaceholder("10").setMaxLength(8).setFilter(c -> Character.isDigit(c) || c == '.' || c == ',');
            // The new fields take the text saved above. This is how select and clearForm fill the
            // form: they set the old fields and then rebuild.
            itemField.setText(itemText);
            nameField.setText(nameText);
            secondsField.setText(secondsText);
            addChild(itemField);
            addChild(nameField);
            addChild(secondsField);

            // While an entry is being edited the second button drops the edit instead of closing.
            boolean editing = editingIndex >= 0;
            // Two equal buttons with one gap between them: (440 - 6) / 2 = 217 each.
            float btnW = (inner - spacing) / 2f;
            // The buttons end 10px above the panel's bottom. The fields end 60px above it, which
            // leaves an 18px gap.
            float btnY = panelY + panelH - 42;
            addChild(new Button(panelX + 10, btnY, btnW, 32,
                    Translator.get(editing ? "ui.cooldown.editor.save" : "ui.cooldown.editor.add"), this::submit));
            addChild(new Button(panelX + 10 + btnW + spacing, btnY, btnW, 32,
                    Translator.get(editing ? "ui.cooldown.editor.cancel" : "ui.cooldown.editor.done"), () -> {
                if (editingIndex >= 0) clearForm();
                else AstrionEngine.getInstance().getPlatform().closeScreen();
            }));
        }

        @Override
        public void render(Renderer r, int mouseX, int mouseY, float delta) {
            ThemePalette theme = AstrionEngine.getInstance().getTheme();
            r.drawRect(0, 0, width, height, Color.rgba(0, 0, 0, 150));
            r.drawRoundedRect(panelX, panelY, panelW, panelH, 12, theme.bgWindow);
            r.drawBorder(panelX, panelY, panelW, panelH, 12, 1, theme.border);
            r.drawTextAligned(Translator.get("ui.cooldown.editor.title"), panelX, panelY + 15, panelW, 20, 18,
                    theme.textTitle, theme.fontBold, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            super.render(r, mouseX, mouseY, delta);
        }

        @Override
        public void onKeyPress(int key, int scancode, int mods) {
            boolean typing = itemField.isFocused() || nameField.isFocused() || secondsField.isFocused();
            // 256 is Escape: it leaves a text field first, and closes the screen from outside one.
            if (key == 256 && !typing) {
                AstrionEngine.getInstance().getPlatform().closeScreen();
            } else if ((key == 257 || key == 335) && typing) {
                // 257 and 335 are the two Enter keys.
                submit();
            } else {
                super.onKeyPress(key, scancode, mods);
            }
        }

        /**
         * The text has to be set before rebuild, because rebuild copies it from these fields into
         * the new ones.
         */
        private void select(int index, CustomCooldownConfigEntry entry) {
            editingIndex = index;
            itemField.setText(entry.getItemRegex());
            nameField.setText(entry.getNameRegex());
            secondsField.setText(formatSeconds(entry.getCooldownSeconds()));
            rebuild();
        }

        private void clearForm() {
            editingIndex = -1;
            itemField.setText("");
            nameField.setText("");
            secondsField.setText("");
            rebuild();
        }

        /**
         * Adds the form's entry, or replaces the one being edited.
         */
        private void submit() {
            NotificationManager notes = AstrionEngine.getInstance().getNotificationManager();
            // Locale.ROOT keeps the lowering the same in every locale, so the stored item pattern
            // never depends on the user's language.
            String item = itemField.getText().trim().toLowerCase(Locale.ROOT);
            String name = nameField.getText().trim();
            float seconds;
            try {
                // "2,5" becomes 2.5. Text that does not parse turns into 0, which the check below
                // rejects.
                seconds = Float.parseFloat(secondsField.getText().trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                seconds = 0;
            }
            // Rejects an empty item, zero, negatives, NaN and infinity. An empty name is allowed.
            if (item.isEmpty() || !(seconds > 0) || Float.isInfinite(seconds)) {
                notes.showNote(Translator.get("ui.cooldown.editor.invalid"), NotificationManager.NotificationType.ERROR);
                return;
            }

            List<CustomCooldownConfigEntry> entries = CustomCooldownManager.getInstance().getConfigEntries();
            // An index past the end adds a new entry instead of replacing one.
            if (editingIndex >= 0 && editingIndex < entries.size()) {
                CustomCooldownConfigEntry old = entries.get(editingIndex);
                // A null name matches an empty one, so editing only the duration keeps the entry.
                String oldName = old.getNameRegex() == null ? "" : old.getNameRegex();
                // Only the duration can change on an entry; new patterns make a new entry in the
                // same place, which keeps the old key.
                if (old.getItemRegex().equals(item) && oldName.equals(name)) {
                    old.setCooldownSeconds(seconds);
                } else {
                    entries.set(editingIndex, new CustomCooldownConfigEntry(item, name, old.getNbtKey(), seconds));
                }
            } else {
                // New entries get an empty NBT key.
                entries.add(new CustomCooldownConfigEntry(item, name, "", seconds));
            }
            // The change is made on the list getConfigEntries returned, then written out.
            CustomCooldownManager.getInstance().saveConfig();
            // This rebuild shows the new list and gives every row its current index.
            clearForm();
            notes.showNote(Translator.get("ui.cooldown.editor.saved"), NotificationManager.NotificationType.SUCCESS);
        }

        private void delete(int index) {
            List<CustomCooldownConfigEntry> entries = CustomCooldownManager.getInstance().getConfigEntries();
            // Ignores an index that no longer exists.
            if (index < 0 || index >= entries.size()) return;
            entries.remove(index);
            CustomCooldownManager.getInstance().saveConfig();
            // The form follows its entry: it is dropped with it, and moves up when a row above
            // it goes.
            if (editingIndex == index) clearForm();
            else {
                // Keeps the form on the same entry after the rows below the deleted one move up by
                // one.
                if (editingIndex > index) editingIndex--;
                rebuild();
            }
            AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.cooldown.editor.deleted"));
        }

        private class EntryRow extends Component {
            private final int index;
            private final CustomCooldownConfigEntry entry;

            EntryRow(float x, float y, float w, float h, int index, CustomCooldownConfigEntry entry) {
                super(x, y, w, h);
                this.index = index;
                this.entry = entry;
            }

            /**
             * The last 35px of the row hold the delete icon; render and onMouseClick test the same
             * bounds.
             */
            private boolean overTrash(double mouseX, double mouseY) {
                // Covers x from width-35 to width-5, the 30px cell the trash icon is drawn in,
                // with a 5px margin on the right.
                return mouseX >= x + width - 35 && mouseX <= x + width - 5 && mouseY >= y && mouseY <= y + height;
            }

            @Override
            public void render(Renderer r, int mouseX, int mouseY, float delta) {
                updateHover(mouseX, mouseY);
                ThemePalette theme = AstrionEngine.getInstance().getTheme();
                // The edited entry keeps an accent border while hover fades.
                boolean selected = index == editingIndex;
                r.drawRoundedRect(x, y, width, height, 8, Color.lerp(theme.bgCard, theme.bgCardHover, hoverProgress));
                r.drawBorder(x, y, width, height, 8, 1, selected ? theme.accent : Color.lerp(theme.border, theme.borderHover, hoverProgress));

                r.drawRoundedRect(x + 6, y + 6, 28, 28, 6, Color.withAlpha(theme.accent, 60));
                r.drawTextAligned(Icons.HOURGLASS, x + 6, y + 6, 28, 28, 14, theme.accent, theme.fontIcons, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

                String name = entry.getNameRegex();
                // A null, empty or ".*" name pattern is shown as matching any name.
                boolean anyName = name == null || name.isEmpty() || name.equals(".*");
                float textX = x + 42;
                // Width minus 150 leaves room for the badge and the trash cell. A 440px row gives
                // 290px of text.
                float textW = width - 150;
                r.drawTextAligned(entry.getItemRegex(), textX, y + 5, textW, 16, 14, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);
                r.drawTextAligned(anyName ? Translator.get("ui.cooldown.editor.any_name") : name, textX, y + 22, textW, 14, 12,
                        anyName ? theme.textMuted : theme.textNormal, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

                String seconds = formatSeconds(entry.getCooldownSeconds()) + Translator.get("ui.time.sec");
                float badgeW = r.getTextWidth(seconds, 12, theme.fontMedium) + 12;
                // The badge's right edge sits at width-45, 10px left of the trash cell. Its width
                // follows the text plus 6px padding on each side.
                r.drawRoundedRect(x + width - 45 - badgeW, y + 12, badgeW, 16, 4, Color.withAlpha(theme.accent, 40));
                r.drawTextAligned(seconds, x + width - 45 - badgeW, y + 12, badgeW, 16, 12, theme.accent, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

                int trashColor = overTrash(mouseX, mouseY) ? theme.statusError : theme.textMuted;
                r.drawTextAligned(Icons.TRASH, x + width - 35, y, 30, height, 15, trashColor, theme.fontIcons, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);
            }

            @Override
            public void onMouseClick(double mouseX, double mouseY, int button) {
                // 0 is the left mouse button
                if (button != 0 || !isMouseOver(mouseX, mouseY)) return;
                // The trash cell takes precedence. A click anywhere else on the row loads the
                // entry into the form.
                if (overTrash(mouseX, mouseY)) delete(index);
                else select(index, entry);
            }
        }
    }
}
