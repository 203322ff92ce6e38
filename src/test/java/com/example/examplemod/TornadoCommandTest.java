/*
 * Runs the tornado command on a server run and checks what it spawns, what it suggests and when it
 * refuses. execute gives null on success and an error message otherwise, and tornado() gives the
 * spawned entity or null, so the refusal tests can check that nothing was created and nothing was
 * said.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import host.Host;
import host.ServerRun;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;

class TornadoCommandTest {
    @Test
    void spawnsTheTierAboveThePlayerDescendingAndReplies() throws Exception {
        // Spawn height above 192 per tier, indexed by tier minus one: an F3 starts at 192 + 60 =
        // 252.
        double[] heights = {35, 50, 60, 85, 120};
        for (int tier = 1; tier <= 5; tier++) {
            ServerRun run = new ServerRun();
            assertNull(run.execute("tornado F" + tier));
            TornadoEntity tornado = run.tornado();
            assertEquals(tier, tornado.getTier());
            assertEquals(run.survival.getX(), tornado.getX());
            assertEquals(run.survival.getZ(), tornado.getZ());
            assertEquals(192 + heights[tier - 1], tornado.getY());
            assertTrue(tornado.isDescending());
            assertEquals(List.of("Spawned F" + tier + " Tornado descending from clouds!"), run.source.chat);
        }
    }

    @Test
    void suggestsTheFiveTiers() throws Exception {
        ServerRun run = new ServerRun();
        List<String> suggested = Host.COMMANDS.getCompletionSuggestions(Host.COMMANDS.parse("tornado ", run.source)).join()
            .getList().stream().map(Suggestion::getText).toList();
        // Suggestions come in lower case and tier order, although the spawn test also accepts an
        // upper-case F.
        assertEquals(List.of("f1", "f2", "f3", "f4", "f5"), suggested);
    }

    @Test
    void anUnknownTierWordGivesAnF1() throws Exception {
        ServerRun run = new ServerRun();
        // A word that names no tier falls back to an F1 instead of failing.
        assertNull(run.execute("tornado x"));
        assertEquals(1, run.tornado().getTier());
    }

    @Test
    void aMissingTierIsRefusedAndSpawnsNothing() throws Exception {
        ServerRun run = new ServerRun();
        assertTrue(run.execute("tornado").startsWith("Unknown or incomplete command"));
        assertNull(run.tornado());
        assertTrue(run.source.chat.isEmpty());
    }

    @Test
    void aPlayerWithoutOperatorRightsIsRefusedAndSpawnsNothing() throws Exception {
        ServerRun run = new ServerRun();
        CommandSourceStack player = new CommandSourceStack(run.level, run.survival.position(), 0);
        // At permission level 0 the command is hidden altogether, so it fails as an unknown
        // command rather than with a permission error.
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class, () -> Host.COMMANDS.execute("tornado f3", player));
        assertTrue(refused.getMessage().startsWith("Unknown command"));
        assertNull(run.tornado());
    }
}
