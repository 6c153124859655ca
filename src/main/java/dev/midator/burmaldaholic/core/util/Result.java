package dev.midator.burmaldaholic.core.util;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A value, or the reason there is none, to show the player. */
public record Result<T>(@Nullable T value, @Nullable Component error) {}
