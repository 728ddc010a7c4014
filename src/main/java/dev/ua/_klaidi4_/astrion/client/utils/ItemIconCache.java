/*
 * Turns items and potions into Renderer image handles, caching one handle per item and one per
 * potion colour. Item textures are read from the item texture folder, with a fallback to the block
 * folder. One special item is made by tinting another texture with Java2D. Potion icons are built
 * by tinting the overlay image with the potion's colour and drawing the bottle over it. Both
 * methods share one load counter and one timestamp, so together they start at most two loads per
 * window. Every finished attempt, successful or not, counts toward that limit and moves the
 * window.
 */
package dev.ua._klaidi4_.astrion.client.utils;

import dev.ua._klaidi4_.astrion.engine.api.Renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1842;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_7923;

public class ItemIconCache {
    /**
     * Maps each item to its handle, or to -1 when neither the item texture nor the block texture
     * loaded, so the item is not retried.
     */
    private static final Map<class_1792, Integer> handles = new HashMap<>();
    /**
     * Potions are keyed by "potion_" plus the colour of their first effect, so different potions
     * whose first effect has the same colour share one icon.
     */
    private static final Map<String, Integer> potionHandles = new HashMap<>();
    
    private static int loadsThisFrame = 0;
    /**
     * Time of the last load attempt; the counter resets only after 5 ms with no attempt.
     */
    private static long lastExitTime = 0;
    private static final int MAX_LOADS_PER_FRAME = 2;

