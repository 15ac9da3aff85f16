/*
 * Builds a bottom share popup from the share dialog layout and toggles it. Call getWindows once
 * first, then showWindows on each trigger.
 */
package com.mitavik.gushugu.control;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mitavik.gushugu.R;

public class Mypopupwindows {
	PopupWindow mPopupWindow;
	View view;
	View popview;
	Context context;
	OnClickListener itemsOnClick;
	/**
	 * Only stores the context and listener; the popup is not built until getWindows runs.
	 */
	public Mypopupwindows(Activity context, OnClickListener itemsOnClick){
		this.context=context;
		this.itemsOnClick=itemsOnClick;
	}
	/**
	 * Must run before showWindows, which reads mPopupWindow and would fail while it is still null.
	 * The four share buttons and cancel call the listener given to the constructor.
	 */
	public void getWindows(){
		popview=LayoutInflater.from(context).inflate(R.layout.sharepopupwindowsdialog, null);
		// All five buttons share one listener, so it must tell the buttons apart by view id.
		for (int id : new int[] { R.id.shareapp1, R.id.shareapp2, R.id.shareapp3, R.id.shareapp4, R.id.btn_cancel }) {
			popview.findViewById(id).setOnClickListener(itemsOnClick);
		}
		mPopupWindow=new PopupWindow(popview);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attribute_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		mPopupWindow.update();
	}
	/**
	 * Toggles the popup: if hidden, it is shown at the bottom of the window holding the given view
	 * with offsets 50, 50; if showing, it is dismissed.
	 */
	public void showWindows(View view){
		// The toast appears on every call, whether the popup is being shown or dismissed.
		Toast.makeText(context, "haoping", Toast.LENGTH_LONG).show();
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(view,Gravity.BOTTOM,50,50);
		}else{
			mPopupWindow.dismiss();
		}
	}
	
}
