// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

/** Resource manager: finds "assets/namespace/path" on the classpath. */
public class ResourceManager {
    public Optional<class_3298> method_14486(class_2960 id) {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }
}
