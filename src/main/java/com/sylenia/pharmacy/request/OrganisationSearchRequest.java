/*
 * Holds an organization name and a Session, both null when constructed.
 */
package com.sylenia.pharmacy.request;

public class OrganisationSearchRequest {
    private String organizationName;
    private Session session;

}
