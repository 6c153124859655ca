package net.minecraft.core;

public interface Position {
}
