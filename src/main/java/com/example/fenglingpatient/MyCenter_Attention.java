/*
 * Shows the doctors the signed-in patient follows, and lets each one be opened or unfollowed.
 * onCreate starts SendJSONAttentionTask. When ConnData.getlogin accepts the reply, the task parses
 * it into one map per doctor in the shared list and binds that list through MyAdapter. In each
 * row, the open button passes the doctor's guid to Doctor_Main_Activity. The cancel button stores
 * the row index in pos and starts CancelAttentionTask, which posts through SendJSONAtt. On the
 * reply "success" the task removes that row's map from list and refreshes the adapter. list and ba
 * stay null until a load is accepted.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.URLManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//关注主界面
public class MyCenter_Attention extends BaseActivity {
    ImageView back;
    ProgressDialog mProgressDialog;
    ListView attention_list;
    /**
     * One map per followed doctor, with keys doctorguid, doctorname, hospital, department and pic.
     * It is rebuilt on each accepted load and is the same object the adapter, the open-button
     * handler and CancelAttentionTask all read.
     */
    ArrayList<HashMap<String, Object>> list;
    /**
     * Adapter over list. CancelAttentionTask calls notifyDataSetChanged on it after removing a
     * map, and the row disappears because the adapter holds that same list object.
     */
    BaseAdapter ba;
    /**
     * Process-wide Universal Image Loader singleton. onCreate initialises it before any row asks
     * it to display an image.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Index of the row whose cancel button was tapped last. It is set before CancelAttentionTask
     * starts, and the task keeps that row.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_attention);
        back = (ImageView) findViewById(R.id.attentionback);
        // Must run before getView first calls displayImage. The default configuration is built
        // from this activity's context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenter_Attention.this.finish();

            }
        });
        /**
         * 异步任务----获取关注列表
         */
        attention_list=(ListView)findViewById(R.id.attention_list);
        // The progress dialog is created in onPreExecute and dismissed in the finally block of
        // onPostExecute, so it closes whether parsing succeeds or throws.
        SendJSONAttentionTask sat = new SendJSONAttentionTask();
        sat.execute(URLManager.Attention);

    }

    /**
     * Caches a row's child views as the row view's tag, so a recycled row is rebound without
     * repeating the findViewById calls.
     */
    private static class ViewHolder {
        ImageView att_list_pic;
        TextView att_list_text;
        TextView att_list_hospital;
        TextView att_list_depart;
        TextView att_guid;
        Button att_into_doc;
        Button att_btn;

    }


    //在发送请求后获取的数据
    public class SendJSONAttentionTask extends
            AsyncTask<String, Void, String> {

        /**
         * Runs on a worker thread with the single URL given to execute, here URLManager.Attention.
         */
        @Override
        protected String doInBackground(String... urls) {


            return ConnData.readJsonFead(urls[0], MyCenter_Attention.this);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The reply is parsed only when getlogin returns true for it. Otherwise the list
                // and the adapter are left as they were.
                if (ConnData.getlogin(result, MyCenter_Attention.this)) {
                    list = new ArrayList<HashMap<String, Object>>();
                    // The reply must be a JSON array. Each element needs doctorguid at the top
                    // level, plus a doctorInfo object holding doctorname, hospital,
                    // hospitaldepartmentName and personpic. A missing key throws JSONException,
                    // which skips the setAdapter call, so no row from that reply is shown.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject jsonObj = jsonArray.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("doctorguid", jsonObj.getString("doctorguid"));
                        map.put("doctorname", jsonObj.getJSONObject("doctorInfo").getString("doctorname"));
                        map.put("hospital", jsonObj.getJSONObject("doctorInfo").getString("hospital"));
                        // Stored under the shorter key department, which getView reads.
                        map.put("department", jsonObj.getJSONObject("doctorInfo").getString("hospitaldepartmentName"));
                        map.put("pic", jsonObj.getJSONObject("doctorInfo").getString("personpic"));

                        list.add(map);
                    }
                    // A new adapter is built for every load. An empty array gives a count of 0 and
                    // an empty list view.
                    ba = new MyAdapter(MyCenter_Attention.this, list);
                    attention_list.setAdapter(ba);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                mProgressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            mProgressDialog=ProgressDialog.show(MyCenter_Attention.this, null, "加载中...");
        }
    }


    /**
     * Binds the maps to row views. lists is the activity's list object itself, so removals made
     * through list show up once notifyDataSetChanged runs.
     */
    public class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> lists;
        public MyAdapter(Context context,  ArrayList<HashMap<String, Object>> lists){
            this.mInflater=LayoutInflater.from(context);
            this.lists=lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift after a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyCenter_Attention.ViewHolder holder=null;
            if (convertView == null) {
                holder=new MyCenter_Attention.ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_attention_list_item, null);
                holder.att_list_pic = (ImageView) convertView.findViewById(R.id.att_list_pic);
                holder.att_guid= (TextView) convertView.findViewById(R.id.att_guid);
                holder.att_list_text = (TextView) convertView.findViewById(R.id.att_list_text);
                holder.att_list_hospital = (TextView) convertView.findViewById(R.id.att_list_hospital);
                holder.att_list_depart = (TextView) convertView.findViewById(R.id.att_list_depart);
                holder.att_into_doc = (Button) convertView.findViewById(R.id.att_into_doc);
                holder.att_btn = (Button) convertView.findViewById(R.id.att_btn);
                convertView.setTag(holder);
            }else {
                holder=(MyCenter_Attention.ViewHolder)convertView.getTag();
            }
            // Every field is set again on each bind, because a recycled view still shows the
            // previous row's text and picture.
            holder.att_guid.setText(lists.get(position).get("doctorguid").toString());
            holder.att_list_text.setText(lists.get(position).get("doctorname").toString());
            holder.att_list_hospital.setText(lists.get(position).get("hospital").toString());
            holder.att_list_depart.setText(lists.get(position).get("department").toString());

            // The image URL is URLManager.PictureURLHead joined with the row's stored personpic
            // value, and it is trimmed before loading.
            String url = URLManager.PictureURLHead + lists.get(position)
                    .get("pic").toString();

            MyCenter_Attention.this.imageLoader.displayImage(url.trim(),holder.att_list_pic);

            // Listeners are replaced on every bind, so a recycled button acts on the position it
            // now shows rather than the one it showed before.
            holder.att_into_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MyCenter_Attention.this, Doctor_Main_Activity.class);
                    Bundle b = new Bundle();
                    // Reads the activity's list, which is the same object as lists, so the guid
                    // belongs to the tapped row.
                    b.putString("guid", list.get(position).get("doctorguid").toString());
                    intent.putExtras(b);
                    startActivity(intent);

                }
            });
            //取消关注的点击事件
            holder.att_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the task is created; the task keeps this row, so the request
                    // and the later removal both target it.
                    pos = position;
                    CancelAttentionTask cat = new CancelAttentionTask();
                    cat.execute(URLManager.AddAttention);
                }
            });

            return convertView;
        }


    }

    //取消关注任务
    public class CancelAttentionTask extends AsyncTask<String, Void, String> {
        /**
         * Capturing the map rather than the index lets onPostExecute remove the right entry even
         * if another row was removed while this request ran.
         */
        private HashMap<String, Object> row = list.get(pos);

        @Override
        protected String doInBackground(String... params) {

            return SendJSONAtt(params[0], row);
        }

        /**
         * There are three outcomes. "success" removes the row, "error" shows a fixed failure
         * toast, and any other text is shown as it is. That other text can be a server message, or
         * the connection or login text from SendJSONAtt.
         */
        protected void onPostExecute(String result) {
            if ("success".equals(result)) {

                // Removes by object rather than by position, so the captured map is deleted even
                // if indexes have shifted.
                list.remove(row);

                ba.notifyDataSetChanged();
            } else {
                if ("error".equals(result)) {
                    Toast.makeText(MyCenter_Attention.this, "取消失败", 1000).show();
                } else {
                    Toast.makeText(MyCenter_Attention.this, result, 1000).show();
                }

            }
        }

    }
    //取消关注请求数据
    public String SendJSONAtt(String URL, HashMap<String, Object> row) {
        // Called from doInBackground, so it runs off the UI thread. The body is {"doctorguid":
        // guid of the row, "status": "0"}.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);
        // The session id comes from stored preferences. If it is null or empty, no request is sent
        // and the login screen opens instead.
        String sessionid= GetSession.getPreference(this);
        String retMsg;
        if(sessionid!=null&&!"".equals(sessionid)){
            // The session travels as a JSESSIONID cookie header.
            post.addHeader("Cookie", "JSESSIONID=" + sessionid);


            JSONObject json = new JSONObject();
            try {

                json.put("doctorguid",row.get("doctorguid").toString());
                json.put("status", "0");

            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                StringEntity se = new StringEntity(json.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                // 发送请求
                HttpResponse res = httpClient.execute(post);
                // 接受请求
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 读取消息
                    String retSrc = EntityUtils.toString(res.getEntity());
                    JSONObject result = new JSONObject(retSrc);
                    retMsg = result.getString("message");
                } else
                    retMsg = "连接错误";
            } catch (Exception e) {
                // Any exception while sending or parsing, including a body without "message",
                // returns the network-error text.
                retMsg = "网络异常";
            }
        }
        else {
            Intent intent = new Intent(MyCenter_Attention.this, SystemLoginActivity.class);
            startActivity(intent);
            retMsg="请重新登录";
        }

        // The client's connections are released on every path, including the redirect to login.
        httpClient.getConnectionManager().shutdown();
        return retMsg;
    }
}
