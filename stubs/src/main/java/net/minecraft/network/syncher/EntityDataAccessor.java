// Stand-in for Minecraft's EntityDataAccessor: only what the mod calls.
package net.minecraft.network.syncher;

/** One synced value slot of an entity class: its id and how it is sent. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
