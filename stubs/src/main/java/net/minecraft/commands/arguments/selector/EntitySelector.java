package net.minecraft.commands.arguments.selector;

public class EntitySelector {
    protected EntitySelector() { }
}
