// Stand-in for Minecraft's DamageSource: what hurt an entity and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public record DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
    @Nullable
    public Entity getEntity() { return causingEntity; }
}
