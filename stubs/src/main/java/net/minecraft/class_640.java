// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Player list entry: a profile and a latency in milliseconds. */
public class class_640 {
    private final GameProfile profile;
    private final int latency;

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    /**
     * Fixed here; the game updates it from server packets.
     */
    public int method_2959() { return latency; }

    public GameProfile method_2966() { return profile; }
}
