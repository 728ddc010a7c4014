/*
 * Registers the shulker viewer render module and offers static helpers. isActive checks that the
 * last constructed instance is enabled, isShulkerBox tests a stack, and render forwards to this
 * module's ShulkerViewerUI only while active.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.shulkerviewer;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2480;
import net.minecraft.class_332;

public class ShulkerViewerModule extends Module {

    public static ShulkerViewerModule instance;

    final ShulkerViewerSettings settings = new ShulkerViewerSettings(this);
    /**
     * Created after settings because fields initialise in declaration order; the UI reads
     * module.settings only when render runs.
     */
    private final ShulkerViewerUI ui = new ShulkerViewerUI(this);

    public ShulkerViewerModule() {
        super("ShulkerViewer", "desc.shulkerviewer", Categories.RENDER, "\uf49e");
        setDefaultEnabled(false);
        setKeyCode(-1);
        instance = this;
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static boolean isShulkerBox(class_1799 stack) {
        // The null and method_7960 guard comes first, so the method_7909 call and cast are never
        // reached for those stacks.
        if (stack == null || stack.method_7960()) return false;
        return stack.method_7909() instanceof class_1747 
            && ((class_1747)stack.method_7909()).method_7711() instanceof class_2480;
    }

    public static void render(class_332 context, class_1799 stack, int x, int y) {
        if (isActive() && instance.ui != null) {
            instance.ui.render(context, stack, x, y);
        }
    }
}
