/*
 * Shows the four welcome pages in a ViewPager whose adapter creates one fragment for each
 * position.
 */
package com.mitavik.gushugu.welcomeview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mitavik.gushugu.R;

/**
 * 启动页：四页欢迎页左右滑动，最后一页进入首页
 */
public class WelcomeViewPagerActivity extends FragmentActivity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomeviewpager);
		viewPager = (ViewPager) findViewById(R.id.vp_activity);
		viewPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
	}

	class WelcomePagerAdapter extends FragmentPagerAdapter {

		public WelcomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount keeps positions within 0 to 3, so the default branch serves position 3.
			// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
			// for that position yet, so each page is created once and then reused.
			switch (position) {
			case 0:
				return new WelcomeviewpagerFragment1();
			case 1:
				return new WelcomeviewpagerFragment2();
			case 2:
				return new WelcomeviewpagerFragment3();
			default:
				return new WelcomeviewpagerFragment4();
			}
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
}
