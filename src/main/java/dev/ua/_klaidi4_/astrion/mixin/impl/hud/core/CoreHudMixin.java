/*
 * Hooks class_329.method_1753 to draw the Astrion HUD over the vanilla one and to suppress the
 * vanilla HUD behind certain screens. The HEAD injection cancels the vanilla pass for class_433,
 * for engine-wrapped screens other than the HUD editor, and for the cooldown editor. Cancelling
 * returns early, so the TAIL injection runs only for uncancelled passes, and it skips the same
 * screens again. When it draws, it sets GL state, opens a renderer frame in logical pixels, posts
 * RenderHudEvent, renders notifications, closes the frame, restores GL state and then posts
 * RenderHudItemsEvent.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.hud.core;

import dev.ua._klaidi4_.astrion.engine.api.Screen;

@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_329.class)
public class CoreHudMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_1753", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void astrion$onRenderHudHead(net.minecraft.class_332 context, float tickDelta,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if ((Object) mc.field_1755 instanceof net.minecraft.class_433) { // class_433 is PauseScreen

            ci.cancel();
            return;
        }
        // An engine-wrapped screen hides the vanilla HUD unless astrion$isHudEditor recognises it
        // as the HUD editor.
        if (mc.field_1755 instanceof dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper
                && !astrion$isHudEditor(mc.field_1755)) {

            ci.cancel();
            return;
        }
        if (mc.field_1755 instanceof dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownEditorScreen) {

            ci.cancel();
            return;
        }
    }

    /**
     * Runs at TAIL so Astrion output is drawn after, and therefore over, the vanilla HUD.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_1753", at = @org.spongepowered.asm.mixin.injection.At("TAIL"))
    private void astrion$onRenderHud(net.minecraft.class_332 context, float tickDelta,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Nothing is drawn until both the engine and the RenderAPI context report they are
        // initialized; frames before then pass through untouched.
        if (!dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().isInitialized()
                || !dev.ua._klaidi4_.astrion.engine.api.RenderAPI.isContextInitialized())
            return;

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // When field_1842 of field_1690 is true, this hook draws nothing and posts no events.
        if (mc.field_1690.field_1842)
            return;

        if ((Object) mc.field_1755 instanceof net.minecraft.class_433)
            return;

        // While field_1907's method_1434 returns true, an active tab-list module set to hide the
        // HUD suppresses the whole Astrion pass.
        if (mc.field_1690.field_1907.method_1434()) {
            if (dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule.isActive()
                    && dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist.TabListModule.isHideHud()) {
                return;
            }
        }

        // This is computed once and reused as the override that lets the HUD editor bypass the
        // hide-HUD checks below.
        boolean isHudEditor = astrion$isHudEditor(mc.field_1755);

        if (mc.field_1755 instanceof dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper && !isHudEditor) {
            return;
        }

        if (mc.field_1755 instanceof dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown.CustomCooldownEditorScreen) {
            return;
        }

        dev.ua._klaidi4_.astrion.engine.api.Renderer hudRenderer = dev.ua._klaidi4_.astrion.engine.AstrionEngine
                .getInstance().getRenderer();
        dev.ua._klaidi4_.astrion.engine.api.Platform platform = dev.ua._klaidi4_.astrion.engine.AstrionEngine
                .getInstance().getPlatform();

        float cScale = platform.getScaleFactor();
        int fw = mc.method_22683().method_4489();
        int fh = mc.method_22683().method_4506();
        // The logical size is fw and fh divided by cScale and truncated. For example, 1920x1080 at
        // 2.0 gives 960x540, and 1366 at 1.5 gives 910 (from 910.67).
        int logicalW = (int) (fw / cScale);
        int logicalH = (int) (fh / cScale);

        // method_22903 here pairs with method_22909 near the end on the same model-view stack.
        // Each is followed by applyModelViewMatrix so the active matrix matches the stack, and the
        // two must stay paired every frame.
        com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().method_22903();
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();

        // Colour uses alpha blending while the alpha factors ONE and ZERO write the source alpha
        // unchanged. Depth testing and culling are off so HUD shapes draw whatever their depth or
        // winding.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.blendFuncSeparate(
                com.mojang.blaze3d.platform.GlStateManager.class_4535.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.class_4535.ONE,
                com.mojang.blaze3d.platform.GlStateManager.class_4534.ZERO);
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableCull();

        dev.ua._klaidi4_.astrion.engine.api.RenderAPI.clear(1280);
        // Every draw between beginFrame and endFrame goes through hudRenderer, which is sized in
        // logical pixels and given the scale.
        hudRenderer.beginFrame(logicalW, logicalH, cScale);

        // The HUD editor always receives RenderHudEvent, even when hide-HUD would hide Astrion
        // elements.
        if (isHudEditor || !dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule.shouldHideAstrion()) {
            dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getEventBus()
                    .post(new dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent(hudRenderer, tickDelta,
                            logicalW, logicalH));
        }

        if (isHudEditor || !dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule
                .shouldHideNotifications()) {
            dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getNotificationManager()
                    .render(hudRenderer, logicalW, logicalH, tickDelta);
        }

        hudRenderer.endFrame();

        // After endFrame the state set above is undone: blending returns to
        // SRC_ALPHA/ONE_MINUS_SRC_ALPHA and is disabled, the shader colour is reset to white, and
        // culling, depth testing and depth writes are turned back on. This way, later rendering
        // does not inherit the HUD pass's settings.
        dev.ua._klaidi4_.astrion.engine.api.RenderAPI.disable(3089);
        dev.ua._klaidi4_.astrion.engine.api.RenderAPI.disable(2960);
        com.mojang.blaze3d.systems.RenderSystem.activeTexture(33984);
        com.mojang.blaze3d.systems.RenderSystem.bindTexture(0);
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.class_4535.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().method_22909();
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();

        // RenderHudItemsEvent is posted after the state is restored and outside the renderer
        // frame, carrying no renderer, under the same hide rule as RenderHudEvent.
        if (isHudEditor || !dev.ua._klaidi4_.astrion.client.module.impl.hud.hidehud.HideHudModule.shouldHideAstrion()) {
            dev.ua._klaidi4_.astrion.engine.AstrionEngine.getInstance().getEventBus()
                    .post(new dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent(tickDelta, logicalW,
                            logicalH));
        }
    }

    /**
     * Returns true when the screen's class name or toString contains HudEditorScreen, or when it
     * is an EngineScreenWrapper whose wrapped screen's class name contains it; a null screen gives
     * false. Because the match is by substring, any class whose name contains that text counts.
     */
    @org.spongepowered.asm.mixin.Unique
    private boolean astrion$isHudEditor(net.minecraft.class_437 screen) {
        if (screen == null)
            return false;
        if (screen.getClass().getName().contains("HudEditorScreen")
                || screen.toString().contains("HudEditorScreen")) {
            return true;
        }
        if (screen instanceof dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper) {
            Screen wrappedObject = ((dev.ua._klaidi4_.astrion.screen.EngineScreenWrapper) screen).getWrappedScreen();
            if (wrappedObject != null && wrappedObject.getClass().getName().contains("HudEditorScreen")) {
                return true;
            }
        }
        return false;
    }
}
