package net.fabricmc.loader.api;

public interface ObjectShare {
    Object get(String key);
}
