/*
 * Shows the contact-service screen; its only behaviour is that tapping the back image finishes the
 * activity, returning to whatever screen started it.
 */
package com.example.fenglingpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity;

//联系客服
public class MyCenter_ContactService extends BaseActivity
{
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_servers);
        back =(ImageView)findViewById(R.id.contactback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenter_ContactService.this.finish();

            }
        });
    }

}
