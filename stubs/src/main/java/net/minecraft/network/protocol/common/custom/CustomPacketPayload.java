package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    CustomPacketPayload.Type<? extends CustomPacketPayload> type();

    public static class Type<T extends CustomPacketPayload> {
        protected Type() { }
    }
}
