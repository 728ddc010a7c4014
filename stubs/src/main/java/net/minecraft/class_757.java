// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Game renderer: holds the camera; its shaders are not created here. */
public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() { return camera; }

    /**
     * All give null here; the game returns its loaded shader programs.
     */
    public static ShaderProgram method_34535() { return null; }
    public static ShaderProgram method_34540() { return null; }
    public static ShaderProgram method_34541() { return null; }
    public static ShaderProgram method_34542() { return null; }
    public static ShaderProgram method_34543() { return null; }
}
