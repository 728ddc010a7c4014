// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Packet: an entity plays an animation (4 critical hit, 5 enchanted critical hit). */
public class class_2616 {
    private final int entityId;
    private final int animationId;

    public class_2616(int entityId, int animationId) {
        this.entityId = entityId;
        this.animationId = animationId;
    }

    public int method_11267() { return animationId; }

    public int method_11269() { return entityId; }
}
