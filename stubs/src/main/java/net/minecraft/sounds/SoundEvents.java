// Stand-in for Minecraft's SoundEvents (the sounds the mods play). GENERIC_EXPLODE is a holder in 1.21.1.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds each sound without registering it, unlike Minecraft, which registers every one in the
 * sound event registry.
 */
public final class SoundEvents {
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = of("entity.generic.extinguish_fire");
    public static final SoundEvent TNT_PRIMED = of("entity.tnt.primed");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = of("entity.item_frame.remove_item");
    public static final SoundEvent BELL_BLOCK = of("block.bell.use");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
