// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The operating system. */
public class OperatingSystem {
    /** Opens a URL in a browser: nothing is opened here (no browser, no outside network). */
    public void method_670(String url) {
    }
}
