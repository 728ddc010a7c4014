/*
 * Container that slides up from below as its tween moves from 0 to 1, and slides back down on
 * close. Drawing is shifted down by height × (1 − progress), and mouse Y is shifted up by the same
 * amount. For example, at progress 0.5 with height 200, everything sits 100 px lower. render and
 * the input handlers are final: subclasses draw through drawModal and can consume input through
 * the onModal hooks, which receive pointer coordinates already adjusted for the offset.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.gui.Container;

public abstract class AnimatedModal extends Container {
    private final Tween tween = new Tween(0f, 0.25f, Easing::easeOutCubic);
    private boolean opening = false;

    public AnimatedModal() {
        super(0, 0, 0, 0);
    }

    public void open() {
        opening = true;
        tween.animateTo(1f);
        onOpen();
    }

    public void close() {
        opening = false;
        tween.animateTo(0f);
    }

    public boolean isOpen() {
        // The modal counts as open while opening, or while a closing slide is still above 0.01, so
        // it stays visible until the slide-out nearly ends.
        return opening || tween.getValue() > 0.01f;
    }

    public float getProgress() {
        return tween.getValue();
    }

    @Override
    public boolean isVisible() {
        return isOpen();
    }

    protected void onOpen() {}
    protected void onClosed() {}

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        tween.update(delta);
        // onClosed is called when a close has been requested and the tween has finished at target
        // 0.
        if (!opening && tween.isFinished() && tween.getTarget() == 0f) {
            onClosed();
        }
        if (isOpen()) {
            float offsetY = height * (1f - tween.getValue());
            // Children receive mouse Y shifted up by the slide offset, matching the translation
            // applied in render.
            super.onUpdate(delta, mouseX, mouseY - (int)offsetY);
        }
    }

    @Override
    public final void render(Renderer r, int mouseX, int mouseY, float delta) {
        float st = tween.getValue();
        // Nothing is drawn at or below 0.01 progress, the same threshold isOpen uses.
        if (st <= 0.01f) return;

        float offsetY = height * (1f - st);
        // The matching translate at the end restores the renderer for whatever is drawn after this
        // modal.
        r.translate(0f, offsetY);
        int adjY = mouseY - (int)offsetY;

        drawModal(r, mouseX, adjY, delta, st);
        super.render(r, mouseX, adjY, delta);

        r.translate(0f, -offsetY);
    }

    protected abstract void drawModal(Renderer r, int mouseX, int mouseY, float delta, float progress);

    @Override
    public final void onMouseClick(double mx, double my, int button) {
        // Input is ignored until the slide is at least 95% in, and the same gate applies to
        // release, drag and scroll.
        if (!isOpen() || tween.getValue() < 0.95f) return;
        float offsetY = height * (1f - tween.getValue());
        double adjY = my - offsetY;
        // A hook that returns true consumes the event so children never see it; the default hooks
        // return false.
        if (onModalMouseClick(mx, adjY, button)) return;
        super.onMouseClick(mx, adjY, button);
    }

    protected boolean onModalMouseClick(double mx, double my, int button) {
        return false;
    }

    @Override
    public final void onMouseRelease(double mx, double my, int button) {
        if (!isOpen() || tween.getValue() < 0.95f) return;
        float offsetY = height * (1f - tween.getValue());
        double adjY = my - offsetY;
        if (onModalMouseRelease(mx, adjY, button)) return;
        super.onMouseRelease(mx, adjY, button);
    }

    protected boolean onModalMouseRelease(double mx, double my, int button) {
        return false;
    }

    @Override
    public final void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (!isOpen() || tween.getValue() < 0.95f) return;
        float offsetY = height * (1f - tween.getValue());
        double adjY = my - offsetY;
        if (onModalMouseDrag(mx, adjY, button, dx, dy)) return;
        super.onMouseDrag(mx, adjY, button, dx, dy);
    }

    protected boolean onModalMouseDrag(double mx, double my, int button, double dx, double dy) {
        return false;
    }

    @Override
    public final void onScroll(double mx, double my, double amount) {
        if (!isOpen() || tween.getValue() < 0.95f) return;
        float offsetY = height * (1f - tween.getValue());
        double adjY = my - offsetY;
        if (onModalScroll(mx, adjY, amount)) return;
        super.onScroll(mx, adjY, amount);
    }

    protected boolean onModalScroll(double mx, double my, double amount) {
        return false;
    }
}
