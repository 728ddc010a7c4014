// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Image held in memory: pixels packed ABGR (red in the low byte), as the mod writes them. */
public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG (any format javax.imageio reads). */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Unsupported image data");
        class_1011 result = new class_1011(class_1012.field_4997, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                int argb = image.getRGB(x, y);
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                result.method_4305(x, y, abgr);
            }
        }
        return result;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    /** Pixel at (x, y), ABGR. */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    /** Sets the pixel at (x, y), ABGR. */
    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    /** Uploads to the bound texture: nothing to do here. */
    public void method_4301(int level, int offsetX, int offsetY, boolean close) {}

    /**
     * Frees nothing, so the image stays usable after close; the game frees its native memory.
     */
    public void close() {}

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return y * width + x;
    }

    /** Pixel formats. */
    public enum class_1012 {
        field_4997
    }
}
