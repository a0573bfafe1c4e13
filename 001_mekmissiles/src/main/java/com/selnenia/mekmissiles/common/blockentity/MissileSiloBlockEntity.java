package com.selnenia.mekmissiles.common.blockentity;

import com.selnenia.mekmissiles.common.block.MissileLaunchControllerBlock;
import com.selnenia.mekmissiles.common.block.MissileSilo;
import com.selnenia.mekmissiles.common.entity.MissileEntity;
import com.selnenia.mekmissiles.common.menu.MissileSiloMenu;
import com.selnenia.mekmissiles.common.missile.ChemicalFuels;
import com.selnenia.mekmissiles.common.missile.EngineClass;
import com.selnenia.mekmissiles.common.missile.FuelForm;
import com.selnenia.mekmissiles.common.missile.FuelRegistry;
import com.selnenia.mekmissiles.common.missile.FuelType;
import com.selnenia.mekmissiles.common.missile.Fuels;
import com.selnenia.mekmissiles.common.missile.MissileSlots;
import com.selnenia.mekmissiles.common.missile.MissileSpec;
import com.selnenia.mekmissiles.common.missile.MissileSpecBuilder;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class MissileSiloBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Part slots are {@link MissileSlots}'s slots, plus this dedicated
     * propellant slot right after them.
     */
    public static final int FUEL_SLOT = MissileSlots.COUNT;

    /**
     * Saved part-layout version. Saves below 2 predate the dedicated fuel slot.
     */
    public static final int PARTS_VERSION = 2;

    private int targetX = 0;
    private int targetZ = 0;
    private int airburst = 0;
    private boolean airburstInitialized = false;
    private boolean targetSet = false;
    private boolean formed = false;
    /** Tier of the formed silo structure; 0 = not formed. */
    private int siloTier = 0;
    private boolean wasPowered = false;
    /** ticks of launch exhaust remaining; the emitter falls silent when it hits zero. */
    private int launchEffectTicks = 0;
    /** Mass of loaded fuel, in the airframe's propellant tanks. 0 = empty. */
    private double loadedFuelMass = 0.0;
    /** Id of the loaded fuel type; "" = no fuel loaded. */
    private String loadedFuelId = "";
    /** Mass accumulated toward the next whole unit of supplied fuel. */
    private double fuelProgress = 0.0;
    /** Fuel load changed since the last sync to clients. */
    private boolean fuelDirty = false;
    /** Stored energy at the last sync to clients. */
    private int syncedEnergy = 0;

    private final ItemStackHandler parts = new ItemStackHandler(MissileSlots.COUNT + 1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Push updated contents AND the recomputed comparator signal to any
            // open menu.
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
                level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
            }
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // No silo shell, no loading.
            if (slot == FUEL_SLOT) return formed && FuelRegistry.isFuel(stack.getItem());
            return formed && MissileSlots.canInsert(this, slot, stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == FUEL_SLOT ? 64 : 1;
        }
    };

    /** Supplied liquid propellant. */
    private final IChemicalTank fuelTank = BasicChemicalTank.input(
            ModConfigs.MISSILE_FUEL_TANK_CAPACITY, ChemicalFuels::isFuel, this::onTankChanged);

    private final SiloChemicalHandler chemicalHandler = new SiloChemicalHandler(fuelTank);

    private final SiloEnergyStorage energy = new SiloEnergyStorage(
            ModConfigs.MISSILE_ENERGY_CAPACITY, ModConfigs.MISSILE_ENERGY_TRANSFER_RATE);

    private void onTankChanged() {
        fuelDirty = true;
        setChanged();
    }

    public IChemicalTank getFuelTank() { return fuelTank; }
    public SiloChemicalHandler getChemicalHandler() { return chemicalHandler; }
    public SiloEnergyStorage getEnergy() { return energy; }

    public double getLoadedFuelMass() { return loadedFuelMass; }

    @Nullable
    public FuelType getLoadedFuel() { return Fuels.byId(loadedFuelId); }

    /** Total propellant the installed airframe can carry — the fueling cap. */
    public double getFuelCapacity() {
        return MissileSpecBuilder.fuelCapacity(getPartStacks());
    }

    public MissileSiloBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MISSILE_SILO.get(), pos, state);
        airburst = ModConfigs.MISSILE_AIRBURST_DEFAULT;
    }

    public ItemStackHandler getParts() { return parts; }

    public ItemStack getStack(int slot) {
        if (slot < 0 || slot >= parts.getSlots()) return ItemStack.EMPTY;
        return parts.getStackInSlot(slot);
    }

    public int getSiloTier() { return siloTier; }
    /** Never below tier 1, even before the structure has formed. */
    public int effectiveTier() { return Math.max(1, siloTier); }

    /**
     * Migrates part-slot contents saved before the dedicated fuel slot existed:
     * old saves kept fuel in slot 4.
     */
    private void migratePartLayout(int fromVersion) {
        if (fromVersion >= PARTS_VERSION) return;
        ItemStack old = parts.getStackInSlot(LEGACY_FUEL_SLOT);
        if (!old.isEmpty() && FuelRegistry.isFuel(old.getItem())) {
            parts.setStackInSlot(FUEL_SLOT, old);
            parts.setStackInSlot(LEGACY_FUEL_SLOT, ItemStack.EMPTY);
        }
    }

    /** The slot older layouts kept fuel in. */
    private static final int LEGACY_FUEL_SLOT = 4;

    /**
     * Grows the parts handler to the current slot count if an older save created
     * it smaller. setSize rebuilds the stack array, so contents are copied across.
     */
    private void ensurePartSlots() {
        int needed = MissileSlots.COUNT + 1;
        if (parts.getSlots() >= needed) return;
        List<ItemStack> old = new ArrayList<>(parts.getSlots());
        for (int i = 0; i < parts.getSlots(); i++) old.add(parts.getStackInSlot(i));
        parts.setSize(needed);
        for (int i = 0; i < old.size(); i++) parts.setStackInSlot(i, old.get(i));
    }

    public List<ItemStack> getPartStacks() {
        List<ItemStack> list = new ArrayList<>(MissileSlots.COUNT);
        for (int i = 0; i < MissileSlots.COUNT; i++) list.add(parts.getStackInSlot(i).copy());
        return list;
    }

    /** The spec the build will fly with the propellant it actually carries. */
    public MissileSpec buildSpec() {
        return MissileSpecBuilder.from(getPartStacks(), getLoadedFuel(), loadedFuelMass);
    }

    /**
     * The propellant the silo is supplying: the solid in the fuel slot, or —
     * failing that — the liquid in the tank.
     */
    @Nullable
    private FuelType suppliedFuel() {
        FuelType solid = FuelRegistry.get(parts.getStackInSlot(FUEL_SLOT).getItem());
        if (solid != null) return solid;
        if (!fuelTank.isEmpty()) return ChemicalFuels.of(fuelTank.getType());
        return null;
    }

    /** The load's identity when present; otherwise what could start one. */
    @Nullable
    private FuelType activeFuel() {
        FuelType loaded = getLoadedFuel();
        return (loaded != null && loadedFuelMass > 0) ? loaded : suppliedFuel();
    }

    private void clearLoadedFuel() {
        if (loadedFuelMass <= 0 && loadedFuelId.isEmpty()) return;
        loadedFuelMass = 0.0;
        loadedFuelId = "";
        fuelProgress = 0.0;
        fuelDirty = true;
    }

    /** The one reason the silo is not (or is not becoming) ready. */
    public String fuelStatus() {
        if (!formed) return "Silo incomplete";
        double cap = getFuelCapacity();
        if (cap <= 0) return "No airframe installed";
        if (loadedFuelMass >= cap) return "Fuelled";
        FuelType active = activeFuel();
        if (active == null) return "No fuel supplied";
        if (active.form() == FuelForm.SOLID_ITEM && cap - loadedFuelMass < active.massPerUnit()) return "Fuelled";
        if (!EngineClass.accepts(MissileSpecBuilder.engineFuelMask(getPartStacks()), active.classMask())) {
            if (parts.getStackInSlot(MissileSlots.ENGINE).isEmpty()) return "No engine installed";
            return "Engine cannot burn " + active.displayName();
        }
        // A different fuel can't join the load until the body is pulled.
        FuelType supplied = suppliedFuel();
        if (supplied == null) return "Out of " + active.displayName();
        if (supplied != active) return "Holding " + active.displayName() + " - pull the body to switch";
        if (energy.getEnergyStored() < ModConfigs.MISSILE_FUELING_ENERGY_PER_TICK) return "No energy";
        return "Fuelling " + active.displayName();
    }

    /** Server tick: boil-off, then pour from the supplied source into the load. */
    private void tickFuel(ServerLevel level) {
        // Boil-off runs whenever a boiling fuel is aboard, fuelling or not.
        FuelType loaded = getLoadedFuel();
        if (loaded != null && loaded.boilsOff() && loadedFuelMass > 0) {
            loadedFuelMass = Math.max(0, loadedFuelMass - ModConfigs.MISSILE_BOILOFF_PER_SECOND / 20.0);
            if (loadedFuelMass <= 0) {
                loadedFuelId = "";
                fuelProgress = 0.0;
            }
            fuelDirty = true;
        }

        double cap = getFuelCapacity();
        if (cap <= 0) {
            // No airframe: any load is unflyable and must not persist.
            clearLoadedFuel();
            return;
        }
        if (loadedFuelMass >= cap) return;
        FuelType fuel = activeFuel();
        if (fuel == null) return;
        if (fuel.form() == FuelForm.SOLID_ITEM && cap - loadedFuelMass < fuel.massPerUnit()) return;
        // Only the supplied fuel may join the current load; a different one waits
        // for the body to be pulled. Checked before the energy gate.
        if (suppliedFuel() != fuel) return;
        if (!EngineClass.accepts(MissileSpecBuilder.engineFuelMask(getPartStacks()), fuel.classMask())) return;
        if (!energy.consume(ModConfigs.MISSILE_FUELING_ENERGY_PER_TICK)) return;
        fuelProgress += ModConfigs.MISSILE_FUELING_RATE_PER_SECOND * fuel.fuelingRateMultiplier() / 20.0;

        if (fuel.form() == FuelForm.SOLID_ITEM) {
            while (fuelProgress >= fuel.massPerUnit()
                    && loadedFuelMass + fuel.massPerUnit() <= cap
                    && !parts.extractItem(FUEL_SLOT, 1, false).isEmpty()) {
                fuelProgress -= fuel.massPerUnit();
                loadedFuelMass += fuel.massPerUnit();
                loadedFuelId = fuel.id();
                fuelDirty = true;
            }
            return;
        }

        // A liquid pours through the rate limit and drains the tank; the loaded
        // id is set whenever mass actually lands.
        double want = Math.min(fuelProgress, cap - loadedFuelMass);
        if (want <= 0) return;
        long mB = (long) Math.ceil(want / fuel.massPerUnit() * Fuels.CHEMICAL_UNIT);
        ChemicalStack drained = fuelTank.extract(mB, Action.EXECUTE, AutomationType.INTERNAL);
        if (drained.isEmpty()) return;
        double added = (drained.getAmount() / Fuels.CHEMICAL_UNIT) * fuel.massPerUnit();
        fuelProgress = Math.max(0, fuelProgress - added);
        loadedFuelMass = Math.min(cap, loadedFuelMass + added);
        loadedFuelId = fuel.id();
        fuelDirty = true;
    }

    /**
     * Ignites the loaded propellant: one explosion above the pad centre, scaled
     * by the loaded mass. Empties the load and the tank.
     */
    public void detonateFuel(ServerLevel level) {
        if (loadedFuelMass <= 0) return;
        float power = (float) Math.min(ModConfigs.MISSILE_FUEL_BLAST_MAX_POWER,
                loadedFuelMass * ModConfigs.MISSILE_FUEL_BLAST_PER_MASS);
        loadedFuelMass = 0.0;
        loadedFuelId = "";
        fuelProgress = 0.0;
        fuelTank.setEmpty();
        BlockPos padCenter = MissileSilo.padCenter(worldPosition, getFacing(), effectiveTier());
        level.explode(null, padCenter.getX() + 0.5, padCenter.getY() + 1, padCenter.getZ() + 0.5,
                power, Level.ExplosionInteraction.TNT);
    }

    public boolean hasAllParts() {
        for (int i = 0; i < MissileSlots.COUNT; i++) if (MissileSlots.definition(i).required() && parts.getStackInSlot(i).isEmpty()) return false;
        return true;
    }

    public Direction getFacing() {
        BlockState state = getBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return state.getValue(HorizontalDirectionalBlock.FACING);
        }
        return Direction.NORTH;
    }

    public int getTargetX() { return targetX; }
    public int getTargetZ() { return targetZ; }
    public int getAirburst() { return airburst; }
    public boolean isFormed() { return formed; }
    public boolean hasTarget() { return targetSet; }

    public int getPartsCount() {
        int count = 0;
        for (int i = 0; i < MissileSlots.COUNT; i++) if (!parts.getStackInSlot(i).isEmpty()) count++;
        return count;
    }

    public boolean readyToLaunch() {
        return formed && hasAllParts() && targetSet && loadedFuelMass > 0;
    }

    public boolean wasPowered() { return wasPowered; }
    public void setWasPowered(boolean p) { wasPowered = p; }

    public void setTarget(int x, int z, int airburst) {
        this.targetX = x;
        this.targetZ = z;
        this.airburst = airburst;
        this.airburstInitialized = true;
        this.targetSet = true;
        setChanged();
        if (level != null) level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
    }

    /** Re-validates the structure ~1/sec; ejects parts on the frame-down edge. */
    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Keep the exhaust animating even when the bay is otherwise idle.
        if (launchEffectTicks > 0) {
            emitLaunchExhaust(serverLevel, launchEffectTicks > 32);
            launchEffectTicks--;
        }

        // Fuelling and boil-off run every tick, whether or not the structure
        // check is due this second.
        if (formed) tickFuel(serverLevel);

        if (serverLevel.getGameTime() % 20 != 0) return;

        // Fuel and energy changes piggyback the 1 Hz block-update sync that menus
        // already consume — gauges and comparators lag by at most a second.
        if (fuelDirty || energy.getEnergyStored() != syncedEnergy) {
            fuelDirty = false;
            syncedEnergy = energy.getEnergyStored();
            setChanged();
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            serverLevel.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }

        Direction facing = getFacing();
        int downTier = effectiveTier();
        int tier = MissileSilo.formedTier(serverLevel, worldPosition, facing);
        boolean nowFormed = tier > 0;
        if (tier != siloTier) {
            siloTier = tier;
            setChanged();
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        if (nowFormed == formed) return;

        if (nowFormed) {
            MissileSilo.spawnFormationParticles(serverLevel, worldPosition, facing, tier);
        } else {
            ejectParts(serverLevel, facing, downTier);
        }
        formed = nowFormed;
        serverLevel.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
    }

    /**
     * @return true if the launch fired. Validates range against the built spec.
     */
    public boolean tryLaunch(ServerLevel serverLevel, @Nullable Player player) {
        Direction facing = getFacing();
        if (!MissileSilo.isValid(serverLevel, worldPosition, facing)) {
            message(player, "§cSilo structure incomplete!");
            return false;
        }
        if (!hasAllParts()) {
            message(player, "§cRocket not fully assembled!");
            return false;
        }
        if (!targetSet) {
            message(player, "§cNo target set!");
            return false;
        }
        List<ItemStack> stacks = getPartStacks();
        FuelType fuel = getLoadedFuel();
        MissileSpec spec = MissileSpecBuilder.from(stacks, fuel, loadedFuelMass);
        if (!spec.hasPayload()) {
            message(player, "§cNo warhead loaded!");
            return false;
        }
        if (fuel == null || loadedFuelMass <= 0) {
            message(player, "§cNo fuel loaded!");
            return false;
        }
        if (!spec.fuelCompatible()) {
            message(player, "§cEngine cannot burn " + fuel.displayName() + "!");
            return false;
        }
        if (!spec.payloadFits()) {
            message(player, "§cAirframe cannot carry a tier " + spec.payloadTier() + " warhead!");
            return false;
        }
        if (siloTier < spec.requiredSiloTier()) {
            message(player, "§cThis missile needs a tier " + spec.requiredSiloTier() + " silo!");
            return false;
        }
        BlockPos padCenter = MissileSilo.padCenter(worldPosition, facing, effectiveTier());
        double dx = targetX - padCenter.getX();
        double dz = targetZ - padCenter.getZ();
        if (Math.sqrt(dx * dx + dz * dz) > spec.maxRange()) {
            message(player, "§cTarget out of range! Max " + Math.round(spec.maxRange()) + " blocks.");
            return false;
        }
        if (!energy.consume(ModConfigs.MISSILE_LAUNCH_ENERGY)) {
            message(player, "§cNot enough energy to launch!");
            return false;
        }
        // Not a veto: the crew is only warned.
        if (!spec.canLiftOff()) {
            message(player, "§eWarning: thrust-to-weight below 1.0 — this missile will not clear the gantry!");
        }

        // Consume the parts slots.
        for (int i = 0; i < MissileSlots.COUNT; i++) parts.extractItem(i, 1, false);
        double launchFuelMass = loadedFuelMass;
        loadedFuelMass = 0.0;
        loadedFuelId = "";
        fuelProgress = 0.0;

        // CEP scatter: land uniformly within a disc of radius CEP around the target.
        int landX = targetX;
        int landZ = targetZ;
        if (spec.cep() > 0) {
            double angle = serverLevel.getRandom().nextDouble() * Math.PI * 2.0;
            double radius = Math.sqrt(serverLevel.getRandom().nextDouble()) * spec.cep();
            landX += (int) Math.round(Math.cos(angle) * radius);
            landZ += (int) Math.round(Math.sin(angle) * radius);
        }

        BlockPos launchPos = MissileSilo.launchPos(worldPosition, facing, effectiveTier());
        MissileEntity missile = new MissileEntity(serverLevel,
                launchPos.getX() + 0.5, launchPos.getY(), launchPos.getZ() + 0.5,
                stacks, fuel, launchFuelMass, landX, landZ, airburst);
        serverLevel.addFreshEntity(missile);

        serverLevel.playSound(null, launchPos.getX() + 0.5, launchPos.getY(), launchPos.getZ() + 0.5,
                SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 3.0F, 1.6F);
        launchEffectTicks = 60;
        emitLaunchExhaust(serverLevel, true);

        message(player, "§aMissile launched!");
        return true;
    }

    /** Exhaust at the pad for the first seconds after lift-off: thick smoke
     *  rolling out, and flame while the main burn runs. */
    private void emitLaunchExhaust(ServerLevel serverLevel, boolean burning) {
        BlockPos padCenter = MissileSilo.padCenter(worldPosition, getFacing(), effectiveTier());
        double cx = padCenter.getX() + 0.5;
        double cz = padCenter.getZ() + 0.5;
        double base = padCenter.getY() + 1.0;
        RandomSource random = serverLevel.getRandom();

        // Radial billow, low and strong: it fills the pad and rolls outward
        // (zero-count sends take speed as a straight direction).
        int spokes = 8;
        for (int i = 0; i < spokes; i++) {
            double a = (Math.PI * 2 / spokes) * i + random.nextDouble() * 0.4;
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double spread = burning ? 0.55 : 0.3;
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                    cx + ca * 1.3, base + 0.15, cz + sa * 1.3, 0,
                    ca * spread, 0.05, sa * spread, 1.0);
        }
        // Thick lifting column at the pad centre, and a billowing ground bank.
        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, cx, base + 0.7, cz, 6, 0.5, 0.4, 0.5, 0.02);
        serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, cx, base + 0.4, cz, 2, 0.4, 0.2, 0.4, 0.01);
        if (burning) {
            serverLevel.sendParticles(ParticleTypes.FLAME, cx, base + 0.2, cz, 14, 0.45, 0.15, 0.45, 0.03);
            serverLevel.sendParticles(ParticleTypes.SMOKE, cx, base + 0.1, cz, 8, 0.5, 0.05, 0.5, 0.01);
            serverLevel.sendParticles(ParticleTypes.LAVA, cx, base + 0.2, cz, 1, 0.35, 0.1, 0.35, 0.0);
        }
    }

    private void message(@Nullable Player player, String text) {
        if (player != null) player.displayClientMessage(Component.literal(text), true);
    }

    /** Pops every stored part out onto the pad of {@code tier} and clears the handler and the load. */
    private void ejectParts(ServerLevel serverLevel, Direction facing, int tier) {
        BlockPos padCenter = MissileSilo.padCenter(worldPosition, facing, tier);
        boolean any = false;
        for (int i = 0; i < parts.getSlots(); i++) {
            ItemStack stack = parts.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            any = true;
            ItemEntity drop = new ItemEntity(serverLevel, padCenter.getX() + 0.5, padCenter.getY() + 1,
                    padCenter.getZ() + 0.5, stack.copy());
            serverLevel.addFreshEntity(drop);
            parts.setStackInSlot(i, ItemStack.EMPTY);
        }
        // The airframe has left, so its load goes with it.
        clearLoadedFuel();
        if (any) {
            serverLevel.playSound(null, padCenter.getX() + 0.5, padCenter.getY() + 1, padCenter.getZ() + 0.5,
                    SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.mekmissiles.missile_launch_controller");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new MissileSiloMenu(containerId, playerInventory, this);
    }

    // ---- NBT ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Parts", parts.serializeNBT(registries));
        tag.putInt("TargetX", targetX);
        tag.putInt("TargetZ", targetZ);
        tag.putInt("Airburst", airburst);
        tag.putBoolean("AirburstInit", airburstInitialized);
        tag.putBoolean("TargetSet", targetSet);
        tag.putBoolean("Formed", formed);
        tag.putInt("SiloTier", siloTier);
        tag.putInt("PartsVersion", PARTS_VERSION);
        tag.putBoolean("WasPowered", wasPowered);
        tag.putDouble("LoadedFuelMass", loadedFuelMass);
        tag.putString("LoadedFuelId", loadedFuelId);
        tag.putDouble("FuelProgress", fuelProgress);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.put("FuelTank", fuelTank.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Deserialize first, then grow an undersized handler and move any
        // fuel kept in the old layout into the dedicated slot.
        if (tag.contains("Parts")) {
            parts.deserializeNBT(registries, tag.getCompound("Parts"));
        }
        ensurePartSlots();
        migratePartLayout(tag.getInt("PartsVersion"));
        targetX = tag.getInt("TargetX");
        targetZ = tag.getInt("TargetZ");
        airburstInitialized = tag.getBoolean("AirburstInit");
        targetSet = tag.getBoolean("TargetSet");
        formed = tag.getBoolean("Formed");
        siloTier = tag.getInt("SiloTier");
        wasPowered = tag.getBoolean("WasPowered");
        loadedFuelMass = tag.getDouble("LoadedFuelMass");
        loadedFuelId = tag.getString("LoadedFuelId");
        fuelProgress = tag.getDouble("FuelProgress");
        energy.setStored(tag.getInt("Energy"));
        if (tag.contains("FuelTank")) fuelTank.deserializeNBT(registries, tag.getCompound("FuelTank"));
        // Saves without AirburstInit get the configured default rather than
        // their stored airburst value.
        if (airburstInitialized) {
            airburst = tag.getInt("Airburst");
        } else {
            airburst = ModConfigs.MISSILE_AIRBURST_DEFAULT;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Still near the silo and the silo still exists. */
    public boolean stillValidFor(Player player) {
        if (level == null) return false;
        if (!(level.getBlockState(worldPosition).getBlock() instanceof MissileLaunchControllerBlock)) return false;
        return player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }
}
