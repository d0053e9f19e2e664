package com.github.exopandora.shouldersurfing.client;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the Shoulder Surfing mod's camera: how far the camera may move from the eyes along
 * its offset before it reaches the floor.
 */
public final class ShoulderSurfingCamera {
    public static double maxZoom(Camera camera, Entity cameraEntity, BlockGetter level, Vec3 cameraOffset,
            float partialTick) {
        Vec3 origin = cameraEntity.getEyePosition(partialTick);
        double length = Math.sqrt(cameraOffset.distanceToSqr(new Vec3(0.0, 0.0, 0.0)));
        // Only a downward offset can meet the floor of the one-column world.
        if (cameraOffset.y >= 0.0) {
            return length;
        }
        return Math.min((cameraEntity.level().floor - origin.y) / cameraOffset.y * length, length);
    }
}
