/*
 * Shows every image found on the device in a grid and lets the user toggle images in or out of one
 * shared selection list, Bimp.list.get(listnum). The Intent extras choose that list ("list") and a
 * baseline count ("grid"). Toggles write straight into the shared list. The done button closes the
 * screen and keeps them, while cancel restores the copy taken in onCreate. The done label and its
 * enabled state are recomputed after every change by isShowOkBt.
 */
package com.example.fenglingpatient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.addpicture.AlbumGridViewAdapter;
import com.addpicture.AlbumHelper;
import com.addpicture.Bimp;
import com.addpicture.ImageBucket;
import com.addpicture.ImageItem;
import com.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class AlbumActivity extends BaseActivity{
	//显示手机里的所有图片的列表控件
	private GridView gridView;
	//当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	//gridView的adapter
	private AlbumGridViewAdapter gridImageAdapter;
	
	// 返回按钮
	private ImageView cancel;
	// 完成按钮
	private Button okButton;
	private Context mContext;
	private AlbumHelper helper;
	/**
	 * Filled by init with the device's image buckets. It is static, so it outlives this screen
	 * instance.
	 */
	public static List<ImageBucket> contentList;
	/**
	 * Decoded from the placeholder drawable on every onCreate.
	 */
	public static Bitmap bitmap;
	/**
	 * Index into Bimp.list choosing which shared selection list this screen edits. getInt yields 0
	 * if the extra is absent.
	 */
	int listnum;
	/**
	 * Subtracted from the list size in the done label, so the label counts only entries beyond
	 * this baseline. For example, size 5 with gridnum 3 shows "完成(2)".
	 */
	int gridnum;
	/*
	 * 用来显示手机里所有图片的集合
	 */
	private ArrayList<ImageItem> dataList;
	// 打开相册前已选的图片，取消时恢复
	private ArrayList<ImageItem> selectedBefore;
	
	/**
	 * Redraws the grid on any broadcast it receives. It dereferences gridImageAdapter, so it must
	 * only fire after init has run.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myrecord_camera_album);
		
		mContext = this;
		bitmap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.plugin_camera_no_pictures);
		// getExtras must return a bundle here; a missing bundle would throw on the next line.
		Bundle b = getIntent().getExtras();
		listnum = b.getInt("list");
		gridnum = b.getInt("grid");
		// A new ArrayList holding the current entries, so CancelListener can put the selection
		// back as it was.
		selectedBefore = new ArrayList<ImageItem>(Bimp.list.get(listnum));
		// Order matters: init creates okButton and the adapter, which both initListener and
		// isShowOkBt use.
		init();
		initListener();
		isShowOkBt();
	}
	
	// 初始化，给一些对象赋值
		private void init() {
			helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			
			contentList = helper.getImagesBucketList(false);
			dataList = new ArrayList<ImageItem>();
			// Flattens all buckets into one list, so a grid position indexes dataList directly.
			for(int i = 0; i<contentList.size(); i++){
				dataList.addAll( contentList.get(i).imageList );
			}
		
			cancel = (ImageView) findViewById(R.id.cancel);
			cancel.setOnClickListener(new CancelListener());
			gridView = (GridView) findViewById(R.id.myGrid);
			// The adapter receives the live shared selection list, the same object the click
			// handler edits.
			gridImageAdapter = new AlbumGridViewAdapter(this,dataList,Bimp.list.get(listnum));
			gridView.setAdapter(gridImageAdapter);
			tv = (TextView) findViewById(R.id.myText);
			gridView.setEmptyView(tv);
			okButton = (Button) findViewById(R.id.ok_button);
			okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
		}
		
		
	
	/**
	 * 监听
	 */
	private void initListener(){

		// Checking adds the image at that grid position to the shared list. Unchecking removes its
		// first equal entry.
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(final ToggleButton toggleButton,
					int position, boolean isChecked,final Button chooseBt) {
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					Bimp.list.get(listnum).add(dataList.get(position));
					okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
				} else {
					Bimp.list.get(listnum).remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
					okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
				}
				isShowOkBt();

				
			}
		});
		okButton.setOnClickListener(new AlbumSendListener());
	}
	
	private class AlbumSendListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			AlbumActivity.this.finish();

		}
	}


	
	private class CancelListener implements View.OnClickListener{//取消按钮的监听
		@Override
		public void onClick(View v) {
			// Clearing and refilling keeps the same list object, so anything else holding
			// Bimp.list.get(listnum) sees the restored contents.
			Bimp.list.get(listnum).clear();
			Bimp.list.get(listnum).addAll(selectedBefore);

			AlbumActivity.this.finish();
		}
		
	}
	
	
	/**
	 * Removes the item only if present, refreshes the label and reports whether anything was
	 * removed.
	 */
	private boolean removeOneData(ImageItem imageItem){
		if(Bimp.list.get(listnum).contains(imageItem)){
			Bimp.list.get(listnum).remove(imageItem);
			okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
			return true;
		}
		return false;
	}
	/**
	 * Enables the button when the shared list holds any entry, counting the gridnum baseline too,
	 * so it can stay enabled with zero new picks. When the list is empty it disables the button
	 * and greys the text.
	 */
	public void isShowOkBt() {
		if (Bimp.list.get(listnum).size() > 0) {
			okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText("完成" + "(" + (Bimp.list.get(listnum).size()-gridnum) + ")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	/**
	 * Re-evaluates the button when returning to this screen, since the shared static list can
	 * change while this screen is stopped.
	 */
	@Override
	protected void onRestart() {
		isShowOkBt();
		super.onRestart();
	}
}
