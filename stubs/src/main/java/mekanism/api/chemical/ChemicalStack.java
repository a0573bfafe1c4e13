// Stand-in for Mekanism's ChemicalStack: an amount (mB) of one chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;

public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(MekanismAPI.EMPTY_CHEMICAL, 0);
    private final Chemical chemical;
    /**
     * The amount is final here, unlike Mekanism's stack, whose amount can be changed in place.
     */
    private final long amount;

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public Chemical getChemical() { return isEmpty() ? MekanismAPI.EMPTY_CHEMICAL : chemical; }

    public boolean is(Chemical other) { return getChemical() == other; }

    public boolean isEmpty() { return this == EMPTY || chemical.isEmptyType() || amount <= 0; }

    public long getAmount() { return isEmpty() ? 0 : amount; }

    public ChemicalStack copy() { return copyWithAmount(amount); }

    public ChemicalStack copyWithAmount(long newAmount) { return isEmpty() || newAmount <= 0 ? EMPTY : new ChemicalStack(chemical, newAmount); }

    @Override
    public String toString() { return getAmount() + " mB " + getChemical(); }
}
