/*
 * Holds the shared sizing values for GUI widgets, read through the engine on each layout or render
 * call. HBox and VBox take spacing as their default gap, and notifications use fontSizeMedium,
 * cardPadding, buttonHeight, controlRadius and shadowBlur to size and draw each card.
 */
package dev.ua._klaidi4_.astrion.engine.gui.theme;

public class UIConstants {
    public float spacing;
    public float cardPadding;
    public float titleDescGap;
    public float heightSimple;
    public float heightWithDesc;
    public float buttonWidth;
    public float buttonHeight;
    public float toggleWidth;
    public float toggleHeight;
    public float sliderHeightOffset;
    public float colorPickerHeightSimple;
    public float colorPickerHeightDesc;
    public float iconButtonSize;
    public float cardRadius;
    public float controlRadius;
    public float windowRadius;
    public float borderWidth;
    public float borderThick;
    public float fontSizeTitle;
    public float fontSizeMedium;
    public float fontSizeSmall;
    public float fontSizeDesc;
    public float iconSizeMedium;
    public float iconSizeLarge;
    public float shadowBlur;
    public int shadowAlpha;

}
