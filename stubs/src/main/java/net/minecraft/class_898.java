// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import org.joml.Quaternionf;

/** Entity render dispatcher. */
public class class_898 {
    /** The camera rotation used to face labels to the viewer (none here). */
    public Quaternionf method_24197() { return new Quaternionf(); }
}
