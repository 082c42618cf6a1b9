/*
 * Loads a flat JSON object of message texts and looks texts up by key, filling in numbered
 * placeholders.
 */
package de.pelletro.essx;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;

public class languageManager {
    private final Gson gson = new Gson();
    /**
     * Static, so the last instance built supplies the texts for every call to get. Before any
     * instance exists, this field is null.
     */
    private static JsonObject messages;

    public languageManager(File file) {
        load(file);
    }

    private void load(File file) {
        try (FileReader reader = new FileReader(file)) {
            messages = gson.fromJson(reader, JsonObject.class);
            // an empty file parses to null
            if (messages == null) messages = new JsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            messages = new JsonObject();
        }
    }

    public static String get(String key, String... args) {
        // A missing key returns the key itself. For example, text "Hi {0}" with args "world" gives
        // "Hi world".
        if (!messages.has(key)) return key;
        String msg = messages.get(key).getAsString();
        for (int i=0; i < args.length; i++) {
            msg = msg.replace("{" + i + "}", args[i]);
        }
        return msg;
    }
}
