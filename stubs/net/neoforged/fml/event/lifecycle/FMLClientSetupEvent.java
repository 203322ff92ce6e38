// Stand-in for FML (NeoForge 21.1, not served here): client setup, fired on the mod bus once the
// window and its GL context exist; queued work runs on the render thread, here at once.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
