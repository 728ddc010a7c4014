/*
 * Stores one binding: a key code, command text, whether it repeats, and its tick interval, all
 * fixed at construction.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.binds;

public class Macro {
    private int keyCode;
    private String command;
    private boolean cyclic;
    private int intervalTicks;

    /**
     * Transient, so Gson skips these when saving and loading; they hold BindsModule's per-tick
     * state.
     */
    public transient int currentTick = 0;
    public transient boolean isHeld = false;
    public transient boolean toggled = false;

    public Macro(int keyCode, String command, boolean cyclic, int intervalTicks) {
        this.keyCode = keyCode;
        this.command = command;
        this.cyclic = cyclic;
        this.intervalTicks = intervalTicks;
    }

    public int getKeyCode() { return keyCode; }
    public String getCommand() { return command; }
    public boolean isCyclic() { return cyclic; }
    public int getIntervalTicks() { return intervalTicks; }
}
