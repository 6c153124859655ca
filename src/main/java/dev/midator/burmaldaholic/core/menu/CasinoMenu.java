package dev.midator.burmaldaholic.core.menu;

import java.util.ArrayList;
import java.util.List;

/** The casino menu's pages; modules add theirs at start. */
public final class CasinoMenu {
    /** One page of the casino menu. */
    public interface Page {
        String id();
    }

    private static final List<Page> PAGES = new ArrayList<>();

    private CasinoMenu() {}

    /** Adds a page; a page with the same id is replaced. */
    public static synchronized void register(Page page) {
        PAGES.removeIf(p -> p.id().equals(page.id()));
        PAGES.add(page);
    }

    /** The pages, in the order they were added. */
    public static synchronized List<Page> pages() {
        return List.copyOf(PAGES);
    }
}
