/*
 * First welcome page. It inflates its layout and starts a separately loaded animation on each of
 * its two images and two texts, every time the view is created.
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

public class WelcomeviewpagerFragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base onCreateView result is discarded; the inflated layout below is what the pager
		// shows.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.welcomeview_fragment_1, container,
				false);
		// Animations start inside onCreateView, so they replay whenever the pager recreates this
		// page's view.
		init(view);
		return view;
	}

	private void init(View view) {
		TextView welcome1textView1 = (TextView) view
				.findViewById(R.id.welcome1textView1);
		TextView welcome1textView2 = (TextView) view
				.findViewById(R.id.welcome1textView2);
		ImageView welcome1image1 = (ImageView) view
				.findViewById(R.id.welcome1image1);
		ImageView welcome1image2 = (ImageView) view
				.findViewById(R.id.welcome1image2);
		// getActivity() serves as the context for loading, and it is non-null here because
		// onCreateView runs while the fragment is attached.
		Animation animationleft = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_left1000);
		welcome1image1.startAnimation(animationleft);
		Animation animationright = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_right1000);
		welcome1image2.startAnimation(animationright);
		Animation animationtop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_top);
		welcome1textView1.startAnimation(animationtop);
		Animation animationshow = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha);
		welcome1textView2.startAnimation(animationshow);
	}

}
