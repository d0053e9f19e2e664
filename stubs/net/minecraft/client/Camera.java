package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera: at the entity's interpolated eyes. */
public final class Camera {
    private Vec3 position;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse,
            float partialTick) {
        Vec3 eye = entity.getEyePosition(partialTick);
        setPosition(eye.x, eye.y, eye.z);
    }

    private void setPosition(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getPosition() {
        return position;
    }
}
