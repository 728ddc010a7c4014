// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The local player: its connection and open screen handler. */
public class class_746 extends class_742 {
    public class_634 field_3944;
    public PlayerScreenHandler field_7512 = new PlayerScreenHandler();

    public class_746(class_638 world) {
        super(world);
    }
}
