/*
 * Confirms logout. Tapping yes clears the saved user info and password through LocalInfo and
 * removes the "cookie" entry from the COOKIE preferences. It then opens SystemLoginActivity and
 * finishes. Tapping no, or any touch that no child view consumes, simply finishes.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.LocalInfo;

//退出对话框界面
public class MyCenter_Exit extends BaseActivity{
    private LinearLayout layout;
    private TextView exit_yes, exit_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exit);
        layout=(LinearLayout)findViewById(R.id.exit_layout2);
        exit_yes = (TextView) findViewById(R.id.exit_yes);
        exit_no = (TextView) findViewById(R.id.exit_no);
        exit_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LocalInfo.clearUserInfo(MyCenter_Exit.this);
                LocalInfo.clearUserpsw(MyCenter_Exit.this);

                SharedPreferences preference=MyCenter_Exit.this.getSharedPreferences("COOKIE", MODE_PRIVATE);
                SharedPreferences.Editor edit = preference.edit();
                edit.remove("cookie");
                // commit writes synchronously, so the cookie entry is already gone when the login
                // screen starts.
                edit.commit();
                Intent intent = new Intent(MyCenter_Exit.this,
                        SystemLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        exit_no.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyCenter_Exit.this.finish();
            }
        });
    }
    /**
     * Receives only touch events that no child view handled, and treats each one as cancel.
     * Returning true marks the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
