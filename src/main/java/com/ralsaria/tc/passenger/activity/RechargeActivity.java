/*
 * Lets the passenger pick one of six fixed top-up amounts and pay it through the WeChat payment
 * screen. Tapping an amount tile highlights it and stores its index as the submit button's tag;
 * submit reads that tag, asks for confirmation, and createRechargeOrder posts the amount to the
 * server. The returned payment fields are packed into a PaymentInfo and handed to WXEntryActivity,
 * whose result code decides between the success and failure toasts in onActivityResult.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.PaymentInfo;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.wxapi.WXEntryActivity;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    private Context ctx = null;
    /**
     * The four arrays are index-aligned: entry i of each describes the same tile, and the tile
     * tags 0 to 5 index into all of them.
     */
    private int[] moneyBtns = new int[]{R.id.act_recharge_1_ll,R.id.act_recharge_2_ll,R.id.act_recharge_3_ll,R.id.act_recharge_4_ll,R.id.act_recharge_5_ll,R.id.act_recharge_6_ll};
    private int[] moneyTvs = new int[]{R.id.act_recharge_1,R.id.act_recharge_2,R.id.act_recharge_3,R.id.act_recharge_4,R.id.act_recharge_5,R.id.act_recharge_6};
    private int[] moneySubTvs = new int[]{R.id.act_recharge_1_sub,R.id.act_recharge_2_sub,R.id.act_recharge_3_sub,R.id.act_recharge_4_sub,R.id.act_recharge_5_sub,R.id.act_recharge_6_sub};
    private double[] moneys = new double[]{0.01,100,300,500,1000,3000};
    private TextView balanceTv = null;
    private LinearLayout money1Btn = null;
    private LinearLayout money2Btn = null;
    private LinearLayout money3Btn = null;
    private LinearLayout money4Btn = null;
    private LinearLayout money5Btn = null;
    private LinearLayout money6Btn = null;
    private Button submitBtn = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        ctx = this;
        initUI();
        // initMoneys sets tags on the money*Btn fields, so it must run after initUI has looked
        // them up.
        initMoneys();
        double balance = getIntent().getDoubleExtra("balance", 0d);
        // A missing extra also defaults to 0, which shows only the unit text; a balance of 12.5
        // shows "￥ 12.5" followed by the RechargeActivity_yuan text.
        if (balance == 0) {
            balanceTv.setText(getString(R.string.RechargeActivity_yuan));
        } else {
            balanceTv.setText("￥ " + balance + getString(R.string.RechargeActivity_yuan));
        }
    }
    @Override
    protected void onResume() {
        getData();
        super.onResume();
    }
    private void getData() {
        
    }
    private void initUI() {
        ((TextView)findViewById(R.id.nav_title_title)).setText(getString(R.string.zaixianchongzhi));
        findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        balanceTv = (TextView) findViewById(R.id.act_recharge_balance);
        money1Btn = (LinearLayout) findViewById(moneyBtns[0]);
        money2Btn = (LinearLayout) findViewById(moneyBtns[1]);
        money3Btn = (LinearLayout) findViewById(moneyBtns[2]);
        money4Btn = (LinearLayout) findViewById(moneyBtns[3]);
        money5Btn = (LinearLayout) findViewById(moneyBtns[4]);
        money6Btn = (LinearLayout) findViewById(moneyBtns[5]);
        submitBtn = (Button) findViewById(R.id.act_recharge_submit_btn);
        
        money1Btn.setOnClickListener(onBtnClickListener);
        money2Btn.setOnClickListener(onBtnClickListener);
        money3Btn.setOnClickListener(onBtnClickListener);
        money4Btn.setOnClickListener(onBtnClickListener);
        money5Btn.setOnClickListener(onBtnClickListener);
        money6Btn.setOnClickListener(onBtnClickListener);
        
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is always set, because initMoneys calls setSubmitBtnText(0) before any
                // tap; casting a null tag to int would throw.
                final int index = (int) view.getTag();
                final double rechargeMoney = moneys[index];
                new AlertDialog.Builder(ctx)
                    .setCancelable(false)
                    .setMessage(getString(R.string.chongzhijine)+(rechargeMoney)+getString(R.string.RechargeActivity_yuan))
                    .setPositiveButton(getString(R.string.querenhongzhi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button starts the order; cancel, with
                            // setCancelable(false), is the only other way out of the dialog.
                            createRechargeOrder(rechargeMoney);
                        }
                    })
                    .setNegativeButton(getString(R.string.quxiao),null)
                    .show();
            }
        });
    }
    /**
     * Posts the amount with method "wx"; on success parses the payment fields and launches the
     * payment screen, otherwise shows the server message or an error toast.
     */
    private void createRechargeOrder(final double amount) {
        showProgressDialog(getString(R.string.zhengzaichuangjiandingdan));
        Map<String, String> params = NetUtils.buildParams();
        // Double concatenation, so a 100 tile is sent as "100.0" and the first tile as "0.01".
        params.put("amount", amount+"");
        params.put("method", "wx");
        OkHttpClientManager.postAsyn("https://api.taxi.example/api/passenger/recharge", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                showDialogToClose(getString(R.string.RechargeActivity_huoqushujushibai));
            }
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("success")) {
                        if (json.getBoolean("success")) {
                            // The "data" value is read as a string and parsed again as its own
                            // JSON object.
                            JSONObject o = new JSONObject(json.getString("data"));
                            PaymentInfo paymentInfo = new PaymentInfo();
                            // Any missing payment field aborts with a toast before the payment
                            // screen is opened; the outer catch shows the same toast.
                            try {
                                paymentInfo.setPackageStr(o.getString("package"));
                                paymentInfo.setAppId(o.getString("appid"));
                                paymentInfo.setSign(o.getString("sign"));
                                paymentInfo.setPartnerId(o.getString("partnerid"));
                                paymentInfo.setPrepayId(o.getString("prepayid"));
                                paymentInfo.setNonceStr(o.getString("noncestr"));
                                paymentInfo.setTimestamp(o.getString("timestamp"));
                            } catch (JSONException e) {
                                Toast.makeText(ctx, getString(R.string.RechargeActivity_huoquzhifuxinxiyichang), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reached only when all seven payment fields parsed.
                            Intent i = new Intent(ctx, WXEntryActivity.class);
                            i.putExtra(WXEntryActivity.ACTION_TYPE_KEY, WXEntryActivity.ACTION_TYPE_RECHRGE);
                            i.putExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY, paymentInfo);
                            // Request code 201 is the one onActivityResult checks for.
                            startActivityForResult(i, 201);
                        } else {
                            // A missing "message" throws here and lands in the outer catch, which
                            // shows the generic payment-info toast.
                            String msg = json.getString("message");
                            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, getString(R.string.RechargeActivity_huoquzhifuxinxiyichang), Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) {
            // result code 0 from the payment screen means the recharge succeeded
            if (resultCode==BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(ctx, getString(R.string.chongzhichenggong), Toast.LENGTH_SHORT).show();
                // On success the screen closes; on failure it stays open so another amount can be
                // tried.
                finish();
            } else {
                Toast.makeText(ctx, getString(R.string.chongzhishibai), Toast.LENGTH_SHORT).show();
            }
        }
    }
    

    
    /**
     * Shows the chosen amount on the submit button and stores the index as its tag for the click
     * handler; e.g. index 2 gives the lijichongzhi text, "300.0" and the unit text, with tag 2.
     */
    protected void setSubmitBtnText(Integer index) {
        submitBtn.setText(getString(R.string.lijichongzhi)+moneys[index]+getString(R.string.RechargeActivity_yuan));
        submitBtn.setTag(index);
    }
    private void initMoneys() {
        money1Btn.setTag(0);
        money2Btn.setTag(1);
        money3Btn.setTag(2);
        money4Btn.setTag(3);
        money5Btn.setTag(4);
        money6Btn.setTag(5);
        // The zengsong sub-labels are filled in but hidden for every tile.
        for (int i = 0; i < 6; i++) {
            setViewText(moneyTvs[i], moneys[i]+getString(R.string.RechargeActivity_yuan));
            setViewText(moneySubTvs[i], getString(R.string.zengsong));
            setViewVisibility(moneySubTvs[i], View.GONE);
        }
        // Preselects the first amount without highlighting its tile; the highlight appears only
        // after the first tap.
        setSubmitBtnText(0);
    }
    /**
     * Resets all six tiles to the grey style and then highlights tile i; i must lie between 0 and
     * 5.
     */
    protected void changeMoneyLayoutStyle(int i) {
        for (int j = 0; j < 6; j++) {
            setViewBackground(moneyBtns[j],R.drawable.border_bg_gray);
            setViewTextColor(moneyTvs[j],"#000000");
            setViewTextColor(moneySubTvs[j],"#bebebe");
        }
        setViewBackground(moneyBtns[i],R.drawable.bg_orange);
        setViewTextColor(moneyTvs[i],"#ffffff");
        setViewTextColor(moneySubTvs[i],"#ffffff");
    }

    /**
     * Shared by all six tiles; the tapped tile's tag gives the index for both the highlight and
     * the submit button.
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeMoneyLayoutStyle((int)view.getTag());
            setSubmitBtnText((int) view.getTag());            
        }
    };
    //设置textView控件的文字
    private void setViewText(int tvId,String text){
        TextView tv = (TextView) findViewById(tvId);
        tv.setText(text);
    }
    //设置textView控件文字颜色
    private void setViewTextColor(int tvId,String strColor){
        TextView tv = (TextView) findViewById(tvId);
        tv.setTextColor(Color.parseColor(strColor));
    }
    //改变View控件显示状态
    private void setViewVisibility(int viewId,int state) {
        findViewById(viewId).setVisibility(state);
    }
    //设置view控件的背景资源
    private void setViewBackground(int viewId,int resId) {
        findViewById(viewId).setBackgroundResource(resId);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
