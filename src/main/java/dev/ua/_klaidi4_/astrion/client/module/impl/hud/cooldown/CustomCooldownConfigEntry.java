/*
 * Stores one custom cooldown rule: an item regex, a name regex, an nbtKey and a duration in
 * seconds. Only the duration can change after construction, through setCooldownSeconds.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

public class CustomCooldownConfigEntry {
    private String itemRegex;
    private String nameRegex;
    private String nbtKey;
    private float cooldownSeconds;

    public CustomCooldownConfigEntry(String itemRegex, String nameRegex, String nbtKey, float cooldownSeconds) {
        this.itemRegex = itemRegex;
        this.nameRegex = nameRegex;
        this.nbtKey = nbtKey;
        this.cooldownSeconds = cooldownSeconds;
    }

    public String getItemRegex() { return itemRegex; }
    public String getNameRegex() { return nameRegex; }
    public String getNbtKey() { return nbtKey; }
    public float getCooldownSeconds() { return cooldownSeconds; }
    
    public void setCooldownSeconds(float seconds) { this.cooldownSeconds = seconds; }
}
