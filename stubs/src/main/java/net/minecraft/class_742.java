// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Player as the client sees it: skin texture and team. */
public class class_742 extends class_1657 {
    /**
     * Fixed here; the game takes the skin from the player list entry.
     */
    public class_2960 skinTexture = new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    public class_268 team;

    public class_742(class_638 world) {
        super(world);
    }

    public class_2960 method_3117() { return skinTexture; }

    public class_268 method_5781() { return team; }
}
