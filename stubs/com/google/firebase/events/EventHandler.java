// Stand-in for Firebase events (firebase-common), not served here.
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
