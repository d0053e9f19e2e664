package net.minecraft.client.player;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's client player: a tick moves it to the next script line. */
public final class LocalPlayer extends Entity {
    private final Abilities abilities = new Abilities();
    private List<String> next;

    public LocalPlayer(Level level) {
        super(level);
    }

    public void setNextState(List<String> words) {
        next = words;
    }

    public void tick() {
        move(new Vec3(Double.parseDouble(next.get(0)), Double.parseDouble(next.get(1)),
                Double.parseDouble(next.get(2))), next);
        abilities.flying = is("fly");
    }

    public Abilities getAbilities() {
        return abilities;
    }
}
