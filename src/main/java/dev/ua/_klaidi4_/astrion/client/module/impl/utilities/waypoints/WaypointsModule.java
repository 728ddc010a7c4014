/*
 * Keeps a list of world waypoints, creates them from keybinds and on player death, and draws each
 * one as a marker on the HUD. The constructor builds the settings and a WaypointManager loaded
 * from an "astrion" folder in the game directory, then registers the module on the engine event
 * bus so that onRenderHud receives RenderHudEvent. onTick compares each key and the death state
 * with the last tick's value and acts once per transition. It opens the quick or list screen, or
 * adds an instant or death waypoint through the manager. onRenderHud projects each waypoint to
 * screen space and draws a marker that widens into a detail panel as a per-waypoint tween moves
 * toward 1 while the marker is near the screen centre.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.utilities.waypoints;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.utils.ProjectionUtils;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.animation.Easing;
import dev.ua._klaidi4_.astrion.engine.animation.Tween;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Component;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Waypoint module with a 2D HUD overlay.<br>
 * Projects waypoints onto the screen, draws hover-expanding markers in the HUD,<br>
 * and handles per-tick features like the auto death waypoint and keybind listeners.<br>
 */
public class WaypointsModule extends Module {
    /**
     * Set by the constructor, so it holds whichever WaypointsModule was built last.
     */
    public static WaypointsModule instance;
    final WaypointsSettings settings;
    public final WaypointManager manager;

    /**
     * Keeps one tween per waypoint across frames, holding its hover progress from 0 to 1. An entry
     * is created the first time that waypoint is drawn and is never removed here.
     */
    private final Map<Waypoint, Tween> hoverTweens = new HashMap<>();
    /**
     * These flags hold each key's state from the previous tick, so an action fires only on the
     * tick the key goes down. Holding the key does not repeat it.
     */
    private boolean wasQuickKeyHeld = false;
    private boolean wasInstantKeyHeld = false;
    private boolean wasListKeyHeld = false;
    /**
     * Holds the previous tick's death test, so the death waypoint is added once per death and not
     * on every tick the player stays dead.
     */
    private boolean wasDead = false;

    public WaypointsModule() {
        super("Waypoints", "desc.waypoints", Categories.UTILITIES, "\uf3c5");
        this.settings = new WaypointsSettings(this);

        this.manager = new WaypointManager();
        this.manager.init(new File(FabricLoader.getInstance().getGameDir().toFile(), "astrion"));

        this.setDefaultEnabled(false);
        this.setKeyCode(-1);

        instance = this;
        AstrionEngine.getInstance().getEventBus().register(this);
    }

    @Override
    public boolean isToggleable() {
        return false;
    }

    @Override
    public Component getSettingsUI(float width) {
        return new WaypointsCustomUI(this, width);
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        // Bind handling and death detection run only while mc.field_1724 exists and the module is
        // enabled.
        if (mc.field_1724 == null || !this.isEnabled()) return;

        int qKey = settings.quickBind.getValue();
        boolean qHeld = AstrionEngine.getInstance().getPlatform().isKeyDown(qKey);

        // The quick screen opens only when mc.field_1755 is null, so pressing the key while
        // another screen is open does nothing.
        if (qHeld && !wasQuickKeyHeld && mc.field_1755 == null) {
            AstrionEngine.getInstance().getPlatform().openScreen(new QuickWaypointScreen(this));
        }
        // The flag is updated even when the screen check blocked the action. A key pressed during
        // another screen and still held after it closes therefore does not fire.
        wasQuickKeyHeld = qHeld;

        int instKey = settings.instantBind.getValue();
        boolean instHeld = AstrionEngine.getInstance().getPlatform().isKeyDown(instKey);

        if (instHeld && !wasInstantKeyHeld && mc.field_1755 == null) {
            handleInstantWaypoint(mc.field_1724);
        }
        wasInstantKeyHeld = instHeld;

        int lKey = settings.listBind.getValue();
        boolean lHeld = AstrionEngine.getInstance().getPlatform().isKeyDown(lKey);
        if (lHeld && !wasListKeyHeld && mc.field_1755 == null) {
            AstrionEngine.getInstance().getPlatform().openScreen(new WaypointListScreen(this));
        }
        wasListKeyHeld = lHeld;

        // The player counts as dead if method_29504 is true or method_6032 is at or below zero.
        // After respawn the test turns false, which re-arms the trigger.
        boolean isDead = mc.field_1724.method_29504() || mc.field_1724.method_6032() <= 0.0f;
        if (isDead && !wasDead && settings.autoDeathWaypoint.getValue()) {
            handleDeathWaypoint(mc.field_1724);
        }
        wasDead = isDead;
    }

