/*
 * Static helpers with no shared state. They truncate text by byte width, format millisecond
 * timestamps, show a toast with an icon beside text, name the weekday and load images through
 * Universal Image Loader.
 */
package com.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublicMethods {
	/**
	 * 截取字符串太长内容
	 * @param str 字符串内容
	 * @param length 长度
	 * @return
	 */
	public static String CutString(String str,int length){
		// Length is counted in GBK bytes, where a Chinese character takes two and an ASCII
		// character one. The cut starts at length characters and drops one character at a time
		// until it fits. For example, "你好世界" with length 4 has 8 bytes, trims to "你好" (4 bytes)
		// and returns "你好...". The ellipsis is added on top of the budget; null yields "", and an
		// encoding error leaves the text unchanged.
		String CutString="";
		if(str==null)
			str="";
		else{
			try {
				if(str.getBytes("GBK").length>length){
					int i,due=length;
					if(str.length()<length){
						due=str.length();
					}
					CutString=str.substring(0, due);
					i=CutString.getBytes("GBK").length;
					while(i>length){
						due--;
						int l=due;
						if(due>str.length())
							l=str.length();
						CutString=str.substring(0, l);
						i=CutString.getBytes("GBK").length;
					}
					str=CutString+"...";
				}
			} catch (Exception e) {
			}
		}
		return str;
	}
	/*
	 * 13位时间戳转换为日期
	 */
	public static String ReDateTime(String data){
		String date="";
		if(data!=null&&!"".equals(data)){
			// Expects epoch milliseconds as decimal text; non-numeric input throws
			// NumberFormatException, which is not caught here. Formatting uses the default time
			// zone, as in the two variants below.
			Date dt = new Date(Long.parseLong(data));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date=sdf.format(dt);
		}
		return date;
	}
	public static String ReDateTimeM(String data){
		String date="";
		if(data!=null&&!"".equals(data)){
			Date dt = new Date(Long.parseLong(data));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date=sdf.format(dt);
		}
		return date;
	}
	public static String ReDateTimeMMDD(String data){
		String date="";
		if(data!=null&&!"".equals(data)){
			Date dt = new Date(Long.parseLong(data));
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			date=sdf.format(dt);
		}
		return date;
	}
	/**
	 * toast提示框显示图片
	 * @param context 上下文
	 * @param txt 显示文字
	 * @param imgId  图像id
	 * @param lengthType
	 */
	public static void TipWithImg(Context context,CharSequence txt,int imgId,int lengthType){
		Toast tip=new Toast(context);
         // lengthType is passed to setDuration, so it should be Toast.LENGTH_SHORT or
         // Toast.LENGTH_LONG.
         tip.setDuration(lengthType);
         LinearLayout tipView=new LinearLayout(context);
         // ARGB with alpha 0xCC gives a mostly opaque dark grey behind the white text.
         tipView.setBackgroundColor(0xCC333333);
         tipView.setOrientation(LinearLayout.HORIZONTAL);
         tipView.setGravity(Gravity.CENTER_VERTICAL);
         ImageView imgView=new ImageView(context);
         imgView.setImageResource(imgId);
         tipView.addView(imgView);
         TextView txtView=new TextView(context);
         txtView.setText(txt);
         txtView.setTextColor(Color.WHITE);
         LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // The margin is in pixels and separates the text from the icon.
         lps.setMargins(10, 0, 0, 0);
         txtView.setLayoutParams(lps);
         tipView.addView(txtView);
         tip.setView(tipView);
         tip.show();		
	}
	public static Map<String, Object> SetLoginUserInfo(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("platformuserguid","00000000-0000-0000-0000-000000000000"); 
		map.put("name","张三");
		map.put("sex","1");
		map.put("mobile","13800000000");
		map.put("paperid","000000000000000000");
		map.put("address","示例省示例市");
		return map;
		
	}
	  /*获得星期*/
	public static String GetWeekDay(Date date){
		// A null date yields null rather than an empty string.
		if(date!=null){
			String[] weeks={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
			Calendar cal=Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
			// array, which starts at Sunday.
			int week_index=cal.get(Calendar.DAY_OF_WEEK)-1;
			if(week_index<0){
				week_index=0;
			}		
			return weeks[week_index];
		}
		return null;
	}
	/**
	 * 设置图片
	 * @param context 上下文，Url 路径，ImageView 组件
	 */
	public static void setPic(Context context,String Url,ImageView imgView){
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is initialised with a default configuration on every call before
		// displayImage. The adapters in this package call displayImage without initialising it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		ImageLoader.getInstance().displayImage(Url, imgView);
	}
}
