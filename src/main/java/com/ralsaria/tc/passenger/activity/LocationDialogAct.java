/*
 * Dialog-styled activity that explains a required permission or setting and sends the user to the
 * system settings screen through PermissionUtil. The isLoadPermission extra swaps in the
 * permission wording, and canCancle decides whether a close button is offered. Without canCancle,
 * outside touches and Back cannot dismiss it, so the settings button is the only way out.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.utils.PermissionUtil;

public class LocationDialogAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_info);
        // Together with the Back handling below, this keeps the dialog up until one of its buttons
        // is pressed.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        boolean isLoadPermission = intent.getBooleanExtra("isLoadPermission", false);
        boolean canCancle = intent.getBooleanExtra("canCancle", false);
        if (isLoadPermission) {
            TextView dialog_title = findViewById(R.id.dialog_title);
            dialog_title.setText(getString(R.string.huoququanxian));
            TextView dialog_content = findViewById(R.id.dialog_content);
            dialog_content.setText(getString(R.string.bixukaiqiquanxian));
            TextView dialog_tip = findViewById(R.id.dialog_tip);
            dialog_tip.setText(getString(R.string.tishi));
        }
        Button dialog_location_info_btn = findViewById(R.id.dialog_location_info_btn);
        dialog_location_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes right after opening settings, so on return the screen beneath resumes,
                // for LoadActivity re-running its permission check.
                PermissionUtil.showPermissionSettingView();
                finish();
            }
        });

        if (canCancle) {
            Button dialog_close_btn = findViewById(R.id.dialog_close_btn);
            dialog_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            View dialog_close_btn = findViewById(R.id.dialog_close_btn);
            dialog_close_btn.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
