/*
 * Holds two product lists, external and normal, and gives their combined count plus equality and
 * hashing based on both lists.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class PreferencesMysql implements Serializable {
    private ArrayList<LWHproduct> externalSYWProductsList;
    private ArrayList<LWHproduct> normalSYWProductsList;

    public ArrayList<LWHproduct> getExternalSYWProductsList() {
        return externalSYWProductsList;
    }

    public ArrayList<LWHproduct> getNormalSYWProductsList() {
        return normalSYWProductsList;
    }

    public int getTotalProductCount() {
        int productCount = 0;

        // Counts only when both lists exist; with 3 external items and a null normal list the
        // result is 0, not 3.
        if (externalSYWProductsList != null && normalSYWProductsList != null) {
            productCount = externalSYWProductsList.size() + normalSYWProductsList.size();
        }
        return productCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PreferencesMysql that = (PreferencesMysql) o;

        // Lists are compared with List.equals, so equal elements in the same order count as equal,
        // and two null lists match.
        if (externalSYWProductsList != null ? !externalSYWProductsList.equals(that.externalSYWProductsList) : that.externalSYWProductsList != null)
            return false;
        if (normalSYWProductsList != null ? !normalSYWProductsList.equals(that.normalSYWProductsList) : that.normalSYWProductsList != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two list hashes with the factor 31, treating null as 0, so objects that are
        // equal under equals get equal hashes.
        int result = externalSYWProductsList != null ? externalSYWProductsList.hashCode() : 0;
        result = 31 * result + (normalSYWProductsList != null ? normalSYWProductsList.hashCode() : 0);
        return result;
    }
}
