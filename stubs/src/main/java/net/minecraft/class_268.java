// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Scoreboard team: a name, and a prefix and suffix put around its members' names. */
public class class_268 {
    private final class_269 scoreboard;
    private final String name;
    public class_2561 prefix = class_2561.method_43473();
    public class_2561 suffix = class_2561.method_43473();

    public class_268(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    /** Suffix. */
    public class_2561 method_1136() { return suffix; }

    /** Prefix. */
    public class_2561 method_1144() { return prefix; }

    /** Name. */
    public String method_1197() { return name; }

    /** Scoreboard the team belongs to. */
    public class_269 method_1204() { return scoreboard; }
}
