// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Camera: position and angles in degrees. */
public class class_4184 {
    class_243 pos = new class_243(0.0, 0.0, 0.0);
    float pitch;
    float yaw;

    public class_243 method_19326() { return pos; }
    public float method_19329() { return pitch; }
    public float method_19330() { return yaw; }
}
