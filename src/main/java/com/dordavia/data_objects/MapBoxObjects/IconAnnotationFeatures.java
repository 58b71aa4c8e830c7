/*
 * One icon feature pairing a geometry, whose coordinates are a single flat list of numbers, with
 * annotation properties; neither has a setter, so both come from deserialization.
 */
package com.dordavia.data_objects.MapBoxObjects;

import java.io.Serializable;
import java.util.ArrayList;

public class IconAnnotationFeatures implements Serializable{

    private static final long serialVersionUID = -6852951089885486709L;

    private Geometry geometry;

    private AnnotationProperties properties;

    public Geometry getGeometry() {
        return geometry;
    }

    public AnnotationProperties getProperties() {
        return properties;
    }



    /**
     * Inner, not static, so Java serialization of a Geometry also writes its enclosing feature.
     */
    public class Geometry implements Serializable {

        private static final long serialVersionUID = -5852951089885486709L;


        private ArrayList<Double> coordinates;


        public ArrayList<Double> getCoordinates() {
            return coordinates;
        }

    }
}
