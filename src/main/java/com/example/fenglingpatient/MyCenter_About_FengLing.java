/*
 * Menu of "about" entries. Four go* methods open MyCenter_About_Detail and differ only in the
 * "key" extra, which there selects the title and the article type. gobbgx instead runs the
 * UpdateManager version check on this screen.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.jalletec.UpdateManager;

public class MyCenter_About_FengLing extends BaseActivity {
	
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_fengling);
		back=(ImageView) findViewById(R.id.aboutback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * The key must be one of the four strings MyCenter_About_Detail tests for; any other value
	 * leaves it with no title and type 0.
	 */
	public void gofljj(View view){
		Intent intent=new Intent(this,MyCenter_About_Detail.class);
		
		Bundle bundle=new Bundle();
		bundle.putString("key", "fljj");
		intent.putExtras(bundle);
		
		startActivity(intent);
		
	}
	public void gofwtk(View view){
		Intent intent=new Intent(this,MyCenter_About_Detail.class);
		Bundle bundle=new Bundle();
		bundle.putString("key", "fwtk");
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	public void gomfsm(View view){
		Intent intent=new Intent(this,MyCenter_About_Detail.class);
		Bundle bundle=new Bundle();
		bundle.putString("key", "mfsm");
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	public void gobbgx(View view){
		// Runs the same update check as the splash screen, from this screen, without opening
		// another activity.
		new UpdateManager(this).UpdateInfo();
	}
	public void goflzs(View view){
		Intent intent=new Intent(this,MyCenter_About_Detail.class);
		Bundle bundle=new Bundle();
		bundle.putString("key", "flzs");
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
}
