package dev.obvomex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod as the README does, in a JVM of its own. */
final class ObvoMexRunTest {
    private static final String STEP_UP = "0 64 0 64\n0.3 64 0 64\n0.6 64.5 0 64.5\n0.9 64.5 0 64.5\n1.2 64.5 0 64.5\n";

    @TempDir
    Path dir;

    private String start(String script) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotClient")
                .directory(dir.toFile()).redirectErrorStream(true)
                .redirectInput(Files.writeString(dir.resolve("ticks"), script).toFile()).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /** A row a tick: camera heights at partial ticks 0 and 0.5, Shoulder Surfing's zoom limit. */
    private double[][] ticks(String script) throws Exception {
        return start(script).lines().filter(line -> line.matches("\\d+ .*"))
                .map(line -> Arrays.stream(line.split(" ")).skip(1).mapToDouble(Double::parseDouble).toArray())
                .toArray(double[][]::new);
    }

    private Path config(String json) throws Exception {
        return Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("obvomex.json"), json);
    }

    @Test
    void settingsAreWrittenClampedOrKept() throws Exception {
        assertTrue(start("").contains("ready (180 ms)"));
        assertEquals("{\n  \"enabled\": true,\n  \"smoothingTimeMs\": 180\n}\n",
                Files.readString(dir.resolve("config/obvomex.json")));
        Path broken = config("{");
        String output = start("");
        assertTrue(output.contains("WARN") && output.contains("ready (180 ms)"), output);
        assertEquals("{", Files.readString(broken));
        config("{\"smoothingTimeMs\": 20}");
        assertTrue(start("").contains("ready (50 ms)"));
    }

    @Test
    void stepUpIsEasedInWithinAFewTicks() throws Exception {
        double[][] ticks = ticks(STEP_UP);
        // Starts at the old eye height, lags the game's 65.87 halfway, then catches up.
        assertEquals(65.62, ticks[2][0], 1.0E-4);
        assertTrue(ticks[2][1] < 65.77, "lag " + ticks[2][1]);
        assertEquals(66.12, ticks[4][1], 0.05);
        // Shoulder Surfing measures from the smoothed eyes.
        assertEquals(ticks[2][1] - 64.5, ticks[2][2], 1.0E-4);
    }

    @Test
    void stepDownIsEasedOnlyWithinOneStep() throws Exception {
        // The game shows 65.72 halfway through tick 4.
        assertTrue(ticks("0 64.5 0 64.5\n0.3 64.5 0 64.5\n0.6 64.2 0 64\n0.9 64 0 64\n")[3][1] > 65.82);
        assertEquals(65.72, ticks("0 64.5 0 64.5\n0.3 64.5 0 64.5\n0.6 64.2 0 63.8\n0.9 64 0 64\n")[3][1], 1.0E-4);
    }

    @Test
    void jumpingOrDisabledFollowsTheGame() throws Exception {
        assertEquals(65.87, ticks(STEP_UP.replace("64.5\n", "64.5 jump\n"))[2][1], 1.0E-4);
        config("{\"enabled\": false}");
        assertEquals(65.87, ticks(STEP_UP)[2][1], 1.0E-4);
    }
}
