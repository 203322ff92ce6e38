// Stand-in for Minecraft 1.21.1 (not served here): who runs a command, where, with which permission level;
// keeps the chat replies.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    public final List<String> chat = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Ignores allowLogging and only stores the text; Minecraft also broadcasts logged replies
        // to operators.
        chat.add(message.get().getString());
    }
}
