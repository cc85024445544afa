/*
 * Shows the my-doctor layout and has no other behavior of its own.
 */
package com.example.fenglingpatient;

import android.os.Bundle;

import com.base.BaseActivity;

public class Main_MyDoctor_Activity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_mydoctor);
	

	}

}
