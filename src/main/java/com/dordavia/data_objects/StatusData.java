package com.dordavia.data_objects;

import java.io.Serializable;

/**
 * Code and message are kept as strings, and this class offers no accessors.
 */
public class StatusData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String responseCode;
    private String responseMessage;


}