    public static int getIconHandle(Renderer renderer, class_1792 item) {
        // A cached handle, including -1, is returned before the rate check, so a cached lookup
        // never uses up the budget.
        if (handles.containsKey(item)) return handles.get(item);

        long now = System.nanoTime();
        
        // Unlike the effect cache, the window is measured from the last load attempt; refusals
        // leave it, so a fast frame rate still gets new loads.
        if (now - lastExitTime > 5_000_000) {
            loadsThisFrame = 0;
        }
        
        // Calls refused here return -1 without caching and without changing lastExitTime.
        if (loadsThisFrame >= MAX_LOADS_PER_FRAME) {
            return -1;
        }
        
        // With a null renderer, nothing is cached and the counters stay untouched.
        if (renderer != null) {
            try {
                class_2960 itemId = class_7923.field_41178.method_10221(item);
                String path = itemId.method_12832();
                
                // This item gets no file lookup of its own. Instead, its icon is drawn from
                // golden_apple.png.
                if (path.equals("enchanted_golden_apple")) {
                    class_2960 baseId = new class_2960("minecraft", "textures/item/golden_apple.png");
                    class_3298 baseRes = class_310.method_1551().method_1478().method_14486(baseId).orElse(null);
                    BufferedImage baseImg = ImageIO.read(baseRes.method_14482());
                    BufferedImage finalImg = new BufferedImage(baseImg.getWidth(), baseImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d = finalImg.createGraphics();
                    g2d.drawImage(baseImg, 0, 0, null);
                    
                    // SRC_ATOP at 0.4 paints only where the base image already has pixels, keeping
                    // the base alpha. An opaque pixel ends up as 60% of its own colour plus 40% of
                    // (153, 51, 204), and transparent areas stay transparent.
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.4f));
                    g2d.setColor(new Color(0.6f, 0.2f, 0.8f));
                    g2d.fillRect(0, 0, baseImg.getWidth(), baseImg.getHeight());
                    g2d.dispose();
                    
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    // The composited image is encoded back to PNG bytes because the renderer is
                    // given encoded image data, the same form as a texture read from resources.
                    ImageIO.write(finalImg, "png", buffer);
                    buffer.flush();
                    int handle = renderer.loadImageFromMemory("item_" + itemId.toString(), buffer.toByteArray());
                    handles.put(item, handle);
                    loadsThisFrame++;
                    lastExitTime = System.nanoTime();
                    return handle;
                }
                
                class_2960 textureId = new class_2960(itemId.method_12836(), "textures/item/" + path + ".png");
                
                class_3298 resource = class_310.method_1551().method_1478().method_14486(textureId).orElse(null);
                
                InputStream stream = resource.method_14482();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int nRead;
                byte[] data = new byte[1024];
                while ((nRead = stream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                buffer.flush();
                byte[] bytes = buffer.toByteArray();

                int handle = renderer.loadImageFromMemory("item_" + itemId.toString(), bytes);
                handles.put(item, handle);
                loadsThisFrame++;
                lastExitTime = System.nanoTime();
                return handle;
            } catch (Exception e) {
                try {
                    class_2960 itemId = class_7923.field_41178.method_10221(item);
                    class_2960 blockTexId = new class_2960(itemId.method_12836(), "textures/block/" + itemId.method_12832() + ".png");
                    class_3298 resource = class_310.method_1551().method_1478().method_14486(blockTexId).orElse(null);
                    InputStream stream = resource.method_14482();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    while ((nRead = stream.read(data, 0, data.length)) != -1) {
                        buffer.write(data, 0, nRead);
                    }
                    buffer.flush();
                    byte[] bytes = buffer.toByteArray();
                    int handle = renderer.loadImageFromMemory("block_" + blockTexId.toString(), bytes);
                    handles.put(item, handle);
                    loadsThisFrame++;
                    lastExitTime = System.nanoTime();
                    return handle;
                } catch (Exception ex) {
                    // When both paths fail, -1 is cached, and the failure still counts as a load
                    // and moves the window, unlike failures in the effect cache.
                    handles.put(item, -1);
                    loadsThisFrame++;
                    lastExitTime = System.nanoTime();
                    return -1;
                }
            }
        }
        return -1;
    }

    public static int getPotionIconHandle(Renderer renderer, class_1842 potion) {
        // The renderer is checked before the cache here, so a null renderer gets -1 even for a
        // colour that is already cached.
        if (renderer == null) return -1;
        
        int color = 0;
        // With an empty list the colour stays 0, and the tint below then turns every visible
        // overlay pixel black.
        if (!potion.method_8049().isEmpty()) {
            color = ((class_1293) potion.method_8049().get(0)).method_5579().method_5556();
        }

        String key = "potion_" + color;
        if (potionHandles.containsKey(key)) return potionHandles.get(key);

        long now = System.nanoTime();
        if (now - lastExitTime > 5_000_000) {
            loadsThisFrame = 0;
        }
        if (loadsThisFrame >= MAX_LOADS_PER_FRAME) {
            return -1;
        }

        try {
            class_2960 bottleId = new class_2960("minecraft", "textures/item/potion.png");
            class_3298 bottleRes = class_310.method_1551().method_1478().method_14486(bottleId).orElse(null);
            BufferedImage bottleImage = ImageIO.read(bottleRes.method_14482());

            class_2960 overlayId = new class_2960("minecraft", "textures/item/potion_overlay.png");
            class_3298 overlayRes = class_310.method_1551().method_1478().method_14486(overlayId).orElse(null);
            BufferedImage overlayImage = ImageIO.read(overlayRes.method_14482());

            BufferedImage finalImage = new BufferedImage(bottleImage.getWidth(), bottleImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = finalImage.createGraphics();

            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            BufferedImage tintedOverlay = new BufferedImage(overlayImage.getWidth(), overlayImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // Each visible overlay pixel is multiplied channel by channel with the potion colour,
            // scaled to 0–255. For example, overlay (200, 200, 200) with colour 0xFF8000 gives
            // (200, 100, 0). Pixels with alpha 0 stay fully transparent in the new image.
            for (int x = 0; x < overlayImage.getWidth(); x++) {
                for (int y = 0; y < overlayImage.getHeight(); y++) {
                    int argb = overlayImage.getRGB(x, y);
                    int a = (argb >> 24) & 0xFF;
                    if (a > 0) {
                        int origR = (argb >> 16) & 0xFF;
                        int origG = (argb >> 8) & 0xFF;
                        int origB = argb & 0xFF;
                        int newR = (origR * r) / 255;
                        int newG = (origG * g) / 255;
                        int newB = (origB * b) / 255;
                        tintedOverlay.setRGB(x, y, (a << 24) | (newR << 16) | (newG << 8) | newB);
                    }
                }
            }

            // The tinted overlay is drawn first and the bottle over it, so the bottle's opaque
            // pixels cover the liquid. The result takes the bottle image's size.
            g2d.drawImage(tintedOverlay, 0, 0, null);
            g2d.drawImage(bottleImage, 0, 0, null);
            g2d.dispose();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ImageIO.write(finalImage, "png", buffer);
            buffer.flush();
            int handle = renderer.loadImageFromMemory("potion_" + color, buffer.toByteArray());
            potionHandles.put(key, handle);
            loadsThisFrame++;
            lastExitTime = System.nanoTime();
            return handle;
        } catch (Exception e) {
            // A failure is cached per colour and counted, so that colour is not tried again.
            potionHandles.put(key, -1);
            loadsThisFrame++;
            lastExitTime = System.nanoTime();
            return -1;
        }
    }
}
