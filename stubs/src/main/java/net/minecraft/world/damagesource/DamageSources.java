// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource explosion(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
        return new DamageSource("explosion", directEntity, causingEntity);
    }
}
