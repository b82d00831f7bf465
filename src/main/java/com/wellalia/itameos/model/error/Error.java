/*
 * Builds error values either from a plain message or from JSON, where a response body's nested
 * error object is re-serialized and bound by Gson to the fields, and turns them back into JSON.
 * Readers go through getDetails and getMessage, which cope with a details list absent from the
 * JSON.
 */
package com.wellalia.itameos.model.error;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Error {

    static class Message {
        @Expose
        String message;

        @Expose
        String file;

        @Expose
        String method;

        Message(String message) {
            this.message = message;
        }
    }

    public static Error newThrowableInstance(String message) {
        // Code 0 and empty name and what; the message becomes the sole detail, so getMessage
        // returns it.
        return new Error(0, "", "", message);
    }

    public static Error newResponseError(String responseMessage) {
        JsonElement errorElement = new JsonParser().parse(responseMessage);
        JsonObject errorObj = errorElement.getAsJsonObject().getAsJsonObject("error");

        // If the body has no error member, errorObj is null and this toString throws.
        return newInstance(errorObj.toString());
    }

    public static Error newInstance(String errorMessage) {
        return new GsonBuilder().create().fromJson(errorMessage, Error.class);
    }

    public String getJson() {
        return new GsonBuilder().create().toJson(this, this.getClass());
    }

    @Expose
    private int code;

    @Expose
    private String name;

    @Expose
    private String what;

    private Error(int code, String name, String what, String message) {
        this.code = code;
        this.name = name;
        this.what = what;
        details = new ArrayList<>();
        details.add(new Message(message));
    }

    @Expose
    private List<Message> details;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getWhat() {
        return what;
    }

    public List<Message> getDetails() {
        // Gson leaves details null when the JSON omits it; the empty list returned then is not
        // stored, so anything added to it is lost.
        return details == null ? new ArrayList<>() : details;
    }

    public String getMessage() {
        return getDetails().size() == 0 ? "" : getDetails().get(0).message;
    }
}
