/*
 * Ticks a client run of a tornado for a fixed span and checks its ambient sounds and particles
 * against exact tick schedules and counts. soundsOver160Ticks turns each recorded sound into "tick
 * path", so one list comparison checks both the timing and which sound played.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ClientRun;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import org.junit.jupiter.api.Test;

class ClientAmbienceTest {
    private static List<String> soundsOver160Ticks(ClientRun run) {
        // Tick 160 counts, so the siren's second play at exactly 160 appears in the list.
        for (int t = 0; t < 160; t++) run.tick();
        return run.level.sounds.stream().map(s -> s.tick() + " " + s.sound().getLocation().getPath()).toList();
    }

    @Test
    void roarsEvery30TicksAndSoundsTheSirenEvery80OnlyWithinRange() throws Exception {
        // An F3's siren reaches 80 + 3 * 20 = 140 blocks
        assertEquals(List.of("30 tornado_roar", "60 tornado_roar", "80 tornado_siren", "90 tornado_roar", "120 tornado_roar",
            "150 tornado_roar", "160 tornado_siren"), soundsOver160Ticks(new ClientRun(3, 120)));
        // At 150, beyond the 140-block reach, the roars are unchanged and only the sirens drop
        // out.
        assertEquals(List.of("30 tornado_roar", "60 tornado_roar", "90 tornado_roar", "120 tornado_roar", "150 tornado_roar"),
            soundsOver160Ticks(new ClientRun(3, 150)));
    }

    @Test
    void spawnsDebrisParticlesAroundTheFunnelEachClientTick() throws Exception {
        ClientRun run = new ClientRun(2, 120);
        for (int t = 0; t < 10; t++) run.tick();
        // 10 ticks × 2 × 3 gives 60 smoke particles and 5 × 2 × 2 gives 20 clouds; both counts are
        // exact.
        assertEquals(10 * 2 * 3, run.level.particles.stream().filter(p -> p == ParticleTypes.CAMPFIRE_COSY_SMOKE).count());
        assertEquals(5 * 2 * 2, run.level.particles.stream().filter(p -> p == ParticleTypes.CLOUD).count());
    }
}
