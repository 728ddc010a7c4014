/*
 * Root container for a full screen. init sizes the screen to the window, records it as the current
 * screen, then calls the subclass's rebuild to create its children. render stores the latest mouse
 * position in static fields that other code can read before the children are drawn. onClose clears
 * the current-screen reference only while it still points at this screen, so closing an older
 * screen leaves a newer one registered.
 */
package dev.ua._klaidi4_.astrion.engine.gui;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.api.Screen;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

public abstract class BaseScreen extends Container implements Screen {
    private static BaseScreen current;
    public static BaseScreen getCurrent() { return current; }

    public static int MOUSE_X = 0;
    public static int MOUSE_Y = 0;

    public BaseScreen() {
        super(0f, 0f, 0f, 0f);
    }

    @Override
    public void init(int screenWidth, int screenHeight) {
        this.width = screenWidth;
        this.height = screenHeight;
        current = this;
        AstrionLogger.engineDebug("Initializing screen: " + this.getClass().getSimpleName() + " (" + screenWidth + "x" + screenHeight + ")");
        rebuild();
    }

    protected abstract void rebuild();

    @Override
    public void render(Renderer renderer, int mouseX, int mouseY, float delta) {
        MOUSE_X = mouseX;
        MOUSE_Y = mouseY;
        super.render(renderer, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        if (current == this) current = null;
        AstrionLogger.engineDebug("Closing screen: " + this.getClass().getSimpleName());
    }
}
