/*
 * Describes one kind of bomb's blast: its default fuse, whether it is staged (the multi-tick
 * BlastRunner shockwave) or a plain vanilla explosion, and the values each path reads.
 */
package com.selnenia.mnwe.common.blast;

/**
 * A bomb's blast description.
 *
 * @param fuse           default fuse in ticks
 * @param staged         true for the multi-tick shockwave, false for a vanilla TNT-style explosion
 * @param burrowDistance blocks to tunnel along the blast direction before a staged blast; 0 for none
 * @param maxRadius      radius the staged shockwave grows to
 * @param initialFlash   whether a staged blast opens with the flash
 * @param vanillaPower   explosion power of a non-staged blast
 * @param vanillaFire    whether a non-staged blast sets fires
 * @param radiation      radiation in Sv released at the end of a staged blast; 0 for none
 */
public record BlastProfile(int fuse, boolean staged, int burrowDistance, double maxRadius, boolean initialFlash,
                           float vanillaPower, boolean vanillaFire, double radiation) {

    /** Whether the blast runs as the multi-tick shockwave. */
    public boolean isStaged() {
        return staged;
    }
}
