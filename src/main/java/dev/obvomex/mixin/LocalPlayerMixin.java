/*
 * Attaches a StepSmoother to the local player and feeds it once per game tick. The head of tick
 * records position, vertical velocity and ground state; the tail compares them with the result,
 * classifies the move and advances the smoother. Camera code reads the offset through the
 * CameraSmoothingAccess method, which returns zero when the player has moved since the last tail,
 * has changed level, or is in a state the smoother ignores.
 */
package dev.obvomex.mixin;

import dev.obvomex.CameraSmoothingAccess;
import dev.obvomex.ObvoMexClient;
import dev.obvomex.StepSmoother;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
abstract class LocalPlayerMixin implements CameraSmoothingAccess {
    @Unique private final StepSmoother obvomex$smoother = new StepSmoother();
    @Unique private Level obvomex$level;
    /**
     * Position at the end of the previous tick; null before the first tail, when the null level
     * field already forces a reset.
     */
    @Unique private Vec3 obvomex$lastPosition;
    @Unique private double obvomex$beforeX;
    @Unique private double obvomex$beforeY;
    @Unique private double obvomex$beforeZ;
    @Unique private double obvomex$beforeVelocityY;
    @Unique private boolean obvomex$wasGrounded;

    @Inject(method = "tick", at = @At("HEAD"))
    private void obvomex$beforeTick(CallbackInfo callback) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        // A level change or a move between ticks (e.g. teleport) invalidates the smoothing state
        if (obvomex$level != player.level()
                || obvomex$lastPosition != null
                && player.position().distanceToSqr(obvomex$lastPosition) > 1.0E-8) {
            obvomex$smoother.reset(player.getY());
            obvomex$level = player.level();
        }
        obvomex$beforeX = player.getX();
        obvomex$beforeY = player.getY();
        obvomex$beforeZ = player.getZ();
        obvomex$beforeVelocityY = player.getDeltaMovement().y;
        obvomex$wasGrounded = player.onGround();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void obvomex$afterTick(CallbackInfo callback) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        double dx = player.getX() - obvomex$beforeX;
        double dz = player.getZ() - obvomex$beforeZ;
        obvomex$lastPosition = player.position();
        // More than 4 blocks of horizontal travel in one tick (squared 16) counts as a jump in
        // position, not walking.
        if (!obvomex$canUse(player) || dx * dx + dz * dz > 16.0) {
            obvomex$smoother.reset(player.getY());
            return;
        }

        // Neither vertical velocity rises past epsilon and no jump is held, so the rise of a jump
        // is never smoothed as a step.
        boolean walking = obvomex$beforeVelocityY <= StepSmoother.EPSILON
                && player.getDeltaMovement().y <= StepSmoother.EPSILON
                && !player.isJumping();
        double gap = Double.POSITIVE_INFINITY;
        // The gap is measured only on a non-rising move from the ground or mid-descent. Otherwise
        // it stays infinite, which the smoother rejects as a step-down. When landed the gap is 0,
        // and in the air it is the free space below, searched down to 0.61 blocks.
        if (walking && player.getY() <= obvomex$beforeY
                && (obvomex$wasGrounded || obvomex$smoother.isDescending())) {
            gap = player.onGround() ? 0.0 : player.getAvailableSpaceBelow(StepSmoother.MAX_STEP_HEIGHT + 0.01);
        }
        // The smoother checks this start height against the end height it recorded last tick.
        obvomex$smoother.tick(obvomex$beforeY, player.getY(), obvomex$wasGrounded,
                player.onGround(), walking, gap, ObvoMexClient.smoothingSeconds());
    }

    @Unique
    private static boolean obvomex$canUse(LocalPlayer player) {
        return ObvoMexClient.isEnabled()
                && player.isAlive()
                && !player.isSpectator()
                && !player.noPhysics
                && !player.isPassenger()
                && !player.isSleeping()
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isSwimming()
                && !player.isInWater()
                && !player.isInLava()
                && !player.onClimbable();
    }

    @Override
    public double obvomex$offset(float partialTick) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        // These are the same checks as at the head of tick, applied at render time, so a move
        // between ticks shows no stale offset before the next tick resets it.
        if (obvomex$level != player.level()
                || !obvomex$canUse(player)
                || obvomex$lastPosition == null
                || player.position().distanceToSqr(obvomex$lastPosition) > 1.0E-8) {
            return 0.0;
        }
        return obvomex$smoother.offset(partialTick);
    }
}
