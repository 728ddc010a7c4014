// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import dev.ua._klaidi4_.astrion.mixin.impl.menu.ClickableWidgetAccessor;

/**
 * A clickable widget: position, size, message, visible and active flags. It implements the mod's
 * accessor interface as the mixin runtime makes it do in the game.
 */
public class class_339 implements ClickableWidgetAccessor {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    private boolean visible = true;
    private boolean active = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() { return message; }

    /** Mouse button pressed: whether it hit the widget (a hidden or inactive one takes none). */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game, any button counts here and no click sound plays.
        return visible && active && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public int getX() { return x; }

    @Override
    public void setX(int x) { this.x = x; }

    @Override
    public int getY() { return y; }

    @Override
    public void setY(int y) { this.y = y; }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public void setActive(boolean active) { this.active = active; }
}
