// Stand-in for Minecraft's ParticleTypes (the particles the mods spawn).
package net.minecraft.core.particles;

/**
 * Plain named records, not registered in a registry as the game's particle types are.
 */
public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType("campfire_cosy_smoke");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = new SimpleParticleType("campfire_signal_smoke");
    public static final SimpleParticleType FLASH = new SimpleParticleType("flash");
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType("sonic_boom");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");

    private ParticleTypes() {}
}
