/*
 * Runs the screen where a passenger types a four-character SMS code for the phone number handed in
 * by the launching intent, then exchanges it for a login token. The four boxes feed
 * checkCodeInputDone, which posts phone and code to the getToken endpoint. On success it stores
 * the token, push tag and push id, registers them with JPush, saves the passenger, starts the MQTT
 * service and opens MainActivity. A one-second timer counts the field time down on the UI thread,
 * and getCode only asks the getCheckCode endpoint for a new code once that count has reached zero
 * or below.
 */
package com.ralsaria.tc.passenger.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Passenger;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.AppUtils;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.squareup.okhttp.Request;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InputValidataCodeActivity extends BaseActivity
{

	/**
	 * Filled from the "phone" intent extra; getStringExtra returns null when the extra is absent,
	 * so the empty default does not survive in that case. The value is shown on screen and sent
	 * with both requests.
	 */
	private String phone = "";
	private TextView alertTv = null;
	private TextView phoneTv = null;
	private TextView nextTv = null;
	/**
	 * The four boxes each take one character and are joined in order et1 to et4 to form the code.
	 */
	private EditText et1 = null;
	private EditText et2 = null;
	private EditText et3 = null;
	private EditText et4 = null;
	private static final int COUNTDOWN_SECONDS = 60;
	private Timer timer;
	/**
	 * Seconds left before a resend is allowed. Timer ticks change it on the UI thread, and getCode
	 * reads it there.
	 */
	private int time = COUNTDOWN_SECONDS;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.act_inputcode);
		// Read before initUI, because initUI puts the number into phoneTv.
		phone = getIntent().getStringExtra("phone");
		initUI();
		// Starts the countdown as soon as the screen opens, so the resend text stays locked for
		// its first 60 seconds.
		timer();
	}

	private void initUI()
	{
		phoneTv = (TextView) findViewById(R.id.act_input_validatacode_phone);
		phoneTv.setText(phone);
		alertTv = (TextView) findViewById(R.id.act_input_validatacode_alert);
		nextTv = (TextView) findViewById(R.id.act_inputcode_btn);

		et1 = (EditText) findViewById(R.id.act_inputvalidatacode_et1);
		et2 = (EditText) findViewById(R.id.act_inputvalidatacode_et2);
		et3 = (EditText) findViewById(R.id.act_inputvalidatacode_et3);
		et4 = (EditText) findViewById(R.id.act_inputvalidatacode_et4);

		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		// Tapping the countdown text asks for a new code; getCode ignores taps while time is still
		// above zero.
		alertTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getCode();
			}
		});

		// The button runs the same completeness check that filling the last box triggers.
		nextTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				checkCodeInputDone();
			}
		});

		// Move focus to the next box once a digit is typed
		et1.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// count == 1 means this change inserted one character, and length 1 means the box
				// now holds exactly one. A deletion or a two-character paste leaves focus where it
				// is.
				if (count == 1 && s.toString().length() == 1)
				{
					et2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		et2.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (count == 1 && s.toString().length() == 1)
				{
					et3.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		et3.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (count == 1 && s.toString().length() == 1)
				{
					et4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		et4.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Filling the last box submits at once, so the button is only needed after later
				// edits.
				if (count == 1 && s.toString().length() == 1)
				{
					checkCodeInputDone();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private void checkCodeInputDone()
	{
		String s1 = et1.getText().toString();
		String s2 = et2.getText().toString();
		String s3 = et3.getText().toString();
		String s4 = et4.getText().toString();
		// The only check is that every box is non-empty; the characters are not checked to be
		// digits. For example, "1", "2", "3", "4" become "1234".
		if (s1.length() != 0 && s2.length() != 0 && s3.length() != 0
				&& s4.length() != 0)
		{
			String code = s1 + s2 + s3 + s4;
			submitCode2Regist(phone, code);
		} else
		{
			Toast.makeText(ctx, getString(R.string.qingshuruwanzhengyanzhengma),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void timer()
	{
		// Each call creates a new Timer and stores it in the field, which onDestroy cancels.
		timer = new Timer();
		// The first tick fires after 1000 ms and later ticks follow every 1000 ms.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the Timer's own thread, so the view update and the change to
				// time are posted to the UI thread.
				runOnUiThread(new Runnable()
				{
					@SuppressLint("SetTextI18n")
					@Override
					public void run()
					{
						// Starting from 60, the first tick shows 59 and the sixtieth shows 0. On
						// the sixty-first tick time drops to -1, the timer is cancelled and the
						// "tap here" text replaces the count.
						time--;
						alertTv.setText(time + getString(R.string.huoquyanzhengma));
						if (time < 0)
						{
							timer.cancel();
							alertTv.setText(getString(R.string.dianjizheli));
						}
					}
				});
			}
		}, 1000, 1000);
	}

	protected void submitCode2Regist(String phone, String code)
	{
		// Network is checked before GPS; without a connection a toast is shown and nothing is
		// sent.
		if (!CommonUtils.checkNet(this))
		{
			Toast.makeText(this, getString(R.string.InputValidataCodeActivity_wangluoyiduankai),
					Toast.LENGTH_LONG).show();
		} else
		{

			// Login also needs GPS switched on. Otherwise a dialog offers the location settings,
			// nothing is sent, and the user has to submit again.
			if (!CommonUtils.checkGPS(ctx))
			{
				new AlertDialog.Builder(ctx).setMessage(getString(R.string.weikaiqigpsdingwei))
						.setPositiveButton(getString(R.string.lijiqianwang),
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										CommonUtils.openGpsSetting(ctx);
									}
								}).setNegativeButton(getString(R.string.InputValidataCodeActivity_quxiao), null)
						.show();

			} else
			{
				// Both callbacks close this progress dialog.
				showProgressDialog();
				// The phone number and code are added to the common parameters that NetUtils
				// builds.
				Map<String, String> params = NetUtils.buildParams();
				params.put("phone", phone);
				params.put("check_code", code);
				OkHttpClientManager.postAsyn("https://api.passenger-service.example/api/passenger/getToken",
						new OkHttpClientManager.ResultCallback<String>()
						{
							@Override
							public void onError(Request request, Exception e)
							{
								e.printStackTrace();
								closeProgressDialog();
								Toast.makeText(
										ctx,
										getString(R.string.InputValidataCodeActivity_wangluoyichangchongshi),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response)
							{
								// Only a fixed word is logged, not the token itself.
								CommonUtils.printLogToConsole("token："
										+ "received");
								closeProgressDialog();
								try
								{
									JSONObject tokenObject = new JSONObject(
											response);
									// A reply without "success" only closes the dialog. A parse
									// failure is printed and the user sees nothing more.
									if (tokenObject.has("success"))
									{
										if (tokenObject.getBoolean("success"))
										{
											// "data" and "passenger" are read with getString and
											// parsed again, so each may arrive either as a nested
											// object or as a string holding JSON.
											JSONObject dataObject = new JSONObject(
													tokenObject
															.getString("data"));
											Gson gson = new Gson();
											Passenger passenger = gson
													.fromJson(
															dataObject
																	.getString("passenger"),
															Passenger.class);
											String token = dataObject
													.getString("token");
											String push_tag = dataObject
													.getString("push_tag");
											String push_id = dataObject
													.getString("push_id");
											// Every field is read before this point, so a missing
											// key throws JSONException before anything is stored
											// or registered.
											setAlias(push_id);
											setTag(push_tag);
											CustomMyApp.setToken(token);
											CustomMyApp.setPushTag(push_tag);
											CustomMyApp.setPushId(push_id);
											SPUtils.putString(
													"passenger_phone",
													phone);
											AppUtils.savePassengerInfo(passenger);
											// The token and profile are saved before the service
											// starts. finish removes this screen from the back
											// stack, so Back does not return to it.
											MyMqttService.startService(ctx);
											Intent intent = new Intent(ctx,
													MainActivity.class);
											startActivity(intent);
											finish();
										} else
										{
											String message = tokenObject
													.getString("message");
											// A refusal shows the server's message and leaves the
											// boxes filled for editing.
											showDialogFromBase(message, false);
										}
									}
								}catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}, params);
			}
		}
	}

	/**
	 * The argument is the push tag. It goes into a one-element set, and the result is only logged.
	 */
	protected void setTag(final String cid)
	{
		Set<String> set = new HashSet<String>();
		set.add(cid);
		// 调用JPush API设置Tag
		JPushInterface.setTags(ctx, set, new TagAliasCallback()
		{

			@Override
			public void gotResult(int code, String arg1, Set<String> arg2)
			{
				// Result code 0 means success; any other code is logged together with the tag.
				if (code == 0)
				{
					CommonUtils.printLogToConsole("JPush: 设置 标签 成功 " + cid);
				} else
				{
					CommonUtils.printLogToConsole("JPush: 设置 标签 失败 code:"
							+ code + "  === " + cid);
				}
			}
		});
	}

	/**
	 * Registers the push id as this device's JPush alias; success or failure is only logged.
	 */
	protected void setAlias(final String id)
	{
		JPushInterface.setAlias(ctx, id, new TagAliasCallback()
		{

			@Override
			public void gotResult(int code, String arg1, Set<String> arg2)
			{
				if (code == 0)
				{
					CommonUtils.printLogToConsole("JPush: 设置别名成功 " + id);
				} else
				{
					CommonUtils.printLogToConsole("JPush: 设置别名失败 code:"
							+ code + "  === " + id);
				}
			}
		});
	}

	protected void getCode()
	{
		// A positive time means the countdown is still running, so the tap does nothing.
		if (time > 0)
		{
			return;
		}
		// time is reset to 60 only when the server has sent the code, so after no network, a
		// failed request or a refusal the user can tap again.
		getCodeToNext(phone);
	}

	protected void getCodeToNext(final String phone)
	{
		if (!CommonUtils.checkNet(this))
		{
			Toast.makeText(this, getString(R.string.InputValidataCodeActivity_wangluoyiduankaijianchawangluo),
					Toast.LENGTH_LONG).show();
		} else
		{
			showProgressDialog();
			Map<String, String> params = NetUtils.buildParams();
			params.put("phone", phone);
			// Only the phone number is added to the common parameters for this request.
			OkHttpClientManager.postAsyn("https://api.passenger-service.example/api/passenger/getCheckCode",
					new OkHttpClientManager.ResultCallback<String>()
					{
						@Override
						public void onError(Request request, Exception e)
						{
							e.printStackTrace();
							closeProgressDialog();
							Toast.makeText(
									ctx,
									getString(R.string.InputValidataCodeActivity_wangluoyichangchongshi),
									Toast.LENGTH_SHORT).show();
						}

						@SuppressLint("SetTextI18n")
						@Override
						public void onResponse(String response)
						{
							CommonUtils.printLogToConsole("validate code："
									+ response);
							closeProgressDialog();
							try
							{
								JSONObject resultObject = new JSONObject(
										response);
								if (resultObject.has("success"))
								{
									if (resultObject.getBoolean("success"))
									{
										Toast.makeText(
												ctx,
												getString(R.string.InputValidataCodeActivity_yanzhengmafasongchenggong),
												Toast.LENGTH_SHORT).show();
										// Shows the full count before the new timer takes over.
										time = COUNTDOWN_SECONDS;
										// This label uses a different string from the tick text,
										// and the first tick of the new timer replaces it.
										alertTv.setText(time
												+ getString(R.string.InputValidataCodeActivity_chongxinhuoquyanzhengma));
										// Restarts the one-second countdown from the refreshed
										// value of time.
										timer();
									} else
									{
										String message = resultObject
												.getString("message");
										showDialogFromBase(message, false);
									}
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}, params);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes any progress dialog still open from a pending request.
		closeProgressDialog();
		// Cancelling the timer stops ticks from touching views after the activity is gone.
		timer.cancel();
	}
}
