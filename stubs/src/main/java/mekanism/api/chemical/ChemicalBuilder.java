// Stand-in for Mekanism's ChemicalBuilder: the properties a chemical is built from.
package mekanism.api.chemical;

public class ChemicalBuilder {
    private int tint = 0xFFFFFF;

    public static ChemicalBuilder builder() { return new ChemicalBuilder(); }

    public ChemicalBuilder tint(int tint) {
        this.tint = tint;
        return this;
    }

    public int getTint() { return tint; }
}
