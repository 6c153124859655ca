package net.minecraft;

public enum ChatFormatting {
    BOLD, DARK_GRAY, GOLD, GRAY, GREEN, RED, WHITE;
}
