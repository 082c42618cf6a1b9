/*
 * Checks how a rank's permission nodes answer permission checks, both through the console's perm
 * line and through the essx commands.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.run;
import static de.pelletro.essx.Console.withEssxCommands;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionsTest {

    @TempDir
    Path dir;

    @Test
    void fabricPermissionsApiAnswersEssxNodesFromTheRank() throws Exception {
        // An essx node the Member rank lacks answers FALSE until added, then TRUE. A node outside
        // essx answers DEFAULT.
        String out = run(dir, "join Sam", "perm Sam essx.home.tp", "/rank per add Member essx.home.tp",
                "perm Sam essx.home.tp", "perm Sam other.node");
        assertContains(out, "perm Sam essx.home.tp: FALSE", "perm Sam essx.home.tp: TRUE", "perm Sam other.node: DEFAULT");
    }

    @Test
    void aRankGrantsExactNodesAndFirstSegmentWildcards() throws Exception {
        // essx.home.set allows /sethome but not /day. essx.* allows /day, and deleting it refuses
        // /night again.
        String out = run(withEssxCommands(dir), "join Sam", "/rank per add Member essx.home.set", "Sam /sethome base",
                "Sam /day", "/rank per add Member essx.*", "Sam /day", "/rank per del Member essx.*", "Sam /night");
        assertContains(out, "[Sam] Home 'base' set!\n[Sam] You don't have the required permissions!",
                "[Sam] Time set to day!", "[console] Permission removed!\n[Sam] You don't have the required permissions!");
    }
}
