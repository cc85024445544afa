/*
 * Binds a list of doctor maps to search_doctor_list_item rows: picture, bolded name, title,
 * hospital, specialities, order and rater counts, and a rating bar. Every map needs non-null
 * values for pic, doctor, title, hospital, goodlist, ordertotal, scorepeople and scoretotal,
 * because each is read with toString. The rating is scoretotal divided by scorepeople through
 * averageScore, truncated to an int. Each getView call inflates a fresh row rather than reusing
 * convertView.
 */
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
		// The list is kept by reference, so the caller's edits appear after notifyDataSetChanged.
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
		// The position doubles as the id, so ids follow list order rather than the doctor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
    	convertView=inflater.inflate(
    			R.layout.search_doctor_list_item, null);	
    	holder.docotr_heading = (ImageView) convertView.findViewById(R.id.docotr_heading);
		holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
		TextPaint tp = holder.doctor_name.getPaint(); 
		tp.setFakeBoldText(true);
		holder.doctor_title = (TextView) convertView.findViewById(R.id.doctor_title);
		holder.doctor_hospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
		holder.goodatlist = (TextView) convertView.findViewById(R.id.goodatlist);
		holder.order_totle_num = (TextView) convertView.findViewById(R.id.order_totle_num);
		holder.order_score_num = (TextView) convertView.findViewById(R.id.order_score_num);
		holder.doc_score_ratingbar = (RatingBar) convertView.findViewById(R.id.doc_score_ratingbar);
		convertView.setTag(holder);
		HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
		String url=URLManager.PictureURLHead+map.get("pic").toString();
		// An empty or "null" picture falls back to the bundled doctor_header drawable.
		if(map.get("pic").toString()==null||"".equals(map.get("pic").toString())||"null".equals(map.get("pic").toString())){
			holder.docotr_heading.setImageResource(R.drawable.doctor_header);
		}else{
		holder.docotr_heading.setTag(url);	
    	String url1 = (String) holder.docotr_heading.getTag();
    	if( url1!= null && url1.equals(url)){
    		ImageLoader.getInstance().displayImage(url.trim(), holder.docotr_heading);
    	}
		}
    	holder.doctor_name.setText(map.get("doctor").toString());
    	holder.doctor_title.setText(map.get("title").toString());
    	holder.doctor_hospital.setText(map.get("hospital").toString());
    	String goodat = map.get("goodlist").toString();
    	holder.goodatlist.setText(goodat);
    	String ordertotal = map.get("ordertotal").toString();
    	// This class's isNull yields "0", so missing counts show as 0 and still parse as integers.
    	holder.order_totle_num.setText(isNull(ordertotal));
    	String score_num = map.get("scorepeople").toString();
    	holder.order_score_num.setText(isNull(score_num));
    	String totalscore = map.get("scoretotal").toString();
    	// parseInt throws on text that is not a whole number, such as "4.5", and nothing here
    	// catches it.
    	int num1 = Integer.parseInt(isNull(score_num));
    	int num2 = Integer.parseInt(isNull(totalscore));
    	// Total comes first, then raters: scoretotal 9 over scorepeople 2 gives 4.5, which becomes
    	// progress 4 after the cast.
    	double num = averageScore(num2, num1);
    	int score = (int)num;
			holder.doc_score_ratingbar.setProgress(score);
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
