/*
 * Builds and draws a HUD panel that lists key bindings. For each module from the engine's module
 * manager, render collects the module's own keybind and every BindSetting that has a key, keeping
 * only entries whose visibility setting is true. It then sorts them by the chosen mode and
 * measures the text to size the panel. It takes the panel's position from the module, draws the
 * background, header and rows, and finally reports the drawn rectangle back through updateBounds.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.hotkeys;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;

import java.util.ArrayList;
import java.util.List;

class HotkeysUI {
    private final HotkeysModule module;
    private final HotkeysSettings settings;

    public HotkeysUI(HotkeysModule module, HotkeysSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    /**
     * One row of the panel. For a BindSetting row, enabled means the key is currently held while
     * its module is enabled. The flag picks the name colour and drives the State sort. Priority is
     * read only by the Custom sort.
     */
    private static class BindItem {
        String displayName;
        String keyName;
        boolean enabled;
        double priority;

        BindItem(String displayName, String keyName, boolean enabled, double priority) {
            this.displayName = displayName;
            this.keyName = keyName;
            this.enabled = enabled;
            this.priority = priority;
        }
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        float currentScale = module.scale.getValue().floatValue();
        List<BindItem> boundItems = new ArrayList<>();
        for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
            String toggleKey = m.getName();
            // A module's own bind counts only when its key code is not -1 and its keybind text is
            // present and not "n/a" or "none" in any case. A module with no entry in
            // visibilitySettings is never listed, because containsKey must pass first.
            if (m.getKeyCode() != -1 && m.getKeybind() != null && !m.getKeybind().equalsIgnoreCase("n/a")
                    && !m.getKeybind().equalsIgnoreCase("none")) {
                if (settings.visibilitySettings.containsKey(toggleKey) && settings.visibilitySettings.get(toggleKey).getValue()) {
                    double prio = settings.prioritySettings.containsKey(toggleKey) ? settings.prioritySettings.get(toggleKey).getValue().doubleValue() : 50;
                    boundItems.add(new BindItem(m.getDisplayName(), m.getKeybind(), m.isEnabled(), prio));
                }
            }

            for (Setting<?> s : m.getSettings()) {
                if (s instanceof BindSetting) {
                    BindSetting ks = (BindSetting) s;
                    if (ks.getKey() != -1 && ks.getKey() != 0) {
                        // The lookup key joins the module name and the bind id with an underscore,
                        // for example "Aura" and "target" give "Aura_target". The entries in
                        // visibilitySettings and prioritySettings must use the same form, or the
                        // bind stays hidden and falls back to priority 50.
                        String actionKey = m.getName() + "_" + ks.getId();
                        if (settings.visibilitySettings.containsKey(actionKey) && settings.visibilitySettings.get(actionKey).getValue()) {
                            double prio = settings.prioritySettings.containsKey(actionKey) ? settings.prioritySettings.get(actionKey).getValue().doubleValue() : 50;

                            String bindName = ks.getName();
                            // The module name is prefixed unless the bind name already starts with
                            // it, so "Swap" in module "Aura" becomes "Aura - Swap".
                            if (!bindName.startsWith(m.getDisplayName())) {
                                bindName = m.getDisplayName() + " - " + bindName;
                            }

                            boolean isHeld = false;
                            // If the platform key query throws, the bind is treated as not held
                            // and drawn in the muted colour.
                            try {
                                isHeld = m.isEnabled() && AstrionEngine.getInstance().getPlatform().isKeyDown(ks.getKey());
                            } catch (Exception ignored) {}
                            boundItems.add(new BindItem(bindName, ks.getKeyName(), isHeld, prio));
                        }
                    }
                }
            }
        }

        String sort = settings.sortMode.getValue();
        // Any direction value other than exactly "Ascending" reverses the comparator result.
        boolean asc = settings.direction.getValue().equals("Ascending");

        // Alphabetical compares names ignoring case. State puts enabled rows first, and Custom
        // puts higher priority first, each breaking ties by name. Any other mode compares the
        // combined length of name and key text. A descending direction negates the result, so
        // State descending lists disabled rows first.
        boundItems.sort((m1, m2) -> {
            int cmp = 0;
            if (sort.equals("Alphabetical")) cmp = m1.displayName.compareToIgnoreCase(m2.displayName);
            else if (sort.equals("State")) {
                cmp = Boolean.compare(m2.enabled, m1.enabled);
                if (cmp == 0) cmp = m1.displayName.compareToIgnoreCase(m2.displayName);
            } else if (sort.equals("Custom")) {
                cmp = Double.compare(m2.priority, m1.priority);
                if (cmp == 0) cmp = m1.displayName.compareToIgnoreCase(m2.displayName);
            } else {
                String text1 = m1.displayName + m1.keyName;
                String text2 = m2.displayName + m2.keyName;
                cmp = Integer.compare(text1.length(), text2.length());
            }
            return asc ? cmp : -cmp;
        });

        float itemFontSize = 13f * currentScale;
        float padding = 8f * currentScale;
        float itemHeight = 18f * currentScale;

        float headerW = module.getHeaderWidth(r, currentScale, theme);
        float headerH = module.getHeaderHeight(currentScale);

        float maxNameW = 0f;
        float maxBindW = 0f;

        for (BindItem m : boundItems) {
            float nW = r.getTextWidth(m.displayName, itemFontSize, theme.fontMedium);
            float bW = r.getTextWidth("[" + m.keyName + "]", itemFontSize, theme.fontMedium);

            // Each character in the Unicode Cyrillic block (U+0400 to U+04FF) widens the measured
            // name by 0.35 of the font size. At scale 1, a name with four such characters gains 4
            // × 13 × 0.35 = 18.2 px.
            int cyrillicChars = 0;
            for (char c : m.displayName.toCharArray()) {
                if (c >= 0x0400 && c <= 0x04FF) cyrillicChars++;
            }
            nW += cyrillicChars * (itemFontSize * 0.35f);

            if (nW > maxNameW) maxNameW = nW;
            if (bW > maxBindW) maxBindW = bW;
        }

        // The width is one padding on each side plus a four-padding gap between the columns, and
        // it never falls below the header width. At scale 1, with a 60 px name and a 20 px bind,
        // it is 8 + 60 + 32 + 20 + 8 = 128.
        float totalWidth = Math.max(headerW, padding + maxNameW + padding * 4 + maxBindW + padding);
        float height = headerH + (boundItems.size() * itemHeight) + padding;
        // With no rows the panel shrinks to the header alone, dropping the trailing padding.
        if (boundItems.isEmpty()) height = headerH;

        float x = module.getPixelX(screenWidth, totalWidth);
        float y = module.getPixelY(screenHeight, height);
        float radius = module.rounding.getValue().floatValue() * currentScale;
        // The corner radius is clamped to half the smaller side, so a short empty panel cannot get
        // corners larger than itself.
        radius = Math.min(radius, Math.min(totalWidth / 2f, height / 2f));

        module.drawBackground(r, x, y, totalWidth, height, radius, theme);
        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, totalWidth, currentScale, theme);
        }

        // Rows start half a padding below the header, and the rest of the padding counted in the
        // height ends up below the last row.
        float itemY = y + headerH + (padding / 2f);

        for (BindItem m : boundItems) {
            int nameColor = m.enabled ? theme.textTitle : theme.textMuted;
            int bindColor = theme.accent;

            r.drawTextAligned(m.displayName, x + padding, itemY, maxNameW, itemHeight, itemFontSize, nameColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            // The bind column is right-aligned against the right edge minus padding, so keys line
            // up whatever their lengths.
            r.drawTextAligned("[" + m.keyName + "]", x + totalWidth - padding - maxBindW, itemY, maxBindW, itemHeight, itemFontSize, bindColor, theme.fontMedium, Renderer.TextAlign.RIGHT, Renderer.TextAlign.MIDDLE);

            itemY += itemHeight;
        }
        // The final rectangle is reported only after drawing, so the module sees this frame's
        // size.
        module.updateBounds(x, y, totalWidth, height);
    }
}
