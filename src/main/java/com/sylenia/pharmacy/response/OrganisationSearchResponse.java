/*
 * Organization search reply holding locations, headers, tracking and status, none of which can be
 * read from outside.
 */
package com.sylenia.pharmacy.response;

public class OrganisationSearchResponse {

    private String serviceHeaders;
    private OrganizationLocations organizationLocations;
    private String apiTracking;
    private StatusData statusData;
}