    private void handleInstantWaypoint(class_746 player) {
        // When the player has no world, the dimension id falls back to "minecraft:overworld".
        String d = player.method_37908() != null ? player.method_37908().method_27983().method_29177().toString() : "minecraft:overworld";

        String baseName = Translator.get("ui.waypoints.instant_point");
        if (baseName == null || baseName.isEmpty()) baseName = "Position";

        // With overwrite on, any older instant waypoint is removed before the new one is added.
        // With overwrite off, a number is appended to the name instead.
        if (settings.overwriteInstant.getValue()) {
            String targetName = baseName;
            // Removes previous instant waypoints only: the instant icon with the bare base name or a
            // numbered one like "Position #3".
            String numberedPattern = Pattern.quote(targetName) + " #\\d+";
            manager.getWaypoints().removeIf(wp -> "\uf024".equals(wp.getIcon()) && (wp.getName().equals(targetName) || wp.getName().matches(numberedPattern)));
        } else {
            String targetName = baseName;
            // Counts every waypoint whose name starts with the base name. With "Position" and
            // "Position #2" present, the count is 2 and the new name is "Position #3".
            long count = manager.getWaypoints().stream().filter(wp -> wp.getName().startsWith(targetName)).count();
            if (count > 0) {
                baseName = baseName + " #" + (count + 1);
            }
        }

        // Coordinates are floored to whole blocks; for example, x = -3.4 becomes -4.0.
        Waypoint wp = new Waypoint(baseName, Math.floor(player.method_23317()), Math.floor(player.method_23318()), Math.floor(player.method_23321()), d, settings.instantColor.getValue(), "\uf024");
        manager.addWaypoint(wp);

        AstrionEngine.getInstance().getNotificationManager().showNote(Translator.get("ui.waypoints.instant_added"));
    }

    private void handleDeathWaypoint(class_746 player) {
        // Unlike the instant path, this reads the world with no null check. It also keeps the
        // exact unfloored position.
        String d = player.method_37908().method_27983().method_29177().toString();
        String deathName = Translator.get("ui.waypoints.death_point");
        if (deathName == null || deathName.isEmpty()) deathName = "Death";

        if (settings.overwriteDeathWaypoint.getValue()) {
            // Overwrite removes every waypoint that has the death icon, whatever its name.
            manager.getWaypoints().removeIf(wp -> wp.getIcon().equals("\uf54c"));
        }

        Waypoint deathPoint = new Waypoint(deathName, player.method_23317(), player.method_23318(), player.method_23321(), d, settings.deathColor.getValue(), "\uf54c");
        manager.addWaypoint(deathPoint);
    }

    /**
     * Matches on substrings of the lowercased id, testing nether before end. "minecraft:the_end"
     * maps to the end label, and any id that matches neither maps to overworld.
     */
    public static String getShortDimName(String dim) {
        if (dim == null) return "";
        String d = dim.toLowerCase();
        if (d.contains("nether")) return Translator.get("ui.waypoints.dim.nether");
        if (d.contains("end")) return Translator.get("ui.waypoints.dim.end");
        return Translator.get("ui.waypoints.dim.overworld");
    }

    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!this.isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        Renderer r = event.renderer;
        ThemePalette theme = AstrionEngine.getInstance().getTheme();
        float cScale = AstrionEngine.getInstance().getPlatform().getScaleFactor();

        float screenCenterX = event.screenWidth / 2f;
        float screenCenterY = event.screenHeight / 2f;

        String currentDimension = mc.field_1687.method_27983().method_29177().toString();
        // Shows every waypoint when other dimensions are enabled, otherwise only those whose
        // dimension matches the current world id.
        List<Waypoint> waypoints = settings.showOtherDimensions.getValue() ? manager.getWaypoints() : manager.getWaypointsForDimension(currentDimension);

