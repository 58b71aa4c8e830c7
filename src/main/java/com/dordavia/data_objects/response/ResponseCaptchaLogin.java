/*
 * Adds nothing to Login and reuses its inherited members unchanged under a response type name.
 */
package com.dordavia.data_objects.response;

import com.dordavia.data_objects.Login;

public class ResponseCaptchaLogin extends Login
{
}
