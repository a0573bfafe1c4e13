// Stand-in for Mekanism's IChemicalTank: one tank of a chemical, saved to NBT.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public interface IChemicalTank extends INBTSerializable<CompoundTag> {
    ChemicalStack getStack();

    void setStack(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType);

    ChemicalStack extract(long amount, Action action, AutomationType automationType);

    default long getStored() { return getStack().getAmount(); }

    default boolean isEmpty() { return getStack().isEmpty(); }

    default Chemical getType() { return getStack().getChemical(); }

    default void setEmpty() { setStack(ChemicalStack.EMPTY); }
}
