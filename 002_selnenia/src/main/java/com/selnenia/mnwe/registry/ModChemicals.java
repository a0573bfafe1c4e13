/*
 * The Mekanism chemical register under the mnwe namespace. The mod class registers it on the bus,
 * but no chemicals are declared yet, so it stays empty.
 */
package com.selnenia.mnwe.registry;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;

import net.neoforged.neoforge.registries.DeferredRegister;

public class ModChemicals {
    /** Empty: no chemical is registered here yet. */
    public static final DeferredRegister<Chemical> CHEMICALS =
            DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, "mnwe");
}
