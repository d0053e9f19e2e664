package net.minecraft.world.level;

/** Stand-in for Minecraft's block access. */
public interface BlockGetter {
}
