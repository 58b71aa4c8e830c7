/*
 * Delete result; callers see only the status string, not the isDeleted flag, so success must be
 * judged from the status text.
 */
package com.sylenia.pharmacy.response;

public class DeleteMemberResponse {
    private String session;
    private String status;
    private boolean isDeleted;
    private MessageBean messageBean;

    public String getStatus() {
        return status;
    }

}
