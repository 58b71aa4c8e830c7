/*
 * Serializable response wrapper whose only content is the status block described by
 * JsonResponseCodes.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class JsonObjectResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	JsonResponseCodes statusData;
	
	public JsonResponseCodes getStatusData(){
		return this.statusData;
	}
}
