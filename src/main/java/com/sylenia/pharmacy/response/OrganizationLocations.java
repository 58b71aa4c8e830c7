/*
 * List wrapper for the OrganisationLocation entries inside OrganisationSearchResponse, with no
 * getter.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class OrganizationLocations {
    private List<OrganisationLocation> location;
}
