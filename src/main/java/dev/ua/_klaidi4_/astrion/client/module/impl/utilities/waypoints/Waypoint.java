/*
 * Holds one saved waypoint's name, position, dimension, color and icon as plain mutable fields,
 * each with a getter and a setter. The constructor sets all seven, and no member checks or
 * converts a value.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

/**
 * A saved waypoint, written to waypoints.json by WaypointManager with Gson as it is.
 */
public class Waypoint {
    private String name;
    /**
     * The coordinates are doubles, so a waypoint can sit at a fractional position and not only on
     * whole block positions.
     */
    private double x;
    private double y;
    private double z;
    /**
     * A dimension id such as "minecraft:overworld".
     */
    private String dimension;
    /**
     * ARGB.
     */
    private int color;
    /**
     * A glyph of the "icons" font.
     */
    private String icon;

    /**
     * Arguments are stored as given, so a null name, dimension or icon is accepted here.
     */
    public Waypoint(String name, double x, double y, double z, String dimension, int color, String icon) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
        this.color = color;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public int getColor() {
        return color;
    }

    /**
     * Any int is accepted; under ARGB the alpha sits in the top eight bits, so a value below
     * 0x01000000 is fully transparent.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
