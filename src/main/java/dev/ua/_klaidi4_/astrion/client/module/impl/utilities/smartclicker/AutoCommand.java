/*
 * Holds one auto-command rule: the command text, a mode string, an interval in ticks, which hand
 * to check and a durability threshold. AutoCommandsUI creates these rules and rewrites them
 * through the setters. Two public transient fields sit beside the settings; both start at zero and
 * are left out by serializers that honour the modifier.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.smartclicker;

public class AutoCommand {
    private String mode; // "Interval" or "Durability"
    private String command;
    private int intervalTicks;
    private String checkHand; // "MainHand", "OffHand", "Both"
    private int durabilityThreshold;

    /**
     * These are transient, so they are not written out with the rule; each new instance starts
     * them at zero, and any code holding the object can change them directly.
     */
    public transient int currentTick = 0;
    public transient long lastCommandTime = 0;

    public AutoCommand(String mode, String command, int intervalTicks, String checkHand, int durabilityThreshold) {
        this.mode = mode;
        this.command = command;
        this.intervalTicks = intervalTicks;
        this.checkHand = checkHand;
        this.durabilityThreshold = durabilityThreshold;
    }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public int getIntervalTicks() { return intervalTicks; }
    public void setIntervalTicks(int intervalTicks) { this.intervalTicks = intervalTicks; }
    public String getCheckHand() { return checkHand; }
    public void setCheckHand(String checkHand) { this.checkHand = checkHand; }
    public int getDurabilityThreshold() { return durabilityThreshold; }
    public void setDurabilityThreshold(int durabilityThreshold) { this.durabilityThreshold = durabilityThreshold; }
}
