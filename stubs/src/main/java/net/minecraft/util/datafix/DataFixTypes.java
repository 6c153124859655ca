package net.minecraft.util.datafix;

public enum DataFixTypes {
    ;
}
