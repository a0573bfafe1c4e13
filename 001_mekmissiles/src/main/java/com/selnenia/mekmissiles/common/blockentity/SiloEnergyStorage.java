package com.selnenia.mekmissiles.common.blockentity;

import net.neoforged.neoforge.energy.IEnergyStorage;

/** A plain energy buffer for the silo. It accepts energy from outside but reports that it cannot be extracted from; the silo spends it through {@link #consume}. */
public class SiloEnergyStorage implements IEnergyStorage {

    private final int capacity;
    private final int maxTransfer;
    private int stored;

    public SiloEnergyStorage(int capacity, int maxTransfer) {
        this.capacity = capacity;
        this.maxTransfer = maxTransfer;
    }

    /** Sets the stored amount, clamped to between 0 and the capacity (ignoring the transfer rate). */
    public void setStored(int amount) {
        this.stored = Math.max(0, Math.min(this.capacity, amount));
    }

    /** Pays {@code amount} if fully covered, deducting it; returns whether it paid. */
    public boolean consume(int amount) {
        if (this.stored < amount) return false;
        this.stored -= amount;
        return true;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int accepted = Math.min(this.capacity - this.stored, Math.min(this.maxTransfer, toReceive));
        if (!simulate) this.stored += accepted;
        return accepted;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        if (!canExtract()) return 0;
        int drawn = Math.min(this.stored, Math.min(this.maxTransfer, toExtract));
        if (!simulate) this.stored -= drawn;
        return drawn;
    }

    @Override
    public int getEnergyStored() {
        return this.stored;
    }

    @Override
    public int getMaxEnergyStored() {
        return this.capacity;
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public boolean canReceive() {
        return true;
    }
}
