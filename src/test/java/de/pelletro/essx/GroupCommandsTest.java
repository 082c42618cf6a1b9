/*
 * Checks the /group commands through the test server console: creating, giving, removing, deleting
 * and listing groups, and who may change them. The group prefix must stand before the rank prefix
 * in chat and in the list line after a restart, and unreadable group files must be kept aside.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupCommandsTest {

    @TempDir
    Path dir;

    @Test
    void aGroupPrefixStandsBeforeTheRankInChatAndTeamAfterARestart() throws Exception {
        // Staff is created with colour &4 and prefix [Staff]. The group list shows it in §4, and
        // the player list maps Sam to Staff.
        String first = run(dir, "join Sam", "/group create Staff &4 [Staff]", "/group give Sam Staff", "/group list",
                "/group list players");
        assertContains(first, "[console] Group created!", "[console] Assigned group Staff to player Sam.",
                "[console] §aGroups:\n§4- Staff", "§f- Sam §7→ §eStaff");
        // A second run in the same folder reads the group back. Chat puts §4[Staff] right before
        // the rank prefix, and the list line puts a space between them.
        String second = run(dir, "join Sam", "say Sam hello", "list");
        assertContains(second, "[all] §4[Staff]§6§6[Member] §8Sam§7 -> §fhello", "Sam: §4[Staff] §6§6[Member] Sam, team essx_");
    }

    @Test
    void removingAndDeletingGroupsClearThePrefix() throws Exception {
        // Sam loses the group by remove and Alex by deleting Staff. A second delete, a give of the
        // deleted group and a give to an unknown player all fail, and both lists end empty.
        String out = run(dir, "join Sam", "join Alex", "/group create Staff &4 [Staff]", "/group give Sam Staff",
                "/group give Alex Staff", "/group remove Sam", "/group delete Staff", "list", "/group delete Staff",
                "/group give Sam Staff", "/group give Nobody Staff", "/group list", "/group list players");
        assertContains(out, "[console] Group removed from player!", "[console] Group deleted!\nSam: §6§6[Member] Sam, team",
                "Alex: §6§6[Member] Alex, team", "[console] Group not found!\n[console] Group does not exist!\n"
                        + "[console] Player was not found!\n[console] No groups created!\n[console] No groups given to players!");
    }

    @Test
    void onlyARankAdminChangesGroups() throws Exception {
        // Sam, a plain Member, is refused create, give, remove and delete until Member gets
        // essx.rank.*.
        String out = run(dir, "join Sam", "Sam /group create Staff &4 [Staff]", "/group create Staff &4 [Staff]",
                "Sam /group give Sam Staff", "Sam /group remove Sam", "Sam /group delete Staff",
                "/rank per add Member essx.rank.*", "Sam /group give Sam Staff", "/group list");
        String refused = "[Sam] You don't have the required permissions!\n";
        assertContains(out, refused + "[console] Group created!\n" + refused + refused + refused,
                "[Sam] Assigned group Staff to player Sam.", "§4- Staff");
    }

    @Test
    void unreadableGroupFilesAreKeptAsideInsteadOfOverwritten() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX"));
        Files.writeString(dir.resolve("config/ESSX/Groups.json"), "{\"Staff\": ");
        Files.writeString(dir.resolve("config/ESSX/PlayerGroups.json"), "{\"Alex\": \"Staff\"");
        // The run changes both group files, yet the cut-off originals must survive unchanged as
        // .broken copies.
        run(dir, "join Sam", "/group create Team &2 [Team]", "/group give Sam Team");
        assertEquals("{\"Staff\": ", Files.readString(dir.resolve("config/ESSX/Groups.json.broken")));
        assertEquals("{\"Alex\": \"Staff\"", Files.readString(dir.resolve("config/ESSX/PlayerGroups.json.broken")));
    }
}
