package com.elnerex.mobile.h5api.api;

import android.app.Activity;

import org.json.JSONObject;

/**
 * One bridge call from a page: its action, its parameters and where the answer goes.
 */
public class H5Event {
    /**
     * Takes the answer to an event back to the page that sent it.
     */
    public interface Responder {
        void respond(H5Event event, JSONObject result);
    }

    private final String action;
    private final JSONObject param;
    private final String callbackId;
    private final Activity activity;
    private final Responder responder;

    public H5Event(String action, JSONObject param, String callbackId, Activity activity, Responder responder) {
        this.action = action;
        this.param = param != null ? param : new JSONObject();
        this.callbackId = callbackId;
        this.activity = activity;
        this.responder = responder;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void sendResponse(JSONObject result) {
        if (responder != null) {
            responder.respond(this, result);
        }
    }

    public void sendResult(JSONObject result) {
        sendResponse(result);
    }
}
