package com.dordavia.permission;

/**
 * Called when a permission was denied before (but not for good), so the user can be told why it
 * is needed before the system dialog comes again.
 */
public interface AskAgainCallback {

    void onAskAgain(UserResponse response);

    /**
     * The user's answer to the explanation: true asks the system again, false gives up.
     */
    interface UserResponse {
        void result(boolean askAgain);
    }
}
