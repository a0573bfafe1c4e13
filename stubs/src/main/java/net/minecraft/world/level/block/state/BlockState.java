// Stand-in for Minecraft's BlockState: one combination of a block's property values, and the public face of
// the block's behaviour for that state.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.Nullable;

public class BlockState {
    /** A state travels as its block's id and its index among that block's states. */
    public static final StreamCodec<ByteBuf, BlockState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, state -> BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(),
            ByteBufCodecs.VAR_INT, state -> state.getBlock().getStateDefinition().getPossibleStates().indexOf(state),
            (id, index) -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).getStateDefinition().getPossibleStates().get(index));

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }

    public boolean isAir() { return owner.properties.isAir; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        BlockState state = owner.getStateDefinition().lookup(changed);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        return state;
    }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

    public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(this); }

    public RenderShape getRenderShape() { return owner.getRenderShape(this); }

    public boolean hasAnalogOutputSignal() { return owner.hasAnalogOutputSignal(this); }

    public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(this, level, pos); }

    public boolean isSignalSource() { return owner.isSignalSource(this); }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void onCaughtFire(Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        owner.onCaughtFire(this, level, pos, face, igniter);
    }

    /**
     * Prints the registry id and then the map's own text, such as minecraft:stone{}; the game
     * prints Block{id} and then [name=value,...], with no brackets when the block has no
     * properties.
     */
    @Override
    public String toString() { return BuiltInRegistries.BLOCK.getKey(owner) + values.toString(); }
}
