/*
 * Exposes a version string and a flag saying whether that version is mandatory.
 */
package com.dordavia.data_objects.response;

public class ResponseAppVersion
{
    private String version;

    public boolean mandatory;

    public String getVersion()
    {
        return version;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }
}
