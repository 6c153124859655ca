// Stand-in for Minecraft's LevelRenderer: the host's frame driver for the world's renderers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Runs one frame of the world's renderers: every block entity and entity of the client level
 * within {@link #RANGE} blocks of the camera is extracted and submitted, in a pose placed at it
 * relative to the camera, then {@link LevelRenderEvents#COLLECT_SUBMITS} fires. Renderers are
 * made once per type from the registered providers.
 */
public class LevelRenderer {
    private static final double RANGE = 64.0;

    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private SubmitNodeStorage lastFrame;

    private record Context(LevelRenderState levelState, PoseStack poseStack, SubmitNodeCollector submitNodeCollector)
            implements LevelRenderContext {
    }

    /** What the last frame submitted, or null before the first. */
    public SubmitNodeStorage lastFrame() {
        return lastFrame;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame(Minecraft mc, float partialTick) {
        LevelRenderState levelState = new LevelRenderState();
        CameraRenderState camera = levelState.cameraRenderState;
        mc.gameRenderer.mainCamera().extractRenderState(camera);
        Vec3 cam = camera.pos;
        SubmitNodeStorage out = new SubmitNodeStorage(cam);
        PoseStack pose = new PoseStack();
        for (BlockEntity be : mc.level.blockEntities()) {
            BlockPos pos = be.getBlockPos();
            BlockEntityRenderer renderer = blockEntityRenderer(mc, be.getType());
            // No frustum or visible-section test is made here, unlike Minecraft, which also skips
            // block entities that lie outside the view.
            if (renderer == null || Vec3.atCenterOf(pos).distanceToSqr(cam) > RANGE * RANGE || !renderer.shouldRender(be, cam)) {
                continue;
            }
            BlockEntityRenderState state = renderer.createRenderState();
            // The crumbling overlay is always null in this stub, so break progress is never drawn,
            // unlike Minecraft, which passes it for blocks being mined.
            renderer.extractRenderState(be, state, partialTick, cam, null);
            pose.pushPose();
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.submit(state, pose, out, camera);
            pose.popPose();
        }
        for (Entity entity : mc.level.entitiesForRendering()) {
            EntityRenderer renderer = entityRenderer(entity.getType());
            // Entities are kept by plain distance alone in this stub; Minecraft also tests the
            // frustum and the entity's own render-distance check.
            if (renderer == null || entity.distanceToSqr(cam) > RANGE * RANGE) {
                continue;
            }
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(entity, state, partialTick);
            pose.pushPose();
            pose.translate(state.x - cam.x, state.y - cam.y, state.z - cam.z);
            renderer.submit(state, pose, out, camera);
            pose.popPose();
        }
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new Context(levelState, pose, out));
        lastFrame = out;
    }

    private BlockEntityRenderer<?, ?> blockEntityRenderer(Minecraft mc, BlockEntityType<?> type) {
        return blockEntityRenderers.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.get(t);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(mc.font));
        });
    }

    private EntityRenderer<?, ?> entityRenderer(EntityType<?> type) {
        return entityRenderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> provider = EntityRenderers.get(t);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context());
        });
    }
}
