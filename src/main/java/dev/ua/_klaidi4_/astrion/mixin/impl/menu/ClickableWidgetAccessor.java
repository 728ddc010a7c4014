/*
 * Gives other code direct access to class_339's fields through Mixin-generated accessor methods,
 * each bound to the field named in its annotation.
 */
package dev.ua._klaidi4_.astrion.mixin.impl.menu;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_339.class)
public interface ClickableWidgetAccessor {

    @Accessor("field_22760")
    int getX();

    /**
     * This is the same field as getX, so a value set here is what the next getX returns.
     */
    @Accessor("field_22760")
    void setX(int x);

    @Accessor("field_22761")
    int getY();

    @Accessor("field_22761")
    void setY(int y);

    @Accessor("field_22758")
    int getWidth();

    @Accessor("field_22759")
    int getHeight();

    @Accessor("field_22764")
    void setVisible(boolean visible);

    @Accessor("field_22763")
    void setActive(boolean active);
}
