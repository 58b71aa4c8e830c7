/*
 * One navigation feature: a geometry whose coordinates nest two list levels, annotation
 * properties, and a path overlay that is not parsed but attached later through its setter.
 */
package com.dordavia.data_objects.MapBoxObjects;

import com.dordavia.customui.MapBox.MapBoxSmoothPathOverLay;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationAnnotationFeatures implements Serializable {

    private static final long serialVersionUID = -6852951089885486709L;

    private Geometry geometry;
    /**
     * Java serialization of this feature also writes the overlay, so any value set here must
     * itself be serializable.
     */
    private MapBoxSmoothPathOverLay mapBoxSmoothPathOverLay;

    private AnnotationProperties properties;


    public Geometry getGeometry() {
        return geometry;
    }

    public AnnotationProperties getProperties() {
        return properties;
    }



    /**
     * Inner, not static: serializing a Geometry also writes its enclosing feature and that
     * feature's overlay.
     */
    public class Geometry implements Serializable {

        private static final long serialVersionUID = -5852951089885486709L;


        public ArrayList<ArrayList<Double>> getCoordinates() {
            return coordinates;
        }

        private ArrayList<ArrayList<Double>>coordinates;

    }

    public MapBoxSmoothPathOverLay getMapBoxSmoothPathOverLay() {
        return mapBoxSmoothPathOverLay;
    }

    public void setMapBoxSmoothPathOverLay(MapBoxSmoothPathOverLay mapBoxSmoothPathOverLay) {
        this.mapBoxSmoothPathOverLay = mapBoxSmoothPathOverLay;
    }
}
