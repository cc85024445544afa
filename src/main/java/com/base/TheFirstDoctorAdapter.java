/*
 * Binds doctor maps to the_first_docot_list_item rows the same way SearchDoctorAdapter does, with
 * the same required keys and the same rating arithmetic. Unlike that adapter, it recycles rows: a
 * ViewHolder of looked-up views is stored as the row's tag and reused when convertView is
 * supplied. It also sends every picture URL to ImageLoader, with no fallback drawable for empty
 * values.
 */
package com.base;

import android.content.Context;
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

public class TheFirstDoctorAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> mlist;
	private LayoutInflater inflater;
	private Context mContext;
	public TheFirstDoctorAdapter(Context context,ArrayList<HashMap<String, Object>> list){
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
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. Otherwise the cached holder
		// is reused, so every field below must be set again to overwrite the previous row's
		// values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=inflater.inflate(
	    			R.layout.the_first_docot_list_item, null);	
			holder.fist_docotr_heading = (ImageView) convertView.findViewById(R.id.fist_docotr_heading);			
			holder.fist_doctor_name = (TextView) convertView.findViewById(R.id.fist_doctor_name);
			holder.fist_doctor_name.getPaint().setFakeBoldText(true);
			holder.fist_doctor_title = (TextView) convertView.findViewById(R.id.fist_doctor_title);
			holder.fist_doctor_hospital = (TextView) convertView.findViewById(R.id.fist_doctor_hospital);
			holder.fist_goodatlist = (TextView) convertView.findViewById(R.id.fist_goodatlist);
			holder.fist_order_totle_num = (TextView) convertView.findViewById(R.id.fist_order_totle_num);
			holder.fist_order_score_num = (TextView) convertView.findViewById(R.id.fist_order_score_num);
			holder.fist_doc_score_ratingbar = (RatingBar) convertView.findViewById(R.id.fist_doc_score_ratingbar);
			convertView.setTag(holder);
		}else {			 
			holder = (ViewHolder) convertView.getTag();
		 }
		HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
		// With no empty check, an empty pic yields just the PictureURLHead prefix as the URL.
		String url=URLManager.PictureURLHead+map.get("pic").toString();
		ImageLoader.getInstance().displayImage(url.trim(), holder.fist_docotr_heading);
		holder.fist_doctor_name.setText(map.get("doctor").toString());
		holder.fist_doctor_title.setText(map.get("title").toString());
		holder.fist_doctor_hospital.setText(map.get("hospital").toString());
    	String goodat = map.get("goodlist").toString();
    	holder.fist_goodatlist.setText(goodat);
    	String ordertotal = map.get("ordertotal").toString();
    	// isNull maps empty or "null" to "0", so the count shows 0 and the parse below succeeds.
    	holder.fist_order_totle_num.setText(isNull(ordertotal));
    	String score_num = map.get("scorepeople").toString();
    	holder.fist_order_score_num.setText(isNull(score_num));
    	String totalscore = map.get("scoretotal").toString();
    	int num1 = Integer.parseInt(isNull(score_num));
    	int num2 = Integer.parseInt(isNull(totalscore));
    	// Arguments are total then raters: 12 over 4 gives 3.0, set as progress 3. Text that is
    	// not an integer makes parseInt throw.
    	double num = averageScore(num2, num1);
    	int score = (int)num;
		holder.fist_doc_score_ratingbar.setProgress(score);
		return convertView;
	}
	/**
	 * Same arithmetic as SearchDoctorAdapter.averageScore: 7 over 2 gives 3.5, rounded half-up to
	 * two decimals. A zero in either argument turns the divisor into 1, so 7 over 0 gives 7.0.
	 */
	public double averageScore(int ScoreTotleCount, int ScoreTotlePersons) {
		double s;
		double s1, s2;
		s1 = ScoreTotleCount;
		s2 = ScoreTotlePersons;
		if ((s1 == 0) || (s2 == 0)){
			s2 = 1;
		}
		BigDecimal b1 = new BigDecimal(s1 / s2);
		s = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return s;
	}
	public String isNull(String str) {
		return ((str == null) || ("".equals(str)) || ("null".equals(str))) ? "0" : str;
	}
	/**
	 * Holds one row's looked-up views so recycled rows skip repeated findViewById calls.
	 */
	private static class ViewHolder {	
		ImageView fist_docotr_heading ;
		TextView fist_doctor_name ;
		TextView fist_doctor_title;
		TextView fist_doctor_hospital;
		TextView fist_goodatlist;
		TextView fist_order_totle_num;
		TextView fist_order_score_num;
		RatingBar fist_doc_score_ratingbar;
		}
}
