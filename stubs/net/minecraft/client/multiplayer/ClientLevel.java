// Stand-in for Minecraft 1.21.1 (not served here): the client's copy of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, null);
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }
}
