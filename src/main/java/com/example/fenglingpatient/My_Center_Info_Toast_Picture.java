/*
 * Presents three choices in a full-width window: take a photo, pick a local picture, or cancel,
 * and any touch that no button consumes also closes it. The thumbnail from a camera capture is
 * passed as the "bitmap" extra to MyCenter_Info_Cut_Picture, while the local option opens
 * MyCenter_Info_LoaclPicture. Both paths close this screen after starting the next one.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.base.BaseActivity;

public class My_Center_Info_Toast_Picture extends BaseActivity{
	Button Toast_take_pic,Toast_from_pic,Toast_cancel;
	// 启动拍照
	private static final int TAKE_PICTURE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personinfo_toast_addpic);
		Toast_take_pic=(Button)findViewById(R.id.Toast_take_pic);
		Toast_from_pic=(Button)findViewById(R.id.Toast_from_pic);
		Toast_cancel=(Button)findViewById(R.id.Toast_cancel);
		WindowManager wm=getWindowManager();
		Display dis=wm.getDefaultDisplay();
		WindowManager.LayoutParams lay=this.getWindow().getAttributes();
		// The window is exactly as wide as the display.
		lay.width=dis.getWidth();
		this.getWindow().setAttributes(lay);
		Toast_take_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photo();
			}
		});
		Toast_from_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToLocalPicture();
			}
		});
		Toast_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that no child view handled, so a tap outside the buttons
		// dismisses the chooser.
		finish();
		return true;
	}
	/**
	 * 调用系统的拍照功能
	 */
	
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	/**
	 * resultCode is not checked; if the capture returns no data or no extras, the exception is
	 * caught and the screen simply closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
		
			try{
				Bitmap bm=(Bitmap) data.getExtras().get("data");
				Intent i= new Intent(this, MyCenter_Info_Cut_Picture.class);
			   	// The bitmap travels inside the Intent itself, which limits it to a small image
			   	// such as the camera thumbnail.
			   	i.putExtra("bitmap", bm);
			   	startActivity(i);
			   	finish();
			}catch(Exception e){
				finish();
			}
	   	
		}}
	public void ToLocalPicture(){
		Intent intent=new Intent(this,MyCenter_Info_LoaclPicture.class);
		startActivity(intent);
		finish();
	}
	
}
