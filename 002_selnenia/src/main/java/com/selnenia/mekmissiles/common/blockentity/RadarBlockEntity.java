/*
 * Keeps a radar's list of detected warheads, its structure tier and its power state current on the
 * server, and exposes them as status text and a comparator signal. Every server tick the radar
 * adds itself to RadarRegistry and re-checks the tier once every 20 game ticks. A cooldown limits
 * full scans. Each scan pays energy and then either rebuilds the track list through scan() or
 * clears it, and it pushes a block update and a comparator update when the visible state changed.
 * The tracks, tier, energy and power flag are saved to NBT, and the same tag is sent to the client
 * for display.
 */
package com.selnenia.mekmissiles.common.blockentity;

import com.selnenia.mekmissiles.common.menu.RadarMenu;
import com.selnenia.mekmissiles.common.radar.RadarDetection;
import com.selnenia.mekmissiles.common.radar.RadarRegistry;
import com.selnenia.mekmissiles.common.radar.RadarScan;
import com.selnenia.mekmissiles.common.radar.RadarStructure;
import com.selnenia.mekmissiles.common.radar.RadarTrack;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the Early-Warning Radar:
 *
 * <ul>
 *   <li>every scan interval it spends a scan's worth of FE and, if it had the power,
 *       rebuilds its list of detected warheads (via {@link RadarScan} +
 *       {@link RadarDetection});</li>
 *   <li>it exposes the live track list, the structure tier, its power state and an
 *       ETA-based redstone signal for warning automation;</li>
 *   <li>it registers itself in the {@link RadarRegistry} so the Warning Siren can find it.</li>
 * </ul>
 */
