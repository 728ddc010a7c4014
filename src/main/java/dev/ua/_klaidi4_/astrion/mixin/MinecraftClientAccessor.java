/*
 * Mixin accessor for class_310 that exposes a static getter for field_1738, a setter for
 * field_1726 and invokers for method_1536 and method_1583.
 */
package dev.ua._klaidi4_.astrion.mixin;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {

    @Accessor("field_1738")
    static int getCurrentFps() {
        // Mixin replaces this body when it applies the accessor, so the AssertionError is thrown
        // only if the interface is used without the mixin.
        throw new AssertionError();
    }

    @Mutable
    @Accessor("field_1726")
    void setSession(class_320 session);

    @Invoker("method_1536")
    boolean invokeDoAttack();

    @Invoker("method_1583")
    void invokeDoItemUse();
}
