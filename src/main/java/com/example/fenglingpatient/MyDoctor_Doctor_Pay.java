/*
 * Shows the doctor payment layout, and GoBack closes it; no other logic is here.
 */
package com.example.fenglingpatient;

import android.os.Bundle;
import android.view.View;

import com.base.BaseActivity;

public class MyDoctor_Doctor_Pay extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_pay);
	}

	public void GoBack(View view) 
	{	
		finish();
	}
}
