/*
 * Callback through which RunnerChatService reports each chat event as an int code.
 */
package com.dordavia.fragments.mall_home.runner;

public interface RunnerChatListener {
	public void onChatEvent(final int chatEvent);
}
