package com.dordeno.vivacut.app.event;

import com.google.gson.Gson;

/**
 * An event that a todo code (310000) carries as JSON in its parameter and that is posted on the
 * EventBus. The JSON's fields are those of the event (GotoGalleryEvent: open the gallery with an
 * SNS type, text, hashtag, gallery mode and category).
 */
public class TodoEvent {

    /**
     * Returns null when the JSON is missing or is not an event.
     */
    public static TodoEvent fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, GotoGalleryEvent.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
