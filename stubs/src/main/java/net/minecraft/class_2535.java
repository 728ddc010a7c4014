// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Connection to the server. {@code disconnectReason} is set once the mod disconnects it. */
public class class_2535 {
    public class_2561 disconnectReason;

    /** Whether the connection is encrypted: never, here (local). */
    public boolean method_10771() { return false; }

    /** Disconnects with a reason. */
    public void method_10747(class_2561 reason) { disconnectReason = reason; }
}
