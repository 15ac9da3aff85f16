/*
 * Asks the user whether to update, using the first entry of a version list. If the user accepts,
 * it starts DownloadService with that entry's url and opens a progress dialog. Progress comes back
 * as broadcasts with action ACTION_NAME and an int extra "data". The receiver stores that value in
 * count and writes it into the progress dialog's text and bar. showNoticeDialog is the entry point
 * because it registers the receiver that both dialogs later unregister. The progress views are
 * kept in fields so that the single receiver of each instance can reach them.
 */
package com.mitavik.gushugu.update;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.structure.VersionInfo;

import java.util.List;

/**
 * 弹出提示框，提示版本更新信息.
 */

public class UpdateManager {
	/**
	 * Latest progress out of 100. It starts at 0 and keeps the last broadcast value for the life
	 * of this instance, so a later progress dialog opens at that value rather than at 0.
	 */
	int count = 0;
	private Context context;

	public UpdateManager(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 显示提示的消息
	 */
	public void showNoticeDialog(List<VersionInfo> listversion,String versionName) {
		// Registration comes first because the prompt's cancel listener and the progress dialog's
		// dismiss listener both unregister this receiver.
		this.registerBroadcastReceiver();
		TipsToUpdate(listversion,versionName);

	}


	/**
	 * Only element 0 of the list is read, for its message and its url. An empty list throws
	 * IndexOutOfBoundsException at the message line, after the dialog is already on screen.
	 */
	private void TipsToUpdate(final List<VersionInfo> listversion,String versionName) {
		String title="更新提示";
		
		String msg = "是否更新当前版本:"+versionName+"？";
		int width=Utils.getWidth(context);
		
		final Dialog showDialog = new Dialog(context);
		// requestFeature must run before setContentView, or the framework throws.
		showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		showDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		showDialog.getWindow().setGravity(Gravity.CENTER);

		showDialog.setContentView(R.layout.tips_show_dialog);
		showDialog.setCancelable(true);
		showDialog.show();
		LinearLayout lyFrame=(LinearLayout ) showDialog.findViewById(R.id.lyShow_Frame);
		Button btSure = (Button) showDialog.findViewById(R.id.btShow_sure);
		Button btCancel = (Button) showDialog.findViewById(R.id.btShow_cancle);
		
		TextView tvTitle=(TextView )showDialog.findViewById(R.id.tvShow_title);
		TextView tvContent=(TextView )showDialog.findViewById(R.id.tvShow_content);
		TextView tvShow_tips=(TextView )showDialog.findViewById(R.id.tvShow_tips);
		ScrollView tipsscrollView1= (ScrollView) showDialog.findViewById(R.id.tipsscrollView1);
	    
		// Integer division runs first, so a width of 1001 gives 333 * 2 = 666 rather than 667.
		lyFrame.getLayoutParams().width=width/3*2;
		
		tipsscrollView1.setVisibility(View.VISIBLE);
		
		
		tvTitle.setText(title);
		tvContent.setText(msg);
		// The version message is parsed as HTML, so tags in it are rendered, not shown as text.
		tvShow_tips.setText(Html.fromHtml(listversion.get(0).getMessage()));
		
		btSure.setText("更新");
		btCancel.setText("取消");

		btSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opening the progress dialog before dismissing this one keeps the receiver alive.
				// dismiss() does not fire the OnCancelListener below, so the receiver stays
				// registered for progress updates.
				ProgressBar();
				Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("url", listversion.get(0).getUrl());
				context.startService(intent);
				showDialog.dismiss();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// cancel() fires the OnCancelListener below, which unregisters the receiver, just
				// as the back key does on this cancelable dialog.
				showDialog.cancel();
			}
		});
		showDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				context.unregisterReceiver(mBroadcastReceiver);
			}
		});

	}

	/**
	 * Set by ProgressBar() and read by the receiver. They stay null until the progress dialog is
	 * first built, and the receiver checks only tvContent.
	 */
	Button progressbtSure ;
	TextView tvContent;
	ProgressBar progressbar ;
	/**
	 * Builds the progress dialog with the same window setup as the prompt and fills its text and
	 * bar from count. For example, count 0 shows "0/100" with an empty bar.
	 */
	private void ProgressBar(){
		String title="更新提示";
		
		
		int width=Utils.getWidth(context);
		
		final Dialog showDialog = new Dialog(context);
		showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		showDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		showDialog.getWindow().setGravity(Gravity.CENTER);

		showDialog.setContentView(R.layout.tips_progress_show_dialog);
		showDialog.setCancelable(true);
		showDialog.show();
		LinearLayout lyFrame=(LinearLayout ) showDialog.findViewById(R.id.tipprogresslyShow_Frame);
		  progressbtSure = (Button) showDialog.findViewById(R.id.tipprogressbtShow_sure);
		 tvContent=(TextView )showDialog.findViewById(R.id.tipprogresscount);
		TextView tvTitle=(TextView )showDialog.findViewById(R.id.tipprogresstvShow_title);
		 progressbar= (ProgressBar )showDialog.findViewById(R.id.tipprogressBar1);
		
		
		lyFrame.getLayoutParams().width=width/3*2;
		
		tvTitle.setText(title);
		progressbtSure.setText("后台");
		tvContent.setText(new StringBuilder(String.valueOf(count)).append("/")
				.append("100").toString());
		progressbar.setProgress(count);
		
	
		// Only closes this dialog; nothing here stops the service that the prompt started.
		progressbtSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog.dismiss();
				
				
			}
		});
		// Runs on every dismissal, including cancel by the back key, so the receiver is
		// unregistered however this dialog closes.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				context.unregisterReceiver(mBroadcastReceiver);
			}
		});

	}

	// 定义接收广播动作
	static String ACTION_NAME = "11";
	private List<VersionInfo> listversion;

	// 定义广播接收者

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				// Without a "data" extra, the previous count is kept.
				count = intent.getIntExtra("data", count);
				// Values of 0 or below, and broadcasts that arrive before the progress dialog
				// exists, only update count. For example, data 45 shows "45/100" with the bar at
				// 45.
				if(count>0&&tvContent!=null){
					Log.i("TAG2", "下载完成，传递文件位置Url  "+count);
				tvContent.setText(new StringBuilder(String.valueOf(count)).append("/")
						.append("100").toString());
				progressbar.setProgress(count);
				// Only an exact 100 changes the button label. A larger value is still written as
				// text, but the label does not change.
				if(count==100){
					progressbtSure.setText("下载完成");
				}
				}
			}
		}
	};


	// 注册接收广播
	public void registerBroadcastReceiver() {
		// 注册广播，将mBroadcastReceiver和IntentFilter进行绑定
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);

		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
