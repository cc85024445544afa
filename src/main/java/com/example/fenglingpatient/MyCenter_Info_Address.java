/*
 * Edits the user's address. onCreate fills the field from the locally saved user info. When
 * nothing is saved, it fetches the profile with ReadJSONFeedTask, which also stores the reply
 * locally. Save runs SendJSONFeedTask, whose background SendJSONFeed posts the whole saved profile
 * with the new address. On a "success" message, SendJSONFeed saves the same profile locally,
 * dismisses the progress dialog and finishes the activity.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.URLManager;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//我的--个人信息编辑--地址修改
public class MyCenter_Info_Address extends BaseActivity {
    ImageView back;
    EditText address_edit;
    Button addresssave;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personalinfo_address);
        back = (ImageView)findViewById(R.id.addressback);
        address_edit = (EditText) findViewById(R.id.address_edit);
        addresssave = (Button) findViewById(R.id.addresssave);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenter_Info_Address.this.finish();

            }
        });
        addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendJSONFeedTask sjt = new SendJSONFeedTask();
                sjt.execute(URLManager.UpdateUserInfo);

            }
        });
        // A saved map is expected to contain an address key. When no local info exists, the
        // address is fetched from the network instead.
        Map<String, Object> map =LocalInfo.getSavedUserInfo(MyCenter_Info_Address.this);
        if (map!=null) {
            address_edit.setText(map.get("address").toString());
        }else{
            ReadJSONFeedTask rt = new ReadJSONFeedTask();
            rt.execute(URLManager.UserInfo);
        }
    }
    /**
     * The dialog is shown in onPreExecute and dismissed inside SendJSONFeed on every branch.
     */
    public class SendJSONFeedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return SendJSONFeed(urls[0]);
        }
        protected void onPreExecute() {
            mProgressDialog=ProgressDialog.show(MyCenter_Info_Address.this, null, "正在提交...");
        }
    }
    /**
     * The body is built from the saved map at call time, and only address is replaced by the
     * field's content. A key missing from the map gives a null value, and JSONObject.put with null
     * drops that name from the body.
     */
    public String SendJSONFeed(String URL) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);

        JSONObject json = new JSONObject();
        String msg = null;
        Map<String, Object> map=LocalInfo.getSavedUserInfo(MyCenter_Info_Address.this);
        try {

            json.put("platformuserguid",map.get("platformuserguid"));
            json.put("platformusercode",map.get("platformusercode"));
            json.put("platformuserpsw",map.get("platformuserpsw"));
            json.put("name",map.get("name"));
            json.put("sex", map.get("sex"));
            json.put("mobile", map.get("mobile"));
            json.put("paperid", map.get("paperid"));
            json.put("birthday", map.get("birthday"));
            // The Editable itself is stored, and the serialised body carries its text.
            json.put("address", address_edit.getText());
            json.put("checkinhospital", map.get("checkinhospital"));
            json.put("email", map.get("email"));
            json.put("createtime", map.get("createtime"));
            json.put("status", map.get("status"));
            json.put("personpic", map.get("personpic"));

        } catch (JSONException e1) {

            e1.printStackTrace();
        }
        // With no stored session id, the request is skipped and the login screen opens.
        String sessionid= GetSession.getPreference(MyCenter_Info_Address.this);
        if(sessionid!=null&&!"".equals(sessionid)){
            try {
                post.addHeader("Cookie","JSESSIONID="+sessionid);
                StringEntity se = new StringEntity(json.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                HttpResponse res = httpClient.execute(post);

                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String retSrc = EntityUtils.toString(res.getEntity());
                    JSONObject result = new JSONObject(retSrc);
                    // The server's message is returned whether or not it is "success".
                    msg = result.getString("message");
                    if ("success".equals(msg)) {

                        // Rebuilt from the same map and field, so the profile saved locally
                        // matches the one just posted. It is saved only after the server reports
                        // success.
                        JSONObject json2 = new JSONObject();

                        json2.put("platformuserguid",map.get("platformuserguid"));
                        json2.put("platformusercode",map.get("platformusercode"));
                        json2.put("platformuserpsw",map.get("platformuserpsw"));
                        json2.put("name",map.get("name"));
                        json2.put("sex", map.get("sex"));
                        json2.put("mobile", map.get("mobile"));
                        json2.put("paperid", map.get("paperid"));
                        json2.put("birthday", map.get("birthday"));
                        json2.put("address", address_edit.getText());
                        json2.put("checkinhospital", map.get("checkinhospital"));
                        json2.put("email", map.get("email"));
                        json2.put("createtime", map.get("createtime"));
                        json2.put("status", map.get("status"));
                        json2.put("personpic", map.get("personpic"));

                        LocalInfo.saveUserInfo(MyCenter_Info_Address.this, json2);
                        mProgressDialog.dismiss();
                        MyCenter_Info_Address.this.finish();

                    } else {
                        mProgressDialog.dismiss();
                    }
                } else
                {
                    mProgressDialog.dismiss();
                    // A non-200 reply and any exception both return the same connection-error
                    // text.
                    msg="网络连接异常";
                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                msg="网络连接异常";
            }
        }
        else {
            Intent intent = new Intent(MyCenter_Info_Address.this, SystemLoginActivity.class);
            startActivity(intent);
            mProgressDialog.dismiss();
            msg="请重新登录";
        }
        return msg;
    }
    /**
     * Fetches the profile from URLManager.UserInfo when nothing is saved locally.
     */
    private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return ConnData.readJsonFead(urls[0],MyCenter_Info_Address.this);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a reply that getlogin accepts is parsed. The object is saved before its
                // address is read, so a reply without address is still stored while the field
                // stays empty.
                if(ConnData.getlogin(result,MyCenter_Info_Address.this))
                {

                    JSONObject jsonObject = new JSONObject(result);
                    LocalInfo.saveUserInfo(MyCenter_Info_Address.this, jsonObject);
                    address_edit.setText(jsonObject.getString("address"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
