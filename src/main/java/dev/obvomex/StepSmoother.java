/*
 * Follows the player's height tick by tick and turns step-ups and short step-downs into a camera
 * offset that fades out smoothly instead of jumping. tick takes each tick's start and end heights,
 * decides whether the change is a step, and advances a critically damped spring in closed form.
 * offset evaluates the same spring partway through the following tick. Any change the smoother
 * cannot follow resets it to zero offset.
 */
package dev.obvomex;

public final class StepSmoother {
    public static final double MAX_STEP_HEIGHT = 0.6;
    public static final double EPSILON = 1.0E-5;
    private static final double TICK_SECONDS = 0.05;

    private boolean initialized;
    private boolean descending;
    private double descentStartY;
    private double lastY;
    /**
     * Offset still to be hidden after the last tick; it goes negative after a step up, so the
     * camera trails below the new height.
     */
    private double error;
    private double velocity;

    /**
     * Spring state at the start of the current tick, kept so offset can evaluate the spring at any
     * fraction of it.
     */
    private double tickError;
    private double tickVelocity;
    private double compensatedDelta;
    private double omega;

    public void reset(double y) {
        initialized = true;
        lastY = y;
        descending = false;
        compensatedDelta = tickVelocity = tickError = velocity = error = 0.0;
    }

    public boolean isDescending() {
        return descending;
    }

    public boolean matchesPosition(double y) {
        return initialized && Math.abs(lastY - y) <= EPSILON;
    }

    public void tick(double fromY, double toY, boolean groundedBefore, boolean groundedAfter,
            boolean canSmoothSteps, double floorGap, double durationSeconds) {
        if (!Double.isFinite(fromY) || !Double.isFinite(toY) || !Double.isFinite(durationSeconds) || durationSeconds <= 0.0) {
            reset(toY);
            return;
        }
        if (!initialized) {
            reset(fromY);
        } else if (!matchesPosition(fromY) || Math.abs(toY - fromY) > MAX_STEP_HEIGHT + EPSILON) {
            reset(toY);
            return;
        }

        double delta = toY - fromY;
        boolean step = false;
        // Step up: grounded at both ends and rising by at most 0.6 blocks plus epsilon.
        if (canSmoothSteps && groundedBefore && groundedAfter && delta > EPSILON) {
            step = delta <= MAX_STEP_HEIGHT + EPSILON;
            descending = false;
        } else if (canSmoothSteps && delta <= EPSILON && (groundedBefore || descending)) {
            if (groundedBefore) {
                // The descent is anchored at the last grounded height, so a drop spread over
                // several airborne ticks is measured as a whole.
                descentStartY = fromY;
            }
            // A drop counts as a step only while the total descent plus the remaining gap stays within one step
            double totalDrop = descentStartY - toY;
            step = Double.isFinite(floorGap) && floorGap >= 0.0 && totalDrop >= -EPSILON
                    && totalDrop + floorGap <= MAX_STEP_HEIGHT + EPSILON;
            // Descent stays open only while airborne, so the next tick can continue the same drop.
            descending = step && !groundedAfter;
        } else {
            descending = false;
        }
        compensatedDelta = step ? delta : 0.0;

        tickError = error - compensatedDelta;
        tickVelocity = velocity;
        // With 0.18 s, omega is about 33.3/s and exp(-6) is about 0.0025, so the offset has nearly
        // settled by the configured time.
        omega = 6.0 / durationSeconds;

        // Critically damped spring, advanced in closed form over one tick
        double coefficient = tickVelocity + omega * tickError;
        double decay = Math.exp(-omega * TICK_SECONDS);
        // Example: a 0.5 step from rest gives tickError -0.5 and coefficient -16.67; decay is
        // about 0.189, so error becomes (-0.5 - 0.833) × 0.189 ≈ -0.25.
        error = (tickError + coefficient * TICK_SECONDS) * decay;
        velocity = (tickVelocity - omega * coefficient * TICK_SECONDS) * decay;
        lastY = toY;
    }

    public double offset(float partialTick) {
        if (!initialized || !Float.isFinite(partialTick)) {
            return 0.0;
        }
        double fraction = Math.clamp(partialTick, 0.0, 1.0);
        double seconds = fraction * TICK_SECONDS;
        double springError = (tickError + (tickVelocity + omega * tickError) * seconds)
                * Math.exp(-omega * seconds);
        // The step itself is interpolated by the game, so undo the part not yet shown
        return springError + (1.0 - fraction) * compensatedDelta;
    }
}
