package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.module.ModuleContext;

import java.util.function.BiFunction;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bir masa türü: bloğu, blok varlığı türü ve menü türü. Oyun modülleri masalarını
 * {@link #register} ile kaydeder; ilk kayıt masa kanallarını da açar.
 */
public final class TableType<T extends CasinoTableBlockEntity> {

    /** Blok varlığını türüyle birlikte kurar. */
    @FunctionalInterface
    public interface Factory<T extends CasinoTableBlockEntity> {
        T create(TableType<T> type, BlockPos pos, BlockState state);
    }

    private final String name;
    private CasinoTableBlock block;
    private BlockEntityType<T> blockEntityType;
    private final ExtendedMenuType<CasinoTableMenu, BlockPos> menuType;

    private TableType(String name) {
        this.name = name;
        this.menuType = new ExtendedMenuType<>((id, inventory, pos) ->
                new CasinoTableMenu(menuType(), id, inventory, pos), BlockPos.STREAM_CODEC);
    }

    /**
     * Masayı {@code name} adıyla kaydeder: bloğu (eşyasıyla), blok varlığı türünü ve menü türünü.
     * {@code block} bloğu verilen özellikler ve bu türle kurar.
     */
    public static <T extends CasinoTableBlockEntity> TableType<T> register(ModuleContext ctx, String name,
            Factory<T> factory, BiFunction<BlockBehaviour.Properties, TableType<T>, ? extends CasinoTableBlock> block) {
        TablePayloads.register(ctx);
        CasinoTableBlock.registerEvents();
        TableType<T> type = new TableType<>(name);
        type.block = ctx.registry().block(name, props -> block.apply(props, type),
                BlockBehaviour.Properties.of().strength(2.5f, 6.0f).noOcclusion());
        type.blockEntityType = ctx.registry().blockEntity(name, (pos, state) -> factory.create(type, pos, state), type.block);
        Registry.register(BuiltInRegistries.MENU, ctx.id(name), type.menuType);
        return type;
    }

    public String name() {
        return name;
    }

    public CasinoTableBlock block() {
        return block;
    }

    public BlockEntityType<T> blockEntityType() {
        return blockEntityType;
    }

    public ExtendedMenuType<CasinoTableMenu, BlockPos> menuType() {
        return menuType;
    }
}
