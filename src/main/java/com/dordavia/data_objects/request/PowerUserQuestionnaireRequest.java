package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

/**
 * Class for form data to set into PowerUserQuestionnaire service
 */
public class PowerUserQuestionnaireRequest extends Request_Basic {

}
