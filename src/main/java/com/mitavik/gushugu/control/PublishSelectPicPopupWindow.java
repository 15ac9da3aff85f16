/*
 * A full-width share popup of four share buttons and a cancel button. The buttons all report to
 * the caller's listener. A tap released above the dialog's visible panel closes the popup. The
 * background is translucent black, and the popup uses the bottom slide animation.
 */
package com.mitavik.gushugu.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mitavik.gushugu.R;

public class PublishSelectPicPopupWindow extends PopupWindow {

	private Button shareapp1,shareapp2, shareapp3,shareapp4,btnCancel;
	private View mMenuView;

	public PublishSelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sharepopupwindowsdialog, null);
		shareapp1 = (Button) mMenuView.findViewById(R.id.shareapp1);
		shareapp2 = (Button) mMenuView.findViewById(R.id.shareapp2);
		shareapp3 = (Button) mMenuView.findViewById(R.id.shareapp3);
		shareapp4 = (Button) mMenuView.findViewById(R.id.shareapp4);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// The click listener set below replaces this one, so itemsOnClick handles cancel
		// taps.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One listener serves all five buttons, so it must tell them apart by view id and close
		// the popup itself when needed.
		shareapp1.setOnClickListener(itemsOnClick);
		shareapp2.setOnClickListener(itemsOnClick);
		shareapp3.setOnClickListener(itemsOnClick);
		shareapp4.setOnClickListener(itemsOnClick);
		btnCancel.setOnClickListener(itemsOnClick);
		//设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		//设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge within the root view; everything above it is the dimmed
				// area outside the dialog.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				// Only the release closes the popup. With the panel top at 400, releasing at y=250
				// dismisses it and releasing at y=500 keeps it open.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on the root view, whether or not the popup
				// closes.
				return true;
			}
		});

	}

}
