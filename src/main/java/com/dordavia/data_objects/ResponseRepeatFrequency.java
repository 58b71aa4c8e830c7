/*
 * Holds an id and an array of available frequencies, each a name and an interval.
 */
package com.dordavia.data_objects;

public class ResponseRepeatFrequency {

    private String id;
    private AvailableFrequency[] availableFrequencies;

    public AvailableFrequency[] getAvailableFrequencies() {
        return availableFrequencies;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ResponseRepeatFrequency.
     */
    public class AvailableFrequency {
        String name, interval;

        public String getName() {
            return name;
        }
    }

}
