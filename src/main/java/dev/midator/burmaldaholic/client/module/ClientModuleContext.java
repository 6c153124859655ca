package dev.midator.burmaldaholic.client.module;

/** What a client module registers through. */
public final class ClientModuleContext {
    private final String module;

    public ClientModuleContext(String module) {
        this.module = module;
    }

    public String module() {
        return module;
    }
}
