// Stand-in for Mekanism's BasicChemicalTank. An input tank takes valid chemicals from anyone, while only
// the machine itself (not pipes) may take them out.
package mekanism.api.chemical;

import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.MekanismAPI;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class BasicChemicalTank implements IChemicalTank {
    private final long capacity;
    private final Predicate<Chemical> validator;
    private final boolean externalExtract;
    @Nullable
    private final IContentsListener listener;
    private ChemicalStack stored = ChemicalStack.EMPTY;

    protected BasicChemicalTank(long capacity, Predicate<Chemical> validator, boolean externalExtract, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.validator = validator;
        this.externalExtract = externalExtract;
        this.listener = listener;
    }

    public static IChemicalTank input(long capacity, Predicate<Chemical> validator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, validator, false, listener);
    }

    private void onContentsChanged() {
        if (listener != null) listener.onContentsChanged();
    }

    @Override
    public ChemicalStack getStack() { return stored; }

    @Override
    public void setStack(ChemicalStack stack) {
        // Any non-empty stack is stored even if the validator rejects its chemical; Mekanism's
        // BasicChemicalTank throws a RuntimeException from setStack for a chemical the tank does
        // not accept.
        stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack.copy();
        onContentsChanged();
    }

    @Override
    public long getCapacity() { return capacity; }

    @Override
    public boolean isValid(ChemicalStack stack) { return validator.test(stack.getChemical()); }

    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack) || !stored.isEmpty() && !stored.is(stack.getChemical())) return stack;
        long added = Math.min(stack.getAmount(), capacity - stored.getAmount());
        if (added <= 0) return stack;
        if (action.execute()) {
            stored = new ChemicalStack(stack.getChemical(), stored.getAmount() + added);
            onContentsChanged();
        }
        return stack.copyWithAmount(stack.getAmount() - added);
    }

    @Override
    public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (stored.isEmpty() || amount < 1 || automationType == AutomationType.EXTERNAL && !externalExtract) return ChemicalStack.EMPTY;
        long taken = Math.min(stored.getAmount(), amount);
        ChemicalStack result = stored.copyWithAmount(taken);
        if (action.execute()) {
            stored = stored.copyWithAmount(stored.getAmount() - taken);
            onContentsChanged();
        }
        return result;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!stored.isEmpty()) {
            tag.putString("chemical", String.valueOf(MekanismAPI.CHEMICAL_REGISTRY.getKey(stored.getChemical())));
            tag.putLong("amount", stored.getAmount());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        Chemical chemical = nbt.contains("chemical") ? MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(nbt.getString("chemical"))) : null;
        stored = chemical == null ? ChemicalStack.EMPTY : new ChemicalStack(chemical, nbt.getLong("amount"));
    }
}
