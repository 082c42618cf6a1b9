/*
 * Each test starts a test server console in a temporary folder, types lines into it and checks the
 * printed output. The output must show each joined player's team, colour and position, a cleanup
 * message counting one removed team, and chat built from Chat Design.json.
 */
package de.pelletro.essx;

import static de.pelletro.essx.Console.assertContains;
import static de.pelletro.essx.Console.run;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatAndTeamsTest {

    @TempDir
    Path dir;

    @Test
    void joinedPlayersGetTeamsThatLeavingAndStoppingRemove() throws Exception {
        String out = run(dir, "join Sam", "join Alex op", "list", "leave Alex");
        // Op or not, both players show only the Member prefix, and Sam stands at 0.5 64.0 0.5.
        assertContains(out, "Sam: §6§6[Member] Sam, team essx_", ", colour GOLD, at 0.5 64.0 0.5",
                "Alex: §6§6[Member] Alex, team essx_", "[ESSX] Cleanup: 1 Teams entfernt.");
    }

    @Test
    void chatFollowsChatDesignJson() throws Exception {
        Files.createDirectories(dir.resolve("config/ESSX"));
        Files.writeString(dir.resolve("config/ESSX/Chat Design.json"), "{\"chat\": {\"player_name_color_from_rank\": true,"
                + " \"colon\": {\"use_rank_color\": true, \"symbol\": \":\"}, \"message\": {\"color\": \"&e\"}}}");
        // The config gives the name and colon the rank colour §6 and the message &e, shown as §e,
        // so the line reads "§6Sam§6: §ehi".
        assertContains(run(dir, "join Sam", "say Sam hi"), "[all] §6§6[Member] §6Sam§6: §ehi");
    }
}
