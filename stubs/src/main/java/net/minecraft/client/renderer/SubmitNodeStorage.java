// Stand-in for Minecraft's SubmitNodeStorage: what the host's frame driver needs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

/**
 * The submissions of one frame. Texts are kept with their world position; geometry is run
 * against a consumer that drops the vertices.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    private static final VertexConsumer DROP = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    };

    private final Vec3 camera;
    private final List<WorldText> texts = new ArrayList<>();

    /** A text submitted this frame, at the world position of its origin. */
    public record WorldText(Vec3 pos, int color, String text) {
    }

    /** Poses are relative to {@code camera}, whose world position turns them into world positions. */
    public SubmitNodeStorage(Vec3 camera) {
        this.camera = camera;
    }

    public List<WorldText> texts() {
        return Collections.unmodifiableList(texts);
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(pose.last(), DROP);
    }

    @Override
    public void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        Vector3f at = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        texts.add(new WorldText(new Vec3(camera.x + at.x, camera.y + at.y, camera.z + at.z), color, Font.plain(text)));
    }
}
