package net.minecraft.world.item.component;

public class TooltipDisplay {
    protected TooltipDisplay() { }
}
