package dev.ua._klaidi4_.astrion.engine.gui;

import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;

/**
 * Base overlay/screen that fades in/out using pure Java Tween.
 *
 * closeSmoothly(onDone) starts the fade-out; the screen stays until alpha reaches ~0.
 */
public abstract class AnimatedOverlay extends BaseScreen {

    /**
     * The alpha fades between 0 and 1 over 0.25, in the same units as the delta passed to update.
     */
    protected final Tween alphaTween = new Tween(0f, 0.25f, Easing::easeOutQuad);
    protected boolean closing = false;
    private Runnable onDoneCallback = null;

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        // Restarting from 0 means that re-initialising, for example on a resize, replays the
        // fade-in and drops any pending close.
        alphaTween.setValueImmediately(0f);
        alphaTween.animateTo(1f);
        closing = false;
        onDoneCallback = null;
    }

    /** Starts the fade-out and runs onDone once it has finished. */
    public void closeSmoothly(Runnable onDone) {
        closing = true;
        alphaTween.animateTo(0f);
        onDoneCallback = onDone;
    }

    @Override
    public void render(Renderer renderer, int mouseX, int mouseY, float delta) {
        alphaTween.update(delta);
        float alpha = alphaTween.getValue();

        // Once the fade-out is near 0, nothing is drawn and the callback runs at most once. The
        // frames after that still return early while closing stays true.
        if (closing && alpha <= 0.01f) {
            if (onDoneCallback != null) {
                onDoneCallback.run();
                onDoneCallback = null;
            }
            return;
        }

        super.render(renderer, mouseX, mouseY, delta);
    }

    public float getAlphaProgress() {
        return alphaTween.getValue();
    }
}
