/*
 * Adds the player's step-smoothing offset to the eye position that the Shoulder Surfing camera
 * uses in its maxZoom calculation, so the zoom limit is worked out from the smoothed height.
 * Because of @Pseudo, the mixin is skipped when that class is not present. Entities that do not
 * implement the access interface keep the original position.
 */
package dev.obvomex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.obvomex.CameraSmoothingAccess;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.exopandora.shouldersurfing.client.ShoulderSurfingCamera", remap = false)
abstract class ShoulderSurfingCameraMixin {
    @ModifyExpressionValue(method = "maxZoom", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;getEyePosition(F)Lnet/minecraft/world/phys/Vec3;"))
    private static Vec3 obvomex$smoothCollisionOrigin(Vec3 original, Camera camera, Entity cameraEntity,
            BlockGetter level, Vec3 cameraOffset, float partialTick) {
        if (cameraEntity instanceof CameraSmoothingAccess smoothing) {
            // Only the vertical component changes; the horizontal eye position stays as the game
            // computed it.
            return original.add(0.0, smoothing.obvomex$offset(partialTick), 0.0);
        }
        return original;
    }
}
