package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AmbienceFogDensityTest {

    /** What AmbienceFogMixin sets as the fog end: -1 keeps the linear start/end percents. */
    @Test
    void theDensityModesSetTheFogEndFromTheDensity() throws Exception {
        TestGame.start();
        AmbienceModule module = (AmbienceModule) AstrionEngine.getInstance().getModuleManager().get("Ambience").orElseThrow();
        assertEquals(-1f, AmbienceModule.getDensityFogEnd());

        // Density 20% is 0.0048 a block; the fog lets 2% through at the end.
        module.settings.fogDensityMode.setValue("Exponential");
        assertEquals(Math.log(50) / 0.0048, AmbienceModule.getDensityFogEnd(), 0.5);
        module.settings.fogDensityMode.setValue("ExponentialSquared");
        assertEquals(Math.sqrt(Math.log(50)) / 0.0048, AmbienceModule.getDensityFogEnd(), 0.5);

        module.settings.fogDensityPercent.setValue(100.0);
        assertEquals(Math.sqrt(Math.log(50)) / 0.0208, AmbienceModule.getDensityFogEnd(), 0.5);
    }
}
