/*
 * Exposes the backend calls as static methods, so callers need no IRenderAPI instance. One static
 * backend field, set through setBackend, is shared by all callers, and each method checks it for
 * null. Until setBackend runs with a non-null value, every call does nothing and every query
 * returns 0, false or null. The constants are named after OpenGL enums and are passed as the int
 * arguments of these methods.
 */
package dev.ua._klaidi4_.astrion.engine.api;

public class RenderAPI {

    /**
     * Shared by all callers and replaced whole by setBackend; null means no backend is attached.
     */
    private static IRenderAPI backend;
    /**
     * Masks for clear that can be combined with bitwise OR, for example GL_DEPTH_BUFFER_BIT |
     * GL_STENCIL_BUFFER_BIT gives 0x500.
     */
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_STENCIL_BUFFER_BIT = 0x00000400;
    public static final int GL_ARRAY_BUFFER = 0x8892;
    public static final int GL_ELEMENT_ARRAY_BUFFER = 0x8893;
    public static final int GL_SCISSOR_TEST = 0x0C11;

    /**
     * Passed to activeTexture to select a texture unit, and used with bindTexture's GL_TEXTURE_2D
     * target.
     */
    public static final int GL_TEXTURE0 = 0x84C0;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_ALPHA_TEST = 0x0BC0;
    public static final int GL_GREATER = 0x0204;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_CONSTANT_ALPHA = 0x8003;
    public static final int GL_ONE_MINUS_CONSTANT_ALPHA = 0x8004;
    public static final int GL_ONE = 1;
    public static final int GL_ZERO = 0;
    public static final int GL_STENCIL_TEST = 0x0B90;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_LIGHTING = 0x0B50;
    public static final int GL_COLOR_MATERIAL = 0x0B57;
    public static final int GL_RESCALE_NORMAL = 0x803A;

    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_MODELVIEW = 0x1700;

    public static final int GL_LINE_SMOOTH = 0x0B20;
    public static final int GL_LINE_SMOOTH_HINT = 0x0C52;
    public static final int GL_NICEST = 0x1102;

    /**
     * Names for getInteger, which asks the backend for the vertex array or array buffer that is
     * currently bound.
     */
    public static final int GL_VERTEX_ARRAY_BINDING = 0x85B5;
    public static final int GL_ARRAY_BUFFER_BINDING = 0x8894;

    /**
     * Passing null detaches the backend, which turns every method below back into a no-op.
     */
    public static void setBackend(IRenderAPI backend) {
        RenderAPI.backend = backend;
    }

    public static IRenderAPI getBackend() {
        return backend;
    }

    public static void clear(int mask) {
        if (backend != null) backend.clear(mask);
    }

    public static void bindVertexArray(int vao) {
        if (backend != null) backend.bindVertexArray(vao);
    }

    public static void bindBuffer(int target, int buffer) {
        if (backend != null) backend.bindBuffer(target, buffer);
    }

    public static void useProgram(int program) {
        if (backend != null) backend.useProgram(program);
    }

    public static void enable(int capability) {
        if (backend != null) backend.enable(capability);
    }

    public static void disable(int capability) {
        if (backend != null) backend.disable(capability);
    }

    public static void scissor(int x, int y, int width, int height) {
        if (backend != null) backend.scissor(x, y, width, height);
    }

    public static void disableVertexAttribArray(int index) {
        if (backend != null) backend.disableVertexAttribArray(index);
    }

    public static void activeTexture(int texture) {
        if (backend != null) backend.activeTexture(texture);
    }

    public static void bindTexture(int target, int texture) {
        if (backend != null) backend.bindTexture(target, texture);
    }

    public static void alphaFunc(int func, float ref) {
        if (backend != null) backend.alphaFunc(func, ref);
    }

    public static void blendFunc(int sfactor, int dfactor) {
        if (backend != null) backend.blendFunc(sfactor, dfactor);
    }

    public static void blendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        if (backend != null) backend.blendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
    }

    public static void blendColor(float red, float green, float blue, float alpha) {
        if (backend != null) backend.blendColor(red, green, blue, alpha);
    }

    public static void color4f(float red, float green, float blue, float alpha) {
        if (backend != null) backend.color4f(red, green, blue, alpha);
    }

    public static void depthMask(boolean mask) {
        if (backend != null) backend.depthMask(mask);
    }

    public static void shadeModel(int mode) {
        if (backend != null) backend.shadeModel(mode);
    }

    public static void hint(int target, int mode) {
        if (backend != null) backend.hint(target, mode);
    }

    /**
     * 0 comes back when no backend is set.
     */
    public static int genVertexArrays() {
        return backend != null ? backend.genVertexArrays() : 0;
    }

    /**
     * Short-circuits to false without a backend, so the key reads as released.
     */
    public static boolean isKeyDown(long windowHandle, int key) {
        return backend != null && backend.isKeyDown(windowHandle, key);
    }

    /**
     * Yields null without a backend.
     */
    public static String openImageFileDialog(String title, String initialDir) {
        return backend != null ? backend.openImageFileDialog(title, initialDir) : null;
    }

    /**
     * Must come after setBackend, because when called earlier it silently does nothing.
     */
    public static void initContext() {
        if (backend != null) backend.initContext();
    }

    public static void destroyContext() {
        if (backend != null) backend.destroyContext();
    }

    public static boolean isContextInitialized() {
        return backend != null && backend.isContextInitialized();
    }

    /**
     * Returns 0 without a backend.
     */
    public static int getInteger(int name) {
        return backend != null ? backend.getInteger(name) : 0;
    }
}
