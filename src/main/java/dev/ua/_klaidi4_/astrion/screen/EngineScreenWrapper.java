/*
 * Hosts an engine Screen inside the game's screen system. It forwards lifecycle, render and input
 * calls, converting mouse positions into a logical space whose size is the framebuffer divided by
 * the FabricPlatform custom scale. Each frame it sets GL state and draws the screen and
 * notifications between renderer.beginFrame and endFrame. It then restores the state and draws the
 * optional entity layer and then the vanilla layer. lastRenderTime is shared by init and render to
 * measure real frame time.
 */
package dev.ua._klaidi4_.astrion.screen;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.api.RenderAPI;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.Screen;
import dev.ua._klaidi4_.astrion.engine.gui.BaseScreen;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;
import dev.ua._klaidi4_.astrion.platform.FabricPlatform;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_757;

public class EngineScreenWrapper extends class_437 {
    private final Screen engineScreen;
    private final Renderer renderer;
    /**
     * Nanosecond time of the previous frame; method_25426 resets it, so the first delta after init
     * is measured from init and not from construction.
     */
    private long lastRenderTime = System.nanoTime();

    public Screen getWrappedScreen() {
        return engineScreen;
    }

    public EngineScreenWrapper(Screen engineScreen) {
        super(class_2561.method_43470(""));
        this.engineScreen = engineScreen;
        this.renderer = AstrionEngine.getInstance().getRenderer();
        AstrionLogger.modDebug("Opened screen wrapper for: " + engineScreen.getClass().getSimpleName());
    }

    private float getCustomScale() {
        return ((FabricPlatform) AstrionEngine.getInstance().getPlatform()).getCustomScale();
    }

    @Override
    protected void method_25426() {
        int fw = field_22787.method_22683().method_4489();
        int fh = field_22787.method_22683().method_4506();
        float cScale = getCustomScale();
        // The logical size is the framebuffer size divided by the custom scale and truncated; e.g.
        // 1920 x 1080 at scale 1.5 gives 1280 x 720.
        engineScreen.init((int)(fw / cScale), (int)(fh / cScale));
        lastRenderTime = System.nanoTime();
        AstrionLogger.modDebug("EngineScreenWrapper initialized with scale: " + cScale);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float tickDelta) {
        // Until the context is ready, nothing is drawn, not even the vanilla layer, and
        // lastRenderTime stays unchanged; the first real frame's large delta is then cut to 0.1 s
        // by the clamp.
        if (!RenderAPI.isContextInitialized()) {
            return; 
        }
        long totalStart = System.nanoTime();
        // Calculate true delta
        long now = System.nanoTime();
        float realDelta = (now - lastRenderTime) / 1_000_000_000.0f;
        lastRenderTime = now;
        
        // Clamp delta to prevent massive jumps if lag spikes occur
        if (realDelta > 0.1f) realDelta = 0.1f;
        // E.g. a 250 ms stall yields 0.1, and frames 0.2 ms apart yield 0.001.
        if (realDelta < 0.001f) realDelta = 0.001f;
        
        int fw = field_22787.method_22683().method_4489();
        int fh = field_22787.method_22683().method_4506();
        float cScale = getCustomScale();

        // Push VM to keep context safe
        RenderSystem.getModelViewStack().method_22903();
        // This push is matched by the pop after the GL cleanup, so nothing pushed in between leaks
        // into the entity or vanilla layers.
        RenderSystem.applyModelViewMatrix();
        
        // Enable blending for NanoVG
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.class_4535.SRC_ALPHA, 
                GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, 
                GlStateManager.class_4534.ZERO
        );
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        
        RenderAPI.clear(1280); // GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT

        int logicalW = (int)(fw / cScale);
        int logicalH = (int)(fh / cScale);

        long nvgStart = System.nanoTime();
        renderer.beginFrame(logicalW, logicalH, cScale);
        
        // Convert the mouse position into logical (custom-scaled) space
        double mcScale = field_22787.method_22683().method_4495();
        // Mouse positions are multiplied by mcScale and divided by the custom scale to land in the
        // same space as logicalW and logicalH; e.g. x 100 with mcScale 2 and cScale 1.5 gives
        // round(133.3) = 133.
        int customMouseX = (int) Math.round(mouseX * mcScale / cScale);
        int customMouseY = (int) Math.round(mouseY * mcScale / cScale);
        
