/*
 * Loads the mod's settings once at client start from a JSON file in the Fabric config directory,
 * and writes the defaults there if the file is absent; static getters then serve the current
 * values. Any read or parse failure, including a file that holds only JSON null, is logged and the
 * defaults stay in place. The loaded values replace the defaults only after the smoothing time has
 * been bounded.
 */
package dev.obvomex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObvoMexClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("obvomex");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Config config = new Config();

    @Override
    public void onInitializeClient() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("obvomex.json");
        try {
            if (Files.exists(path)) {
                Config loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Config.class);
                if (loaded == null) {
                    throw new IllegalArgumentException("Expected a JSON object");
                }
                // Bounds the smoothing time to 50–500 ms, so smoothingSeconds returns 0.05–0.5 and
                // is never zero or negative.
                loaded.smoothingTimeMs = Math.clamp(loaded.smoothingTimeMs, 50, 500);
                config = loaded;
            } else {
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(config) + System.lineSeparator(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Cannot read Smooth Step Camera config; using defaults", exception);
        }
        LOGGER.info("Smooth Step Camera ready ({} ms)", config.smoothingTimeMs);
    }

    public static boolean isEnabled() {
        return config.enabled;
    }

    public static double smoothingSeconds() {
        // Converts milliseconds to seconds; the default 180 becomes 0.18.
        return config.smoothingTimeMs / 1000.0;
    }

    /**
     * Field names are the JSON keys; Gson builds this object through its constructor, so keys the
     * file omits keep these defaults.
     */
    private static final class Config {
        boolean enabled = true;
        int smoothingTimeMs = 180;
    }
}
