/*
 * Shows the nickname and avatar passed in the launching activity's extras and offers two ways to
 * continue. Each button relaunches SampleActivity with the same extras plus a 'fragtype' char,
 * using request code 12 or 13. onActivityResult hands a matching result's intent back as the host
 * activity's own result and finishes it. The back button just finishes the activity.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.control.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class OpenIDLoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * This char is the same kind of value that the buttons below put in the 'fragtype' extra ('h',
	 * 'i').
	 */
	public final static char OpenidLoginFragmentFragTag = 'g';
	View rootOpenIDLoginFragmentView;
	TextView openlogin_tv_nickname;
	Button open_LJ_LOGIN, open_GL_LOGIN, openidloginback;
	String OPENID, NICKNAME, IMG, TYPE;
	CircularImage openid_head_pic;
	Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootOpenIDLoginFragmentView == null) {
			rootOpenIDLoginFragmentView = inflater.inflate(
					R.layout.fragment_openidlogin, null);
			// The extras are read once, together with the view; when they are absent, init is
			// never called.
			bundle = getActivity().getIntent().getExtras();
			if (bundle != null) {

				OPENID = bundle.getString("openid");
				NICKNAME = bundle.getString("nickname");
				IMG = bundle.getString("img");
				TYPE = bundle.getString("type");
				init(rootOpenIDLoginFragmentView);
			}

		}
		// The cached view may still belong to an earlier container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootOpenIDLoginFragmentView.getParent();
		if (parent != null) {
			parent.removeView(rootOpenIDLoginFragmentView);
		}

		return rootOpenIDLoginFragmentView;
	}

	private void init(View view) {
		openlogin_tv_nickname = (TextView) view
				.findViewById(R.id.openlogin_tv_nickname);
		open_LJ_LOGIN = (Button) view.findViewById(R.id.open_LJ_LOGIN);
		open_GL_LOGIN = (Button) view.findViewById(R.id.open_GL_LOGIN);
		openidloginback = (Button) view.findViewById(R.id.openidloginback);
		openid_head_pic = (CircularImage) view
				.findViewById(R.id.openid_head_pic);
		openlogin_tv_nickname.setText(NICKNAME);
		// The avatar uses no disk or memory cache, so it is fetched on each load. It fades in over
		// 50 ms and is decoded as RGB_565 at 2 bytes per pixel.
		DisplayImageOptions defaultOptions2 = new DisplayImageOptions.Builder()
				.cacheOnDisc(false).resetViewBeforeLoading(false)
				.cacheInMemory(false).displayer(new FadeInBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		final ImageLoader imageloader2 = ImageLoader.getInstance();
		imageloader2.displayImage(IMG, openid_head_pic, defaultOptions2);
		open_LJ_LOGIN.setOnClickListener(this);
		open_GL_LOGIN.setOnClickListener(this);
		openidloginback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openidloginback:
			getActivity().finish();
			break;
		case R.id.open_LJ_LOGIN:

			Intent openidintent = new Intent();
			openidintent.setClass(getActivity(), SampleActivity.class);
			// The whole incoming bundle is copied, so the next screen receives openid, nickname,
			// img and type.
			openidintent.putExtras(bundle);
			openidintent.putExtra("fragtype", 'h');
			getActivity().startActivityForResult(openidintent, 12);
			break;
		case R.id.open_GL_LOGIN:
			Intent openidintent2 = new Intent();
			openidintent2.setClass(getActivity(), SampleActivity.class);
			openidintent2.putExtras(bundle);
			openidintent2.putExtra("fragtype", 'i');
			getActivity().startActivityForResult(openidintent2, 13);

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TAG2", "OpenIDLoginFragmentonActivityResult");
		// Both the request code and that fragment's resultCode constant must match, and data must
		// be non-null. Otherwise only super is called.
		if (requestCode == 12 && resultCode == MSDLLoginFragment.resultCode) {
			if (data != null) {
				Log.v("TAG2", "MSDLLoginFragment");
				Intent it = data;
				// The returned intent is reused with its extras intact; only its target class is
				// changed before it becomes this activity's result.
				it.setClass(getActivity(), SampleActivity.class);
				getActivity().setResult(resultCode, it);
				getActivity().finish();
			}

		} else if (requestCode == 13 && resultCode == GLDLLoginFragment.resultCode) {
			if (data != null) {
				Log.v("TAG2", "GLDLLoginFragment");
				Intent it = data;
				it.setClass(getActivity(), SampleActivity.class);
				getActivity().setResult(resultCode, it);
				getActivity().finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
