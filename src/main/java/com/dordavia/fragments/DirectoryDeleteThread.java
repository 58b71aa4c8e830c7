/*
 * Deletes the directory held in dir, contents first, on its own thread, and does nothing when dir
 * is null or not a directory.
 */
package com.dordavia.fragments;

import java.io.File;

final class DirectoryDeleteThread extends Thread {
	File dir;

	@Override
	public void run() {
		if (dir != null && dir.isDirectory())
			SelectMallFragment.deleteRecursively(dir);
	}
}
