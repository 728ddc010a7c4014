/*
 * Declares the BlockOutline settings: the outline layer, the rainbow options shared by both
 * layers, and the fill layer. It registers all ten on the module when constructed.
 * BlockOutlineModule builds this object first in its constructor, because the visibility wiring
 * that follows dereferences these fields at once. Its static getters then turn the values into the
 * colours, alphas and line width that the renderer reads.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline;

import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

class BlockOutlineSettings {

    // ── Outline layer ────────────────────────────────────────────────────────
    final BooleanSetting outlineEnabled = (BooleanSetting) new BooleanSetting(
            "name.blockoutline.outline", "desc.blockoutline.outline",
            true).setGroup("group.blockoutline.outline");

    /**
     * The outline getters take only the red, green and blue of this colour. Opacity comes from
     * outlineAlpha instead.
     */
    final ColorSetting outlineColor = (ColorSetting) new ColorSetting(
            "name.blockoutline.color", "desc.blockoutline.color",
            0xFFFFFFFF).setGroup("group.blockoutline.colors");

    /**
     * getOutlineAlpha divides this by 255, so the default 255 gives 1.0. Glow keeps it at least
     * 0.85, and Pulsating scales it between half and full.
     */
    final NumberSetting outlineAlpha = (NumberSetting) new NumberSetting(
            "name.blockoutline.outline_alpha", "desc.blockoutline.outline_alpha",
            255.0, 0.0, 255.0, 1.0).setGroup("group.blockoutline.colors");

    final NumberSetting thickness = (NumberSetting) new NumberSetting(
            "name.blockoutline.thickness", "desc.blockoutline.thickness",
            2.5, 0.5, 8.0, 0.5).setGroup("group.blockoutline.outline");

    /**
     * The module compares these exact strings. Any other value falls through to the unmodified
     * alpha, so renaming an option here changes behaviour.
     */
    final ModeSetting style = (ModeSetting) new ModeSetting(
            "name.blockoutline.style", "desc.blockoutline.style",
            "Solid", "Solid", "Pulsating", "Glow").setGroup("group.blockoutline.outline");

    // ── Rainbow (shared by outline and fill) ─────────────────────────────────
    final BooleanSetting rainbow = (BooleanSetting) new BooleanSetting(
            "name.blockoutline.rainbow", "desc.blockoutline.rainbow",
            false).setGroup("group.blockoutline.colors");

    /**
     * The default equals the 5.0 maximum. The hue advances speed/2000 per millisecond, so at 0.1
     * one full cycle takes 20 seconds.
     */
    final NumberSetting rainbowSpeed = (NumberSetting) new NumberSetting(
            "name.blockoutline.rainbow_speed", "desc.blockoutline.rainbow_speed",
            5.0, 0.1, 5.0, 0.1).setGroup("group.blockoutline.colors");

    // ── Fill layer ───────────────────────────────────────────────────────────
    final BooleanSetting fillEnabled = (BooleanSetting) new BooleanSetting(
            "name.blockoutline.fill", "desc.blockoutline.fill",
            false).setGroup("group.blockoutline.fill");

    /**
     * This default has no alpha byte. getFillColor carries the alpha byte through unchanged, with
     * or without rainbow, and fillAlpha supplies the opacity.
     */
    final ColorSetting fillColor = (ColorSetting) new ColorSetting(
            "name.blockoutline.fill_color", "desc.blockoutline.fill_color",
            0xFFFFFF).setGroup("group.blockoutline.fill");

    /**
     * getFillAlpha turns the default 64 into 64/255, about 0.25. Glow raises it to at least 0.5.
     */
    final NumberSetting fillAlpha = (NumberSetting) new NumberSetting(
            "name.blockoutline.fill_alpha", "desc.blockoutline.fill_alpha",
            64.0, 0.0, 255.0, 1.0).setGroup("group.blockoutline.fill");

    // ────────────────────────────────────────────────────────────────────────
    BlockOutlineSettings(BlockOutlineModule module) {
        // Outline
        module.getSettings().add(outlineEnabled);
        module.getSettings().add(outlineColor);
        module.getSettings().add(outlineAlpha);
        module.getSettings().add(thickness);
        module.getSettings().add(style);
        // Rainbow
        module.getSettings().add(rainbow);
        // rainbowSpeed is always registered. The module only toggles its visibility, depending on
        // rainbow and the two layer switches.
        module.getSettings().add(rainbowSpeed);
        // Fill
        module.getSettings().add(fillEnabled);
        module.getSettings().add(fillColor);
        module.getSettings().add(fillAlpha);
    }
}
