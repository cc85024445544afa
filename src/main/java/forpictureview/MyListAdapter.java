/*
 * Report picture list. Each row shows a category's "type" as its title, then, for each entry of
 * its "url" list, an image loaded through PublicMethods.setPic followed by the matching "momo"
 * text.
 */
package forpictureview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.PublicMethods;
import com.example.fenglingpatient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 检查报告的图片：每行一个分类的名称、图片和备注
 */
public class MyListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mList;

	public MyListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on each call and convertView is ignored, since pictures are appended to
		// the row's layout and a reused row would keep the old ones.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
		HashMap<String, Object> row = mList.get(position);
		((TextView) view.findViewById(R.id.title)).setText(row.get("type").toString());
		LinearLayout pictures = (LinearLayout) view.findViewById(R.id.ll);
		List<String> urls = (List<String>) row.get("url");
		List<String> momos = (List<String>) row.get("momo");
		// momo needs at least as many entries as url; the i-th text goes under the i-th image.
		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(mContext);
			image.setAdjustViewBounds(true);
			PublicMethods.setPic(mContext, urls.get(i), image);
			pictures.addView(image);
			TextView momo = new TextView(mContext);
			momo.setText(momos.get(i));
			pictures.addView(momo);
		}
		return view;
	}
}
