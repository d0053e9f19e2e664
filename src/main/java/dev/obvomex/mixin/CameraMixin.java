package dev.obvomex.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.obvomex.CameraSmoothingAccess;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(Camera.class)
abstract class CameraMixin {
    @ModifyArg(method = "setup", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setPosition(DDD)V"), index = 1)
    private double obvomex$smoothEyeHeight(double y, @Local(argsOnly = true) Entity entity,
            @Local(argsOnly = true) float partialTick) {
        // Moves the camera by the player's step offset, which is 0 whenever smoothing does not apply.
        if (entity instanceof CameraSmoothingAccess smoothing) {
            return y + smoothing.obvomex$offset(partialTick);
        }
        return y;
    }
}
