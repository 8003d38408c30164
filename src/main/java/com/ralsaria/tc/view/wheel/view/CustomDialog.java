/*
 * A dialog with wallet, wx and close buttons that passes each tap on to an OnClickBottomListener.
 * Views are looked up in onCreate(), which runs on the first show(), so setWallet() must be called
 * before then for the wallet button's visibility to take effect.
 */
package com.ralsaria.tc.view.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralsaria.tc.passenger.R;

/**
 * 支付方式选择对话框：钱包支付（仅 setWallet(true) 时显示）、微信支付、关闭
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private boolean wallet;
    private View walletBtn;
    private View wxBtn;
    private View closeBtn;
    private OnClickBottomListener onClickBottomListener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        walletBtn = findViewById(R.id.custom_dialog_wallet);
        wxBtn = findViewById(R.id.custom_dialog_wx);
        closeBtn = findViewById(R.id.custom_dialog_close);
        // Visibility is set only here, so calling setWallet() after the dialog has been created
        // does not change it.
        walletBtn.setVisibility(wallet ? View.VISIBLE : View.GONE);
        walletBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    public CustomDialog setWallet(boolean wallet) {
        this.wallet = wallet;
        return this;
    }

    public CustomDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself; the listener's handlers decide whether and when it
        // closes.
        if (v == walletBtn) {
            onClickBottomListener.WalletClick();
        } else if (v == wxBtn) {
            onClickBottomListener.WXClick();
        } else if (v == closeBtn) {
            onClickBottomListener.close();
        }
    }

    public interface OnClickBottomListener {
        void WalletClick();

        void WXClick();

        void close();
    }
}
