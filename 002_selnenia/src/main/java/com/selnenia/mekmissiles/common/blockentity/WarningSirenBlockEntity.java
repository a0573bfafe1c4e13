/*
 * Raises an alarm when any radar within link range tracks a warhead that will land near the siren.
 * Every 10 game ticks the server asks RadarRegistry for nearby radars and picks the soonest
 * qualifying track. A change between quiet and alerting flips the block's ALERT property. While
 * alerting, the siren rings a bell every 20 ticks, refreshes an action-bar warning for nearby
 * players, and posts one chat line per new track id. sirenStatus and hasWorkingRadar query the
 * registry fresh on each call instead of using cached state.
 */
package com.selnenia.mekmissiles.common.blockentity;

import com.selnenia.mekmissiles.common.block.WarningSirenBlock;
import com.selnenia.mekmissiles.common.radar.RadarRegistry;
import com.selnenia.mekmissiles.common.radar.RadarTrack;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Warning Siren -- an audible and textual alarm that trips when any radar within the
 * siren link range tracks an inbound warhead whose impact point lies within the alert radius
 * of the siren. {@link #sirenStatus()} provides a one-line status text.
 */
public class WarningSirenBlockEntity extends BlockEntity {

    /**
     * serverTick adds 10 per poll, so the bell rings on every second poll while alerting.
     */
    private static final int WAIL_INTERVAL = 20; // ticks between wail blasts while alerting

    private boolean alerting = false;
    private int wailTicks = 0;
    /**
     * Only its parity is used, to alternate the bell pitch between strikes.
     */
    private int wailCount = 0;

    /** Track ids already announced in chat, so each new threat gets one chat line. */
    private final Set<Integer> announced = new HashSet<>();

    public WarningSirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARNING_SIREN.get(), pos, state);
    }

    /** Whether the siren is currently sounding an alert. */
    public boolean isAlerting() { return alerting; }

    // ---- server tick -----------------------------------------------------------------------

    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Polled every half second.
        if (serverLevel.getGameTime() % 10L != 0L) return;

        RadarTrack threat = findThreat(serverLevel);
        boolean nowAlerting = threat != null;

        // Resetting wailTicks delays the first bell. The poll that starts the alert makes it 10
        // (no bell), and the next poll makes it 20 and rings.
        if (nowAlerting != alerting) {
            alerting = nowAlerting;
            wailTicks = 0;
            setChanged();
            BlockState state = getBlockState();
            // Blocks without the ALERT property keep their state, and the alert logic still runs.
            if (state.hasProperty(WarningSirenBlock.ALERT)) {
                serverLevel.setBlock(worldPosition,
                        state.setValue(WarningSirenBlock.ALERT, nowAlerting), Block.UPDATE_ALL);
            }
            if (!nowAlerting) {
                // Clearing this lets the same track id be announced again if a later alert brings
                // it back.
                announced.clear();
                return;
            }
        }
        if (!nowAlerting) return;

        wailTicks += 10;
        if (wailTicks >= WAIL_INTERVAL) {
            wailTicks = 0;
            wail(serverLevel);
        }
        // Runs on every alerting poll, so the action bar refreshes every 10 ticks.
        broadcast(serverLevel, threat);
    }

    /**
     * The soonest-arriving track of any linked radar whose impact point lies within the
     * alert radius of this siren, or null if there is none.
     */
    @Nullable
    private RadarTrack findThreat(ServerLevel serverLevel) {
        double alertRadius = ModConfigs.MISSILE_SIREN_ALERT_RADIUS;
        RadarTrack soonest = null;
        for (RadarBlockEntity radar : RadarRegistry.within(serverLevel, worldPosition,
                ModConfigs.MISSILE_SIREN_LINK_RANGE)) {
            for (RadarTrack track : radar.getTracks()) {
                // Measures the impact point's distance from the siren's block centre using only X
                // and Z. Height is not passed in.
                if (track.impactDistanceTo(worldPosition.getX() + 0.5, worldPosition.getZ() + 0.5)
                        > alertRadius) continue;
                // The comparison is strict, so on equal ETAs the first track found is kept.
                if (soonest == null || track.etaTicks() < soonest.etaTicks()) soonest = track;
            }
        }
        return soonest;
    }

    /** True if at least one powered radar is within linked range, whether or not anything threatens. */
    public boolean hasWorkingRadar() {
        if (!(level instanceof ServerLevel serverLevel)) return false;
        for (RadarBlockEntity radar : RadarRegistry.within(serverLevel, worldPosition,
                ModConfigs.MISSILE_SIREN_LINK_RANGE)) {
            if (radar.isPowered()) return true;
        }
        return false;
    }

    /** One-line status describing the linked radars and any current threat. */
    public String sirenStatus() {
        // Off the server there is no registry to query, so a fixed label is returned.
        if (!(level instanceof ServerLevel serverLevel)) return "Siren";
        List<RadarBlockEntity> radars = RadarRegistry.within(serverLevel, worldPosition,
                ModConfigs.MISSILE_SIREN_LINK_RANGE);
        if (radars.isEmpty()) {
            return "No radar within " + ModConfigs.MISSILE_SIREN_LINK_RANGE + " blocks";
        }
        int powered = 0;
        int tracks = 0;
        for (RadarBlockEntity radar : radars) {
            if (radar.isPowered()) powered++;
            tracks += radar.getTracks().size();
        }
        // Checks run in order: no radar, no power, a threat, tracks outside the radius, then
        // clear.
        if (powered == 0) return "Radar has no power";

        RadarTrack threat = findThreat(serverLevel);
        if (threat != null) {
            return "INBOUND " + threat.missileClass().label().toUpperCase()
                    + " in " + threat.etaText();
        }
        String radarWord = powered == 1 ? " radar" : " radars";
        if (tracks > 0) {
            return tracks + " tracked, none landing within " + ModConfigs.MISSILE_SIREN_ALERT_RADIUS
                    + " blocks";
        }
        return "Linked to " + powered + radarWord + " - clear";
    }

    private void wail(ServerLevel serverLevel) {
        // Loud bell strike alternating between two pitches.
        float pitch = (wailCount % 2 == 0) ? 0.6f : 0.9f;
        wailCount++;
        // A null player sends the sound to everyone in range. Volume 4.0 makes it carry further
        // than a normal block sound.
        serverLevel.playSound(null, worldPosition, SoundEvents.BELL_BLOCK,
                SoundSource.BLOCKS, 4.0f, pitch);
    }

    /** Action-bar line for every player within the alert radius; a chat line the first time a given warhead appears. */
    private void broadcast(ServerLevel serverLevel, RadarTrack track) {
        double radius = ModConfigs.MISSILE_SIREN_ALERT_RADIUS;
        // Squared to compare with distanceToSqr. This distance is full 3D from the player, unlike
        // the X/Z impact check in findThreat.
        double r2 = radius * radius;
        String line = "§c⚠ INBOUND " + track.missileClass().label().toUpperCase()
                + " §7impact §fX " + track.impactX() + " Z " + track.impactZ()
                + " §7in §f" + track.etaText();
        // Set.add returns true only the first time an id is added, which gates the one-off chat
        // line.
        boolean first = announced.add(track.id());

        for (ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                    worldPosition.getZ() + 0.5) > r2) continue;
            // true shows the line on the action bar, and false below posts it to chat.
            player.displayClientMessage(Component.literal(line), true);
            if (first) player.displayClientMessage(Component.literal(line), false);
        }
    }

    // ---- persistence -----------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the alerting flag is saved. The wail counters and the announced set start fresh
        // after loading.
        tag.putBoolean("Alerting", alerting);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A loaded alert state is checked against a fresh threat search on the next poll, and it
        // is flipped there if it no longer holds.
        alerting = tag.getBoolean("Alerting");
    }
}
