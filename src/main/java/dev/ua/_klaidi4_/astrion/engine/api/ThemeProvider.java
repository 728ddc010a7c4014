/*
 * Supplies the GUI theme as a ThemePalette and a UIConstants set.
 */
package dev.ua._klaidi4_.astrion.engine.api;

import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.gui.theme.UIConstants;

public interface ThemeProvider {
  ThemePalette getPalette();

  UIConstants getConstants();
}
