// Stand-in for Firebase events (firebase-common), not served here.
package com.google.firebase.events;

public interface Publisher {
    void publish(Event<?> event);
}
