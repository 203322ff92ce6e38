/*
 * Registers an operator-level /tornado command that takes one tier string, offering f1 to f5 as
 * suggestions, and turns it into a number from 1 to 5. It then creates a tornado entity at the
 * command source's position, sets its tier, adds it to the level, starts its descent and reports
 * success to the caller.
 */
package com.example.examplemod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class TornadoCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Sources below permission level 2 cannot run the command.
        dispatcher.register(Commands.literal("tornado")
            .requires(source -> source.hasPermission(2))
            .then(Commands.argument("tier", StringArgumentType.string())
                .suggests((context, builder) -> {
                    builder.suggest("f1");
                    builder.suggest("f2");
                    builder.suggest("f3");
                    builder.suggest("f4");
                    builder.suggest("f5");
                    return builder.buildFuture();
                })
                .executes(context -> {
                    String tierStr = StringArgumentType.getString(context, "tier");
                    // Any string other than f2 to f5, compared case-insensitively, falls through
                    // to tier 1, so f1, F1 and an unknown value such as f9 all spawn tier 1.
                    int tier = 1;
                    if (tierStr.equalsIgnoreCase("f2")) tier = 2;
                    else if (tierStr.equalsIgnoreCase("f3")) tier = 3;
                    else if (tierStr.equalsIgnoreCase("f4")) tier = 4;
                    else if (tierStr.equalsIgnoreCase("f5")) tier = 5;
                    
                    spawnTornado(context.getSource(), tier);
                    return 1;
                })
            )
        );
    }

    private static void spawnTornado(CommandSourceStack source, int tier) {
        Level level = source.getLevel();
        TornadoEntity tornado = ModEntities.TORNADO.get().create(level);
        // If the entity type yields no instance, nothing is spawned and no message is sent, though
        // the command still returns 1.
        if (tornado != null) {
            tornado.moveTo(source.getPosition());
            tornado.setTier(tier);
            // initializeDescent is called only after the entity has its position and tier and is
            // in the level.
            level.addFreshEntity(tornado);
            // Initialize the descent from clouds
            tornado.initializeDescent();
            source.sendSuccess(() -> Component.literal("Spawned F" + tier + " Tornado descending from clouds!"), true);
        }
    }
}
