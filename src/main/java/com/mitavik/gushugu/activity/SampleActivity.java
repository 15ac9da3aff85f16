/*
 * Hosts one fragment in the window's content area, chosen by the single-letter "fragtype" extra;
 * the letters select product lists, search, several login screens, registration, password changes
 * and web detail pages. The tag picked here is kept in a field so onActivityResult can find the
 * same fragment again and forward results to it. The back key finishes the activity.
 */
package com.mitavik.gushugu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mitavik.gushugu.fragment.ChangePwdFragment;
import com.mitavik.gushugu.fragment.DetailedProductWebFragment;
import com.mitavik.gushugu.fragment.GLDLLoginFragment;
import com.mitavik.gushugu.fragment.LoginFragment;
import com.mitavik.gushugu.fragment.MSDLLoginFragment;
import com.mitavik.gushugu.fragment.MobileChangePwdFragment;
import com.mitavik.gushugu.fragment.OpenIDLoginFragment;
import com.mitavik.gushugu.fragment.RegisterFragment;
import com.mitavik.gushugu.fragment.SearchFragment;
import com.mitavik.gushugu.fragment.SortProductFragment;
import com.mitavik.gushugu.fragment.safeFragment;

public class SampleActivity extends FragmentActivity {
	/**
	 * The fragment shown and its manager tag; tag must stay set for onActivityResult.
	 */
	Fragment fr;
	String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra the letter defaults to 'a', the sorted product list.
		char fragType = getIntent().getCharExtra("fragtype", 'a');
		// The layout resizes for the keyboard, which stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		switch (fragType) {
		case 'a':
			// 分类商品列表Fragment
			tag = SortProductFragment.class.getSimpleName();
			// A fragment restored by the manager after recreation is reused under its tag instead
			// of being built again.
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new SortProductFragment();
			}
			break;
		case 'b':
			// 搜索Fragment
			tag = SortProductFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new SearchFragment();
			}
			break;
		case 'c':
			// 登录Fragment
			tag = SortProductFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new LoginFragment();
			}
			break;
		case 'd':
			// 注册Fragment
			tag = SortProductFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new RegisterFragment();
			}
			break;
		// Fragment 商品详细
		case 'e':
			tag = DetailedProductWebFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new DetailedProductWebFragment();
			}
			break;
		// Fragment member detailed
		case 'f':
			// Cases 'f' and 'z' build the same web fragment as 'e', but under their own tags.
			tag = "DetailedMemberWebFragmentFragTag";
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new DetailedProductWebFragment();
			}
			break;
		case 'g':
			tag = OpenIDLoginFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new OpenIDLoginFragment();
			}
			break;
		case 'h':
			tag = MSDLLoginFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new MSDLLoginFragment();
			}
			break;
		case 'i':
			tag = GLDLLoginFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new GLDLLoginFragment();
			}
			break;
		case 'j':
			tag = safeFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new safeFragment();
			}
			break;
		case 'k':
			tag = ChangePwdFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new ChangePwdFragment();
			}
			break;
		case 'l':
			tag = MobileChangePwdFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new MobileChangePwdFragment();
			}
			break;
		// Fragment Money
		case 'z':
			tag = "DetailedMoneyWebFragmentFragTag";
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if (fr == null) {
				fr = new DetailedProductWebFragment();
			}
			break;
		default:
			break;
		}

		// replace removes any fragment already in the content frame before adding this one under
		// tag.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fr, tag).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still goes to the base class after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the fragment found by the tag from onCreate, before the base
		// class handles it.
		fr = getSupportFragmentManager().findFragmentByTag(tag);
		fr.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
}
