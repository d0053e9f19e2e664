package net.minecraft.client.main;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingCamera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's client main: plays the tick script on standard input (see README). */
public final class Main {
    public static void main(String[] args) throws IOException {
        Level level = new Level();
        LocalPlayer player = new LocalPlayer(level);
        Camera camera = new Camera();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        for (int tick = 1; (line = input.readLine()) != null; tick++) {
            List<String> words = List.of(line.trim().split(" +"));
            level.floor = Double.parseDouble(words.get(3));
            player.setNextState(words);
            player.tick();
            camera.setup(level, player, false, false, 0.0F);
            double start = camera.getPosition().y;
            camera.setup(level, player, false, false, 0.5F);
            System.out.printf(Locale.ROOT, "%d %.4f %.4f %.4f%n", tick, start, camera.getPosition().y,
                    ShoulderSurfingCamera.maxZoom(camera, player, level, new Vec3(0.0, -4.0, 0.0), 0.5F));
        }
    }
}
