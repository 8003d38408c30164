/*
 * Collects a phone number, spaces it while typing and checks its length for the chosen country,
 * then asks the server for a verification code before opening the code-entry screen. The spinner
 * listener set up in initContry stores countryCode and spinnerPosition, and both the next-button
 * handler and getCodeToNext read them later. getCodeToNext checks the network and location
 * settings, posts the request asynchronously and, on success, passes the number without spaces to
 * InputValidataCodeActivity. On creation the activity also checks a per-brand background-start
 * permission by device model and may offer a dialog that opens the app's settings page.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.tc.passenger.BuildConfig;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.adapter.MySpinnerAdapter;
import com.ralsaria.tc.passenger.entity.CountryEntity;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.PhoneUtils;
import com.squareup.okhttp.Request;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPhoneActivity extends BaseActivity {

	private Context ctx;
	private EditText phoneEt = null;
	private TextView nextBtn = null;
	private Spinner spinner = null;
	/**
	 * Used until the spinner listener overwrites it, and sent as international_code only in the
	 * build checked in onCreate.
	 */
	private String countryCode = "86";
	/**
	 * Index into contryList that selects the length rule in the click handler and the language
	 * parameter in getCodeToNext.
	 */
	private int spinnerPosition = 0;
	private ArrayList<CountryEntity> contryList;
	private LinearLayout llCountry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputphone);
		ctx = this;

		// The country row stays hidden unless the build CID matches; the same check in
		// getCodeToNext decides whether the country code is sent.
		if (TextUtils.equals(BuildConfig.CID, "d10003")) {
			llCountry = (LinearLayout) findViewById(R.id.country);
			llCountry.setVisibility(View.VISIBLE);
		}

		phoneEt = (EditText) findViewById(R.id.act_inputphone_et);
		nextBtn = (TextView) findViewById(R.id.act_inputphone_btn);
		spinner = (Spinner) findViewById(R.id.spinner);

		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is 1 only when a single character was typed, so deletions and pastes are
				// not spaced; the setText below fires this again with count equal to the whole new
				// length, which keeps it from looping.
				if (count == 1) {
					int length = s.toString().length();
					// Typing "138" gives length 3 and becomes "138 ", and at length 8 ("138 1234")
					// another space is added, so 11 digits end up as 13 characters.
					if (length == 3 || length == 8) {
						phoneEt.setText(s + " ");
						phoneEt.setSelection(phoneEt.getText().toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString();
				// Only positions 0 and 2 have a length rule; any other position goes straight to
				// the request.
				switch (spinnerPosition) {
				case 0:
					// 中国
					if (phone.length() != 13) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.InputPhoneActivity_qingshuruyouxiaoshoujihao), Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case 2:
					// 老挝
					if (phone.length() < 7) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.InputPhoneActivity_qingshuruyouxiaoshoujihao), Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}
				// "138 1234 5678" becomes "13812345678" before it is sent.
				phone = phone.replaceAll(" ", "");
				getCodeToNext(phone);
			}
		});
		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initContry();

		// Runs after the views are set up, so a permission dialog may appear over the filled form.
		checkBackActivity();
	}

	private void initContry() {
		contryList = new ArrayList<CountryEntity>();
		CountryEntity countryEntity = new CountryEntity();
		String[] chineseStr = countryEntity.getChineseStr();
		String[] englishStr = countryEntity.getEnglishStr();
		String[] numStr = countryEntity.getNumStr();
		// Builds one entity per index from three parallel arrays, reading the English and number
		// arrays by the same index, so they must be at least as long as the Chinese one.
		for (int i = 0, length = countryEntity.getChineseStr().length; i < length; i++) {
			CountryEntity entity = new CountryEntity();
			entity.setChinese(chineseStr[i]);
			entity.setEnglish(englishStr[i]);
			entity.setNum(numStr[i]);
			contryList.add(entity);
		}
		spinner.setMinimumHeight(30);
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, contryList);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the code and the position in step, so validation, language and
				// international_code all follow the last selection.
				countryCode = contryList.get(position).getNum();
				spinnerPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 发送验证码并跳转到下一页
	 */
	protected void getCodeToNext(final String phone) {
		// With no network, only a toast is shown and no progress dialog is opened.
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, getString(R.string.InputPhoneActivity_wangluoduankai), Toast.LENGTH_LONG).show();
			return;
		}
		// Without location enabled, the dialog offers the location settings; the request is not
		// sent, and the user must tap next again.
		if (!CommonUtils.checkGPS(ctx)) {
			new AlertDialog.Builder(ctx).setMessage(getString(R.string.InputPhoneActivity_weikaiqigps))
					.setPositiveButton(getString(R.string.InputPhoneActivity_lijiqianwang),
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.openGpsSetting(ctx);
						}
					}).setNegativeButton(getString(R.string.InputPhoneActivity_quxiao), null).show();
			return;
		}
		// The progress dialog is closed in both onError and onResponse.
		showProgressDialog();
		final String url = "https://passenger-api.example/api/passenger/getCheckCode";
		Map<String, String> params = NetUtils.buildParams();
		params.put("phone", phone);
		// Positions 1 and any unlisted position both send "en".
		switch (spinnerPosition) {
		case 0:
			// 中国
			params.put("language", "zh");
			break;
		case 1:
			params.put("language", "en");

			break;
		case 2:
			// 老挝
			params.put("language", "lo");
			break;
		default:
			params.put("language", "en");
			break;
		}
		if (TextUtils.equals(BuildConfig.CID, "d10003")) {
			params.put("international_code", countryCode);
		}

		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				Toast.makeText(ctx, getString(R.string.InputPhoneActivity_wangluoyichang), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("validate code：" + response);
				closeProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// A reply without a success key leaves the user on this screen with no
					// message, and a reply that is not valid JSON is only logged.
					if (json.has("success")) {
						if (json.getBoolean("success")) {
							Intent intent = new Intent(InputPhoneActivity.this, InputValidataCodeActivity.class);
							// phone is the space-free value passed in from the click handler.
							intent.putExtra("phone", phone);
							startActivity(intent);
							finish();
						} else {
							showDialogFromBase(json.getString("message"), false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	private void checkBackActivity() {
		CommonUtils.printLogToConsole("当前机型：" + PhoneUtils.getPhoneInfo());
		// Matching is a case-insensitive substring test on the model string, and the first
		// matching branch wins, so the second brand gets no prompt even if its string also
		// contains the third brand's text.
		if (PhoneUtils.getPhoneInfo().toLowerCase().contains("vivo".toLowerCase())) {
			int require_result = checkVivo(this);
			if (require_result == 1) {
				showNormalMoreButtonDialog();
			}
		} else if (PhoneUtils.getPhoneInfo().toLowerCase().contains("oppo".toLowerCase())) {
			// OPPO devices are not prompted
		} else if (PhoneUtils.getPhoneInfo().toLowerCase().contains("mi".toLowerCase())) {
			if (!checkXiaomi()) {
				showNormalMoreButtonDialog();
			}
		}
	}

	private boolean checkXiaomi() {
		AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

		Class[] argClasses = new Class[] { int.class, int.class, String.class };
		try {
			Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", argClasses);
			// Invokes checkOpNoThrow by reflection with a fixed operation code, this app's uid and
			// its package; only MODE_ALLOWED counts as granted, and any reflection failure is
			// logged and treated as not granted, so the dialog is shown.
			Integer mode = (Integer) method.invoke(appOpsManager, 10021, android.os.Process.myUid(), getPackageName());
			if (mode == AppOpsManager.MODE_ALLOWED) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			CommonUtils.printLogToConsole("checkxiaomi not support >>> " + e.getMessage());
			return false;
		}
	}

	public static int checkVivo(Context context) {
		String pkName = context.getPackageName();
		Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
		String selection = "pkgname = ?";
		String[] selectionArgs = new String[] { pkName };
		try {
			// Returns the currentstate column of the first row for this package; a missing
			// provider, an empty cursor or any thrown error falls through to 1, which the caller
			// treats as needing the dialog.
			Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int currentstate = cursor.getInt(cursor.getColumnIndex("currentstate"));
					cursor.close();
					return currentstate;
				}
				cursor.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 1;
	}

	private void showNormalMoreButtonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InputPhoneActivity.this);
		builder.setTitle(getString(R.string.permission_dialog_title));
		builder.setIcon(getAppIcon());
		builder.setMessage(getString(R.string.permission_dialog_message));
		builder.setPositiveButton(getString(R.string.SubmitPayActivity_queren), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				toSetting();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.SubmitPayActivity_quxiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void toSetting() {
		// Opens this app's details page in system settings.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
		intent.setData(uri);
		// The intent is started only when some activity can handle it, which avoids an
		// ActivityNotFoundException on devices without that settings screen.
		if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
			startActivityForResult(intent, 250);
		}
	}

	private boolean checkOppo() {
		return false;
	}

}
