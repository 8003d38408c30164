/*
 * Shows the privacy statement and records the choice: disagreeing just closes the screen, agreeing
 * stores isAgree as 0 in the "PrivacyStatement" preferences and moves on to InputPhoneActivity.
 */
package com.ralsaria.tc.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsaria.tc.passenger.R;

public class PrivacyStatementActivity extends BaseActivity {
    
    private LinearLayout llDisAgree;
    private LinearLayout llAgree;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_statement);
    
        llDisAgree = (LinearLayout) findViewById(R.id.ll_disagree);
        llAgree = (LinearLayout) findViewById(R.id.ll_agree);
        llDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the value is saved before the next screen
                // starts; finish() then removes this screen from the back stack.
                SharedPreferences mSharedPreferences = getSharedPreferences("PrivacyStatement",Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putInt("isAgree",0);
                mEditor.commit();
                Intent inputPhoneIntent = new Intent(ctx,InputPhoneActivity.class);
                startActivity(inputPhoneIntent);
                finish();
            }
        });

    }
}
