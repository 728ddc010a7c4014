/*
 * Answers the engine's Platform interface from the running class_310 client: window size, a UI
 * scale, screens, keys, clipboard, language, server details and the game directory. The client is
 * fetched once, when the object is built, and read on each call. Most getters return a fixed
 * fallback when the part they read is null. restoreRenderState resets OpenGL bindings and switches
 * to given or fixed values.
 */
package dev.ua._klaidi4_.astrion.platform;

import com.mojang.blaze3d.platform.GlStateManager;

import dev.ua._klaidi4_.astrion.engine.api.Platform;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.Screen;
import dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper;

import java.io.File;
import java.util.Base64;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_310;

public class FabricPlatform implements Platform {

    private final class_310 mc = class_310.method_1551();

    /**
     * Scale relative to a 950 x 650 reference, limited by the tighter axis and floored at 0.1. For
     * example, 1920 x 1080 gives min(2.02, 1.66) = 1.66, while a 50 x 50 or zero-sized window
     * gives 0.1, so the scale is never zero.
     */
    public float getCustomScale() {
        int fw = mc.method_22683().method_4489();
        int fh = mc.method_22683().method_4506();

        float scaleX = fw / 950.0f;
        float scaleY = fh / 650.0f;
        float scale = Math.min(scaleX, scaleY);

        return Math.max(0.1f, scale);
    }

    @Override
    public int getWindowWidth() {
        return mc.method_22683().method_4489();
    }

    @Override
    public int getWindowHeight() {
        return mc.method_22683().method_4506();
    }

    @Override
    public float getScaleFactor() {
        return getCustomScale();
    }

    @Override
    public void openScreen(Screen screen) {
        mc.method_1507(new EngineScreenWrapper(screen));
    }

    @Override
    public void closeScreen() {
        if (mc.field_1755 != null) mc.field_1755.method_25419();
    }

    @Override
    public long getTimeMs() {
        return System.currentTimeMillis();
    }

    @Override
    public String getMinecraftVersion() {
        return "1.18.2";
    }

    @Override
    public String openImageFileDialog(String title, String defaultPath) {
        return RenderAPI.openImageFileDialog(title, defaultPath);
    }

    @Override
    public String getPlayerName() {
        if (mc.method_1548() != null) return mc.method_1548().method_1676();
        return "Player";
    }

    @Override
    public String getCurrentServerIP() {
        // Falls back to "singleplayer" whenever method_1558 is null, so callers always get a
        // non-null string.
        if (mc.method_1558() != null) return mc.method_1558().field_3761;
        return "singleplayer";
    }

    @Override
    public String getCurrentServerIconBase64() {
        class_310 mc = class_310.method_1551();
        // Returns null rather than an empty string when there is no server entry or it has no
        // icon, so callers must check. The bytes are encoded with the standard Base64 alphabet.
        if (mc == null || mc.method_1558() == null) return null;

        byte[] favicon = mc.method_1558().method_49306();
        return favicon != null ? Base64.getEncoder().encodeToString(favicon) : null;
    }

    @Override
    public boolean isKeyDown(int keyCode) {
        // Returns false for non-positive codes, a missing window or a zero handle. It also returns
        // false whenever field_1755 holds a screen, so held keys are ignored while one is shown.
        if (keyCode <= 0 || mc.method_22683() == null || mc.method_22683().method_4490() == 0L) return false;
        if (mc.field_1755 != null) return false;
        return RenderAPI.isKeyDown(mc.method_22683().method_4490(), keyCode);
    }

    @Override
    public String getLanguageCode() {
        if (mc.method_1526() != null && mc.method_1526().method_4669() != null) {
            return mc.method_1526().method_4669();
        }
        return "en_us";
    }

    @Override
    public String getClipboard() {
        if (mc.field_1774 != null) return mc.field_1774.method_1460();
        // Gives an empty string, not null, when field_1774 is missing.
        return "";
    }

    @Override
    public void setClipboard(String text) {
        if (mc.field_1774 != null) mc.field_1774.method_1455(text);
    }

    @Override
    public String translateVanilla(String key) {
        return class_1074.method_4662(key);
    }

    @Override
    public void restoreRenderState(int vao, int vbo, int ebo, int program, int texture, int activeTexture) {
        GlStateManager._glUseProgram(0);
        GlStateManager._glUseProgram(program);

        GlStateManager._glBindVertexArray(0);
        GlStateManager._glBindVertexArray(vao);

        GlStateManager._glBindBuffer(34962, 0);
        GlStateManager._glBindBuffer(34962, vbo);

        GlStateManager._glBindBuffer(34963, 0);
        GlStateManager._glBindBuffer(34963, ebo);

        // The texture unit is selected before binding, so the texture ends up bound on that unit.
        GlStateManager._activeTexture(activeTexture);
        GlStateManager._bindTexture(0);
        GlStateManager._bindTexture(texture);

        GlStateManager._disableCull();
        GlStateManager._enableCull();

        GlStateManager._disableDepthTest();
        GlStateManager._enableDepthTest();

        GlStateManager._disableBlend();
        GlStateManager._enableBlend();
        GlStateManager._blendFuncSeparate(0, 0, 0, 0);
        GlStateManager._blendFuncSeparate(770, 771, 1, 0);

        GlStateManager._depthMask(false);
        GlStateManager._depthMask(true);

        GlStateManager._colorMask(false, false, false, false);
        GlStateManager._colorMask(true, true, true, true);
    }

    @Override
    public File getGameDir() {
        return FabricLoader.getInstance().getGameDir().toFile();
    }
}
