/*
 * Adds nothing to UserRegistration and reuses its inherited members unchanged under a response
 * type name.
 */
package com.dordavia.data_objects.response;

import com.dordavia.data_objects.UserRegistration;

public class ResponseCaptchaRegistration extends UserRegistration
{

}
