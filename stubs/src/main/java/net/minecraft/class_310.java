// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import dev.ua._klaidi4_.astrion.mixin.MinecraftClientAccessor;
import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;
import standin.host.GameHost;

/**
 * The client singleton. The host puts the player and world in ({@code field_1724},
 * {@code field_1687}, {@code field_1765}), sets the window's size and handle, sets
 * {@code networkHandler} (and {@code serverInfo} on a server) when in game, and runs the queued
 * tasks with {@link #runTasks()}. It implements the mod's accessor interface as the mixin runtime
 * makes it do in the game.
 */
public class class_310 implements MinecraftClientAccessor {
    /** Flag passed on to framebuffer constructors; false here. */
    public static boolean field_1703;
    private static final class_310 INSTANCE = new class_310();

    public final GameOptions field_1690 = new GameOptions();
    /** The run directory (the loader's game directory). */
    public final File field_1697 = FabricLoader.getInstance().getGameDir().toFile();
    /** The open screen, or null. */
    public class_437 field_1755;
    /** The local player, or null. */
    public class_746 field_1724;
    /** The world, or null. */
    public class_638 field_1687;
    /** What the crosshair points at, or null. */
    public class_3966 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    private final Window window = new Window();
    public final class_309 field_1774 = new class_309(window);

    /** The session (an offline "Player" until replaced). */
    public class_320 session = new class_320("Player",
            UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""),
            "0", Optional.empty(), Optional.empty(), class_320.class_321.method_1679("mojang"));
    /** The server, or null when not on one. */
    public ServerInfo serverInfo;
    /** The play network handler, or null when not in game. */
    public class_634 networkHandler;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ResourceManager resourceManager = new ResourceManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final TextureManager textureManager = new TextureManager();
    private final class_898 entityRenderDispatcher = new class_898();
    private final BufferBuilders bufferBuilders = new BufferBuilders();
    private final EntityModelLoader entityModelLoader = new EntityModelLoader();
    private final class_4074 statusEffectSpriteManager = new class_4074();
    private final class_276 framebuffer = new class_276();
    private final Thread thread = Thread.currentThread();

    /** Attacks and item uses the mod triggered (there is nothing to hit here). */
    public int attacks, itemUses;

    protected class_310() {
    }

    @Override
    public void setSession(class_320 session) { this.session = session; }

    @Override
    public boolean invokeDoAttack() {
        attacks++;
        return false;
    }

    @Override
    public void invokeDoItemUse() { itemUses++; }

    public static class_310 method_1551() { return INSTANCE; }

    /** Queues a task for the client thread; {@link #runTasks()} runs it. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Whether the caller runs on the client thread. */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    /** Runs the queued tasks (called by the host's loop). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Opens a screen (null: none): the screen gets this client and the scaled size, and is initialised. */
    public void method_1507(class_437 screen) {
        // For a null screen the game may open another one (the title screen when no world exists)
        // and tells the old screen it was removed; this stub does neither.
        field_1755 = screen;
        if (screen != null) {
            // As in the game, opening a screen releases every held key binding.
            GameHost.bindings(this).forEach(binding -> binding.method_23481(false));
            screen.field_22787 = this;
            screen.field_22789 = window.method_4486();
            screen.field_22790 = window.method_4502();
            screen.method_25426();
        }
    }

    /** Asks the game to stop: the host's loop ends when the window is flagged to close. */
    public void method_1592() {
        // With no window this does nothing, whereas the game always flags its loop to stop.
        if (window.handle != 0L) GLFW.glfwSetWindowShouldClose(window.handle, true);
    }

    public Window method_22683() { return window; }

    public class_320 method_1548() { return session; }

    public ServerInfo method_1558() { return serverInfo; }

    public class_634 method_1562() { return networkHandler; }

    /** Whether the client plays a local world (in a world and not on a server). */
    public boolean method_1542() { return field_1687 != null && serverInfo == null; }

    /** The entity the camera follows: the player. */
    public class_1309 method_1560() { return field_1724; }

    public ResourceManager method_1478() { return resourceManager; }

    public LanguageManager method_1526() { return languageManager; }

    public TextureManager method_1531() { return textureManager; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public BufferBuilders method_22940() { return bufferBuilders; }

    public EntityModelLoader method_31974() { return entityModelLoader; }

    public class_4074 method_18505() { return statusEffectSpriteManager; }

    /** The main framebuffer, sized like the window. */
    public class_276 method_1522() {
        framebuffer.field_1482 = window.framebufferWidth;
        framebuffer.field_1481 = window.framebufferHeight;
        return framebuffer;
    }
}
