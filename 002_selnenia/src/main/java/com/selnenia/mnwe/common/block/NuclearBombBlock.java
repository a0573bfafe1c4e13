/*
 * The nuclear bomb block: a bomb block whose primed form is a NuclearBombEntity.
 */
package com.selnenia.mnwe.common.block;

import com.selnenia.mnwe.common.entity.NuclearBombEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class NuclearBombBlock extends AbstractBombBlock {

    public NuclearBombBlock(Properties properties) {
        super(properties);
    }

    /** Always a fresh nuclear bomb entity, not yet added to the level. */
    @Override
    public PrimedTnt createPrimed(Level level, double x, double y, double z, @Nullable LivingEntity igniter,
          BlockState state) {
        return new NuclearBombEntity(level, x, y, z, igniter);
    }
}
