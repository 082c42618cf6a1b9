/*
 * Checks the commands that register only once allow_essx_commands is true in essx_config.json:
 * help and version, time, weather, teleport requests, random teleport, spawn, homes, refusals and
 * language files. Each test runs a fresh server in its own temporary folder and checks the printed
 * output or the files under config/ESSX. Plain lines such as join, list and world add players or
 * print their state, and a line that starts with a player name is typed by that player.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.position;
import static de.pelletro.essx.Console.run;
import static de.pelletro.essx.Console.withEssxCommands;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EssxCommandsTest {

    @TempDir
    Path dir;

    @Test
    void essxCommandsStayUnregisteredUntilTheConfigAllowsThem() throws Exception {
        // Without a config, /day is unknown while /rank still answers, so the rank commands don't
        // hang on the setting.
        String out = run(dir, "/day", "/rank list");
        assertContains(out, "[ESSX] Ranks.json created.", "[ESSX] PlayerRanks.json created.",
                "[console] Unknown or incomplete command at 'day'", "[console] §aRanks:");
        // The first start writes the default config with the setting false.
        assertContains(Files.readString(dir.resolve("config/ESSX/essx_config.json")), "\"allow_essx_commands\": false");
    }

    @Test
    void anUnreadableConfigLeavesTheDefaults() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX"));
        // The JSON breaks off mid-value, so loading fails and the essx commands stay off.
        Files.writeString(dir.resolve("config/ESSX/essx_config.json"), "{\"allow_essx_commands\": tru");
        String out = run(dir, "/day", "/rank list");
        assertContains(out, "Failed to load config from", "[console] Unknown or incomplete command at 'day'",
                "[console] §aRanks:");
    }

    @Test
    void helpIsPagedAndVersionComesFromFabricModJson() throws Exception {
        // Help 9 is shown as Page 5/5, so a page past the end falls back to the last one. Help 0
        // is refused by the argument's minimum of 1 before the command runs.
        String out = run(withEssxCommands(dir), "/essx help 2", "/essx help 9", "/essx help 0", "/essx version");
        assertContains(out, "[console] §6ESSX commands §7(Page 2/5)\n§e/tpa <player> - Sends a teleport request",
                "(Page 5/5)\n§e/group remove <player>", "[console] Integer must not be less than 1, found 0",
                "[console] §6ESSX §ev1.0.0");
    }

    @Test
    void dayAndNightMoveOnlyTheOverworldClock() throws Exception {
        // Each world line prints every dimension's clock, and only the overworld has one: day sets
        // it to 6000 and night to 18000.
        String out = run(withEssxCommands(dir), "/day", "world", "/night", "world");
        assertContains(out, "[console] Time set to day!\noverworld: time 6000\nthe_nether: no clock\nthe_end: no clock",
                "[console] Time set to night!\noverworld: time 18000");
    }

    @Test
    void sunRainAndStormSetTheWeather() throws Exception {
        // Storm sets rain and thunder to 6000 and rain sets only rain. Sun sets a clear time of
        // 6000 and zeroes the rest.
        String out = run(withEssxCommands(dir), "/storm", "world", "/rain", "world", "/sun", "world");
        assertContains(out, "[console] Weather set to storm!",
                "weather: raining=true thundering=true clear=0 rain=6000 thunder=6000",
                "[console] Weather set to rain!", "weather: raining=true thundering=false clear=0 rain=6000 thunder=0",
                "[console] Weather set to sun!", "weather: raining=false thundering=false clear=6000 rain=0 thunder=0");
    }

    @Test
    void tpaAndTpahereRequestsAreDeniedOneAtATime() throws Exception {
        // Sam sends a tpa and then a tpahere. Each tpdeny answers one of them, so the third finds
        // none, and a player who never joined can't be asked.
        String out = run(withEssxCommands(dir), "join Sam op", "join Alex op", "Sam /tpa Alex", "Sam /tpahere Alex",
                "Alex /tpdeny", "Alex /tpdeny", "Alex /tpdeny", "Sam /tpa Nobody");
        assertContains(out, "[Sam] TPA request sent!\n[Alex] You have a new TPA request!",
                "[Sam] TPA-Here request sent!\n[Alex] You have a new TPA-Here request!",
                "[Sam] Your TPA request was denied!\n[Alex] You have denied the TPA request!\n"
                        + "[Sam] Your TPA request was denied!\n[Alex] You have denied the TPA request!\n"
                        + "[Alex] You have no TPA requests!",
                "[Sam] Player was not found!");
    }

    @Test
    void tprLandsOnTheSurfaceWithinAThousandBlocks() throws Exception {
        String out = run(withEssxCommands(dir), "join Sam op", "Sam /tpr", "list");
        assertContains(out, "[Sam] You have been teleported to a random location!");
        // position gives "x y z" from the last list line: y must be the surface height 64.0, and x
        // and z must lie within 1000 of zero.
        String[] position = position(out, "Sam").split(" ");
        assertEquals("64.0", position[1]);
        assertTrue(Math.abs(Double.parseDouble(position[0])) <= 1000 && Math.abs(Double.parseDouble(position[2])) <= 1000);
    }

    @Test
    void tprRefusesAWaterSurface() throws Exception {
        // With the extra argument water the console refuses the target as unsafe, and Sam stays at
        // the start point.
        String out = Console.start(withEssxCommands(dir), "water").stop("join Sam op", "Sam /tpr", "list");
        assertContains(out, "[Sam] Unsafe teleport location, please try again!");
        assertEquals("0.5 64.0 0.5", position(out, "Sam"));
    }

    @Test
    void spawnIsKeptAcrossARestart() throws Exception {
        // /spawn before any /setspawn is refused. After /tpr, /setspawn stores Sam's new spot.
        String first = run(withEssxCommands(dir), "join Sam op", "Sam /spawn", "Sam /tpr", "Sam /setspawn", "list");
        assertContains(first, "[Sam] There is no spawn point set!", "[Sam] Spawn set!");
        // This run skips withEssxCommands, but the config written in the first run still allows
        // the commands.
        String second = run(dir, "join Sam op", "Sam /spawn", "list");
        assertContains(second, "[Sam] You have been teleported!");
        assertEquals(position(first, "Sam"), position(second, "Sam"));
    }

    @Test
    void homesAreSetFoundRenamedAndDeletedAcrossARestart() throws Exception {
        // Base is set after /tpr, away from the start point, and farm exists so that a rename onto
        // it can be refused.
        String first = run(withEssxCommands(dir), "join Sam op", "Sam /tpr", "list", "Sam /sethome base", "Sam /sethome farm");
        assertContains(first, "[Sam] Home 'base' set!");
        // Homes are keyed by the player name and the home name joined by an underscore.
        assertContains(Files.readString(dir.resolve("config/ESSX/homes.json")), "\"Sam_base\": {\n    \"x\": ");
        // Renaming onto farm is refused and base becomes mine. Once mine is deleted, teleporting
        // to it and deleting it again both report it missing.
        String second = run(dir, "join Sam op", "Sam /home base", "list", "Sam /home rename base farm",
                "Sam /home rename base mine", "Sam /home delete mine", "Sam /home mine", "Sam /home delete mine");
        assertNotEquals("0.5 64.0 0.5", position(second, "Sam"));
        assertEquals(position(first, "Sam"), position(second, "Sam"));
        assertContains(second, "[Sam] You have been teleported to your home!",
                "[Sam] A home with that name already exists!\n[Sam] Home renamed!\n[Sam] Home deleted!\n"
                        + "[Sam] Home doesn't exist!\n[Sam] Home doesn't exist!");
    }

    @Test
    void anUnreadableHomesFileIsKeptAsideInsteadOfOverwritten() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX"));
        // The file is cut off mid-value. It must move unchanged to homes.json.broken, and
        // homes.json is written again with Sam's home.
        Files.writeString(dir.resolve("config/ESSX/homes.json"), "{\"Alex_base\": {\"x\": 1");
        run(withEssxCommands(dir), "join Sam op", "Sam /sethome farm");
        assertEquals("{\"Alex_base\": {\"x\": 1", Files.readString(dir.resolve("config/ESSX/homes.json.broken")));
        assertContains(Files.readString(dir.resolve("config/ESSX/homes.json")), "\"Sam_farm\"");
    }

    @Test
    void aMemberIsRefusedAndTheConsoleNeedsAPlayer() throws Exception {
        // Sam joins without op, so /day is refused and the clock stays at 0. The console itself
        // has no position, so /spawn asks for a player.
        String out = run(withEssxCommands(dir), "join Sam", "Sam /day", "world", "/spawn");
        assertContains(out, "[Sam] You don't have the required permissions!\noverworld: time 0",
                "[console] You must be a player to use this command.");
    }

    @Test
    void aConfiguredLanguageFileReplacesEnglish() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX/language"));
        Files.writeString(dir.resolve("config/ESSX/essx_config.json"), "{\"allow_essx_commands\": true, \"language\": \"de.json\"}");
        // The language setting names a file in config/ESSX/language, and its time_day text
        // replaces the English day message.
        Files.writeString(dir.resolve("config/ESSX/language/de.json"), "{\"time_day\": \"Es ist Tag!\"}");
        assertContains(run(dir, "/day"), "[console] Es ist Tag!");
    }
}
