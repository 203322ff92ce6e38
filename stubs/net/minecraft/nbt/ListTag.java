// Stand-in for Minecraft 1.21.1 (not served here): an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public double getDouble(int index) {
        // A negative index throws here, while Minecraft returns 0.0 for it.
        return index < size() && get(index) instanceof DoubleTag d ? d.value() : 0.0;
    }
}
