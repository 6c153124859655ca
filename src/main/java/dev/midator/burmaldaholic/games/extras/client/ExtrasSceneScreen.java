package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.ui.v2.V2SceneScreen;
import dev.midator.burmaldaholic.games.extras.net.ExtrasActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** What every extras scene shares: the game key, the server's latest state tag, sending actions for the
 *  game, and a locally held balance shown until released. */
abstract class ExtrasSceneScreen<V> extends V2SceneScreen<V> {
    private final String game;
    private CompoundTag state;
    /**
     * -1 means nothing is held; any value of 0 or more, including 0, is shown instead of the
     * server's balance.
     */
    private long heldBalance = -1;

    protected ExtrasSceneScreen(String game, Component title, CompoundTag state) {
        super(title);
        this.game = game;
        this.state = state;
    }

    /// the game key, matched against incoming screen payloads
    String game() { return game; }
    CompoundTag state() { return state; }

    /// the view the shell renders from an extras-shaped tag
    protected abstract V view(CompoundTag state);

    /// a new state from the server: store it, let the scene react via {@link #onStateChanged}, then show
    /// its view
    void acceptState(CompoundTag newState) {
        // The old tag is kept for the hook, and the field is set first so state() inside the hook
        // already returns the new tag.
        CompoundTag old = state;
        state = newState;
        onStateChanged(old, newState);
        state(view(newState), -1);
    }

    /// the scene's hook onto each new state
    protected void onStateChanged(CompoundTag oldState, CompoundTag newState) {}

    /** Rebuilds the view from the current state and repaints. */
    protected void local() { view = view(state); refresh(); }

    @Override protected void init() {
        // Only the first init builds the view; a later init (such as on resize) keeps the current
        // view.
        if (view == null) view = view(state);
        super.init();
    }

    @Override public void sendRaw(String action, CompoundTag args) {
        // the shell sends "resync"; the server expects "refresh"
        if (action.equals("resync")) action = "refresh";
        ClientPlayNetworking.send(new ExtrasActionPayload(game, action, args));
    }
    /** Sends an action through the chrome. */
    protected void send(String action, CompoundTag args) { chrome.send(action, args, "", 0); }

    // === the visible balance: the server's number, or a locally held one until released ===
    protected void holdBalance(long balance) { heldBalance = balance; }
    protected void releaseBalance() { heldBalance = -1; }
    /**
     * A missing key reads as 0, and the same holds for min and max below.
     */
    protected long shownBalance() { return heldBalance >= 0 ? heldBalance : state.getLongOr("balance", 0); }
    @Override public long balance() { return shownBalance(); }
    @Override protected long minBet() { return state.getLongOr("min", 0); }
    @Override protected long maxBet() { return state.getLongOr("max", 0); }

    @Override public boolean isPauseScreen() { return false; }
}
