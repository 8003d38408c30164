/*
 * Shows one past trip handed in by the caller and lets the passenger phone the driver, report the
 * driver, or rate the trip. onCreate reads a HistoryOrder from the intent, fills the detail views,
 * and wires three actions: the phone icon, the title-bar button that files a report through
 * badEvaluation, and a button that opens a rating dialog. Both network actions post asynchronously
 * and change the screen only on a reply with success true and code "1". The rating path also
 * writes the result back into the shared order object so that showEvaluation can redraw from it.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.HistoryOrder;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.PermissionUtil;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {
    private Context ctx = null;
    /**
     * Set once in onCreate and read by every handler; the rating callback mutates it so
     * showEvaluation shows the new score.
     */
    private HistoryOrder order = null;
    private TextView badEvaluationBtn = null;
    private Button evalStarBtn = null;
    /**
     * Read-only display of the saved score; the rating dialog inflates its own RatingBar under the
     * same local name.
     */
    private RatingBar rb = null;
    private TextView evalTv = null;
    private View evalLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        ctx = this;
        // initUI only sets the title text and the back button, so it can run before the order is
        // read.
        initUI();
        // Callers must put a HistoryOrder under "orderDetails"; every line below dereferences it
        // without a null check.
        order = (HistoryOrder) getIntent().getSerializableExtra("orderDetails");
        String createTime = order.getCreate_timestamp();
        String orderStatus = order.getState_name();
        String orderStartAddr = order.getSrc_desc();
        String orderEndAddr = order.getDst_desc();
        String drivername = order.getDriver_true_name();
        String carType = order.getCname();
        String carNo = order.getCar_license_no();
        int orderCount = order.getDriver_all_total();
        final String phone = order.getDriver_phone();
        double orderMoney = order.getCost_price();
        TextView actOrderDetailsTime = (TextView) findViewById(R.id.act_order_details_time);
        TextView orderNO = (TextView) findViewById(R.id.item_history_order_no);
        TextView actOrderDetailsStatus = (TextView) findViewById(R.id.act_order_details_status);
        TextView actOrderDetailsStart = (TextView) findViewById(R.id.act_order_details_start);
        TextView actOrderDetailsEnd = (TextView) findViewById(R.id.act_order_details_end);
        TextView actOrderDetailsDrivername = (TextView) findViewById(R.id.act_order_details_drivername);
        TextView actOrderDetailsCarNo = (TextView) findViewById(R.id.act_order_details_carno);
        TextView actOrderDetailsCType = (TextView) findViewById(R.id.act_order_details_cname);
        TextView actOrderDetailsOrderCount = (TextView) findViewById(R.id.act_order_details_ordercount);
        TextView actOrderDetailsMoney = (TextView) findViewById(R.id.act_order_details_price);
        // The generic title-bar button on the right is reused here as the report button.
        badEvaluationBtn = (TextView) findViewById(R.id.nav_title_btn);
        evalStarBtn = (Button) findViewById(R.id.act_order_details_elment_btn);
        evalLayout = findViewById(R.id.act_order_details_eval_layout);
        rb = (RatingBar) findViewById(R.id.act_order_details_evaluate_rating);
        evalTv = (TextView) findViewById(R.id.act_order_details_evaluate_content);
        
        orderNO.setText("NO."+order.getNo());
        actOrderDetailsTime.setText(createTime);
        actOrderDetailsStatus.setText(orderStatus);
        actOrderDetailsStart.setText(orderStartAddr);
        actOrderDetailsEnd.setText(orderEndAddr);
        actOrderDetailsDrivername.setText(drivername);
        actOrderDetailsCarNo.setText(carNo);
        actOrderDetailsCType.setText(carType);
        // The count is joined to a string resource, e.g. a driver_all_total of 42 shows "42"
        // followed by the OrderDetailsActivity_dan text.
        actOrderDetailsOrderCount.setText(orderCount+getString(R.string.OrderDetailsActivity_dan));
        // Plain double-to-string concatenation, so a price of 25 shows as "25.0".
        actOrderDetailsMoney.setText(orderMoney+"");
        
        ((ImageView)findViewById(R.id.act_order_details_tel_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the CALL_PHONE permission the call is placed without stopping at the dialer;
                // without it the dialer opens. phone is captured as final for this listener.
                startActivity(PermissionUtil.callIntent(ctx, "tel:"+phone)); 
            }
        });
        
        badEvaluationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative-button slot carries the OrderDetailsActivity_queding label and is
                // the one that runs badEvaluation; the positive slot has no listener and only
                // closes the dialog.
                new AlertDialog.Builder(ctx)
                            .setTitle(getString(R.string.OrderDetailsActivity_tishi))
                            .setMessage(getString(R.string.OrderDetailsActivity_jubaosiji))
                            .setNegativeButton(getString(R.string.OrderDetailsActivity_queding), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    badEvaluation();
                                    
                                }
                            })
                            .setPositiveButton(getString(R.string.OrderDetailsActivity_quxiao), null)
                            .show();
            }
        });
        evalStarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transparent theme together with the zero spacing passed to setView below
                // lets the inflated layout supply the whole dialog appearance.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx,R.style.Theme_Transparent));
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_evaluate_star_layout, null);
                // Shadows the rb field, so the rating read on submit comes from the dialog and not
                // from the display bar.
                final RatingBar rb = (RatingBar) dialogView.findViewById(R.id.dialog_evaluate_rating);
                final EditText et = (EditText) dialogView.findViewById(R.id.dialog_evaluate_content);
                Button btn = (Button) dialogView.findViewById(R.id.dialog_evaluate_ok_btn);
                final AlertDialog dialog = builder.create();
                dialog.setView(dialogView,0,0,0,0);
                dialog.show();
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read when OK is tapped and kept final so the async callback
                        // below can use them.
                        final float evalStar = rb.getRating();
                        final String evalText = et.getText().toString();
                        // The network check comes before showProgressDialog, so the early return
                        // never leaves a progress dialog open.
                        if (!CommonUtils.checkNet(ctx)) {
                            Toast.makeText(ctx, getString(R.string.OrderDetailsActivity_wangluoyiduankai), Toast.LENGTH_LONG).show();
                            return;
                        }
                        showProgressDialog();
                        Map<String, String> params = NetUtils.buildParams();
                        params.put("order_id", order.getId()+"");
                        // the rating is sent as whole stars
                        params.put("points", (int)evalStar+"");
                        params.put("content", evalText);
                        OkHttpClientManager.postAsyn("https://api.taxi.example/api/passenger/evaluationPoints", new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                e.printStackTrace();
                                closeProgressDialog();
                                Toast.makeText(ctx, getString(R.string.OrderDetailsActivity_wangluoyichang), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(String response) {
                                CommonUtils.printLogToConsole("token："+response);
                                closeProgressDialog();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // A reply without "success" only closes the progress dialog; a
                                    // malformed reply is caught below and only logged.
                                    if (json.has("success")) {
                                        if (json.getBoolean("success")) {
                                            if (json.getString("code").equals("1")) {
                                                Toast.makeText(ctx, getString(R.string.OrderDetailsActivity_wanchengpingjia), Toast.LENGTH_SHORT).show();
                                                evalLayout.setVisibility(View.VISIBLE);
                                                // The order is updated before showEvaluation because
                                                // that method redraws only from order; e.g. a
                                                // 3.5-star pick is stored and shown as 3.
                                                order.setEvaluation_content(evalText);
                                                order.setEvaluation_points((int)evalStar);
                                                showEvaluation();
                                            } else {
                                                showDialogFromBase(json.getString("message"), false);
                                            }
                                            // With success true the rating dialog closes whether
                                            // or not the code was "1"; with success false it stays
                                            // open so the passenger can submit again.
                                            dialog.dismiss();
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
                });
            }
        });
        // A nonzero getEvaluate() puts the report button into the same disabled state that a
        // successful badEvaluation sets.
        if (order.getEvaluate()!=0) {
            badEvaluationBtn.setEnabled(false);
            badEvaluationBtn.setText(getString(R.string.yijubao));
            badEvaluationBtn.setTextColor(Color.parseColor("#333333"));
        }
        // Orders already rated open with the evaluation shown and the rate button hidden.
        if (order.getEvaluation_points()>0) {
            showEvaluation();
        }
    }
    /**
     * Redraws the saved evaluation from order: a disabled bar set to the stored points, the
     * content text prefixed by pingjianeirongs, or the pingjianeirong text alone when content is
     * null or empty. The rate button is then disabled and removed from the layout so no second
     * rating can be started.
     */
    private void showEvaluation() {
        evalLayout.setVisibility(View.VISIBLE);
        rb.setEnabled(false);
        rb.setRating(order.getEvaluation_points());
        if (order.getEvaluation_content()==null || order.getEvaluation_content().equals("")) {
            evalTv.setText(getString(R.string.pingjianeirong));
        } else {
            evalTv.setText(getString(R.string.pingjianeirongs) + order.getEvaluation_content());
        }
        evalStarBtn.setText(getString(R.string.OrderDetailsActivity_yiwanchengpingjia));
        evalStarBtn.setEnabled(false);
        evalStarBtn.setVisibility(View.GONE);
    }
    
    /**
     * Posts a report for this order with a fixed type of "2"; on success and code "1" it shows a
     * toast and a dialog, and leaves the title button disabled, relabelled and grey.
     */
    protected void badEvaluation() {
        if (!CommonUtils.checkNet(this)) {
            Toast.makeText(this,getString(R.string.OrderDetailsActivity_wangluoyiduankaijianchawangluo), Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog();
        Map<String, String> params = NetUtils.buildParams();
        params.put("order_id", order.getId()+"");
        params.put("type", "2");
        OkHttpClientManager.postAsyn("https://api.taxi.example/api/passenger/evaluation", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                Toast.makeText(ctx, getString(R.string.OrderDetailsActivity_wangluoyichang), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("token："+response);
                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // Same reply handling as the rating call: a missing "success" key does nothing
                    // more, a false value shows the server message.
                    if (json.has("success")) {
                        if (json.getBoolean("success")) {
                            if (json.getString("code").equals("1")) {
                                Toast.makeText(ctx, getString(R.string.jubaochenggong), Toast.LENGTH_SHORT).show();
                                showDialogFromBase(getString(R.string.OrderDetailsActivity_zhubaochenggong), false);
                                badEvaluationBtn.setEnabled(false);
                                badEvaluationBtn.setText(getString(R.string.yijubao));
                                badEvaluationBtn.setTextColor(Color.parseColor("#333333"));
                            } else {
                                showDialogFromBase(json.getString("message"), false);
                            }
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
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Sets the title and makes the back arrow close this screen.
     */
    private void initUI() {
        ((TextView)findViewById(R.id.nav_title_title)).setText(getString(R.string.dingdanxiangqing));
        findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
