/*
 * Second welcome page. It inflates its layout and animates images 3 to 12 and both texts each time
 * the view is created. Images 4 to 12 share one rotation animation made linear. Image 3 runs a set
 * that plays a scale and a rotation together under that same linear interpolator. The texts get
 * their own animations, loaded the same way as on the other welcome pages.
 */
package com.mitavik.gushugu.welcomeview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavik.gushugu.R;

public class WelcomeviewpagerFragment2 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.welcomeview_fragment_2, container,
				false);
		init(view);
		return view;
	}

	private void init(View view) {
		TextView welcome2textView1 = (TextView) view
				.findViewById(R.id.welcome2textView1);
		TextView welcome2textView2 = (TextView) view
				.findViewById(R.id.welcome2textView2);
		ImageView view1 = (ImageView) view.findViewById(R.id.welcome2imageview1);
		ImageView view2 = (ImageView) view.findViewById(R.id.welcome2imageview2);
		ImageView welcome2image3 = (ImageView) view
				.findViewById(R.id.welcome2imageview3);
		ImageView welcome2image4 = (ImageView) view
				.findViewById(R.id.welcome2imageview4);
		ImageView welcome2image5 = (ImageView) view
				.findViewById(R.id.welcome2imageview5);
		ImageView welcome2image6 = (ImageView) view
				.findViewById(R.id.welcome2imageview6);
		ImageView welcome2image7 = (ImageView) view
				.findViewById(R.id.welcome2imageview7);
		ImageView welcome2image8 = (ImageView) view
				.findViewById(R.id.welcome2imageview8);
		ImageView welcome2image9 = (ImageView) view
				.findViewById(R.id.welcome2imageview9);
		ImageView welcome2image10 = (ImageView) view
				.findViewById(R.id.welcome2imageview10);
		ImageView welcome2image11 = (ImageView) view
				.findViewById(R.id.welcome2imageview11);
		ImageView welcome2image12 = (ImageView) view
				.findViewById(R.id.welcome2imageview12);

        // Passing true makes the set impose its own interpolator on every child, overriding
        // whatever each child animation had.
        AnimationSet animationSet = new AnimationSet(true);
		Animation animationscalate_top = AnimationUtils.loadAnimation(
				getActivity(), R.anim.tutorail_scalate_top);
		Animation animationrotate = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tutorail_rotate);
		Animation animationrotate70 = AnimationUtils.loadAnimation(
				getActivity(), R.anim.tutorail_rotate70);

		// A linear interpolator keeps a constant rate, with no easing at the start or end.
		LinearInterpolator lin = new LinearInterpolator();// 匀速不停的转
		// Set before the starts below so that all nine images pick it up.
		animationrotate70.setInterpolator(lin);

		// One Animation instance drives all nine images, so they move in step. Changing it for one
		// image changes it for all of them.
		welcome2image4.startAnimation(animationrotate70);
		welcome2image5.startAnimation(animationrotate70);
		welcome2image6.startAnimation(animationrotate70);
		welcome2image7.startAnimation(animationrotate70);
		welcome2image8.startAnimation(animationrotate70);
		welcome2image9.startAnimation(animationrotate70);
		welcome2image10.startAnimation(animationrotate70);
		welcome2image11.startAnimation(animationrotate70);
		welcome2image12.startAnimation(animationrotate70);
		
        // Scale and rotation run together as one set. Because of the sharing flag above, the
        // interpolator applied next replaces the interpolators of both children.
        animationSet.addAnimation(animationscalate_top);
        animationSet.addAnimation(animationrotate);
        animationSet.setInterpolator(lin);
		welcome2image3.startAnimation(animationSet);
		

		Animation animationtop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_top);
		welcome2textView1.startAnimation(animationtop);
		Animation animationshow = AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha);
		welcome2textView2.startAnimation(animationshow);
	}

}
