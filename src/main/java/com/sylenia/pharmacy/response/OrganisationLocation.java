/*
 * Name and parent organization of one location listed in OrganizationLocations, with no accessors.
 */
package com.sylenia.pharmacy.response;

public class OrganisationLocation {
    private String parentOrganizationl;
    private String name;
}
