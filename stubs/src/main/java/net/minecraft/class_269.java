// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scoreboard: scores per objective, teams per player name, objectives per display slot. */
public class class_269 {
    public final Map<class_266, List<class_267>> scores = new HashMap<>();
    public final Map<String, class_268> playerTeams = new HashMap<>();
    public final Map<Integer, class_266> displaySlots = new HashMap<>();

    /** Team of the named player, or null. */
    public class_268 method_1164(String playerName) { return playerTeams.get(playerName); }

    /**
     * Scores are unsorted here. The game sorts them by value.
     */
    public Collection<class_267> method_1184(class_266 objective) { return new ArrayList<>(scores.getOrDefault(objective, List.of())); }

    /** Objective shown in the display slot, or null. */
    public class_266 method_1189(int slot) { return displaySlots.get(slot); }
}
