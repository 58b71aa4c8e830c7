/*
 * Root of an icon feature collection; features is filled only by deserialization and is null when
 * the source has no features key.
 */
package com.dordavia.data_objects.MapBoxObjects;

import java.io.Serializable;
import java.util.ArrayList;

public class IconAnnotation implements Serializable {


    private static final long serialVersionUID = -7852951089885486709L;

    private ArrayList<IconAnnotationFeatures> features;

    public ArrayList<IconAnnotationFeatures> getFeatures() {
        return features;
    }
}
