/*
 * Checks the /rank commands through the test server console: creating ranks and their permissions,
 * keeping them across a restart, giving, removing and deleting them, refusals and tab completion.
 * Unreadable rank files must be kept aside while the defaults load.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.run;
import static de.pelletro.essx.Console.withEssxCommands;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RankCommandsTest {

    @TempDir
    Path dir;

    @Test
    void aRankAndItsPermissionSurviveARestart() throws Exception {
        // The extra word Gold after the prefix doesn't stop the rank from being created.
        String first = run(dir, "/rank create VIP &a [VIP] Gold", "/rank per add VIP essx.home.*", "/rank list");
        assertContains(first, "[console] Rank created!", "[console] Permission added!", "§a- VIP §7(Permissions: 1)");
        // A second run reads VIP back with its one permission, next to the default Owner rank.
        assertContains(run(dir, "/rank list"), "§a- VIP §7(Permissions: 1)", "§4- Owner §7(Permissions: 1)");
    }

    @Test
    void unreadableRankFilesAreKeptAsideInsteadOfOverwritten() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX"));
        Files.writeString(dir.resolve("config/ESSX/Ranks.json"), "{\"VIP\": ");
        Files.writeString(dir.resolve("config/ESSX/PlayerRanks.json"), "{\"Alex\": \"VIP\"");
        String out = run(dir, "join Sam", "/rank list");
        // The default Member rank is still listed after the broken files are moved aside.
        assertContains(out, "[ESSX] Ranks.json could not be read and is kept as Ranks.json.broken.", "§6- Member");
        assertEquals("{\"VIP\": ", Files.readString(dir.resolve("config/ESSX/Ranks.json.broken")));
        assertEquals("{\"Alex\": \"VIP\"", Files.readString(dir.resolve("config/ESSX/PlayerRanks.json.broken")));
    }

    @Test
    void createRefusesATakenNameAndAMissingPrefix() throws Exception {
        // There are three refusals: the prefix is missing, Member already exists, and without a
        // colour the line never reaches a command.
        String out = run(dir, "/rank create VIP &a", "/rank create Member &6 [M]", "/rank create VIP");
        assertContains(out, "[console] Please choose a color and a prefix!", "[console] Rank already exists!",
                "[console] Unknown or incomplete command: rank create VIP");
    }

    @Test
    void givingARankRecoloursTheTeamAndRemovingItGoesBackToMember() throws Exception {
        String out = run(dir, "join Sam", "/rank create VIP &a [VIP]", "/rank give Sam VIP", "list", "/rank list players",
                "/rank remove Sam VIP", "list", "/rank give Nobody VIP", "/rank give Sam Nope");
        // A rank made with &a turns the team GREEN and gives the list line the [VIP] prefix.
        // Removing it puts Sam back on Member, and unknown players and ranks are refused.
        assertContains(out, "[console] Assigned rank VIP to player Sam.\nSam: §a[VIP] Sam, team essx_",
                ", colour GREEN, at ", "§f- Sam §7→ §eVIP",
                "[console] Rank removed from player!\nSam: §6§6[Member] Sam, team essx_",
                "[console] Player was not found!\n[console] Rank doesn't exist!");
    }

    @Test
    void deletingARankMovesItsPlayersBackToMember() throws Exception {
        // Deleting VIP puts Sam back on the Member prefix at once.
        String out = run(dir, "join Sam", "/rank create VIP &a [VIP]", "/rank give Sam VIP", "/rank delete VIP", "list",
                "/rank delete Nope");
        assertContains(out, "[console] Rank deleted!\nSam: §6§6[Member] Sam, team essx_", "[console] Rank doesn't exist!");
    }

    @Test
    void completionOffersSubcommandsAndRankNames() throws Exception {
        // A trailing space asks for the next word. /rank offers its subcommands, "delete M" offers
        // only Member, and /home offers its subcommands.
        String out = run(withEssxCommands(dir), "join Sam", "suggest Sam /rank ", "suggest Sam /rank delete M",
                "suggest Sam /home ");
        assertContains(out, "[Sam] Suggestions: create, delete, per, give, remove, list",
                "[Sam] Suggestions: Member", "[Sam] Suggestions: delete, rename");
    }
}
