// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Screen slot holding a stack. */
public class class_1735 {
    public class_1799 stack = class_1799.field_8037;

    public class_1799 method_7677() { return stack; }

    public boolean method_7681() { return !stack.method_7960(); }
}
