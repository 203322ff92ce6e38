// Stand-in for NeoForge 21.1 (not served here): which side of the game runs.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
