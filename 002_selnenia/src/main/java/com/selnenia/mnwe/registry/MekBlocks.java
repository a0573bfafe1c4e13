/*
 * A second block register under the mnwe namespace. The mod class registers it on the bus, but no
 * entries are declared yet, so it stays empty.
 */
package com.selnenia.mnwe.registry;

import net.neoforged.neoforge.registries.DeferredRegister;

public class MekBlocks {
    /** Empty: no block is registered here yet. */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("mnwe");
}
