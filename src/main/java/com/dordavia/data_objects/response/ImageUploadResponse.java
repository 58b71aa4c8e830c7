/*
 * Holds the message and response code returned for an image upload and exposes them through
 * read-only getters.
 */
package com.dordavia.data_objects.response;

public class ImageUploadResponse
{
    private String message;

    private String responseCode;

    private String reorderATCFlow;

    public String getMessage()
    {
        return message;
    }

    public String getResponseCode()
    {
        return responseCode;
    }
}
