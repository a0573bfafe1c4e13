// Stand-in for Mekanism's Chemical: a registered gas or fluid-like substance.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;

public class Chemical {
    private final int tint;

    public Chemical(ChemicalBuilder builder) {
        this.tint = builder.getTint();
    }

    public int getTint() { return tint; }

    public boolean isEmptyType() { return this == MekanismAPI.EMPTY_CHEMICAL; }

    @Override
    public String toString() { return "Chemical{" + MekanismAPI.CHEMICAL_REGISTRY.getKey(this) + "}"; }
}
