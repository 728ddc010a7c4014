// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import dev.ua._klaidi4_.astrion.mixin.impl.render.cosmetics.PlayerEntityModelAccessor;

/** Player model: its parts hold the pose the mod sets. */
public class class_591<T> extends class_572<T> implements PlayerEntityModelAccessor {
    /** The cape part; the mod reaches it through its accessor interface, implemented here as the
     * mixin runtime makes it in the game. */
    private final class_630 cloak = new class_630();

    @Override
    public class_630 getCloak() { return cloak; }

    /** Hat layer. */
    public class_630 field_3394 = new class_630();
    /** Body. */
    public class_630 field_3391 = new class_630();
    /** Right arm. */
    public class_630 field_3401 = new class_630();
    /** Left arm. */
    public class_630 field_27433 = new class_630();
    /** Right leg. */
    public class_630 field_3392 = new class_630();
    /** Left leg. */
    public class_630 field_3397 = new class_630();
    /** Jacket layer. */
    public class_630 field_3483 = new class_630();
    /** Left sleeve. */
    public class_630 field_3484 = new class_630();
    /** Right sleeve. */
    public class_630 field_3486 = new class_630();
    /** Left pants layer. */
    public class_630 field_3482 = new class_630();
    /** Right pants layer. */
    public class_630 field_3479 = new class_630();
    public boolean field_3448;

    public class_591(class_630 root, boolean thinArms) {}

    /**
     * The game sets every part's visibility here; this stub does nothing.
     */
    public void method_2805(boolean visible) {}
}
