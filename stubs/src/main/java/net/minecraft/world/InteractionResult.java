// Stand-in for Minecraft's InteractionResult: only what the mod calls.
package net.minecraft.world;

/** What an interaction did: {@link Success}, {@link Fail} or {@link Pass}. */
public sealed interface InteractionResult {
    InteractionResult SUCCESS = new Success("success");
    InteractionResult SUCCESS_SERVER = new Success("success_server");
    InteractionResult CONSUME = new Success("consume");
    InteractionResult FAIL = new Fail();
    InteractionResult PASS = new Pass();
    InteractionResult TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return this instanceof Success;
    }

    record Success(String name) implements InteractionResult {}

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}

    record TryEmptyHandInteraction() implements InteractionResult {}
}
