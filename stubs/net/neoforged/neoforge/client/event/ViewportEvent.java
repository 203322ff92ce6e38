// Stand-in for NeoForge 21.1 (not served here): viewport events; the fog colour one is subscribed to.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    public static class ComputeFogColor extends ViewportEvent {
    }
}
