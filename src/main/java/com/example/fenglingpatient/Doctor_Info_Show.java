/*
 * Shows a title and a body text taken from the Intent extras "title" and "content", with a back
 * image that closes the screen.
 */
package com.example.fenglingpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;

public class Doctor_Info_Show extends BaseActivity{

	ImageView info_show_back;
	TextView  info_show_text;
	TextView  text_more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_show);
		// The caller must supply extras; a null bundle would throw on the next line.
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");
		String content = bundle.getString("content");
		info_show_text = (TextView)findViewById(R.id.info_show_text);
		text_more = (TextView)findViewById(R.id.text_more);
		info_show_text.setText(title);
		text_more.setText(content);
		info_show_back = (ImageView)findViewById(R.id.info_show_back);
		info_show_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Doctor_Info_Show.this.finish();
			}
		});
	}
}
