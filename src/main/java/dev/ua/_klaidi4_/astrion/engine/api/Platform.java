/*
 * Gives the engine what it needs from the host game: window size and scale, a millisecond clock,
 * screen opening and closing, player and server details, key state, language, clipboard and game
 * directory.
 */
package dev.ua._klaidi4_.astrion.engine.api;

import java.io.File;

public interface Platform {

  int getWindowWidth();
  int getWindowHeight();
  float getScaleFactor();

  void openScreen(Screen screen);
  void closeScreen();

  long getTimeMs();

  String getMinecraftVersion();

  String openImageFileDialog(String title, String initialDir);

  String getPlayerName();

  String getCurrentServerIP();

  String getCurrentServerIconBase64();

  boolean isKeyDown(int keyCode);

  String getLanguageCode();

  String getClipboard();
  void setClipboard(String text);

  /**
   * Returns the key unchanged unless an implementation overrides it, and restoreRenderState below
   * does nothing by default.
   */
  default String translateVanilla(String key) { return key; }

  default void restoreRenderState(int vao, int vbo, int ebo, int program, int texture, int activeTexture) {}

  File getGameDir();
}
