/*
 * Base for the app's activities. onCreate prepares a logger named after the concrete class, a
 * non-cancelable progress dialog and a keep-screen-on window flag. Subclasses must call
 * super.onCreate before showing the dialog, because proDialog is built there.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.ralsaria.tc.passenger.BuildConfig;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;

import org.apache.log4j.Logger;

public class BaseActivity extends InstrumentedActivity {
	private ProgressDialog proDialog = null;
	public Context ctx = null;
	protected Logger logger = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		logger = Logger.getLogger(this.getClass());
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(getString(R.string.zhengzaihuoqushuju));
		proDialog.setCancelable(false);
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void showProgressDialog() {
		proDialog.show();
	}

	/**
	 * Checks isShowing first, so calling it when no dialog is up does nothing.
	 */
	protected void closeProgressDialog() {
		if (proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * The new message stays set on proDialog, so later calls of the no-argument version show it
	 * too.
	 */
	protected void showProgressDialog(String msg) {
		proDialog.setMessage(msg);
		showProgressDialog();

	}
	
	protected void showDialogToClose(String msg){
		showDialogFromBase(msg, true);
	}
	
	/**
	 * When usable is true, pressing the button finishes the activity; when false, it only closes
	 * the dialog.
	 */
	protected void showDialogFromBase(String msg, final boolean usable){
		new AlertDialog.Builder(this).setMessage(msg)
		.setPositiveButton(getString(R.string.BaseActivity_queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (usable) {
					finish();
				}
			}
		}).show();
	}


	/**
	 * Returns the logo resource id from this package's ApplicationInfo, or 0 if the lookup throws;
	 * the field is also 0 when no logo is set.
	 */
	public int getAppIcon(){
			PackageManager pm = MyApp.getContext().getPackageManager();
			try {
				return pm.getApplicationInfo(BuildConfig.APPLICATION_ID,0).logo;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return 0;
		} 
}
