// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Entity: position (and the position one tick ago), rotation, size, motion and state flags, in a world. */
public class class_1297 {
    private static int nextId = 1;

    public class_638 world;
    public int id = nextId++;
    public UUID uuid = UUID.randomUUID();
    public String name = "";
    public double x, y, z;
    /** Previous x. */
    public double field_6014;
    /** Previous y. */
    public double field_6036;
    /** Previous z. */
    public double field_5969;
    public float yaw, pitch;
    public class_243 velocity = class_243.field_1353;
    public float width = 0.6f, height = 1.8f;
    /** Ticks lived. */
    public int field_6012;
    /** Fall distance. */
    public float field_6017;
    public int air = 300, maxAir = 300;
    public boolean onGround, sneaking, sprinting, invisible, touchingWater, submergedInWater, inLava, removed;
    public class_1297 vehicle;
    public final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_638 world) {
        this.world = world;
    }

    public class_638 method_37908() { return world; }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** y plus the given fraction of the height. */
    public double method_23323(double heightScale) { return y + height * heightScale; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public class_243 method_18798() { return velocity; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    /** Facing from the yaw: 0 south, 90 west, 180 north, 270 east. */
    public HorizontalFacing method_5735() {
        return HorizontalFacing.values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }

    /** Unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        // The tickDelta argument is ignored in this stub, which uses the current pitch and yaw;
        // the game interpolates both between the previous tick and the current one by tickDelta.
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public float method_17682() { return height; }

    /** Eye height above the feet. */
    public float method_5751() { return height * 0.85f; }

    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }

    public boolean method_24828() { return onGround; }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5624() { return sprinting; }

    public boolean method_5767() { return invisible; }

    public boolean method_5799() { return touchingWater; }

    public boolean method_5869() { return submergedInWater; }

    /**
     * Only water (class_3486.field_15517) can give true in this stub, from the submergedInWater
     * flag; the game reports whichever fluid covers the entity's eyes, lava included.
     */
    public boolean method_5777(class_3486 fluid) { return fluid == class_3486.field_15517 && submergedInWater; }

    public boolean method_5771() { return inLava; }

    public int method_5669() { return air; }

    public int method_5748() { return maxAir; }

    public boolean method_5805() { return !removed; }

    /** Whether the entity is a spectator; only players can be. */
    public boolean method_7325() { return false; }

    public List<class_1297> method_5685() { return passengers; }

    public boolean method_5765() { return vehicle != null; }
}
