/*
 * The primed nuclear bomb. It shows the nuclear bomb block and runs a staged blast: an initial
 * flash, a shockwave out to radius 40 and a release of radiation at the end. Everything else comes
 * from AbstractBombEntity.
 */
package com.selnenia.mnwe.common.entity;

import com.selnenia.mnwe.common.blast.BlastProfile;
import com.selnenia.mnwe.registry.ModBlocks;
import com.selnenia.mnwe.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class NuclearBombEntity extends AbstractBombEntity {

    /**
     * Static because createProfile already runs inside the super constructor, before instance
     * fields exist: 8-second fuse, staged, no burrow, radius 40, flash, no vanilla explosion
     * values, 50 Sv of radiation.
     */
    private static final BlastProfile PROFILE = new BlastProfile(160, true, 0, 40.0D, true, 0.0F, false, 50.0D);

    /** Factory constructor, used for entities loaded from saves and for client copies. */
    public NuclearBombEntity(EntityType<? extends NuclearBombEntity> type, Level level) {
        super(type, level);
        // The block state is not saved, so it is set on every construction.
        setBlockState(ModBlocks.NUCLEAR_BOMB.get().defaultBlockState());
    }

    /** Primes a nuclear bomb at the given position with the profile's fuse. */
    public NuclearBombEntity(Level level, double x, double y, double z, @Nullable LivingEntity igniter) {
        super(ModEntities.NUCLEAR_BOMB.get(), level, x, y, z, igniter);
        // The super launch constructor goes through AbstractBombEntity's own (type, level)
        // constructor, not the one above, so the block state is set here too.
        setBlockState(ModBlocks.NUCLEAR_BOMB.get().defaultBlockState());
    }

    @Override
    protected BlastProfile createProfile() {
        return PROFILE;
    }
}
