/*
 * Generic envelope holding an event name, a payload of type D and a message.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson needs the full parameterized type, for example through a TypeToken, to build data as D;
 * with the raw class it yields generic maps and lists instead.
 */
public class Event<D> implements Serializable {

    @Expose
    @SerializedName("event")
    private String event;

    @Expose
    @SerializedName("data")
    private D data;

    @Expose
    @SerializedName("message")
    private String message;

    public String getEvent() {
        return event;
    }

    public D getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Event{" +
                "event='" + event + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
