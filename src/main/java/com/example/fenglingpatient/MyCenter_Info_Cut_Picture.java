/*
 * Lets the user crop the picture passed in the "bitmap" extra and upload it as the new profile
 * photo. Ok clips the image from ClipImageLayout, encodes it as Base64 PNG into photobase64 and
 * runs SendJSONPicTask. SendPic posts the photo with the session cookie. When the reply holds a
 * model object, SendPic replaces the saved user info with it and finishes. If getlogin accepts the
 * returned text, onPostExecute shows it in a toast and opens MyCenter_Info_edit. Cancel just
 * finishes.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.URLManager;
import com.clipimage.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//我的--个人信息编辑--头像编辑
public class MyCenter_Info_Cut_Picture extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout = null;
    public static final String RESULT_PATH = "crop_image";
    ProgressDialog mProgressDialog;
    /**
     * Written on the UI thread in onClick before the task starts, and read by SendPic on the
     * worker thread. The encoding must therefore finish before execute is called.
     */
    String photobase64=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personalinfo_cut_picture);
        mClipImageLayout=(ClipImageLayout)findViewById(R.id.clipImageLayout);

        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bitmap bitmap = intent.getParcelableExtra("bitmap");
            mClipImageLayout.setImageBitmap(bitmap);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            Bitmap bitmap = mClipImageLayout.clip();
            photobase64 = getphoto(bitmap);
            SendJSONPicTask spt = new SendJSONPicTask();
            spt.execute(URLManager.UpdatePic);
        } else {
            finish();
        }
    }
    //获取base64
    public String getphoto(Bitmap bitmap)
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            // Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the
            // written bytes afterwards.
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] buffer = baos.toByteArray();
        System.out.println("图片的大小：" + buffer.length);
        // Base64.DEFAULT pads the output and breaks lines at 76 characters. For example, a
        // 3000-byte PNG becomes 4000 characters plus line breaks.
        return Base64.encodeToString(buffer, 0, buffer.length,Base64.DEFAULT);
    }
    public class SendJSONPicTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {

            return SendPic(args[0]);

        }
        @Override
        protected void onPreExecute() {
            mProgressDialog=ProgressDialog.show(MyCenter_Info_Cut_Picture.this, null, "上传中...");
        }
        protected void onPostExecute(String result) {

            // Both branches open MyCenter_Info_edit and differ only in the toast. "修改成功" is the
            // fixed text SendPic returns after saving the model.
            if(ConnData.getlogin(result,MyCenter_Info_Cut_Picture.this)) {

                if("修改成功".equals(result))
                {
                    Toast.makeText(MyCenter_Info_Cut_Picture.this,"修改成功",1000).show();
                    Intent intent = new Intent(MyCenter_Info_Cut_Picture.this, MyCenter_Info_edit.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(MyCenter_Info_Cut_Picture.this,result,1000).show();
                    Intent intent = new Intent(MyCenter_Info_Cut_Picture.this, MyCenter_Info_edit.class);
                    startActivity(intent);
                }

            }




        }
    }
    public String SendPic(String URL)
    {
        String msg = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);
        String sessionid= GetSession.getPreference(MyCenter_Info_Cut_Picture.this);
        if(sessionid!=null&&!"".equals(sessionid)){



            JSONObject jsons = new JSONObject();
            try {
                // setHeader replaces any Cookie header already on the request, leaving only the
                // JSESSIONID.
                post.setHeader("Cookie","JSESSIONID="+sessionid);
                jsons.put("photo", photobase64);



            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                StringEntity se = new StringEntity(jsons.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                HttpResponse res = httpClient.execute(post);

                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String retSrc = EntityUtils.toString(res.getEntity());
                    // A 200 reply with a "model" object counts as success. Without one,
                    // getJSONObject throws, and the server's "message" is returned instead.
                    JSONObject result = new JSONObject(retSrc);
                    try {
                        JSONObject jo= result.getJSONObject("model");
                        // The old profile is cleared first, so the saved info is exactly the
                        // returned model.
                        LocalInfo.clearUserInfo(MyCenter_Info_Cut_Picture.this);
                        LocalInfo.saveUserInfo(MyCenter_Info_Cut_Picture.this, jo);
                        // Closes this screen after the upload. onPostExecute then opens the edit
                        // screen.
                        finish();
                        msg="修改成功";

                    } catch (Exception e)
                    {
                        msg=result.getString("message");
                    }
                }
            } catch (Exception e) {
                // Any failure while sending or parsing, including a reply with neither "model" nor
                // "message", returns the connection-error text.
                msg="连接错误";
            }
            mProgressDialog.dismiss();
        }
        else {
            Intent intent = new Intent(MyCenter_Info_Cut_Picture.this, SystemLoginActivity.class);
            startActivity(intent);
            mProgressDialog.dismiss();
            msg="请重新登录";

        }
        // Connections are released on both the upload path and the login-redirect path.
        httpClient.getConnectionManager().shutdown();
        return msg;
    }

}
