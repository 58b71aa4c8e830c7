/*
 * Holds a list of preferences, each a name, display text and value, exposed only through getters.
 * No setters exist, so the values must be written directly into the fields.
 */
package com.dordavia.requestbody;

import java.util.List;

public class Response_GetUserPreference {
    private List<Preference> preferences;

    public List<Preference> getPreferences() {
        return preferences;
    }

    /**
     * Preference is an inner, non-static class, so creating one needs an enclosing
     * Response_GetUserPreference instance.
     */
    public class Preference {
        private String name;
        private String text;
        private String value;

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }
}
