// Stand-in for Minecraft 1.21.1 (not served here): the video options the mod reads and sets.
package net.minecraft.client;

public class Options {
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<Integer> fov() { return fov; }
    public CloudStatus getCloudsType() { return cloudStatus.get(); }
}
