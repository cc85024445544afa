/*
 * Message center that lists doctors' notifications and loads them page by page. onCreate wires the
 * back button and a pull-up-only list, then init loads page 1 and registers the listeners. Each
 * pull-up increments page and runs ReadJSONTask for that page. The task appends rows whose count
 * is not "0" to the shared list, which MyAdapter renders and the item-click handler reads. Tapping
 * a row opens the chat screen (type "1") or the task screen (type "2"), passing the doctor guid.
 */
package com.example.fenglingpatient;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.URLManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息中心
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Created on the first non-empty response and attached to the list; later pages only call
	 * notifyDataSetChanged on it.
	 */
	BaseAdapter adapter;
	/**
	 * The same list object is shared by MyAdapter, the click handler and ReadJSONTask. Rows are
	 * only ever appended, so earlier pages stay visible as new ones load.
	 */
	ArrayList<HashMap<String, String>> list;// 列表数据

	PullToRefreshListView tiplist;

	/**
	 * page is 1-based and count is the page size; for example, the second pull-up requests page 3
	 * with 10 items.
	 */
	int page = 1;
	int count = 10;
	
	ImageView msgcenterback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msgcenter);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		list = new ArrayList<HashMap<String, String>>();
		msgcenterback=(ImageView)findViewById(R.id.msgcenterback);
		msgcenterback.setOnClickListener(this);
		tiplist = (PullToRefreshListView) findViewById(R.id.tiplist);
		tiplist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只能上拉刷新
		init();
	}
	

	public void init()
	{
		getNews(page,count);
	    tiplist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
	    		{
		            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) //下拉
		            {

		            }
		            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) //上拉
		            {
		            	page++;
		            	getNews(page,count);
		            	
		            }
	    		}
		        );
	    tiplist.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// The pull-to-refresh list puts a header row above the data, so the first message
				// arrives as position 1 and maps to list index 0.
				int num=position-1;
				String type=list.get(num).get("type").toString();
				// Only types "1" and "2" open a screen; any other type ignores the tap.
				if("1".equals(type))
				{
					Intent intent=new Intent(MsgCenterActivity.this,MyDoctor_Vip_Communicate.class);
					Bundle b=new Bundle();
					b.putString("doctorinfoguid", list.get(num).get("guid").toString());
					intent.putExtras(b);
					startActivity(intent);
				}else if("2".equals(type))
				{
					Intent intent=new Intent(MsgCenterActivity.this,MyDoctor_Vip_Task.class);
					Bundle b=new Bundle();
					b.putString("doctorinfoguid", list.get(num).get("guid").toString());
					intent.putExtras(b);
					startActivity(intent);
				}
			
				
			}
	    	
	    });
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.msgcenterback:
			finish();
			break;
		}
	}
	
	public void getNews(int pages,int num)
	{
		// For example, page 2 with count 10 requests URLManager.information + "2/10".
		new ReadJSONTask().execute(URLManager.information + pages
				+ "/" + num);
	}
	/**
	 * Holds the activity's list reference rather than a copy, so rows appended by ReadJSONTask
	 * appear after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, String>> lists;

		public MyAdapter(Context context,ArrayList<HashMap<String, String>> list)
		{
			this.mInflater = LayoutInflater.from(context);
			this.lists = list;
		}

		// 这样ListView就加入了自己定义的数据
		public int getCount()
		{
			return lists.size();
		}

		// 从lists中获取一个数据
		public Object getItem(int position)
		{
			return lists.get(position);
		}

		// 称 ListView中ID定义
		public long getItemId(int position)
		{
			return position;
		}

		// View就是加入ListView的每一行View的定
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row view is first inflated.
			ViewHolder holder = null;
			if (convertView == null)// 优化
			{

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.layout_msgcenter_item, null);
				
				holder.msg_item_pic=(ImageView)convertView.findViewById(R.id.msg_item_pic);
				holder.msg_title=(TextView)convertView.findViewById(R.id.msg_title);
				holder.msg_time=(TextView)convertView.findViewById(R.id.msg_time);
				holder.msg_content=(TextView)convertView.findViewById(R.id.msg_content);
				convertView.setTag(holder);// 用于将数据进行传送

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			String type=lists.get(position).get("type").toString();
			String name=lists.get(position).get("name").toString();
			holder.msg_title.setText(type);
			// Type "1" shows the unread-message icon and text; every other type is shown as a new
			// plan from that doctor.
			if("1".equals(type))
			{
				holder.msg_item_pic.setImageResource(R.drawable.doc_vip_1);
				holder.msg_content.setText("您有来自"+name+"医生"+"的未读消息");
			}else{
				holder.msg_item_pic.setImageResource(R.drawable.doc_vip_4);
				holder.msg_content.setText(name+"医生"+"给您添加新的计划安排");//计划安排
			}
			String time=lists.get(position).get("time").toString();
			String date="";
			// time holds epoch milliseconds as text; for example, "0" formats to 1970-01-01 in the
			// device time zone. An empty value leaves the time blank.
			if(time!=null&&!"".equals(time))
			{
				Date dt=new Date(Long.parseLong(time));
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date=sdf.format(dt);
			}
			holder.msg_time.setText(date);
            return convertView;
		}
	}

	/** ViewHolder */
	public static class ViewHolder
	{
		ImageView msg_item_pic;
		TextView msg_title;
		TextView msg_time;
		TextView msg_content;
	}
	
	public class ReadJSONTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)//execute()
		{
			
			return ConnData.readJsonFead(params[0],MsgCenterActivity.this);
		}

		@Override
		protected void onPostExecute(String result)
		{
	
			// The reply is parsed as a JSON array only when ConnData.getlogin accepts it.
			if (ConnData.getlogin(result, MsgCenterActivity.this))
			{
				try
				{
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0)

					{
							for (int i = 0; i < jsonArray.length(); i++)
								{
				
									JSONObject jsonobject = jsonArray
											.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									String count=jsonobject.getString("count");
									hm.put("count", count);
									// Doctors with a count of "0" have nothing pending and are
									// left out of the list.
									if(!"0".equals(count))
									{
										hm.put("guid", jsonobject.getString("doctorInfoGuid"));
										hm.put("name", jsonobject.getString("doctorName"));
										hm.put("time", jsonobject.getString("createTime"));
										hm.put("type", jsonobject.getString("type"));
										list.add(hm);
									}
									
									
								}


				                if (adapter == null) // 第一次将数据填充满
								{
									
									adapter = new MyAdapter(MsgCenterActivity.this, list);
									tiplist.setAdapter(adapter);
								} 
				                else
				                {
									adapter.notifyDataSetChanged();
								} 
								tiplist.onRefreshComplete();

						
					} else
					{
							// The refresh is completed in both branches, so a pull-up that returns
							// no items still stops its spinner.
							tiplist.onRefreshComplete();
					}


				} catch (JSONException e)
				{
			
					e.printStackTrace();
			
				}
			}
		}
	}
}
