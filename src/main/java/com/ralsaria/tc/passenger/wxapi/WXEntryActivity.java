/*
 * Runs one WeChat payment round trip. onCreate checks the action type and reads the PaymentInfo,
 * then registers with WeChat and sends a PayReq if the installed WeChat supports pay.
 * WXPayEntryActivity later relaunches this activity with the intentType and pay_result extras.
 * onNewIntent routes those extras to handlerPayment, which sets the result code and finishes. Any
 * result other than success shows a dialog first.
 */
package com.ralsaria.tc.passenger.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.activity.BaseActivity;
import com.ralsaria.tc.passenger.entity.PaymentInfo;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sends a WeChat pay request built from the PaymentInfo in the launch intent. The outcome comes
 * back through onNewIntent from WXPayEntryActivity and is passed on with setResult. Finishing
 * without that outcome returns ERR_COMM.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    /**
     * The launch intent must carry actionType 1010 or 1020. Any other value is rejected, including
     * a missing extra, which reads as 0.
     */
    public static final String ACTION_TYPE_KEY = "actionType";
    public static final int ACTION_TYPE_PAMENT = 1010;
    public static final int ACTION_TYPE_RECHRGE = 1020;
    public static final String TAG_PAYMENT_INFO_KEY = "paymentInfo";

    private String appid = "";
    private IWXAPI api;

    /**
     * These are values of the intentType extra. Only INTENT_TYPE_ABOUT_PAYMENT has a case in
     * onNewIntent; other values, and a missing extra read as 0, are ignored.
     */
    public static final int INTENT_TYPE_ABOUT_ORDER = 1;
    public static final int INTENT_TYPE_ABOUT_PAYMENT = 2;
    /**
     * Filled in onCreate and read by pay to build the request.
     */
    private PaymentInfo paymentInfo = null;

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        // 没有微信的支付结果就结束时交回失败码；handlerPayment 用微信的结果覆盖
        setResult(BaseResp.ErrCode.ERR_COMM);
        setContentView(R.layout.entry);
        showProgressDialog(getString(R.string.WXEntityActivity_chulizhong));
        Intent i = getIntent();
        int actionType = i.getIntExtra(ACTION_TYPE_KEY, 0);
        if(actionType == ACTION_TYPE_PAMENT || actionType == ACTION_TYPE_RECHRGE){
            try{
                paymentInfo = (PaymentInfo)i.getSerializableExtra(TAG_PAYMENT_INFO_KEY);
            }catch (Exception e){
                Toast.makeText(ctx, getString(R.string.WXEntityActivity_huoquzhifuxinxiyichang), Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }else{
            Toast.makeText(ctx, getString(R.string.WXEntityActivity_feifaqingqiu), Toast.LENGTH_SHORT).show();
            this.finish();
            // Returning here stops an invalid request before it registers with WeChat or sends a
            // payment.
            return;
        }

        //初始化微信api
        registerToWX();
    }

    /**
     * 初始化微信api
     */
    public void registerToWX(){
        // Registers under the app id from the app config. pay later overwrites appid with the id
        // from the order.
        appid = CustomMyApp.configs.getWx_passapp_appid();
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(appid);
        api.handleIntent(this.getIntent(), this);

        // 微信支付所需的最低版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            pay();
        }else{
            Toast.makeText(this, getString(R.string.WXEntityActivity_weianzhuangweixin), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent is needed because handlerPayment reads pay_result through getIntent; without
        // it, getIntent would return the original launch intent.
        setIntent(intent);

        int intentType = intent.getIntExtra("intentType", 0);
        switch (intentType){
            case INTENT_TYPE_ABOUT_PAYMENT:
                handlerPayment();
                break;
        }
    }

    /**
     * 向微信发起请求支付
     */
    private void pay() {
        try {
            // The PayReq uses the app id, partner id, prepay id, nonce, timestamp and package that
            // came with the order.
            appid = paymentInfo.getAppId();
            PayReq request = new PayReq();
            //下单时给的appID
            request.appId = appid;
            //商家号
            request.partnerId = paymentInfo.getPartnerId();
            //预支付订单
            request.prepayId = paymentInfo.getPrepayId();
            request.nonceStr = paymentInfo.getNonceStr();
            request.timeStamp = paymentInfo.getTimestamp();
            request.packageValue = paymentInfo.getPackageStr();

            // 向map中加入请支付的参数：appid package noncestr timestamp prepayid partnerid
            SortedMap<String, String> signParams = new TreeMap<String, String>();
            signParams.put("appid", request.appId);
            signParams.put("partnerid", request.partnerId);
            signParams.put("noncestr", request.nonceStr);
            signParams.put("prepayid", request.prepayId);
            signParams.put("package", request.packageValue);
            signParams.put("timestamp", request.timeStamp);
            closeProgressDialog();
            // The signature comes ready-made from PaymentInfo and is not computed on the device.
            request.sign = paymentInfo.getSign();
            // 直接调用微信支付
            api.sendReq(request);
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(this, getString(R.string.WXEntityActivity_yichang) + e.getMessage(), Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    /**
     * 支付结果处理
     */
    private void handlerPayment(){
        closeProgressDialog();
        api.handleIntent(this.getIntent(), this);
        // A missing pay_result reads as -1 and takes the failure branch.
        final int code = getIntent().getIntExtra("pay_result", -1);
        CommonUtils.printLogToConsole("-=-=-=code:" + code);
        String failMessage = getString(R.string.WXEntityActivity_zhifuyichang) + code + ")";
        // Success finishes at once with ERR_OK and shows no dialog.
        if(code == BaseResp.ErrCode.ERR_OK){
            this.setResult(BaseResp.ErrCode.ERR_OK);
            this.finish();
            return ;
        }
        // A user-cancel code gets the cancel text. Every other non-OK code gets failMessage. Both
        // texts end with the code and a closing parenthesis.
        String message = code == BaseResp.ErrCode.ERR_USER_CANCEL ? getString(R.string.WXEntityActivity_ninquxiaolecaozuo) + code + ")" : failMessage;
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(getString(R.string.WXEntityActivity_zhidoale), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The raw WeChat code becomes the activity result only when the user dismisses the
                // dialog. Until then, ERR_COMM from onCreate stands.
                WXEntryActivity.this.setResult(code);
                WXEntryActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        final int type = baseResp.getType();
        // Picks a status text by errCode. ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED each have
        // their own string, and any other code gets the generic one.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.WXEntityActivity_fasongchenggong);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result =getString(R.string.WXEntityActivity_fasongquxiao);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.WXEntityActivity_fasongbeijujue);
                break;
            default:
                result = getString(R.string.WXEntityActivity_fasongfanhui);
                break;
        }


    }

    @Override
    protected void onDestroy(){
        // Closes the progress dialog on every exit path, including finishes from onCreate that
        // happen before pay runs.
        this.closeProgressDialog();
        super.onDestroy();
    }
}
