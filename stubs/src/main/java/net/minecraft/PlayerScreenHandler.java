// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The player's screen handler (the type of class_746.field_7512): the stack on the cursor. */
public class PlayerScreenHandler {
    public class_1799 cursorStack = class_1799.field_8037;

    public class_1799 method_34255() { return cursorStack; }
}
