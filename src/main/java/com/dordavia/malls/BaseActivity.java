/*
 * Base activity that lazily names the page after its concrete class, forwards permission results
 * to PermissionManager after the framework handles them, and registers with Monitor on creation
 * while logging creation and destruction with the task id.
 */
package com.dordavia.malls;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dordavia.permission.PermissionManager;
import com.dordavia.util.Monitor;

public class BaseActivity extends AppCompatActivity {

	private String pageName;

	public String getPageName() {
		// Falls back to the subclass's simple name on first read; a name set earlier wins, and
		// setting null restores the fallback.
		if (pageName == null) {
			pageName = this.getClass().getSimpleName();
		}
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.handlePermissionResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "task id" + getTaskId() + " name " + getClass().getName());

		Monitor.registerCallbacks(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "task id" + getTaskId() + " name " + getClass().getName());
	}

}
