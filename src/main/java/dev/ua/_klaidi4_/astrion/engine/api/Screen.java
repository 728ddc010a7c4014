/*
 * Callbacks a displayed screen receives: init with the screen size, render with a Renderer and the
 * mouse position, then mouse, scroll, key and character input, and onClose.
 */
package dev.ua._klaidi4_.astrion.engine.api;

public interface Screen {

  void init(int screenWidth, int screenHeight);
  void render(Renderer renderer, int mouseX, int mouseY, float partialTicks);
  void onMouseClick(double mouseX, double mouseY, int button);
  void onMouseRelease(double mouseX, double mouseY, int button);
  void onMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY);
  void onScroll(double mouseX, double mouseY, double delta);
  void onKeyPress(int keyCode, int scanCode, int modifiers);
  void onCharTyped(char c);
  void onClose();

  /**
   * The game keeps running unless a screen overrides this.
   */
  default boolean shouldPauseGame() { return false; }
}
