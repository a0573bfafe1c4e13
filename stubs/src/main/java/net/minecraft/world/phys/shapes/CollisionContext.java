// Stand-in for Minecraft's CollisionContext: who is asking for collision shapes (nobody, for empty()).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
