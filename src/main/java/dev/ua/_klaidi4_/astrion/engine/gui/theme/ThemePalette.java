/*
 * Holds the colors, fonts and border settings shared by the GUI, plus helpers that derive colors
 * from them. getBorderColor computes a time-based rainbow that varies by position when it is
 * enabled. setWindowOpacity and applyAccentColor each rewrite several fields at once from a single
 * input.
 */
package dev.ua._klaidi4_.astrion.engine.gui.theme;

import dev.ua._klaidi4_.astrion.engine.graphics.Color;

public class ThemePalette {
    public int bgWindow;        // Окно
    public int bgPanel;         // Панель/Сайдбар
    public int bgCard;          // Карточка
    public int bgCardHover;     // Карточка при наведении
    public int bgIcon;          // Фон под иконками
    public int accent;          // Основной цвет
    public int accentDark;      // Темный акцент
    public int accentGlow;      // Свечение
    public int border;          // Обычная рамка
    public int borderHover;     // Рамка при наведении
    public int textTitle;       // Заголовок
    public int textNormal;      // Описание
    public int textMuted;       // Приглушенный текст
    public int statusEnabled;   // Вкл
    public int statusDisabled;  // Выкл
    public int statusInfo;      // Инфо
    public int statusSuccess;   // Успех
    public int statusWarning;   // Внимание
    public int statusError;     // Ошибка
    public String fontRegular;  // Шрифт
    public String fontMedium;   // Шрифт (средний)
    public String fontSemibold; // Шрифт (полужирный)
    public String fontBold;     // Шрифт (жирный)
    public String fontIcons;    // Шрифт (иконки)
    public int backgroundDim;   // Затемнение фона
    public int hudBorderAlpha;  // Прозрачность рамки HUD
    public boolean headerCenter; // Центр заголовка HUD
    public float headerFontSize; // Размер заголовка HUD
    public int brandDiscord;    // Дискорд
    public int brandKofi;       // Ко-фи
    public int brandModrinth;   // Модринф

    public boolean drawBorders = true;
    public boolean rainbowBorder = false;
    public float rainbowSpeed = 1.0f;
    public float borderThickness = 1.0f;

    /**
     * Returns 0 when borders are off and the given color when the rainbow is off. Otherwise the
     * hue cycles every 3000 ms divided by rainbowSpeed, with the speed floored at 0.1 so the cycle
     * is at most 30 s; speed 2, for example, gives a 1.5 s cycle.
     */
    public int getBorderColor(float x, float y, int defaultColor) {
        if (!drawBorders) return 0;
        if (!rainbowBorder) return defaultColor;

        long cycle = (long) (3000f / Math.max(0.1f, rainbowSpeed));
        float hue = (float)(System.currentTimeMillis() % cycle) / cycle;
        // Shifting the hue by position makes the colors run along an edge: 500 px of x or y
        // advance one full cycle. Negative coordinates are wrapped back into 0..1 below.
        hue += (x * 0.002f) + (y * 0.002f);
        hue %= 1.0f;
        if (hue < 0) hue += 1.0f;

        int alpha = Color.alpha(defaultColor);
        return Color.withAlpha(Color.hsbToRgb(hue, 0.75f, 0.95f) | 0xFF000000, alpha);
    }

    public int[] colorPresets = {
            Color.hex("#6366F1"), Color.hex("#06B6D4"), Color.hex("#8B5CF6"),
            Color.hex("#EC4899"), Color.hex("#EF4444"), Color.hex("#F97316"),
            Color.hex("#F59E0B"), Color.hex("#10B981"), Color.hex("#FFFFFF")
    };

    /**
     * Panels, cards and hover cards get progressively lower alpha than the window, each floored at
     * 0; for example, 200 gives 140, 160 and 190.
     */
    public void setWindowOpacity(int alpha) {
        this.bgWindow = Color.withAlpha(bgWindow, alpha);
        this.bgPanel = Color.withAlpha(bgPanel, Math.max(0, alpha - 60));
        this.bgCard = Color.withAlpha(bgCard, Math.max(0, alpha - 40));
        this.bgCardHover = Color.withAlpha(bgCardHover, Math.max(0, alpha - 10));
    }

    public void applyAccentColor(int argb) {
        this.accent = argb;
        this.accentDark = Color.darken(argb, 0.25f);
        this.accentGlow = Color.withAlpha(argb, 100);
    }
}
