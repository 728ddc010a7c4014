/*
 * Forwards most IRenderAPI calls one to one to the matching OpenGL function, which acts on
 * whatever context is current on the calling thread, so every call must come from that thread.
 * alphaFunc, color4f and shadeModel do nothing. The class holds no state of its own: key input is
 * read from GLFW, the image dialog from tinyfd, and the context methods hand the NanoVG context's
 * life cycle to NVGContext.
 */
package dev.ua._klaidi4_.astrion.backend;

import dev.ua._klaidi4_.astrion.engine.api.IRenderAPI;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * The render backend on LWJGL 3: OpenGL calls on the game's current context, GLFW key state,
 * tinyfd dialogs, and the NanoVG context through NVGContext.
 */
public class Lwjgl3RenderAPI implements IRenderAPI {

    @Override
    public void clear(int mask) {
        // The mask is a bitwise OR of buffer bits such as GL_COLOR_BUFFER_BIT |
        // GL_DEPTH_BUFFER_BIT.
        GL11.glClear(mask);
    }

    @Override
    public void bindVertexArray(int vao) {
        GL30.glBindVertexArray(vao);
    }

    @Override
    public void bindBuffer(int target, int buffer) {
        GL15.glBindBuffer(target, buffer);
    }

    @Override
    public void useProgram(int program) {
        GL20.glUseProgram(program);
    }

    @Override
    public void enable(int capability) {
        GL11.glEnable(capability);
    }

    @Override
    public void disable(int capability) {
        GL11.glDisable(capability);
    }

    @Override
    public void scissor(int x, int y, int width, int height) {
        GL11.glScissor(x, y, width, height);
    }

    @Override
    public void disableVertexAttribArray(int index) {
        GL20.glDisableVertexAttribArray(index);
    }

    @Override
    public void activeTexture(int textureUnit) {
        GL13.glActiveTexture(textureUnit);
    }

    @Override
    public void bindTexture(int target, int texture) {
        GL11.glBindTexture(target, texture);
    }

    /**
     * Fixed-function state does not exist in the game's core-profile context; nothing to set.
     */
    @Override
    public void alphaFunc(int func, float ref) {}

    @Override
    public void blendFunc(int sfactor, int dfactor) {
        GL11.glBlendFunc(sfactor, dfactor);
    }

    @Override
    public void blendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
    }

    @Override
    public void blendColor(float red, float green, float blue, float alpha) {
        GL14.glBlendColor(red, green, blue, alpha);
    }

    /**
     * Fixed-function state, absent from the core profile, as alphaFunc.
     */
    @Override
    public void color4f(float red, float green, float blue, float alpha) {}

    @Override
    public void depthMask(boolean mask) {
        GL11.glDepthMask(mask);
    }

    /**
     * Fixed-function state, absent from the core profile, as alphaFunc.
     */
    @Override
    public void shadeModel(int mode) {}

    @Override
    public void hint(int target, int mode) {
        GL11.glHint(target, mode);
    }

    @Override
    public int genVertexArrays() {
        // Returns a fresh vertex array name; the object itself is created the first time the name
        // is bound.
        return GL30.glGenVertexArrays();
    }

    @Override
    public boolean isKeyDown(long windowHandle, int key) {
        // glfwGetKey reports only GLFW_PRESS or GLFW_RELEASE, so this is true while the key is
        // held.
        return GLFW.glfwGetKey(windowHandle, key) == GLFW.GLFW_PRESS;
    }

    @Override
    public String openImageFileDialog(String title, String initialDirectory) {
        // The pattern strings and the pointer array live in this thread's stack frame and are
        // freed when the try block closes. The dialog call blocks until the user closes it, so
        // they outlive their use.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer patterns = stack.mallocPointer(3);
            patterns.put(stack.UTF8("*.png")).put(stack.UTF8("*.jpg")).put(stack.UTF8("*.gif"));
            // flip sets the limit to the three pointers written; without it the position would sit
            // at the end and tinyfd would see no patterns.
            patterns.flip();
            // The result is null when the dialog is cancelled, otherwise the chosen path as a Java
            // String.
            return TinyFileDialogs.tinyfd_openFileDialog(title, initialDirectory, patterns, "Images", false);
        }
    }

    @Override
    public void initContext() {
        NVGContext.init();
    }

    @Override
    public void destroyContext() {
        NVGContext.destroy();
    }

    @Override
    public boolean isContextInitialized() {
        return NVGContext.isInitialized();
    }

    @Override
    public int getInteger(int name) {
        // Reads one integer, so it fits only single-valued queries.
        return GL11.glGetInteger(name);
    }
}
