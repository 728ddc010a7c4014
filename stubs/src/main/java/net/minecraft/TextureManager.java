// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Texture manager: keeps textures by id and hands out ids for dynamic ones. */
public class TextureManager {
    private final Map<class_2960, class_1043> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        // A replaced texture is not closed here, unlike the game, which closes it.
        textures.put(id, texture);
    }

    /** Registers under a new id "minecraft:dynamic/<prefix>_<n>" (n counts from 1 per prefix). */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = dynamicCounts.merge(prefix, 1, Integer::sum);
        class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + n);
        method_4616(id, texture);
        return id;
    }
}
