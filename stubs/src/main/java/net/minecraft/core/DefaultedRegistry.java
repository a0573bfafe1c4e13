// Stand-in for Minecraft's DefaultedRegistry: unknown ids read as the default entry (air).
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
