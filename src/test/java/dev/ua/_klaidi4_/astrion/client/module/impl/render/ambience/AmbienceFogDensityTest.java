/*
 * Checks the fog end that the ambience module reports for its two exponential fog density modes.
 * It starts the test game and fetches the registered module. For each mode it reads the fog end at
 * a low and at a high density percent, then compares the two.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AmbienceFogDensityTest {

    /** What AmbienceFogMixin sets as the fog end in the exponential modes; Linear keeps the percents. */
    @Test
    void theDensityModesSetTheFogEndFromTheDensity() throws Exception {
        TestGame.start();
        AmbienceModule module = (AmbienceModule) AstrionEngine.getInstance().getModuleManager().get("Ambience").orElseThrow();
        // Under the starting settings the getter gives -1, so no density-derived end is set.
        assertEquals(-1f, AmbienceModule.getDensityFogEnd());

        for (String mode : new String[] {"Exponential", "ExponentialSquared"}) {
            module.settings.fogDensityMode.setValue(mode);
            module.settings.fogDensityPercent.setValue(20.0);
            float thin = AmbienceModule.getDensityFogEnd();
            module.settings.fogDensityPercent.setValue(100.0);
            float dense = AmbienceModule.getDensityFogEnd();
            // In each mode the 100% end must be positive and smaller than the 20% end.
            assertTrue(0f < dense && dense < thin, mode + ": " + dense + " nearer than " + thin);
        }
    }
}
