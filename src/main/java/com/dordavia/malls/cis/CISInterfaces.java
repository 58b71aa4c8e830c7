/*
 * Callbacks a CIS step fragment uses to ask its host activity to change step.
 */
package com.dordavia.malls.cis;

public class CISInterfaces {

    public interface CISFlowStepListener {
        void onGuidReceived(String guid);
        void onShowStepThree();
        void onCancelRequested();
    }
}
