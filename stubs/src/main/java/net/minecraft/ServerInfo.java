// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The server the client is connected to: its address and its icon (PNG bytes, or null). */
public class ServerInfo {
    public String field_3761;
    private final byte[] favicon;

    public ServerInfo(String address, byte[] favicon) {
        this.field_3761 = address;
        this.favicon = favicon;
    }

    public byte[] method_49306() { return favicon; }
}
