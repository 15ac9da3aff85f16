/*
 * Third welcome page. It inflates its layout and, each time the view is created, starts one loaded
 * animation on its image and one on each of its two texts.
 */
package com.mitavik.gushugu.welcomeview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavik.gushugu.R;

public class WelcomeviewpagerFragment3 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.welcomeview_fragment_3, container,
				false);
		init(view);
		return view;
	}

	private void init(View view) {
		TextView welcome3textView1 = (TextView) view
				.findViewById(R.id.welcome3textView1);
		TextView welcome3textView2 = (TextView) view
				.findViewById(R.id.welcome3textView2);
		ImageView welcome3image1 = (ImageView) view
				.findViewById(R.id.welcome3imageview1);
		// The scale resource is loaded fresh here, so this page's animation instance is
		// independent of the one used on other pages.
		Animation animationbig = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorail_scalate_top);
		welcome3image1.startAnimation(animationbig);
		Animation animationtop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_top);
		// The top and alpha resources follow the same text pattern as the other welcome pages: the
		// first text slides in and the second fades in.
		welcome3textView1.startAnimation(animationtop);
		Animation animationshow = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha);
		welcome3textView2.startAnimation(animationshow);
	}

}
