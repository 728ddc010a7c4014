// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Shader program; this stand-in compiles no shaders. */
public class ShaderProgram {
}
