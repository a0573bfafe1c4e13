// Stand-in for Mekanism's MekanismAPI: the chemical registry (with its empty chemical).
package mekanism.api;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"));
    public static final MappedRegistry<Chemical> CHEMICAL_REGISTRY = BuiltInRegistries.add(CHEMICAL_REGISTRY_NAME, null);
    public static final Chemical EMPTY_CHEMICAL = Registry.register(CHEMICAL_REGISTRY,
            ResourceLocation.fromNamespaceAndPath("mekanism", "empty"), new Chemical(ChemicalBuilder.builder()));

    private MekanismAPI() {}
}
