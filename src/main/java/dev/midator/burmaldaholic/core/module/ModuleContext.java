/*
 * Each module gets its own context and registers through it. Ids come from Burmaldaholic.id, which
 * ignores the module name, so two modules that ask for the same path get the same id. Payloads
 * puts payload types into Fabric's payload registries, and serverbound ones also get a global
 * receiver. Registrar puts entries into the vanilla built-in registries and returns what it
 * registered, so the module can keep those objects.
 */
package dev.midator.burmaldaholic.core.module;

import java.util.function.Function;
import java.util.function.Supplier;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.ConfigHandle;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** What a {@link CasinoModule} registers through: ids, its config section, payloads and content. */
public final class ModuleContext {
    /**
     * Only returned by module(); it plays no part in the ids built below.
     */
    private final String module;
    /**
     * Payloads and Registrar are inner classes so that they can call this context's id().
     */
    private final Payloads payloads = new Payloads();
    private final Registrar registry = new Registrar();

    public ModuleContext(String module) {
        this.module = module;
    }

    public String module() {
        return module;
    }

    public Identifier id(String path) {
        return Burmaldaholic.id(path);
    }

    /** The module's config section, read from the config file (defaults from {@code factory}). */
    public <T> ConfigHandle<T> config(String name, Class<T> type, Supplier<T> factory) {
        return CasinoConfig.module(name, type, factory);
    }

    public Payloads payloads() {
        return payloads;
    }

    public Registrar registry() {
        return registry;
    }

    /** Payload channels under the mod's namespace. */
    public final class Payloads {
        public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> clientbound(
                String name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            // Only the codec is registered for the play-to-client direction; the server needs no
            // handler for what it sends.
            CustomPacketPayload.Type<T> type = new CustomPacketPayload.Type<>(id(name));
            PayloadTypeRegistry.playS2C().register(type, codec);
            return type;
        }

        public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> serverbound(
                String name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                ServerPlayNetworking.PlayPayloadHandler<T> handler) {
            CustomPacketPayload.Type<T> type = new CustomPacketPayload.Type<>(id(name));
            PayloadTypeRegistry.playC2S().register(type, codec);
            // The handler is global, so it receives this payload from every player connection, not
            // just one.
            ServerPlayNetworking.registerGlobalReceiver(type, handler);
            return type;
        }
    }

    /** Blocks, items, block entities and sounds under the mod's namespace. */
    public final class Registrar {
        public <I extends Item> I item(String name, Function<Item.Properties, I> factory, Item.Properties props) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
            // The key is set on the properties before the factory runs, so the item is built
            // already knowing its id, and it is registered under that same id.
            return Registry.register(BuiltInRegistries.ITEM, key.identifier(), factory.apply(props.setId(key)));
        }

        /** A block and its block item. */
        public <B extends Block> B block(String name, Function<BlockBehaviour.Properties, B> factory,
                BlockBehaviour.Properties props) {
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
            B block = Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(props.setId(key)));
            // The block item shares the block's name and id; useBlockDescriptionPrefix makes the
            // item take its name from the block's translation key.
            item(name, p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
            return block;
        }

        public <T extends BlockEntity> BlockEntityType<T> blockEntity(String name,
                BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
            // The type is valid only for the blocks passed in.
            return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id(name),
                    new BlockEntityType<>(factory, blocks));
        }

        public SoundEvent sound(String name) {
            // The sound event carries the same id it is registered under.
            return Registry.register(BuiltInRegistries.SOUND_EVENT, id(name),
                    SoundEvent.createVariableRangeEvent(id(name)));
        }
    }
}
