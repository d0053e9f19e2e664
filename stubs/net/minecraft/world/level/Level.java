package net.minecraft.world.level;

/** Stand-in for Minecraft's level: one column whose floor height the client sets each tick. */
public final class Level implements BlockGetter {
    public double floor;
}