        float userScale = settings.scale.getValue().floatValue();
        String meterStr = Translator.get("ui.waypoints.meters");
        if (meterStr == null || meterStr.isEmpty()) meterStr = "m";

        for (Waypoint wp : waypoints) {
            // Projects the centre of the block, not its corner. A null result is skipped on the
            // next line.
            class_243 pos2d = ProjectionUtils.project(wp.getX() + 0.5, wp.getY() + 0.5, wp.getZ() + 0.5);

            if (pos2d == null) continue;

            // Converts projected pixels to HUD units by dividing by the platform scale factor. At
            // factor 2, a pixel x of 800 becomes 400.
            float x = (float) (pos2d.field_1352 / cScale);
            float y = (float) (pos2d.field_1351 / cScale);

            // Markers up to 100 units off screen are still drawn, so a widened panel near the edge
            // can slide into view. Anything farther out is skipped.
            if (x < -100 || x > event.screenWidth + 100 || y < -100 || y > event.screenHeight + 100) continue;

            float distToCenter = (float) Math.hypot(x - screenCenterX, y - screenCenterY);
            // A waypoint counts as hovered while its projected point is within 50 × scale of the
            // screen centre. At scale 1.5 that radius is 75.
            boolean isHovered = distToCenter < (50f * userScale);

            // Distance is measured from the player's position to the waypoint's stored corner and
            // truncated to an int, so 12.9 shows as "12m".
            int distance = (int) mc.field_1724.method_19538().method_1022(new class_243(wp.getX(), wp.getY(), wp.getZ()));

            Tween tween = hoverTweens.computeIfAbsent(wp, k -> new Tween(0f, 0.35f, Easing::easeOutCubic));
            tween.animateTo(isHovered ? 1f : 0f);
            // The tween advances by the frame delta toward 1 when hovered and 0 when not, so the
            // panel opens and closes smoothly.
            tween.update(event.delta);
            float animProgress = tween.getValue();

            float baseSize = 28f * userScale;
            float iconSize = 14f * userScale;

            boolean isOtherDim = !wp.getDimension().equalsIgnoreCase(currentDimension);
            boolean renderDimBadge = settings.showDimension.getValue() || isOtherDim;
            String dimText = getShortDimName(wp.getDimension());
            String distText = distance + meterStr;
            String coordsText = (int) wp.getX() + " " + (int) wp.getY() + " " + (int) wp.getZ();

            float distWidth = r.getTextWidth(distText, 12f * userScale, theme.fontMedium) + 14f * userScale;
            float coordsWidth = r.getTextWidth(coordsText, 12f * userScale, theme.fontRegular) + 14f * userScale;
            float dimWidth = renderDimBadge ? r.getTextWidth(dimText, 10f * userScale, theme.fontMedium) + 18f * userScale : 0f;

            // Reserves width for the bottom row: a 12-unit icon, the distance, a 10-unit gap,
            // another 12-unit icon and the coordinates, plus another gap and the badge when a
            // badge is shown.
            float bottomRowWidth = 12f * userScale + distWidth + 10f * userScale + 12f * userScale + coordsWidth;
            if (renderDimBadge) bottomRowWidth += 10f * userScale + dimWidth;

            float nameWidth = r.getTextWidth(wp.getName(), 14f * userScale, theme.fontSemibold) + 16f * userScale;
            float expandedWidth = 0f;
            // The expanded width is measured only once the panel is visibly open; below 0.01 it
            // stays 0.
            if (animProgress > 0.01f) {
                expandedWidth = Math.max(nameWidth, bottomRowWidth) + 24f * userScale;
            }

            // For example, at scale 1 with progress 0.5 and an expanded width of 200, the marker
            // is 28 + 100 = 128 wide and 28 + 7 = 35 tall.
            float currentWidth = baseSize + expandedWidth * animProgress;
            float currentHeight = baseSize + 14f * userScale * animProgress;

            // The marker is centred on the projected point, so it grows equally left and right.
            float drawX = x - (currentWidth / 2f);
            float drawY = y - (currentHeight / 2f);

            int bgColor = Color.withAlpha(theme.bgCard, 220);
            r.drawRoundedRect(drawX, drawY, currentWidth, currentHeight, 6f * userScale, bgColor);

            // Waypoints from another dimension get a fainter border, alpha 100 instead of 180.
            int borderColor = isOtherDim ? Color.withAlpha(wp.getColor(), 100) : Color.withAlpha(wp.getColor(), 180);
            r.drawBorder(drawX, drawY, currentWidth, currentHeight, 6f * userScale, 1.5f * userScale, borderColor);

            // The divider between the icon and the text fades in with progress and is drawn only
            // above 0.1.
            if (animProgress > 0.1f) {
                r.drawLine(drawX + baseSize, drawY + 4f * userScale, drawX + baseSize, drawY + currentHeight - 4f * userScale, 1f * userScale, Color.withAlpha(theme.border, (int) (100 * animProgress)));
            }

            // The icon stays in the left baseSize square, centred vertically as the height grows.
            r.drawTextAligned(wp.getIcon(), drawX, drawY + (currentHeight - baseSize) / 2f, baseSize, baseSize, iconSize, wp.getColor(), "icons", Renderer.TextAlign.CENTER, Renderer.TextAlign.MIDDLE);

            if (animProgress > 0.01f) {
                // The scissor width scales with progress, so text is cut off at the revealed edge
                // and slides out as the panel widens.
                r.pushScissor(drawX + baseSize, drawY, (expandedWidth + 30f * userScale) * animProgress, currentHeight);

                float textX = drawX + baseSize + 8f * userScale;

                r.drawTextAligned(wp.getName(), textX, drawY + 6f * userScale, expandedWidth, 14f * userScale, 14f * userScale, theme.textTitle, theme.fontSemibold, Renderer.TextAlign.LEFT, Renderer.TextAlign.TOP);

                // The bottom row sits 14 × scale above the panel's lower edge.
                float botY = drawY + currentHeight - 14f * userScale;
                float curX = textX;

                r.drawTextAligned("\uf05b", curX, botY, 12f * userScale, 12f * userScale, 10f * userScale, theme.accent, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                curX += 14f * userScale;
                r.drawTextAligned(distText, curX, botY, distWidth, 12f * userScale, 12f * userScale, theme.textTitle, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                curX += distWidth + 10f * userScale;

                r.drawTextAligned("\uf279", curX, botY, 12f * userScale, 12f * userScale, 10f * userScale, theme.textMuted, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                curX += 14f * userScale;
                r.drawTextAligned(coordsText, curX, botY, coordsWidth, 12f * userScale, 12f * userScale, theme.textNormal, theme.fontRegular, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                curX += coordsWidth + 10f * userScale;

                if (renderDimBadge) {
                    float badgeH = 13f * userScale;
                    float badgeY = botY - 1f * userScale;

                    // Badges for another dimension use accent colours; the current dimension gets
                    // muted ones.
                    int badgeBg = isOtherDim ? Color.withAlpha(theme.accent, 60) : Color.withAlpha(theme.textMuted, 35);
                    int badgeBorder = isOtherDim ? Color.withAlpha(theme.accent, 150) : Color.withAlpha(theme.border, 100);
                    int textColor = isOtherDim ? theme.accent : theme.textMuted;

                    r.drawRoundedRect(curX, badgeY, dimWidth, badgeH, 4f * userScale, badgeBg);
                    r.drawBorder(curX, badgeY, dimWidth, badgeH, 4f * userScale, 1f * userScale, badgeBorder);

                    r.drawTextAligned("\uf279", curX + 4f * userScale, badgeY, 10f * userScale, badgeH, 8f * userScale, textColor, "icons", Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                    r.drawTextAligned(dimText, curX + 14f * userScale, badgeY, dimWidth - 14f * userScale, badgeH, 10f * userScale, textColor, theme.fontMedium, Renderer.TextAlign.LEFT, Renderer.TextAlign.MIDDLE);
                }

                // Ends the clip opened above; each pushScissor is paired with this pop inside the
                // same branch.
                r.popScissor();
            }
        }
    }
}
