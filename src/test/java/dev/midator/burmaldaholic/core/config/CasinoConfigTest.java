/*
 * Checks the config file's round trip. The first load writes defaults, and registering a module
 * adds its section to the file. Values edited out of range in the file are clamped on the next
 * load, and the clamped values are written back. The handle taken before the reload returns the
 * clamped value afterwards.
 */
package dev.midator.burmaldaholic.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.midator.burmaldaholic.comps.CompsConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file: defaults written, an out-of-range value clamped at the next read and written back. */
class CasinoConfigTest {
    @Test
    void writesDefaultsThenClampsAndWritesBack(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config").resolve(CasinoConfig.FILE);
        CasinoConfig.load(file);
        // The module is registered only after the first load, yet the file read next already holds
        // its section with the default of 10, so registering writes it out.
        ConfigHandle<CompsConfig> comps = CasinoConfig.module("comps", CompsConfig.class, CompsConfig::new);
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(10, json.getAsJsonObject("streak").get("max").getAsInt());
        assertEquals(10, json.getAsJsonObject("modules").getAsJsonObject("comps").get("rentalMinutes").getAsInt());
        assertTrue(json.getAsJsonObject("economy").getAsJsonObject("exchange").has("emerald"));

        // Three values edited out of range: a streak max of 500 comes back as 100, gold cashback
        // of -1.0 as 0.0, and 0 rental minutes as 1.
        json.getAsJsonObject("streak").addProperty("max", 500);
        json.getAsJsonObject("vip").getAsJsonObject("cashback").addProperty("gold", -1.0);
        json.getAsJsonObject("modules").getAsJsonObject("comps").addProperty("rentalMinutes", 0);
        Files.writeString(file, json.toString());
        CasinoConfig.load(file);

        assertEquals(100, CasinoConfig.streak().max);
        assertEquals(0.0, CasinoConfig.vip().cashback.gold);
        // The handle was obtained before the reload and still returns the clamped 1, so get reads
        // the config as it now stands.
        assertEquals(1, comps.get().rentalMinutes);
        JsonObject back = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(100, back.getAsJsonObject("streak").get("max").getAsInt());
        assertEquals(1, back.getAsJsonObject("modules").getAsJsonObject("comps").get("rentalMinutes").getAsInt());
    }
}
