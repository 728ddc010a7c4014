/*
 * Draws the server info panel each frame. It reads the server address and icon text from the
 * platform and keeps one decoded icon image cached between frames. It then sizes, positions and
 * draws the background, the optional header, the icon or a fallback glyph, and the address. The
 * image handle, last icon text and last address carry over between frames. The drawn rectangle is
 * passed back to the module through updateBounds.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.serverinfo;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.nio.ByteBuffer;
import java.util.Base64;

class ServerInfoUI {

    private final ServerInfoModule module;

    private final ServerInfoSettings settings;

    /**
     * -1 means no image is loaded; any other value is a renderer handle that is deleted before it
     * is replaced.
     */
    private int serverIconHandle = -1;
    /**
     * Starts null so the first frame always reloads: the icon text read each frame becomes "" when
     * null, and "" never equals null.
     */
    private String lastB64 = null;
    private String lastIp = "";

    public ServerInfoUI(ServerInfoModule module, ServerInfoSettings settings) {
        this.module = module;
        this.settings = settings;
    }

    public void render(Renderer r, float screenWidth, float screenHeight, float delta) {
        ThemePalette theme = AstrionEngine.getInstance().getTheme();

        String currentIp = AstrionEngine.getInstance().getPlatform().getCurrentServerIP();
        String currentB64 = AstrionEngine.getInstance().getPlatform().getCurrentServerIconBase64();
        if (currentB64 == null) currentB64 = "";

        if (!currentB64.equals(lastB64) || !currentIp.equals(lastIp)) {
            lastB64 = currentB64;
            lastIp = currentIp;

            if (serverIconHandle != -1) {
                AstrionEngine.getInstance().getRenderer().deleteImage(serverIconHandle);
                serverIconHandle = -1;
            }

            // In singleplayer, or when the icon text is empty, no image is loaded, so the handle
            // stays -1 and the fallback glyph is used.
            if (!currentIp.equals("singleplayer") && !currentB64.isEmpty()) {
                String pureBase64 = currentB64;
                // Cuts off the 22-character data URI prefix so that only the Base64 payload is
                // decoded.
                if (currentB64.startsWith("data:image/png;base64,")) {
                    pureBase64 = currentB64.substring(22);
                }

                try {
                    // An invalid payload throws here and the exception is swallowed, leaving the
                    // handle at -1. Since lastB64 and lastIp were already updated, decoding is not
                    // retried until either one changes.
                    byte[] data = Base64.getDecoder().decode(pureBase64.trim());
                    ByteBuffer buf = java.nio.ByteBuffer.allocateDirect(data.length);
                    buf.put(data);
                    // flip sets the position to 0 and the limit to data.length, so the renderer
                    // reads the whole icon.
                    buf.flip();

                    serverIconHandle = AstrionEngine.getInstance().getRenderer().createImageFromMemory(buf);
                } catch (Exception ignored) {}
            }
        }

        String displayText = currentIp.equals("singleplayer") ? Translator.get("ui.menu.singleplayer") : currentIp;

        float s = module.scale.getValue().floatValue();
        float fontSizeVal = 14f * s;
        float padding = 8f * s;
        float height = 24f * s;

        // With showIcon on, a loaded image is drawn whether or not the header is shown, but the
        // fallback glyph is drawn only when the header is off.
        boolean drawIcon = settings.showIcon.getValue() && (!module.showHeader.getValue() || serverIconHandle != -1);
        float imageSize = serverIconHandle != -1 ? 18f * s : 14f * s;
        float iconW = drawIcon ? imageSize + padding / 2 : 0f;

        float valW = r.getTextWidth(displayText, fontSizeVal, theme.fontBold);
        // Example at scale 1 with a loaded image: padding 8, icon 18 + 4 = 22, and text 100 wide
        // give 8 + 22 + 100 + 8 = 138.
        float totalWidth = padding + iconW + valW + padding;

        float headerW = module.getHeaderWidth(r, s, theme);
        float headerH = module.getHeaderHeight(s);
        float renderWidth = Math.max(totalWidth, headerW);
        float renderHeight = height + headerH;

        float x = module.getPixelX(screenWidth, renderWidth);
        float y = module.getPixelY(screenHeight, renderHeight);

        float radius = module.rounding.getValue().floatValue() * s;
        radius = Math.min(radius, renderHeight / 2f);

        module.drawBackground(r, x, y, renderWidth, renderHeight, radius, theme);

        if (module.showHeader.getValue()) {
            module.renderHeader(r, x, y, renderWidth, s, theme);
        }

        float currentX = x + padding;
        float contentY = y + headerH;

        if (drawIcon) {
            float imgY = contentY + (height - imageSize) / 2f;

            if (serverIconHandle != -1) {
                r.drawImage(serverIconHandle, currentX, imgY, imageSize, imageSize, 1.0f);
            } else {
                r.drawTextAligned("\uf233", currentX, contentY, imageSize, height,
                        imageSize, theme.accent, "icons",
                        Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
            }

            currentX += iconW;
        }

        r.drawTextAligned(displayText, currentX, contentY, valW, height,
                fontSizeVal, theme.textTitle, theme.fontBold,
                Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);

        module.updateBounds(x, y, renderWidth, renderHeight);
    }
}
