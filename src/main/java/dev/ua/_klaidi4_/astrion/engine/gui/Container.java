package dev.ua._klaidi4_.astrion.engine.gui;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A component holding children at their own absolute positions. Children are drawn in insertion
 * order, so the last added is on top. Every event goes to every visible child, over a snapshot of
 * the list because a handler may rebuild it; each child decides from the pointer or its focus
 * whether the event is for it (a text field, for example, drops its focus on a click elsewhere).
 */
public class Container extends Component {
    /**
     * List order is drawing order: later children draw over earlier ones.
     */
    protected final List<Component> children = new ArrayList<>();

    public Container(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public void addChild(Component child) {
        // Duplicates are not checked; a child added twice is drawn twice and gets every event
        // twice.
        children.add(child);
    }

    public void removeChild(Component child) {
        // Removes only the first occurrence.
        children.remove(child);
    }

    public void clearChildren() {
        children.clear();
    }

    public List<Component> getChildren() {
        // The live list, not a copy; changes made through it apply from the next render or event.
        return children;
    }

    private List<Component> visibleChildren() {
        // A fresh list on each call. A handler that adds or removes children therefore does not
        // disturb the loop over it, but a child removed mid-dispatch still receives the current
        // event.
        List<Component> visible = new ArrayList<>();
        for (Component child : children) {
            if (child.isVisible()) visible.add(child);
        }
        return visible;
    }

    @Override
    public void render(Renderer renderer, int mouseX, int mouseY, float delta) {
        for (Component child : visibleChildren()) child.render(renderer, mouseX, mouseY, delta);
    }

    @Override
    public void onUpdate(float delta, int mouseX, int mouseY) {
        for (Component child : visibleChildren()) child.onUpdate(delta, mouseX, mouseY);
    }

    @Override
    public void onMouseClick(double mouseX, double mouseY, int button) {
        // Sent to every visible child, not just the one under the pointer; overlapping children
        // all receive the click.
        for (Component child : visibleChildren()) child.onMouseClick(mouseX, mouseY, button);
    }

    @Override
    public void onMouseRelease(double mouseX, double mouseY, int button) {
        for (Component child : visibleChildren()) child.onMouseRelease(mouseX, mouseY, button);
    }

    @Override
    public void onMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        for (Component child : visibleChildren()) child.onMouseDrag(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public void onScroll(double mouseX, double mouseY, double amount) {
        for (Component child : visibleChildren()) child.onScroll(mouseX, mouseY, amount);
    }

    @Override
    public void onKeyPress(int keyCode, int scanCode, int modifiers) {
        for (Component child : visibleChildren()) child.onKeyPress(keyCode, scanCode, modifiers);
    }

    @Override
    public void onCharTyped(char c) {
        for (Component child : visibleChildren()) child.onCharTyped(c);
    }
}
