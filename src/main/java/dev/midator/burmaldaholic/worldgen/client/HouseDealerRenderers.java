/*
 * Client-side drawing of the three house dealer entity types, bound to their renderers by
 * register. Each frame a renderer's extractRenderState first lets vanilla fill its state, then
 * pose writes the current arm pose and gesturing flag through Posed, the dealer's look index is
 * stored, and stick gives a craps dealer its stick. The piglin and ender models call
 * super.setupAnim and then overwrite the arm rotations through apply, while getTextureLocation
 * turns the stored look into one texture from the matching pool.
 */
package dev.midator.burmaldaholic.worldgen.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.anim.AnimClock;
import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.client.dealer.DealerModel;
import dev.midator.burmaldaholic.client.dealer.DealerMotion;
import dev.midator.burmaldaholic.client.dealer.DealerRenderState;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.worldgen.npc.HouseDealer;
import dev.midator.burmaldaholic.worldgen.npc.NpcContent;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.enderman.EndermanModel;
import net.minecraft.client.model.monster.piglin.AdultPiglinModel;
import net.minecraft.client.model.monster.piglin.PiglinModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.PiglinRenderer;
import net.minecraft.client.renderer.entity.layers.EnderEyesLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;
import net.minecraft.client.renderer.entity.state.PiglinRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.piglin.PiglinArmPose;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Draws the house's dealers: human, piglin and enderman variants, each wearing a texture picked
 * from a small pool by the dealer's look, each posed by the dealer choreography, and each
 * holding a stick at a craps table.
 */
final class HouseDealerRenderers {

    private HouseDealerRenderers() {
    }

    static void register() {
        EntityRenderers.register(NpcContent.HOUSE_DEALER, HumanRenderer::new);
        EntityRenderers.register(NpcContent.PIGLIN_HOUSE_DEALER, PiglinDealerRenderer::new);
        EntityRenderers.register(NpcContent.ENDER_HOUSE_DEALER, EnderDealerRenderer::new);
    }

    static Identifier texture(String name) {
        // For example texture("dealer/human_0") names textures/entity/worldgen/dealer/human_0.png
        // under the id built by Burmaldaholic.id.
        return Burmaldaholic.id("textures/entity/worldgen/" + name + ".png");
    }

    private static Identifier[] pool(String prefix, int n) {
        // pool("dealer/piglin_", 4) yields ids ending in piglin_0 through piglin_3; n must be at
        // least 1, because pick divides by the pool length and an empty pool throws there.
        Identifier[] out = new Identifier[n];
        for (int i = 0; i < n; i++) {
            out[i] = texture(prefix + i);
        }
        return out;
    }

    // Texture pools per dealer kind.
    static final Identifier[] HUMAN = pool("dealer/human_", 6);
    static final Identifier[] PIGLIN = pool("dealer/piglin_", 4);
    static final Identifier[] ENDER = pool("dealer/ender_", 3);

    /** Picks a texture by the dealer's look index, wrapping around the pool with floorMod. */
    static Identifier pick(Identifier[] pool, int look) {
        // floorMod keeps negative looks in range: with the six human textures, look -1 gives index
        // 5 and look 8 gives index 2.
        return pool[Math.floorMod(look, pool.length)];
    }

    /**
     * The choreography lookup all render states share. The dealer's own running gesture wins;
     * otherwise the table's cue is played, and without one the dealer idles.
     */
    static void pose(HouseDealer dealer, float partialTicks, Posed out) {
        Level level = dealer.level();
        long gameTime = level.getGameTime();
        // A per-dealer phase offset keeps idle dealers out of step with one another.
        double idle = AnimClock.levelMs(partialTicks) + dealer.getId() * 731.0;
        DealerGesture g = dealer.dealerGesture();
        if (g != DealerGesture.NONE) {
            // Age in milliseconds at 50 ms per tick: a gesture started 3 ticks ago, drawn at
            // partialTicks 0.5, is (3 + 0.5) * 50 = 175 ms old.
            double age = (gameTime - dealer.dealerGestureTick() + partialTicks) * 50.0;
            // The dealer's own gesture wins only within its duration g.ms; a negative age or an
            // expired gesture falls through to the table's cue.
            if (age >= 0.0 && age < g.ms) {
                out.pose(DealerMotion.pose(g, age, dealer.dealerGestureSeat(), FxSettings.reduceMotion(), idle), true);
                return;
            }
        }
        BlockPos table = dealer.table();
        // A cue exists only when the dealer has a table and the block entity there implements
        // DealerCueSource; otherwise cue is null.
        DealerCueSource.Cue cue = table != null && level.getBlockEntity(table) instanceof DealerCueSource source
                ? source.dealerCue(gameTime, partialTicks) : null;
        // The idle pose uses age 0, seat 0 and no reduced motion; gesturing is true only when a
        // cue played, which is what lets apply add the head nod.
        out.pose(cue == null
                        ? DealerMotion.pose(DealerGesture.NONE, 0, 0f, false, idle)
                        : DealerMotion.pose(cue.gesture(), cue.ageMs(), cue.towardSeat(), FxSettings.reduceMotion(), idle),
                cue != null);
    }

