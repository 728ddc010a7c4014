/*
 * Holds children in a fixed viewport and scrolls them vertically with an eased tween. Children
 * keep their unscrolled coordinates. Rendering clips to the panel bounds and shifts drawing by the
 * current offset, and every input handler adds the offset to the mouse y before forwarding it, so
 * children hit-test in their own layout space. onUpdate recomputes the content height and scroll
 * limit each frame, and onScroll clamps its target to that limit. A scrollbar appears only when
 * the content is taller than the panel.
 */
package dev.ua._klaidi4_.astrion.engine.gui.components;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class ScrollPanel extends Container {

    /**
     * Holds the scroll offset in pixels: getValue is the animated position used for drawing and
     * input, and getTarget is where it is heading.
     */
    private final Tween scrollTween = new Tween(0, 0.2f, Easing::easeOutCubic);
    private float maxScrollY = 0;
    private float contentHeight = 0;
    
    private boolean contentDirty = true;
    private String emptyTextKey = null;

    public void setEmptyTextKey(String key) {
        this.emptyTextKey = key;
    }

    public ScrollPanel(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    public void addChild(Component c) {
        super.addChild(c);
        contentDirty = true;
    }

    @Override
    public void removeChild(Component c) {
        super.removeChild(c);
        contentDirty = true;
    }
    
    @Override
    public void clearChildren() {
        super.clearChildren();
        contentDirty = true;
    }

    public void resetScroll() {
        scrollTween.setValueImmediately(0);
    }

    /**
     * Returns the target rather than the animated value, so right after a wheel step it already
     * reports where scrolling will stop.
     */
    public float getScrollY() {
        return scrollTween.getTarget();
    }
    
    /**
     * Setting the value and then animating to the same point jumps with no visible motion; the
     * value is not clamped to maxScrollY here.
     */
    public void setScrollY(float y) {
        scrollTween.setValueImmediately(y);
        scrollTween.animateTo(y);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        // Recomputed every frame rather than only when children change, so children that move or
        // resize are also picked up.
        calcContentHeight();
        scrollTween.update(delta);
        float currentScroll = scrollTween.getValue();
        for (Component child : children) {
            if (child.isVisible()) {
                // Adding the offset maps the screen cursor into unscrolled child space: with a
                // scroll of 100 and a cursor at y 50, the child sees 150.
                child.onUpdate(delta, mouseX, (int) (mouseY + currentScroll));
            }
        }
    }

    @Override
    public void render(Renderer r, int mouseX, int mouseY, float delta) {
        float scrollY = scrollTween.getValue();
        UIConstants c = AstrionEngine.getInstance().getUIConstants();

        r.pushScissor(x, y, width, height);
        // Everything drawn after this moves up by scrollY; the opposite translate further down
        // must run before the scissor is popped.
        r.translate(0, -scrollY);

        if (children.isEmpty() && emptyTextKey != null) {
            String text = Translator.get(emptyTextKey);
            // Adding scrollY cancels the translation, so the empty-state text stays centred in the
            // visible area.
            r.drawTextAligned(
                text, 
                x, y + scrollY, width, height, 
                c.fontSizeTitle + 2, 
                Color.rgba(255, 255, 255, 100), // Полупрозрачный белый
                "inter-semibold", 
                Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE
            );
        }
        
        for (Component child : children) {
            if (child.isVisible()) {
                // Skips children lying wholly outside the visible band from y+scrollY to
                // y+height+scrollY; a child that overlaps only partly is drawn and trimmed by the
                // scissor.
                if (child.getY() + child.getHeight() > y + scrollY && child.getY() < y + height + scrollY) {
                    child.render(r, mouseX, (int)(mouseY + scrollY), delta);
                }
            }
        }

        r.translate(0, scrollY);
        r.popScissor();

        // A positive maxScrollY implies contentHeight > height, so the division below never
        // divides by zero.
        if (maxScrollY > 0) {
            float padding = 8;
            float trackY = y + padding;
            float trackHeight = height - padding * 2;
            
            // The bar length is the visible fraction of the track, with a floor of 20: height 200
            // and content 400 give a track of 184 and a bar of 92. At scroll 100 of a maximum 200,
            // the bar sits 46 px down.
            float barHeight = Math.max(20, (height / contentHeight) * trackHeight);
            float barY = trackY + (scrollY / maxScrollY) * (trackHeight - barHeight);

            float barW = 3;
            float barX = x + width - barW - 2;

            r.drawRoundedRect(barX, trackY, barW, trackHeight, barW / 2, Color.rgba(255, 255, 255, 10));
            r.drawRoundedRect(barX, barY, barW, barHeight, barW / 2, Color.rgba(255, 255, 255, 70));
        }
    }

    private void calcContentHeight() {
        float maxH = 0;
        for (Component child : children) {
            // Bottoms are measured from the panel's top and include hidden children: a child at
            // y+350 with height 50 in a 200-high panel gives content 400 and a max scroll of 200.
            float bottom = (child.getY() - y) + child.getHeight();
            if (bottom > maxH) maxH = bottom;
        }
        this.contentHeight = maxH;
        this.maxScrollY = Math.max(0, contentHeight - height);
    }

    @Override
    public void onScroll(double mx, double my, double amount) {
        if (isMouseOver(mx, my)) {
            float target = scrollTween.getTarget();
            // Each wheel unit moves 45 px, and positive amounts move toward the top. Working on
            // the target lets quick wheel steps add up before the animation finishes.
            target -= (float) (amount * 45); 
            target = Math.max(0, Math.min(target, maxScrollY));
            scrollTween.animateTo(target);
        }
        
        // Forwarding happens whether or not the panel itself was under the cursor, and it uses the
        // animated offset that matches what is drawn.
        float scrollY = scrollTween.getValue();
        for (Component child : children) {
            if (!child.isVisible() || !child.isEnabled()) continue;
            if (child.isMouseOver(mx, my + scrollY)) {
                child.onScroll(mx, my + scrollY, amount);
            }
        }
    }

    @Override
    public void onMouseClick(double mx, double my, int button) {
        // Если мышь над самим ScrollPanel (а не просто пробивает сквозь где-то вдали)
        if (!isMouseOver(mx, my)) return;

        float scrollY = scrollTween.getValue();
        
        // Идем с конца, чтобы сначала попасть в те виджеты, которые нарисованы поверх остальных
        for (int i = children.size() - 1; i >= 0; i--) {
            Component child = children.get(i);
            if (!child.isVisible() || !child.isEnabled()) continue;
            
            if (child.isMouseOver(mx, my + scrollY)) {
                child.onMouseClick(mx, my + scrollY, button);
                return; // Дали ivent - выходим! Больше никому не передаем.
            }
        }
    }

    @Override
    public void onMouseRelease(double mx, double my, int button) {
        // Отпускание мыши передаём всем видимым и активным дочкам, независимо от позиции курсора
        float scrollY = scrollTween.getValue();
        for (Component c : children) {
            if (c.isVisible() && c.isEnabled()) {
                c.onMouseRelease(mx, my + scrollY, button);
            }
        }
    }

    @Override
    public void onMouseDrag(double mx, double my, int button, double dx, double dy) {
        // Drag тоже передаём всем видимым и активным дочкам, независимо от позиции курсора
        float scrollY = scrollTween.getValue();
        for (Component c : children) {
            if (c.isVisible() && c.isEnabled()) {
                c.onMouseDrag(mx, my + scrollY, button, dx, dy);
            }
        }
    }
}
