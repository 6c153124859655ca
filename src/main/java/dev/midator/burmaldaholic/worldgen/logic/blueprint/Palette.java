package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The materials a blueprint is built in: a map from {@link Role} to {@link Material}, with the
 * {@linkplain Role#fallback() fallback chain} applied on lookup.
 */
public record Palette(String id, Map<Role, Material> materials) {

    public Palette {
        // The map is copied into an EnumMap and wrapped read-only. An empty input map that is not
        // an EnumMap makes this constructor throw IllegalArgumentException.
        materials = Collections.unmodifiableMap(new EnumMap<>(materials));
    }

    /** The material for {@code role}, walking the fallback chain; fails, does not guess. */
    public Material get(Role role) {
        Material m = materials.get(role);
        // The walk stops at the first mapped role in the chain, and the error names the role
        // originally asked for.
        for (Role r = role; m == null && r.fallback() != null; r = r.fallback()) {
            m = materials.get(r.fallback());
        }
        if (m == null) {
            throw new IllegalStateException("palette " + id + " has no " + role);
        }
        return m;
    }

    /** Whether the palette maps {@code role} directly (not through the fallback chain). */
    public boolean maps(Role role) {
        return materials.containsKey(role);
    }

    // ---------------------------------------------------------------- block properties

    /** A full grid cell of the role. */
    public BlockSpec block(Role role) {
        return get(role).block();
    }

    /** The palette with every role resolvable; throws otherwise. */
    public Palette check() {
        // Every role is resolved up front, so a gap fails when the palette is built rather than
        // partway through generation.
        for (Role r : Role.values()) {
            get(r);
        }
        return this;
    }

    // ---------------------------------------------------------------- builder

    public static Builder builder(String id) {
        return new Builder(id);
    }

    /** A builder under a new id, seeded with this palette's materials. */
    public Builder derive(String newId) {
        Builder b = new Builder(newId);
        // The copied mappings can be overridden with put; build checks the result again.
        b.map.putAll(materials);
        return b;
    }

    public static final class Builder {
        private final String id;
        private final Map<Role, Material> map = new EnumMap<>(Role.class);

        private Builder(String id) {
            this.id = id;
        }

        public Builder put(Role role, Material m) {
            map.put(role, m);
            return this;
        }

        public Builder put(Role role, String fullBlock) {
            return put(role, Material.of(fullBlock));
        }

        public Palette build() {
            // build always checks, so every Palette made through a builder resolves all roles.
            return new Palette(id, map).check();
        }
    }
}
