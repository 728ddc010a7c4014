/*
 * Keeps a short history of the local player's positions, updated once per tick, for other code to
 * draw as a trail. While the player counts as moving, onTick pushes a new point to the front of
 * the trail array and shifts older points back. When the player stops, retractOffset grows each
 * tick until it reaches trailLength, and then the trail is cleared. The previous tick's
 * retractOffset is kept next to the current one. Settings come from SonicTrailSettings and are
 * read through the getters, and the static instance lets other code call isActive.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.sonictrail;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class SonicTrailModule extends Module {

    /**
     * Set by the constructor to the most recently built module; stays null until one is
     * constructed, which isActive checks.
     */
    public static SonicTrailModule instance;
    final SonicTrailSettings settings;

    /**
     * Newest point at index 0; only the first trailLength entries count, and the capacity of 64
     * also caps the length setting through maxLen in onTick.
     */
    public final class_243[] trail = new class_243[64];
    /**
     * Number of valid entries in trail, between 0 and maxLen while points are being added.
     */
    public int trailLength = 0;
    /**
     * Position at which a point was last pushed, or the current position while retracting; used
     * for both the 0.03 move threshold and the 100.0 jump check.
     */
    private class_243 lastPos = class_243.field_1353;
    /**
     * Starts at (0, 0, 1) so getLastMoveDir has a value before the player has moved; afterwards it
     * holds the value derived from the last velocity whose speedSq exceeded 0.001, with its middle
     * component set to 0.
     */
    private class_243 lastMoveDir = new class_243(0, 0, 1);
    /**
     * Grows by retractSpeed * 0.35 on each idle tick and shrinks by 2 on each active tick, never
     * below 0.
     */
    public float retractOffset = 0;
    /**
     * retractOffset as it stood at the start of the current tick.
     */
    public float prevRetractOffset = 0;

    public SonicTrailModule() {
        super("SonicTrail",
                "desc.sonictrail",
                Categories.RENDER,
                "\uf0e7");

        // Must come before the rainbow listener below, which reads fields of settings.
        settings = new SonicTrailSettings(this);

        setDefaultEnabled(false);
        setKeyCode(-1);

        instance = this;

        // Fills every slot, including those beyond trailLength, so no entry is null.
        for (int i = 0; i < trail.length; i++) {
            trail[i] = class_243.field_1353;
        }

        // Keeps rainbowSpeed visible only while rainbow is on; the next line applies the current
        // value once, so visibility is right before any change.
        settings.rainbow.onValueChange(val ->
                settings.rainbowSpeed.setVisible(val));
        settings.rainbowSpeed.setVisible(settings.rainbow.getValue());
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    @Override
    public void onDisable() {
        // Resets all trail state, so re-enabling starts with an empty trail and the default
        // direction.
        trailLength = 0;
        retractOffset = 0;
        prevRetractOffset = 0;
        lastPos = class_243.field_1353;
        lastMoveDir = new class_243(0, 0, 1);
    }

    @Override
    public void onTick() {
        class_310 client = class_310.method_1551();
        // With no player, the trail is emptied, but lastPos, lastMoveDir and prevRetractOffset are
        // left as they were.
        if (client.field_1724 == null) {
            trailLength = 0;
            retractOffset = 0;
            return;
        }

        // Copied before the early returns below, so it is updated on every tick that has a player.
        prevRetractOffset = retractOffset;

        class_746 player = client.field_1724;
        class_243 currentPos = player.method_19538();
        class_243 vel = player.method_18798();
        // Sums the squares of field_1352 and field_1350 only; the middle component of vel plays no
        // part.
        double speedSq = vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350;

        if (speedSq > 0.001) {
            lastMoveDir = new class_243(vel.field_1352, 0, vel.field_1350).method_1029();
        }

        // A jump of more than 10 blocks (squared distance) resets the trail
        if (trailLength > 0 && lastPos.method_1025(currentPos) > 100.0) {
            // trailLength is now 0, so the jump check is skipped next tick, and the next active
            // tick starts a fresh trail at the new position and resets lastPos.
            trailLength = 0;
            retractOffset = 0;
            return;
        }

        boolean shouldBeActive;
        // In sprint mode the speed is ignored. Otherwise the threshold of 0.0008 sits below the
        // 0.001 used for lastMoveDir, so between the two the trail grows while the direction stays
        // as it was.
        if (settings.onlyWhenSprinting.getValue()) {
            shouldBeActive = player.method_5624();
        } else {
            shouldBeActive = speedSq > 0.0008;
        }

        // The cap of 64 applies whatever value the length setting holds.
        int maxLen = Math.min(settings.length.getValue().intValue(), trail.length);

        if (shouldBeActive) {
            // Pulls back any retraction, for example 5.6 to 3.6 to 1.6 to 0 over three active
            // ticks.
            retractOffset = Math.max(0, retractOffset - 2.0f);

            if (trailLength == 0) {
                trail[0] = currentPos;
                trailLength = 1;
                lastPos = currentPos;
                return;
            }

            // A point is pushed only after a squared move above 0.03, about 0.17 blocks from the
            // last pushed point.
            if (currentPos.method_1025(lastPos) > 0.03) {
                // At full length the loop starts at maxLen - 1, so the oldest point is
                // overwritten. For example, with trailLength 15 and maxLen 15, trail[14] takes
                // trail[13] down to trail[1] taking trail[0], and the length stays 15.
                int limit = Math.min(trailLength, maxLen - 1);
                for (int i = limit; i > 0; i--) {
                    trail[i] = trail[i - 1];
                }
                trail[0] = currentPos;
                if (trailLength < maxLen) trailLength++;
                lastPos = currentPos;
            } else {
                // Small moves slide the head onto the player without adding a point.
                trail[0] = currentPos;
            }
        } else {
            if (trailLength <= 0) return;

            // The head keeps following the player while the rest of the trail retracts.
            trail[0] = currentPos;
            lastPos = currentPos;

            // With retract speed 2 the offset grows 0.7 per tick, so a 15-point trail clears after
            // about 22 idle ticks (0.7 × 22 = 15.4).
            float speed = settings.retractSpeed.getValue().floatValue();
            retractOffset += speed * 0.35f;

            if (retractOffset >= trailLength) {
                trailLength = 0;
                retractOffset = 0;
            }
        }
    }

    public class_243 getLastMoveDir() {
        return lastMoveDir;
    }

    public boolean isOnlyWhenSprinting() {
        return settings.onlyWhenSprinting.getValue();
    }

    public int getLength() {
        return settings.length.getValue().intValue();
    }

    public float getHeight() {
        return settings.height.getValue().floatValue();
    }

    public int getColor() {
        return settings.color.getValue();
    }

    public boolean isRainbow() {
        return settings.rainbow.getValue();
    }

    public float getRainbowSpeed() {
        return settings.rainbowSpeed.getValue().floatValue();
    }

    public boolean isVertical() {
        return settings.vertical.getValue();
    }

    public float getSpreadPower() {
        return settings.spreadPower.getValue().floatValue();
    }

    public float getAlpha() {
        return settings.alpha.getValue().floatValue();
    }

    /**
     * Truncates to int; onTick reads the same setting as a float.
     */
    public int getRetractSpeed() {
        return settings.retractSpeed.getValue().intValue();
    }
}
