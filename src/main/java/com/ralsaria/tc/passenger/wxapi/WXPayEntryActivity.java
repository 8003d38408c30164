/*
 * Receives WeChat's pay callback and passes its errCode on to WXEntryActivity. onCreate and
 * onNewIntent both hand the intent to the IWXAPI, which calls onResp. onResp drops responses whose
 * type is not COMMAND_PAY_BY_WX. For success it waits for the user to dismiss a confirmation
 * dialog; any other code is forwarded at once. Both paths start WXEntryActivity with intentType
 * INTENT_TYPE_ABOUT_PAYMENT and pay_result, then finish this activity.
 */
package com.ralsaria.tc.passenger.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	// The IWXAPI is created with the app id from config, which must match the id the payment
    	// was sent under.
    	api = WXAPIFactory.createWXAPI(this, CustomMyApp.configs.getWx_passapp_appid());
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A callback that reaches an existing instance is stored with setIntent and then parsed,
		// so onResp also runs for it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(final BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if(resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX){
			return ;
		}
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
		// On success, forwarding happens only when the positive button is clicked. Dismissing the
		// dialog any other way leaves WXEntryActivity waiting.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.WXPayEntityActivity_zhifuchenggong));
		builder.setPositiveButton(getString(R.string.WXPayEntityActivity_zhidaole), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(WXPayEntryActivity.this, WXEntryActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						   Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				i.putExtra("intentType", WXEntryActivity.INTENT_TYPE_ABOUT_PAYMENT);
				// resp is final so the listener can still read errCode after onResp has returned.
				i.putExtra("pay_result", resp.errCode);
				WXPayEntryActivity.this.startActivity(i);
				WXPayEntryActivity.this.finish();
			}
		});
		builder.show();
		}else{
			// Cancels and errors skip the dialog and forward the code straight away, so
			// WXEntryActivity's handlerPayment shows the message.
			Intent i = new Intent(this, WXEntryActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					   Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.putExtra("intentType", WXEntryActivity.INTENT_TYPE_ABOUT_PAYMENT);
			i.putExtra("pay_result", resp.errCode);
			startActivity(i);
			finish();
		}
	}
}
