/*
 * Checks engine rules with a small module type that has one setting of each kind and counts
 * PingEvent deliveries. The rules are: handlers run once whether or not a module also registers
 * itself on the event bus; settings, enabled state and keybind survive a
 * serialize–reset–deserialize cycle; a container routes clicks and typed characters to a text
 * field only while it is focused; and the ARGB colour helpers pack alpha in the top byte. All
 * tests share the engine singleton, so each module gets its own name.
 */
package dev.ua._klaidi4_.astrion.engine;

import com.google.gson.JsonObject;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.client.config.ModuleSerializer;
import dev.ua._klaidi4_.astrion.client.gui.theme.FabricThemeProvider;
import dev.ua._klaidi4_.astrion.engine.event.Event;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.Container;
import dev.ua._klaidi4_.astrion.engine.gui.components.TextField;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EngineRulesTest {
    /**
     * The singleton is shared with every other test in the run, so modules registered here stay
     * registered.
     */
    static final AstrionEngine engine = AstrionEngine.getInstance();

    static class PingEvent extends Event {}

    static class SampleModule extends Module {
        int events;
        /**
         * The test shows 2.0 as the reset value and 10.0 as the upper bound: 42.0 is clamped to
         * 10.0.
         */
        final NumberSetting number = new NumberSetting("name.sample.number", "desc", 2.0, 0.0, 10.0, 0.5);
        final ModeSetting mode = new ModeSetting("name.sample.mode", "desc", "Global", "Left", "Right");
        final ColorSetting color = new ColorSetting("name.sample.color", "desc", 0x80FF0000);
        final BooleanSetting flag = new BooleanSetting("name.sample.flag", "desc", false);

        SampleModule(String name, boolean registersItself) {
            super(name, "desc.sample", Categories.HUD, null);
            addSetting(number);
            addSetting(mode);
            addSetting(color);
            addSetting(flag);
            // When true, the module sits on the bus before registerAll; the first test checks this
            // does not double its handler calls.
            if (registersItself) AstrionEngine.getInstance().getEventBus().register(this);
        }

        @Subscribe
        public void onPing(PingEvent event) {
            events++;
        }
    }

    @BeforeAll
    static void theme() {
        engine.setThemeProvider(new FabricThemeProvider());
    }

    @Test
    void handlersRunOnceWhetherOrNotTheModuleRegistersItself() {
        SampleModule self = new SampleModule("SelfRegistering", true);
        SampleModule plain = new SampleModule("NotRegistering", false);
        engine.getModuleManager().registerAll(self, plain);

        engine.getEventBus().post(new PingEvent());

        assertEquals(1, self.events);
        assertEquals(1, plain.events);
    }

    @Test
    void settingsSurviveASerializerRoundTrip() {
        SampleModule module = new SampleModule("RoundTrip", false);
        engine.getModuleManager().register(module);
        assertEquals("Global", module.mode.getValue());
        module.setEnabled(true);
        module.setKeyCode(71);
        module.number.setValue(7.5);
        module.mode.setValue("Right");
        module.color.setValue(0xCC112233);
        module.flag.toggle();

        // The predicate limits the JSON to this one module, so modules left by other tests do not
        // matter.
        JsonObject saved = ModuleSerializer.serialize(m -> m == module);
        module.resetSettings();
        module.setEnabled(false);
        module.resetKeybind();
        // Confirms the reset took effect, so the later values can only have come from the JSON.
        assertEquals(2.0, module.number.getValue());
        ModuleSerializer.deserialize(saved, m -> m == module);

        assertTrue(module.isEnabled());
        assertEquals(71, module.getKeyCode());
        assertEquals(7.5, module.number.getValue());
        assertEquals("Right", module.mode.getValue());
        assertEquals(0xCC112233, module.color.getValue());
        assertTrue(module.flag.getValue());

        module.number.setValue(42.0);
        assertEquals(10.0, module.number.getValue());
    }

    @Test
    void containerHandsClicksToTextFieldsThatLoseFocusOnAClickElsewhere() {
        TextField field = new TextField(10, 10, 100, 20, null);
        Container root = new Container(0, 0, 400, 300) {};
        root.addChild(field);

        // The field spans x 10–110 and y 10–30, so (20, 20) is inside and focuses it.
        root.onMouseClick(20, 20, 0);
        root.onCharTyped('a');
        // (300, 200) is outside the field, so it loses focus and the 'b' typed next is dropped.
        root.onMouseClick(300, 200, 0);
        root.onCharTyped('b');

        assertEquals("a", field.getText());
        assertFalse(field.isFocused());
    }

    @Test
    void colorsPackAsTheRendererDecodesThem() {
        int c = Color.rgba(255, 128, 0, 128);
        assertEquals(0x80FF8000, c);
        assertEquals(128, (c >> 24) & 0xFF);
        assertEquals(0xFFFF8000, Color.hex("#FF8000"));
        assertEquals(0x10FF8000, Color.withAlpha(c, 16));
        // Halfway between 0 and 255 is 127.5. The expected 0x80 shows it comes out as 128, while
        // alpha stays at FF.
        assertEquals(0xFF808080, Color.lerp(0xFF000000, 0xFFFFFFFF, 0.5f));
        assertEquals(0x80FF8080, Color.lighten(0x80FF0000, 0.5f));
        // 255 × 0.5 = 127.5, which also gives 0x80. Alpha 0x80 is kept by both lighten and darken.
        assertEquals(0x80800000, Color.darken(0x80FF0000, 0.5f));
        // Hue 1.0 gives the same red as hue 0.
        assertEquals(0xFFFF0000, Color.hsbToRgb(1.0f, 1f, 1f));
    }
}
