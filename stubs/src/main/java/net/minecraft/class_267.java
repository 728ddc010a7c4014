// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** A player's score on an objective. */
public class class_267 {
    public final String playerName;
    public int score;

    public class_267(String playerName, int score) {
        this.playerName = playerName;
        this.score = score;
    }

    public int method_1126() { return score; }

    public String method_1129() { return playerName; }
}
