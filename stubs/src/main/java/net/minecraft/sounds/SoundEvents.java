package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = null;
    public static final SoundEvent BEACON_ACTIVATE = null;
    public static final SoundEvent CHAIN_PLACE = null;
    public static final SoundEvent ENDER_EYE_DEATH = null;
    public static final SoundEvent FIRECHARGE_USE = null;
    public static final SoundEvent VAULT_EJECT_ITEM = null;
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = null;
    protected SoundEvents() { }
}
