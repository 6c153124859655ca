package net.minecraft.world.item;

public class Items {
    public static final Item AIR = null;
    public static final Item BREAD = null;
    public static final Item CAKE = null;
    public static final Item COOKED_BEEF = null;
    public static final Item FIREWORK_ROCKET = null;
    public static final Item GOLDEN_APPLE = null;
    public static final Item GOLDEN_CARROT = null;
    public static final Item PUMPKIN_PIE = null;
    public static final Item SADDLE = null;
    public static final Item STICK = null;
    public static final Item WARPED_FUNGUS_ON_A_STICK = null;
    protected Items() { }
}
