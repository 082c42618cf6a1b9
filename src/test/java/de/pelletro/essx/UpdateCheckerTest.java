/*
 * Checks the update check against a local HTTP server from ModrinthStandIn, which serves a
 * versions file written by each test. The tests check which version is announced, that only an
 * Owner is told on joining, and that a failed check leaves the server running.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.run;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ModrinthStandIn;

class UpdateCheckerTest {

    @TempDir
    Path dir;

    /**
     * Serves the file on a free port and points the console's Modrinth base URL at it. Unlike
     * Console.start, it doesn't wait for a failed check.
     */
    private Console startWithModrinthServing(String versions) throws Exception {
        Path file = Files.writeString(dir.resolve("versions.json"), versions);
        HttpServer modrinth = ModrinthStandIn.start(0, "essx_rank_manager", file);
        return new Console(dir, "http://127.0.0.1:" + modrinth.getAddress().getPort() + "/v2");
    }

    private static String version(String number, boolean featured, String minecraft) {
        return "{\"version_number\": \"" + number + "\", \"featured\": " + featured + ", \"game_versions\": [\"" + minecraft + "\"]}";
    }

    @Test
    void anOwnerIsToldOfTheNewestFeaturedVersionForThisMinecraft() throws Exception {
        // 1.10.0 must beat 1.9.0, so versions are compared by their number parts and not as text.
        // 2.0.0 isn't featured, 3.0.0 targets another Minecraft, and 0.9.0 is older than the
        // running 1.0.0.
        Console console = startWithModrinthServing("[" + String.join(",", version("1.9.0", true, "26.1"),
                version("1.10.0", true, "26.1"), version("2.0.0", false, "26.1"), version("3.0.0", true, "1.21.4"),
                version("0.9.0", true, "26.1")) + "]");
        console.await("[ESSX] Update available! 1.0.0 → 1.10.0");
        // Boss, made Owner and joining again, is told right after the join message, while Sam, a
        // Member, gets no notice.
        String out = console.stop("join Boss", "/rank give Boss Owner", "leave Boss", "join Boss", "join Sam");
        assertContains(out, "[all] Boss joined the game\n[Boss] §6[ESSX] §eNew update available! §b1.0.0 → 1.10.0"
                + "§7 | §ahttps://modrinth.com/mod/essx_rank_manager");
        assertFalse(out.contains("[Sam] §6[ESSX]"));
    }

    @Test
    void noOlderVersionIsOffered() throws Exception {
        // 0.9.0 is featured but older than 1.0.0, so it counts as up to date.
        Console console = startWithModrinthServing("[" + version("0.9.0", true, "26.1") + "]");
        console.await("[ESSX] Up to date (1.0.0)");
        assertFalse(console.stop("join Boss", "/rank give Boss Owner", "leave Boss", "join Boss").contains("New update"));
    }

    @Test
    void aFailedCheckIsLoggedAndTheServerGoesOn() throws Exception {
        assertContains(run(dir, "/rank list"), "[ESSX] Update check failed", "[console] §aRanks:");
    }
}