    /** A dealer at a craps table is the stickman. */
    static boolean stickman(HouseDealer dealer) {
        BlockPos table = dealer.table();
        // The block state at the table position decides, so a dealer whose table was replaced by
        // another game stops holding the stick.
        return table != null && TableParts.gameOf(dealer.level().getBlockState(table)) == TableGame.CRAPS;
    }

    /**
     * One shared, lazily created stack serves every stickman, since nothing here changes it.
     */
    private static @Nullable ItemStack stick;

    /** Resolve the stick into the right hand of a stickman, the same way vanilla fills held items. */
    static void stick(HouseDealer dealer, ArmedEntityRenderState state, ItemModelResolver items) {
        if (stickman(dealer)) {
            if (stick == null) {
                stick = new ItemStack(Items.STICK);
            }
            // Stickmen get their right-hand item state filled the way vanilla fills held items;
            // other dealers keep what the superclass extraction left.
            items.updateForLiving(state.rightHandItemState, stick, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, dealer);
            state.rightHandItemStack = stick;
        }
    }

    /** Receives where this dealer's arms point this frame. */
    interface Posed {
        void pose(DealerMotion.Pose pose, boolean gesturing);
    }

    static final class HumanRenderer extends HumanoidMobRenderer<HouseDealer, DealerRenderState, DealerModel> {
        HumanRenderer(EntityRendererProvider.Context context) {
            // Uses the player model layer with a 0.5 shadow radius.
            super(context, new DealerModel(context.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        }

        @Override
        public DealerRenderState createRenderState() {
            return new HumanState();
        }

        @Override
        public Identifier getTextureLocation(DealerRenderState state) {
            // A state of another type falls back to the pool's first texture.
            return HouseDealerRenderers.pick(HUMAN, state instanceof HumanState s ? s.look : 0);
        }

        @Override
        public void extractRenderState(HouseDealer entity, DealerRenderState state, float partialTicks) {
            super.extractRenderState(entity, state, partialTicks);
            if (state instanceof HumanState s) {
                pose(entity, partialTicks, s);
                s.look = entity.look();
            }
            // Called after super.extractRenderState, so the stick replaces whatever right-hand
            // item vanilla filled.
            stick(entity, state, itemModelResolver);
        }
    }

    /**
     * Adds only the look index; pose writes into the pose and gesturing fields inherited from
     * DealerRenderState.
     */
    static final class HumanState extends DealerRenderState implements Posed {
        int look;
        @Override
        public void pose(DealerMotion.Pose pose, boolean gesturing) {
            this.pose = pose;
            this.gesturing = gesturing;
        }
    }

    static final class PiglinState extends PiglinRenderState implements Posed {
        /**
         * Defaults to REST so a state that has not been posed yet still holds its arms at rest.
         */
        DealerMotion.Pose pose = DealerMotion.Pose.REST;
        boolean gesturing;
        int look;
        @Override
        public void pose(DealerMotion.Pose pose, boolean gesturing) {
            this.pose = pose;
            this.gesturing = gesturing;
        }
    }

    static final class PiglinDealerModel extends AdultPiglinModel {
        PiglinDealerModel(ModelPart root) {
            super(root);
        }

        @Override
        public void setupAnim(PiglinRenderState state) {
            // super runs first so vanilla sets every part, then the dealer pose overwrites the
            // arms.
            super.setupAnim(state);
            if (state instanceof PiglinState s) {
                HouseDealerRenderers.apply(this, s.pose, s.gesturing);
            }
        }
    }

    /** Applies the pose's arm rotations, and its head nod while gesturing. */
    static void apply(HumanoidModel<?> m, DealerMotion.Pose p, boolean gesturing) {
        // Arm rotations are set outright, replacing vanilla's walk and idle swing, while the head
        // keeps its vanilla rotation.
        m.rightArm.xRot = p.rightX();
        m.rightArm.yRot = p.rightY();
        m.rightArm.zRot = p.rightZ();
        m.leftArm.xRot = p.leftX();
        m.leftArm.yRot = p.leftY();
        m.leftArm.zRot = p.leftZ();
        if (gesturing) {
            // The nod is added to the vanilla head pitch, so a gesturing dealer still faces where
            // it was looking.
            m.head.xRot += p.headX();
        }
    }

    static final class PiglinDealerRenderer extends HumanoidMobRenderer<HouseDealer, PiglinRenderState, PiglinModel> {
        PiglinDealerRenderer(EntityRendererProvider.Context context) {
            // Both the adult and baby model slots get a PiglinDealerModel, so the dealer pose
            // applies at either age.
            super(context, new PiglinDealerModel(context.bakeLayer(ModelLayers.PIGLIN)),
                    new PiglinDealerModel(context.bakeLayer(ModelLayers.PIGLIN)), 0.5f, PiglinRenderer.PIGLIN_CUSTOM_HEAD_TRANSFORMS);
        }

        @Override
        public PiglinRenderState createRenderState() {
            return new PiglinState();
        }

        @Override
        public Identifier getTextureLocation(PiglinRenderState state) {
            return HouseDealerRenderers.pick(PIGLIN, state instanceof PiglinState s ? s.look : 0);
        }

        @Override
        public void extractRenderState(HouseDealer entity, PiglinRenderState state, float partialTicks) {
            super.extractRenderState(entity, state, partialTicks);
            // Dealers keep the default arm pose and never render as brutes.
            state.armPose = PiglinArmPose.DEFAULT;
            state.isBrute = false;
            if (state instanceof PiglinState s) {
                pose(entity, partialTicks, s);
                s.look = entity.look();
            }
            stick(entity, state, itemModelResolver);
        }
    }

    static final class EnderState extends EndermanRenderState implements Posed {
        /**
         * Defaults to REST, as in PiglinState, for a state not yet posed.
         */
        DealerMotion.Pose pose = DealerMotion.Pose.REST;
        boolean gesturing;
        int look;
        @Override
        public void pose(DealerMotion.Pose pose, boolean gesturing) {
            this.pose = pose;
            this.gesturing = gesturing;
        }
    }

    static final class EnderDealerModel extends EndermanModel<EndermanRenderState> {
        EnderDealerModel(ModelPart root) {
            super(root);
        }

        @Override
        public void setupAnim(EndermanRenderState state) {
            super.setupAnim(state);
            if (state instanceof EnderState s) {
                // Unlike the human and piglin paths, the pose goes through DealerMotion.ender
                // before apply.
                HouseDealerRenderers.apply(this, DealerMotion.ender(s.pose), s.gesturing);
            }
        }
    }

    /**
     * Extends MobRenderer rather than HumanoidMobRenderer, so the eye and held-item layers are
     * added by hand in the constructor.
     */
    static final class EnderDealerRenderer extends MobRenderer<HouseDealer, EndermanRenderState, EndermanModel<EndermanRenderState>> {
        /**
         * Uniform 0.9 scale; the 0.45 shadow radius passed below matches it, being 0.5 * 0.9.
         */
        static final float SCALE = 0.9f;

        EnderDealerRenderer(EntityRendererProvider.Context context) {
            super(context, new EnderDealerModel(context.bakeLayer(ModelLayers.ENDERMAN)), 0.45f);
            addLayer(new EnderEyesLayer(this));
            // Without this layer the stick set by stick would be resolved but never drawn.
            addLayer(new ItemInHandLayer(this));
        }

        @Override
        public EndermanRenderState createRenderState() {
            return new EnderState();
        }

        @Override
        public Identifier getTextureLocation(EndermanRenderState state) {
            return HouseDealerRenderers.pick(ENDER, state instanceof EnderState s ? s.look : 0);
        }

        @Override
        protected void scale(EndermanRenderState state, PoseStack poseStack) {
            // Applied on all three axes so the dealer shrinks evenly, keeping enderman
            // proportions.
            poseStack.scale(SCALE, SCALE, SCALE);
        }

        @Override
        public void extractRenderState(HouseDealer entity, EndermanRenderState state, float partialTicks) {
            super.extractRenderState(entity, state, partialTicks);
            // Fills the humanoid held-item state.
            HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTicks, itemModelResolver);
            // A house dealer never looks creepy.
            state.isCreepy = false;
            if (state instanceof EnderState s) {
                pose(entity, partialTicks, s);
                s.look = entity.look();
            }
            // Runs last, after the humanoid extraction has filled the held items, so a stickman's
            // stick overrides them.
            stick(entity, state, itemModelResolver);
        }
    }
}