public class RadarBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Starts at 1, and loadAdditional clamps it to at least 1, so getRange never sees a tier below
     * 1.
     */
    private int tier = 1;
    /**
     * Ticks left before the next scan. A value of 0 makes the very next tick scan.
     */
    private int scanCooldown = 0;
    private boolean powered = false;
    /**
     * Always replaced as a whole list, never edited in place. After a scan it is sorted by
     * ascending etaTicks.
     */
    private List<RadarTrack> tracks = List.of();
    private final SiloEnergyStorage energy = new SiloEnergyStorage(
            ModConfigs.MISSILE_RADAR_ENERGY_CAPACITY, ModConfigs.MISSILE_ENERGY_TRANSFER_RATE);

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADAR.get(), pos, state);
    }

    // ---- read-outs (server truth; synced to the client for display) ---------------------

    public SiloEnergyStorage getEnergy() { return energy; }

    public int getTier() { return tier; }

    public boolean isPowered() { return powered; }

    public List<RadarTrack> getTracks() { return tracks; }

    /** Detection range at the current structure tier, in blocks. */
    public int getRange() { return RadarDetection.baseRange(tier); }

    /** One-line status: no power / clear / N inbound. */
    public String statusLine() {
        if (!powered) return "NO POWER";
        if (tracks.isEmpty()) return "CLEAR";
        return tracks.size() + " INBOUND";
    }

    /**
     * Redstone signal for warning automation: 0 when clear or unpowered, otherwise a
     * 1..15 closeness signal that rises as the soonest inbound warhead nears impact.
     */
    public int redstoneSignal() {
        // The list is emptied whenever a scan finds no power, so an unpowered radar also returns 0
        // here.
        if (tracks.isEmpty()) return 0;
        int soonest = Integer.MAX_VALUE;
        for (RadarTrack t : tracks) {
            // Negative ETAs are skipped when finding the soonest warhead.
            if (t.etaTicks() >= 0 && t.etaTicks() < soonest) soonest = t.etaTicks();
        }
        // Tracks exist but all have negative ETAs, so the signal is the minimum of 1.
        if (soonest == Integer.MAX_VALUE) return 1;
        // The window is floored at 20 ticks, which also keeps the division below away from zero.
        int window = Math.max(20, ModConfigs.MISSILE_RADAR_COMPARATOR_WINDOW);
        if (soonest >= window) return 1;
        // Example with a window of 200: soonest = 50 gives closeness 0.75, so 1 + round(10.5) =
        // 12. Soonest = 0 gives 15, and soonest = 199 gives 1.
        double closeness = 1.0 - (soonest / (double) window);
        return 1 + (int) Math.round(closeness * 14.0); // 1..15
    }

    // ---- server tick: keep tier, spend energy, scan --------------------------------------

    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Runs on every tick, so the radar is added again each time. setRemoved is where it leaves
        // the registry.
        RadarRegistry.add(serverLevel, this);

        // Re-check the structure tier once a second.
        if (serverLevel.getGameTime() % 20L == 0L) {
            int t = RadarStructure.formedTier(serverLevel, worldPosition);
            if (t != tier) {
                tier = t;
                setChanged();
                serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        // Once the cooldown is set to N, the next N ticks only count down, so a scan runs every
        // N+1 ticks. An interval of 1 means every other tick.
        if (scanCooldown > 0) {
            scanCooldown--;
            return;
        }
        scanCooldown = Math.max(1, ModConfigs.MISSILE_RADAR_SCAN_INTERVAL);

        // Snapshot of the old state, used to decide afterwards whether a resync or a comparator
        // update is needed.
        int prevSignal = redstoneSignal();
        boolean wasPowered = powered;
        int prevTrackCount = tracks.size();

        // Each scan costs a slice of the internal buffer; without enough energy the
        // track list is cleared until power returns.
        powered = energy.consume(ModConfigs.MISSILE_RADAR_ENERGY_PER_SCAN);

        // When consume fails, nothing is detected until a later scan can pay.
        if (powered) {
            tracks = scan(serverLevel);
        } else {
            tracks = List.of();
        }

        // A list that is not empty is resent on every scan, because the ETAs change even when the
        // count stays the same. An empty, unchanged list sends nothing.
        if (wasPowered != powered || prevTrackCount != tracks.size() || !tracks.isEmpty()) {
            setChanged();
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        if (prevSignal != redstoneSignal()) {
            // Wake any comparator reading this block so automation notices fresh contacts.
            serverLevel.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /**
     * Keeps the global tracks that RadarDetection accepts for this position and tier. It sorts
     * them soonest-first, keeps at most the configured cap (floored at 1), and returns an
     * unmodifiable copy.
     */
    private List<RadarTrack> scan(ServerLevel serverLevel) {
        List<RadarTrack> detected = new ArrayList<>();
        for (RadarTrack track : RadarScan.tracks(serverLevel)) {
            if (RadarDetection.detects(serverLevel, worldPosition, tier, track)) {
                detected.add(track);
            }
        }
        // Negative ETAs sort to the front, so the cap keeps those tracks and the soonest ones.
        detected.sort(Comparator.comparingInt(RadarTrack::etaTicks));
        int cap = Math.max(1, ModConfigs.MISSILE_RADAR_MAX_TRACKS);
        if (detected.size() > cap) {
            return List.copyOf(detected.subList(0, cap));
        }
        return List.copyOf(detected);
    }

    @Override
    public void setRemoved() {
        // Only the server level holds a registry entry, so only the server removes one.
        if (level instanceof ServerLevel serverLevel) {
            RadarRegistry.remove(serverLevel, this);
        }
        super.setRemoved();
    }

    // ---- menu ----------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.mekmissiles.early_warning_radar");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu receives only the position and reads state back from the block entity.
        return new RadarMenu(id, inventory, worldPosition);
    }

    // ---- persistence + sync --------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Tier", tier);
        // Only the stored amount is written. Capacity and transfer rate come from config when the
        // radar is built.
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putBoolean("Powered", powered);
        tag.put("Tracks", RadarTrack.saveAll(tracks));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing "Tier" key reads as 0, which is clamped to 1.
        tier = Math.max(1, tag.getInt("Tier"));
        energy.setStored(tag.getInt("Energy"));
        powered = tag.getBoolean("Powered");
        tracks = RadarTrack.loadAll(tag.getList("Tracks", Tag.TAG_COMPOUND));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the full saved state, tracks included, so the GUI can show the server's
        // view.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag above.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** GUI stays open while the player keeps the radar close. */
    public boolean stillValidFor(Player player) {
        if (level == null) return false;
        // A squared distance of 64 means the player must be within 8 blocks of the block centre.
        return player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }
}
