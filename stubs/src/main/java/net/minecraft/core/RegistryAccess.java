// Stand-in for Minecraft's RegistryAccess. All registries of the stand-in are the built-in ones, so one
// shared instance serves both sides.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {
    };
}
