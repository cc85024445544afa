package com.base;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.fenglingpatient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchDoctorAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> mlist;
	private LayoutInflater inflater;
	private Context mContext;
	public SearchDoctorAdapter(Context context,ArrayList<HashMap<String, Object>> list){
		mlist=list;
		mContext=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler=null;
    	hodler=new ViewHolder();
    	convertView=inflater.inflate(
    			R.layout.search_doctor_list_item, null);	
    	hodler.docotr_heading = (ImageView) convertView.findViewById(R.id.docotr_heading);
		hodler.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
		TextPaint tp = hodler.doctor_name.getPaint(); 
		tp.setFakeBoldText(true);
		hodler.doctor_title = (TextView) convertView.findViewById(R.id.doctor_title);
		hodler.doctor_hospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
		hodler.goodatlist = (TextView) convertView.findViewById(R.id.goodatlist);
		hodler.order_totle_num = (TextView) convertView.findViewById(R.id.order_totle_num);
		hodler.order_score_num = (TextView) convertView.findViewById(R.id.order_score_num);
		hodler.doc_score_ratingbar = (RatingBar) convertView.findViewById(R.id.doc_score_ratingbar);
		convertView.setTag(hodler);
		HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
		String url=URLManager.PictureURLHead+map.get("pic").toString();
		if(map.get("pic").toString()==null||"".equals(map.get("pic").toString())||"null".equals(map.get("pic").toString())){
			hodler.docotr_heading.setImageResource(R.drawable.doctor_header);
		}else{
		hodler.docotr_heading.setTag(url);	
    	String url1 = (String) hodler.docotr_heading.getTag();
    	if( url1!= null && url1.equals(url)){
    		ImageLoader.getInstance().displayImage(url.trim(), hodler.docotr_heading);
    	}
		}
    	hodler.doctor_name.setText(map.get("doctor").toString());
    	hodler.doctor_title.setText(map.get("title").toString());
    	hodler.doctor_hospital.setText(map.get("hospital").toString());
    	String goodat = map.get("goodlist").toString();
    	hodler.goodatlist.setText(goodat);
    	String ordertotal = map.get("ordertotal").toString();
    	hodler.order_totle_num.setText(isNull(ordertotal));
    	String score_num = map.get("scorepeople").toString();
    	hodler.order_score_num.setText(isNull(score_num));
    	String totalscore = map.get("scoretotal").toString();
    	int num1 = Integer.parseInt(isNull(score_num));
    	int num2 = Integer.parseInt(isNull(totalscore));
    	double num = averageScore(num2, num1);
    	int score = (int)num;
			hodler.doc_score_ratingbar.setProgress(score);
		return convertView;
	}
	
	// 方法（返回保留两位小数的double数据类型）
		public double averageScore(int ScoreTotleCount, int ScoreTotlePersons) {
		double s;
		double s1, s2;
		s1 = ScoreTotleCount;
		s2 = ScoreTotlePersons;
		// 判断s1,s2是否为0.
		if ((s1 == 0) || (s2 == 0)){
			s2 = 1;
		}
		// 四舍五入取两位小数位
		BigDecimal b1 = new BigDecimal(s1 / s2);
		s = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return s;
	}
	public String isNull(String str) {
		return ((str == null) || ("".equals(str)) || ("null".equals(str))) ? "0" : str;
	}
	private static class ViewHolder {	
		ImageView docotr_heading ;
		TextView doctor_name ;
		TextView doctor_title;
		TextView doctor_hospital;
		TextView goodatlist;
		TextView order_totle_num;
		TextView order_score_num;
		RatingBar doc_score_ratingbar;
		}
}
