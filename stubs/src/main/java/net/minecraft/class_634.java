// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client play network handler. There is no server: the host fills {@code players} (the player
 * list), and chat messages and commands the mod sends are kept in {@code sentChat} and
 * {@code sentCommands}.
 */
public class class_634 {
    public final Map<UUID, class_640> players = new HashMap<>();
    /**
     * Only recorded here; the game's handler sends each message to the server as a packet.
     */
    public final List<String> sentChat = new ArrayList<>();
    public final List<String> sentCommands = new ArrayList<>();
    private final class_2535 connection = new class_2535();

    public class_2535 method_48296() { return connection; }

    /** The player list entry for a player id, or null. */
    public class_640 method_2871(UUID id) { return players.get(id); }

    /** Sends a chat message. */
    public void method_45729(String message) { sentChat.add(message); }

    /** Sends a command (without its leading slash). */
    public void method_45731(String command) { sentCommands.add(command); }
}
