package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, PLAYERS;
}
