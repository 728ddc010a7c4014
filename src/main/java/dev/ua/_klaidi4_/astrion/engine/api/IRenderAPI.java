/*
 * Declares the operations a rendering backend supplies: vertex array, buffer, program, texture,
 * blending, scissor and other state calls, plus key polling, an image file dialog, context setup
 * and teardown, and integer state queries. RenderAPI holds one implementation and forwards its
 * static calls to it.
 */
package dev.ua._klaidi4_.astrion.engine.api;

public interface IRenderAPI {
    void clear(int mask);

    void bindVertexArray(int vao);

    void bindBuffer(int target, int buffer);

    void useProgram(int program);

    void enable(int capability);

    void disable(int capability);

    void scissor(int x, int y, int width, int height);

    void disableVertexAttribArray(int index);

    void activeTexture(int textureUnit);

    void bindTexture(int target, int texture);

    void alphaFunc(int func, float ref);

    void blendFunc(int sfactor, int dfactor);

    void blendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha);

    void blendColor(float red, float green, float blue, float alpha);

    void color4f(float red, float green, float blue, float alpha);

    void depthMask(boolean mask);

    void shadeModel(int mode);

    void hint(int target, int mode);

    int genVertexArrays();

    boolean isKeyDown(long windowHandle, int key);

    String openImageFileDialog(String title, String initialDirectory);

    /**
     * initContext, destroyContext and isContextInitialized form the context lifecycle that
     * RenderAPI exposes.
     */
    void initContext();

    void destroyContext();

    boolean isContextInitialized();

    int getInteger(int name);
}
