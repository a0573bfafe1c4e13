// Stand-in for Minecraft's HolderLookup; Provider is the registry access passed to save and load methods.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
