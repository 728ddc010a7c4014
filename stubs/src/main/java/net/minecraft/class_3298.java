// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A resource. */
public class class_3298 {
    private final URL url;

    class_3298(URL url) {
        this.url = url;
    }

    /** Opens the resource. */
    public InputStream method_14482() throws IOException { return url.openStream(); }
}
