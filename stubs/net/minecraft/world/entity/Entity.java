package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's entity: this tick's and the last tick's position, and the state words. */
public class Entity {
    public boolean noPhysics;
    private final Level level;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 oldPosition;
    private Vec3 deltaMovement = position;
    private boolean onGround;
    private List<String> state = List.of();

    public Entity(Level level) {
        this.level = level;
    }

    protected final void move(Vec3 to, List<String> words) {
        // A fresh entity has no previous tick to interpolate from.
        oldPosition = oldPosition == null ? to : position;
        position = to;
        state = words;
        onGround = to.y <= level.floor;
        deltaMovement = new Vec3(0.0, onGround ? 0.0 : to.y - oldPosition.y, 0.0);
        noPhysics = is("noclip");
    }

    protected final boolean is(String word) {
        return state.contains(word);
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public Vec3 getEyePosition(float partialTick) {
        return oldPosition.add((position.x - oldPosition.x) * partialTick,
                (position.y - oldPosition.y) * partialTick + 1.62, (position.z - oldPosition.z) * partialTick);
    }

    public double getAvailableSpaceBelow(double max) {
        return Math.min(max, position.y - level.floor);
    }

    public boolean isAlive() {
        return !is("dead");
    }

    public boolean isSpectator() {
        return is("spectator");
    }

    public boolean isPassenger() {
        return is("ride");
    }

    public boolean isSleeping() {
        return is("sleep");
    }

    public boolean isFallFlying() {
        return is("glide");
    }

    public boolean isSwimming() {
        return is("swim");
    }

    public boolean isInWater() {
        return is("water");
    }

    public boolean isInLava() {
        return is("lava");
    }

    public boolean onClimbable() {
        return is("climb");
    }

    public boolean isJumping() {
        return is("jump");
    }
}
