/*
 * Models the result of a geocoding lookup: a status plus a list of results. Each result has a
 * formatted address, a place id, a types list and a list of address components. Each component
 * carries a long name, a short name and its own types. Field names keep snake_case, e.g.
 * formatted_address, while the getters and toString labels use camelCase.
 */
package com.dordavia.data_objects.response;

import java.util.List;

public class ResponseGeoAddresses
{
    /**
     * Starts as null, so an unset list reads as null rather than as an empty list.
     */
    public List<Result> results = null;

    public String status;

    @Override
    public String toString()
    {
        return "ResponseGeoAddresses{" +
                "results=" + results +
                ", status='" + status + '\'' +
                '}';
    }

    public List<Result> getResults()
    {
        return results;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * Non-static inner class, so each Result needs an enclosing ResponseGeoAddresses instance;
     * only its address components have a getter.
     */
    public class Result
    {
        public List<AddressComponent> address_components;

        public String formatted_address;

        public String place_id;

        public List<String> types;

        public List<AddressComponent> getAddressComponents()
        {
            return address_components;
        }

        @Override
        public String toString()
        {
            return "Result{" +
                    "addressComponents=" + address_components +
                    ", formattedAddress='" + formatted_address + '\'' +
                    ", placeId='" + place_id + '\'' +
                    ", types=" + types +
                    '}';
        }
    }

    /**
     * Keeps its own types list, separate from the types list on the Result that contains it.
     */
    public class AddressComponent
    {
        public String long_name;

        public String short_name;

        public List<String> types;

        public String getLongName()
        {
            return long_name;
        }

        public String getShortName()
        {
            return short_name;
        }

        public List<String> getTypes()
        {
            return types;
        }

        @Override
        public String toString()
        {
            return "AddressComponent{" +
                    "longName='" + long_name + '\'' +
                    ", shortName='" + short_name + '\'' +
                    ", types=" + types +
                    '}';
        }
    }
}
