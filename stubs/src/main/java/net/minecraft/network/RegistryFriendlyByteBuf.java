package net.minecraft.network;

public abstract class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    protected RegistryFriendlyByteBuf() { }
}
