// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.UUID;

/** Packet: a player spawned. */
public class class_2613 {
    private final UUID playerUuid;

    public class_2613(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public UUID method_11230() { return playerUuid; }
}
