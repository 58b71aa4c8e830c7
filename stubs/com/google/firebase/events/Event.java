// Stand-in for Firebase events (firebase-common), not served here: an event of a type with a
// payload; a() is the member the vendored EventBus calls for the type.
package com.google.firebase.events;

public class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The event's type. */
    public Class<T> a() {
        return type;
    }
}
