/*
 * Decodes every frame of a GIF held in memory into full-canvas ARGB images with per-frame delays
 * in milliseconds. Each frame's native metadata gives its delay, offset and disposal method.
 * Frames are drawn in order onto one transparent master canvas, a copy of which is taken after
 * every frame. The disposal method is applied to the master only after that copy, so it shapes
 * what the next frame is drawn over.
 */
package dev.ua._klaidi4_.astrion.engine.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless, with only static methods. Each readGif call uses its own reader and canvas.
 */
public class GifDecoder {

    /**
     * One composited frame: an image the size of the whole canvas, plus how long to show it.
     */
    public static class GifFrame {
        public BufferedImage image;
        public int delayMs;
        
        public GifFrame(BufferedImage image, int delayMs) {
            this.image = image;
            this.delayMs = delayMs;
        }
    }

    /**
     * Extracts standard frames and their delay times from a GIF byte array.
     * Composites sub-frames properly to produce full-screen BufferedImages.
     */
    public static List<GifFrame> readGif(byte[] data) throws Exception {
        List<GifFrame> frames = new ArrayList<>();
        
        try (InputStream is = new ByteArrayInputStream(data);
             ImageInputStream stream = ImageIO.createImageInputStream(is)) {
            
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) {
                throw new Exception("No GIF ImageReader found");
            }
            
            ImageReader reader = readers.next();
            reader.setInput(stream);

            // Passing true lets the reader scan the whole stream to count frames.
            int numFrames = reader.getNumImages(true);
            
            BufferedImage master = null;
            Graphics2D masterGraphics = null;

            for (int i = 0; i < numFrames; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadata metadata = reader.getImageMetadata(i);
                Node tree = metadata.getAsTree(metadata.getNativeMetadataFormatName());

                // These defaults are used when a frame has no GraphicControlExtension or
                // ImageDescriptor node: 100 ms, drawn at the top-left, no disposal.
                int delay = 100; // default 100ms
                int x = 0;
                int y = 0;
                String disposalMethod = "none";

                NodeList children = tree.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node nodeItem = children.item(j);
                    if (nodeItem.getNodeName().equals("GraphicControlExtension")) {
                        IIOMetadataNode extension = (IIOMetadataNode) nodeItem;
                        String delayTime = extension.getAttribute("delayTime");
                        if (delayTime != null && !delayTime.isEmpty()) {
                            // The GIF delay is in hundredths of a second. For example, "5" gives
                            // 50 ms, and "0" would give 0 but is replaced with 100 ms.
                            delay = Integer.parseInt(delayTime) * 10; // 100ths of a second to ms
                            if (delay == 0) delay = 100; // prevent instant playback
                        }
                        disposalMethod = extension.getAttribute("disposalMethod");
                    } else if (nodeItem.getNodeName().equals("ImageDescriptor")) {
                        IIOMetadataNode descriptor = (IIOMetadataNode) nodeItem;
                        String imageLeftPosition = descriptor.getAttribute("imageLeftPosition");
                        String imageTopPosition = descriptor.getAttribute("imageTopPosition");
                        if (imageLeftPosition != null && !imageLeftPosition.isEmpty()) {
                            x = Integer.parseInt(imageLeftPosition);
                        }
                        if (imageTopPosition != null && !imageTopPosition.isEmpty()) {
                            y = Integer.parseInt(imageTopPosition);
                        }
                    }
                }

                // The canvas size comes from the logical screen descriptor, and is at least large
                // enough to hold the first frame at its offset.
                if (master == null) {
                    // The canvas is sized once, from the first frame. For example, a 10x10 first
                    // frame at (5,5) needs 15x15. If the logical screen is 20x12, the canvas
                    // becomes 20x15, the larger of each dimension.
                    int canvasWidth = x + image.getWidth();
                    int canvasHeight = y + image.getHeight();
                    IIOMetadata streamMetadata = reader.getStreamMetadata();
                    if (streamMetadata != null) {
                        Node streamTree = streamMetadata.getAsTree(streamMetadata.getNativeMetadataFormatName());
                        NodeList streamChildren = streamTree.getChildNodes();
                        for (int j = 0; j < streamChildren.getLength(); j++) {
                            Node streamItem = streamChildren.item(j);
                            if (streamItem.getNodeName().equals("LogicalScreenDescriptor")) {
                                IIOMetadataNode screen = (IIOMetadataNode) streamItem;
                                String screenWidth = screen.getAttribute("logicalScreenWidth");
                                String screenHeight = screen.getAttribute("logicalScreenHeight");
                                if (screenWidth != null && !screenWidth.isEmpty()) {
                                    canvasWidth = Math.max(canvasWidth, Integer.parseInt(screenWidth));
                                }
                                if (screenHeight != null && !screenHeight.isEmpty()) {
                                    canvasHeight = Math.max(canvasHeight, Integer.parseInt(screenHeight));
                                }
                            }
                        }
                    }
                    master = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
                    masterGraphics = master.createGraphics();
                    // A fully transparent background makes clearRect erase to transparency rather
                    // than an opaque color.
                    masterGraphics.setBackground(new Color(0, 0, 0, 0));
                }

                // Snapshot before drawing if we need to restore later
                BufferedImage previousState = null;
                // The snapshot must be taken before this frame is drawn, so that the canvas can be
                // rolled back after the frame is copied.
                if ("restoreToPrevious".equals(disposalMethod)) {
                    previousState = new BufferedImage(master.getWidth(), master.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = previousState.createGraphics();
                    g.drawImage(master, 0, 0, null);
                    g.dispose();
                }

                // Draw the current frame onto the master canvas
                masterGraphics.drawImage(image, x, y, null);
                
                // Make a snapshot of the FULL screen for playback
                BufferedImage frameCopy = new BufferedImage(master.getWidth(), master.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D gCopy = frameCopy.createGraphics();
                gCopy.drawImage(master, 0, 0, null);
                gCopy.dispose();
                
                frames.add(new GifFrame(frameCopy, delay));

                // Handle disposal method
                if ("restoreToBackgroundColor".equals(disposalMethod)) {
                    // Only this frame's rectangle is cleared, using the transparent background.
                    masterGraphics.clearRect(x, y, image.getWidth(), image.getHeight());
                } else if ("restoreToPrevious".equals(disposalMethod) && previousState != null) {
                    // The Clear composite wipes the whole canvas to transparent, and SrcOver is
                    // then restored so the snapshot and later frames draw normally.
                    masterGraphics.setComposite(AlphaComposite.Clear);
                    masterGraphics.fillRect(0, 0, master.getWidth(), master.getHeight());
                    masterGraphics.setComposite(AlphaComposite.SrcOver);
                    masterGraphics.drawImage(previousState, 0, 0, null);
                }
            }
            
            reader.dispose();
        }
        
        // A GIF with zero frames gives an empty list.
        return frames;
    }
}
