/*
 * Shows a two-page swipe guide; the button on the second page records that the guide was seen and
 * opens the login screen.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseActivity;

// 首次运行的引导页面
public class GuideActivity extends BaseActivity
{
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private View[] views;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// Pages are inflated once and reused by the pager, which adds and removes these same views
		// as they scroll in and out.
		views = new View[] { getLayoutInflater().inflate(R.layout.what_new_one, null),
				getLayoutInflater().inflate(R.layout.what_new_two, null) };
		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewGroup) container).addView(views[position]);
				return views[position];
			}

			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewGroup) container).removeView((View) object);
			}
		});
		// Only the second page has the start button.
		views[1].findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goLogin();
			}
		});
	}

	/**
	 * 记下已经看过引导，跳转到登陆界面
	 */
	private void goLogin()
	{
		SharedPreferences.Editor editor = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit();
		// Saved with commit, so the flag is written before this screen finishes.
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		startActivity(new Intent(GuideActivity.this, SystemLoginActivity.class));
		// Finished so that pressing back from login does not return to the guide.
		GuideActivity.this.finish();
	}
}
