package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's player abilities: only the flying flag that the mod reads. */
public final class Abilities {
    public boolean flying;
}
