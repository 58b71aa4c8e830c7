/*
 * Declares no fields of its own; any state it carries is inherited from Request_Basic.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetShoppingListKeywords extends Request_Basic implements Serializable {
}
