/*
 * Shows short-lived toast messages in the bottom-right corner. showNote queues a message with a
 * 3.5 s lifetime, and render, called each frame, drops expired toasts and draws the rest stacked
 * upward from the newest. Each toast fades and slides in over 300 ms, stays, then fades out over a
 * further 300 ms. The list lives only in this object and is trimmed in two places: by count when
 * adding and by age when rendering.
 */
package dev.ua._klaidi4_.astrion.engine.gui.notification;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

import java.util.ArrayList;
import java.util.List;

public class NotificationManager {

    private final AstrionEngine engine;

    public NotificationManager(AstrionEngine engine) {
        this.engine = engine;
    }

    public enum NotificationType {
        INFO, SUCCESS, WARNING, ERROR;

        public int getColor(ThemePalette theme) {
            return switch (this) {
                case INFO -> theme.statusInfo;
                case SUCCESS -> theme.statusSuccess;
                case WARNING -> theme.statusWarning;
                case ERROR -> theme.statusError;
            };
        }
    }

    private static class Notification {
        String text;
        NotificationType type;
        long startTime;
        long duration;
        float slideAnim = 0f;

        Notification(String text, NotificationType type, long startTime, long duration) {
            this.text = text;
            this.type = type;
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    private final List<Notification> notifications = new ArrayList<>();

    public void showNote(String text) { showNote(text, NotificationType.WARNING); }

    /**
     * Keeps at most five entries by discarding the oldest first, so a burst of messages shows only
     * the latest five.
     */
    public void showNote(String text, NotificationType type) {
        long now = System.currentTimeMillis();
        notifications.add(new Notification(text, type, now, 3500L));
        while (notifications.size() > 5) notifications.remove(0);
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float tickDelta) {
        if (notifications.isEmpty()) return;

        ThemePalette theme = engine.getTheme();
        UIConstants c = engine.getUIConstants();
        long now = System.currentTimeMillis();

        // An entry lives for its duration plus the 300 ms fade-out. Removing it here, before
        // drawing, means no card is drawn after its fade-out time has passed.
        notifications.removeIf(n -> (now - n.startTime) > (n.duration + 300));

        float currentY = screenHeight - 40;

        // Walks from newest to oldest, so the newest card sits lowest, at screenHeight - 40, and
        // older ones are pushed up.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Notification n = notifications.get(i);

            float timeAlive = now - n.startTime;

            float progressIn = Math.max(0f, Math.min(1f, timeAlive / 300f));
            // Example: with duration 3500, at 3650 ms progressOut is (3800-3650)/300 = 0.5, which
            // gives an alpha of about 127.
            float progressOut = Math.max(0f, Math.min(1f, (n.duration + 300 - timeAlive) / 300f));
            float alphaProgress = Math.min(progressIn, progressOut);

            // Moves 15% of the remaining distance toward 1 on each render call, so the pace
            // depends on how often render runs. A new card's growing slideAnim gradually opens the
            // gap above it.
            n.slideAnim += (1.0f - n.slideAnim) * 0.15f;

            float textSize = c.fontSizeMedium;
            float textWidth = r.getTextWidth(n.text, textSize, theme.fontMedium);
            float width = textWidth + (c.cardPadding * 2.0f);
            float height = c.buttonHeight;

            float startX = screenWidth + 10;
            float endX = screenWidth - width - 10;
            float x = startX + (endX - startX) * (1 - (float)Math.pow(1 - progressIn, 3)); // Ease-Out Cubic

            // Determine colors with transparency
            int alpha = (int)(alphaProgress * 255);
            if (alpha < 5) alpha = 5;

            int bgColor = Color.withAlpha(theme.bgWindow, Math.min(220, alpha));
            int textColor = Color.withAlpha(theme.textTitle, alpha);
            int accentColor = Color.withAlpha(n.type.getColor(theme), alpha);

            r.drawShadow(x, currentY, width, height, c.controlRadius, c.shadowBlur * 2, Color.rgba(0, 0, 0, alpha / 2));
            r.drawRoundedRect(x, currentY, width, height, c.controlRadius, bgColor);
            r.drawRoundedRect(x, currentY + height - 2, width, 2, 2f, accentColor);

            r.drawTextAligned(n.text, x, currentY, width, height, textSize, textColor, theme.fontMedium, Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            currentY -= (height + 8) * n.slideAnim;
        }
    }
}
