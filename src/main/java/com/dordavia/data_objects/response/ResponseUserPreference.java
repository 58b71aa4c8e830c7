/*
 * Reports whether the questionnaire should be triggered for the user, alongside a message bean
 * whose message is read through getMessage.
 */
package com.dordavia.data_objects.response;

public class ResponseUserPreference
{
    private boolean shouldTriggerQuestionnaire;

    private MessageBean messageBean;

    public MessageBean getMessageBean()
    {
        return messageBean;
    }

    public boolean isShouldTriggerQuestionnaire()
    {
        return shouldTriggerQuestionnaire;
    }

    /**
     * Non-static inner class, so it needs an enclosing ResponseUserPreference; only message has a
     * getter.
     */
    public class MessageBean
    {
        private String message;

        private String responseCode;


        public String getMessage()
        {
            return message;
        }
    }
}
