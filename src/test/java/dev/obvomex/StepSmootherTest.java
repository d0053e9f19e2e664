package dev.obvomex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

final class StepSmootherTest {
    private static StepSmoother stepUp() {
        StepSmoother smoother = new StepSmoother();
        smoother.reset(64.0);
        smoother.tick(64.0, 64.5, true, true, true, 0.0, 0.18);
        return smoother;
    }

    @Test
    void stepUpDecaysAndJoinsFramesAcrossTicks() {
        StepSmoother smoother = stepUp();
        double end = smoother.offset(1.0F);
        smoother.tick(64.5, 64.5, true, true, true, 0.0, 0.18);
        assertEquals(end, smoother.offset(0.0F), 1.0E-9);
        assertTrue(end < -0.2 && end < smoother.offset(1.0F));
        assertEquals(0.0, smoother.offset(Float.NaN));
    }

    @Test
    void mismatchOverHighMoveOrNoDurationDropTheOffset() {
        StepSmoother[] smoothers = {stepUp(), stepUp(), stepUp()};
        smoothers[0].tick(60.0, 60.0, true, true, true, 0.0, 0.18);
        smoothers[1].tick(64.5, 65.2, true, true, true, 0.0, 0.18);
        smoothers[2].tick(64.5, 64.5, true, true, true, 0.0, 0.0);
        for (StepSmoother smoother : smoothers) {
            assertEquals(0.0, smoother.offset(0.5F));
        }
    }

    @Test
    void dropOverSeveralTicksIsSummedAgainstOneStep() {
        StepSmoother smoother = new StepSmoother();
        smoother.reset(64.5);
        smoother.tick(64.5, 64.2, true, false, true, 0.2, 0.18);
        assertTrue(smoother.isDescending());
        // Each 0.3 drop with 0.3 below passes alone; their sum does not.
        smoother.tick(64.2, 63.9, false, false, true, 0.3, 0.18);
        assertFalse(smoother.isDescending());
    }
}
