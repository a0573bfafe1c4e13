// Stand-in for Minecraft's MultiBufferSource. There is no GPU: a BufferSource keeps what was drawn into it
// and with which pose, so a run can read it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public interface MultiBufferSource {
    /** Keeps one entry per item or block drawn. */
    class BufferSource implements MultiBufferSource {
        public final List<Drawn> drawn = new ArrayList<>();

        public void add(String what, Matrix4f pose, int packedLight) { drawn.add(new Drawn(what, new Matrix4f(pose), packedLight)); }
    }

    record Drawn(String what, Matrix4f pose, int packedLight) {
    }
}
