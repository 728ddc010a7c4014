// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.UUID;

/** Default skins, picked from the player's UUID. */
public class class_1068 {
    private static boolean slim(UUID uuid) {
        return (uuid.hashCode() & 1) == 1;
    }

    /** "slim" or "default". */
    public static String method_4647(UUID uuid) {
        return slim(uuid) ? "slim" : "default";
    }

    public static class_2960 method_4648(UUID uuid) {
        return slim(uuid)
                ? new class_2960("minecraft", "textures/entity/player/slim/alex.png")
                : new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    }
}
