/*
 * Last welcome page. It inflates its layout, animates one image and three texts, and makes two of
 * the texts clickable. Each clickable text starts MainActivity with the int extra "modetype" set
 * to 1 or 2. After starting MainActivity, each one calls AnimationUtil.finishActivityAnimation
 * with the activity that hosts this page.
 */
package com.mitavik.gushugu.welcomeview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavik.gushugu.MainActivity;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.AnimationUtil;

public class WelcomeviewpagerFragment4 extends Fragment {
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A local view is inflated and passed to init, so the field above is not assigned here.
		View view = inflater.inflate(R.layout.welcomeview_fragment_4, container,
				false);
		init(view);
		return view;
	}

	private void init(View view) {
		TextView welcome4textView1 = (TextView) view
				.findViewById(R.id.welcome4textview1);
		TextView welcome4textView2 = (TextView) view
				.findViewById(R.id.welcome4textview2);
		TextView welcome4textView3 = (TextView) view
				.findViewById(R.id.welcome4textview3);
		ImageView welcome4image1 = (ImageView) view
				.findViewById(R.id.welcome4imageView1);
		Animation animationbig = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorail_scalate_top);
		// One Animation instance drives both clickable texts, so they animate in step.
		welcome4textView2.startAnimation(animationbig);
		welcome4textView3.startAnimation(animationbig);
		Animation animationtop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_top);
		welcome4image1.startAnimation(animationtop);

		Animation animationshow = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha);
		welcome4textView1.startAnimation(animationshow);
		welcome4textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), MainActivity.class);
				// The value of "modetype" is the only difference between this listener and the
				// next one.
				it.putExtra("modetype", 1);
				startActivity(it);
				// Called only after startActivity, with the activity that hosts this page.
				AnimationUtil.finishActivityAnimation(getActivity());

			}
		});
		welcome4textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), MainActivity.class);
				// Same steps as the other listener, but with "modetype" set to 2.
				it.putExtra("modetype", 2);
				startActivity(it);
				AnimationUtil.finishActivityAnimation(getActivity());
			}
		});
	}

}
