/*
 * Part of the travel backend stand-in (see BackendServer): reads a catalogue file kept beside these
 * classes (stubs/backend/catalogue/<name>.json).
 */
package com.branozo.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Catalogue {

    public static JsonObject load(String name) {
        try (InputStream in = Catalogue.class.getResourceAsStream("/catalogue/" + name + ".json")) {
            return JsonParser.parseString(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
