// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.List;

/** Shape made of boxes (a block's outline). */
public class class_265 {
    public final List<class_238> boxes;

    public class_265(class_238... boxes) {
        this.boxes = List.of(boxes);
    }

    /** Calls the consumer with both ends of each of the 12 edges of every box. */
    public void method_1089(BoxConsumer6 consumer) {
        // Each box gives its own 12 edges, so shared edges repeat. The game traces the merged
        // shape instead.
        for (class_238 b : boxes) {
            double[] xs = {b.field_1323, b.field_1320}, ys = {b.field_1322, b.field_1325}, zs = {b.field_1321, b.field_1324};
            for (double y : ys) for (double z : zs) consumer.consume(xs[0], y, z, xs[1], y, z);
            for (double x : xs) for (double z : zs) consumer.consume(x, ys[0], z, x, ys[1], z);
            for (double x : xs) for (double y : ys) consumer.consume(x, y, zs[0], x, y, zs[1]);
        }
    }

    /** Calls the consumer with the corners of every box. */
    public void method_1104(BoxConsumer6 consumer) {
        for (class_238 b : boxes) consumer.consume(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324);
    }

    public boolean method_1110() { return boxes.isEmpty(); }

    /** Receives a box or an edge as (minX, minY, minZ, maxX, maxY, maxZ). */
    @FunctionalInterface
    public interface BoxConsumer6 {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
