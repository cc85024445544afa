/*
 * Shows a QR code built from the user's platformuserguid, together with the name, a sex label and
 * the profile picture. onCreate first tries to decode a bitmap from the path "qrcode". If none is
 * found, ReadJSONFeedTask fetches UserInfo and stores it through LocalInfo. It then fills the
 * name, sex and picture, encodes the QR code, displays it and writes it to qrcode.jpg in external
 * storage. A progress dialog covers the fetch.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.LocalInfo;
import com.base.URLManager;
import com.creatqrcode.EncodingHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class MyCenter_QRcode extends BaseActivity {
	ImageView qrcodeback,qrcodepic,pic;
	TextView code_name,code_sex;
	ProgressDialog mProgressDialog;
	public  ImageLoader imageLoader = ImageLoader.getInstance(); 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qrcode);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        qrcodeback = (ImageView) findViewById(R.id.qrcodeback);
        qrcodepic = (ImageView) findViewById(R.id.qrcodepic);
        code_name = (TextView) findViewById(R.id.code_name);
        code_sex = (TextView) findViewById(R.id.code_sex);
        pic = (ImageView) findViewById(R.id.pic);
        qrcodeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // When the bitmap comes from this file, the name, sex and picture views are not filled,
        // because only the fetch path sets them.
        Bitmap bm = getQrcodePicture("qrcode");
        if(bm!=null){
        	qrcodepic.setImageBitmap(bm);
        }else{
        	//获取二维码
        	new ReadJSONFeedTask().execute(URLManager.UserInfo);
        }
    }
    
    /**
     * Deletes any existing qrcode.jpg and writes the bitmap as a JPEG at quality 100. Each step
     * catches its own exception; if the stream fails to open, out stays null and the flush call
     * throws into the last catch.
     */
    private void saveQrcodePicture(Bitmap bitmap){
    	File qrcodefile = new File(Environment.getExternalStorageDirectory(),"qrcode.jpg");
		if(qrcodefile.exists()){
			qrcodefile.delete();
		}
		try {
			qrcodefile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(qrcodefile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns null when the path does not exist or cannot be decoded, which makes onCreate start
     * the fetch.
     */
    private Bitmap getQrcodePicture(String pathString){
    	Bitmap bitmap = null;
		try {
			File file=new File(pathString);
			if(file.exists())
			{ 
				bitmap = BitmapFactory.decodeFile(pathString);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	return bitmap;
    }
    
    private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
    	
    	@Override
    	protected String doInBackground(String... urls) {
    		return ConnData.readJsonFead(urls[0],
    				MyCenter_QRcode.this);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		try {
    			// Nothing is filled when getlogin returns false, but the finally block still
    			// dismisses the dialog.
    			if(ConnData.getlogin(result, MyCenter_QRcode.this)){
    				JSONObject jsonObject = new JSONObject(result);
        			LocalInfo.saveUserInfo(MyCenter_QRcode.this, jsonObject);
        			code_name.setText(jsonObject.getString("name"));
        			// Sex must parse as an integer: 1 gives the male label and any other value the
        			// female label. A non-number jumps to the catch before the QR code is made.
        			int sexnum = Integer.parseInt(jsonObject.getString("sex"));
        			String sex;
        			if(sexnum==1){
            			sex = "男";
            		}else{
            			sex = "女";
            		}
        			code_sex.setText(sex);
        			String picPath = jsonObject.getString("personpic");
            		String picurl = URLManager.PictureURLHead + picPath;
            		imageLoader.displayImage(picurl.trim(), pic);
            		
            		// The guid string is the QR content, and 350 is passed as the image size.
            		Bitmap qrCodeBitmap = EncodingHandler.createQRCode(jsonObject.getString("platformuserguid"),350);
            		qrcodepic.setImageBitmap(qrCodeBitmap);
            		saveQrcodePicture(qrCodeBitmap);
            		
            		// Rereads the profile just saved and sets name and sex again from it, using
            		// the same 1-means-male mapping.
            		Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_QRcode.this);
                    code_name.setText(map.get("name").toString());
                    String sex2 = map.get("sex").toString();
                    int sexnum2 = Integer.parseInt(sex2);
                    if(sexnum2==1){
                		sex2 = "男";
                	}else{
                		sex2 = "女";
                	}
                    code_sex.setText(sex2);
    			}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgressDialog.dismiss();
			}
    	}

    	@Override
    	protected void onPreExecute() {
    		mProgressDialog = ProgressDialog.show(MyCenter_QRcode.this,
    				null, "加载中...");
    	}
    }
}
