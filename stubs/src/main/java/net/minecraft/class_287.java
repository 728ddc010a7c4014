// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Buffer builder: starting a batch and adding vertices draw nothing. */
public class class_287 extends class_4588 {
    public void method_1328(class_293.class_5596 drawMode, class_290 format) {}
    public class_4588 method_22912(int x, int y, int z) { return this; }
}