        // onUpdate runs before render in the same frame, so a BaseScreen updates with the same
        // delta and mouse position it is then drawn with.
        if (engineScreen instanceof BaseScreen) {
            ((BaseScreen)engineScreen).onUpdate(realDelta, customMouseX, customMouseY);
        }
        engineScreen.render(renderer, customMouseX, customMouseY, realDelta);
        // Render notifications
        AstrionEngine.getInstance().getNotificationManager().render(renderer, logicalW, logicalH, realDelta);
        // Notifications are drawn after the screen inside the same frame, and endFrame closes that
        // frame before any GL cleanup below.
        renderer.endFrame();
        AstrionLogger.engineProfile("EngineScreenWrapper#NanoVG_Render", nvgStart);

        // Clean up OpenGL state after NanoVG
        RenderAPI.disable(3089); // GL_SCISSOR_TEST
        RenderAPI.disable(2960); // GL_STENCIL_TEST
        RenderSystem.activeTexture(33984); // GL_TEXTURE0
        RenderSystem.bindTexture(0);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        // Restore the default blend function, then disable blending
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Reset the shader before the vanilla rendering in super.method_25394()
        RenderSystem.setShader(class_757::method_34540);
        
        // Pop VM
        RenderSystem.getModelViewStack().method_22909();
        RenderSystem.applyModelViewMatrix();

        // Render 3D entity layer (if implemented by the screen)
        if (engineScreen instanceof EntityLayerHost) {
            // A failure in the entity layer is logged, not rethrown, so the vanilla layer below
            // still renders.
            try {
                ((EntityLayerHost) engineScreen).renderEntityLayer(customMouseX, customMouseY, realDelta);
            } catch (Throwable t) {
                // Don't break GUI
                AstrionLogger.engineError("EntityLayerHost render failed", t);
            }
        }
        
        // Render Vanilla UI over our custom UI
        super.method_25394(context, mouseX, mouseY, tickDelta);
        AstrionLogger.engineProfile("EngineScreenWrapper#Total_Render", totalStart);
    }

    @Override
    public void method_25419() {
        // The engine screen learns of the close before the base class handles it.
        engineScreen.onClose();
        super.method_25419();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        double mcScale = field_22787.method_22683().method_4495();
        float cScale = getCustomScale();
        int customMouseX = (int) Math.round(mouseX * mcScale / cScale);
        int customMouseY = (int) Math.round(mouseY * mcScale / cScale);
        engineScreen.onMouseClick(customMouseX, customMouseY, button);
        // Each input handler here returns true and never calls super, so every event counts as
        // handled by the engine screen.
        return true;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        double mcScale = field_22787.method_22683().method_4495();
        float cScale = getCustomScale();
        int customMouseX = (int) Math.round(mouseX * mcScale / cScale);
        int customMouseY = (int) Math.round(mouseY * mcScale / cScale);
        engineScreen.onMouseRelease(customMouseX, customMouseY, button);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        double mcScale = field_22787.method_22683().method_4495();
        float cScale = getCustomScale();
        int customMouseX = (int) Math.round(mouseX * mcScale / cScale);
        int customMouseY = (int) Math.round(mouseY * mcScale / cScale);
        // Drag deltas use the same factor as the position but are not rounded.
        engineScreen.onMouseDrag(customMouseX, customMouseY, button, deltaX * mcScale / cScale, deltaY * mcScale / cScale);
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        double mcScale = field_22787.method_22683().method_4495();
        float cScale = getCustomScale();
        int customMouseX = (int) Math.round(mouseX * mcScale / cScale);
        int customMouseY = (int) Math.round(mouseY * mcScale / cScale);
        // Only the position is converted; the scroll amount passes through unchanged.
        engineScreen.onScroll(customMouseX, customMouseY, amount);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        engineScreen.onKeyPress(keyCode, scanCode, modifiers);
        // Key events pass through unconverted; typed characters below drop the modifiers.
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        engineScreen.onCharTyped(chr);
        return true;
    }

    @Override
    public boolean method_25421() {
        return engineScreen.shouldPauseGame();
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
