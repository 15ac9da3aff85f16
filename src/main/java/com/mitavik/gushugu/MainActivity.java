/*
 * Runs the main screen: it picks the starting tab, listens for push-message broadcasts, and uses
 * the last known location to set a cookie for the shop's web pages. onCreate registers
 * MessageReceiver, which onDestroy unregisters. It then posts to jsonhandler either the
 * coordinates or a no-location signal, and the handler writes the cookie through synCookies or
 * offers the system location settings. Activity results, including the one from those settings, go
 * to the fragment tagged "container" before super. The back key is handed to the application's
 * exitApp instead of finishing the activity.
 */
package com.mitavik.gushugu;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.tabhost.FragmentContainer;
import com.mitavik.gushugu.update.UpdateManager;

import java.util.List;

public class MainActivity extends FragmentActivity {
	
	MyApplication application;
	 
    public static final String MESSAGE_RECEIVED_ACTION = "com.android.mitavik.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public LocationManager lm;
    private MessageReceiver mMessageReceiver;
    String JPushStringByURL;
    
    private LocationManager locationManager;
	private double latitude = 0.0;
	private double longitude = 0.0;
	
	final int LOAD_MSG_LOCATION = 8803;
	final int LOAD_MSG_NOLOCATION = 8804;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		application.exitActivity(false);

		this.setContentView(R.layout.activity_main);
		
		// The tab index comes from the starting Intent; 0 is used when the "FragPage" extra is
		// absent.
		int Page=getIntent().getIntExtra("FragPage", 0);
		FragmentContainer.TabHostsetCurrentTab(Page);

		registerPushMessageReceiver();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		Location location = null;
		// getProviders(true) lists only enabled providers; the loop stops at the first one that
		// has a cached fix, and no new fix is requested here.
		for (int i = 0; location == null && i < providers.size(); i++) {
			location = locationManager.getLastKnownLocation(providers.get(i));
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			jsonhandler.obtainMessage(LOAD_MSG_LOCATION, new double[] { latitude, longitude }).sendToTarget();
		} else if (providers.isEmpty()) {
			jsonhandler.sendEmptyMessage(LOAD_MSG_NOLOCATION);
		}

		// The update dialog appears only when the application already holds version info.
		if (application.getVersionInfo() != null) {
			new UpdateManager(this).showNoticeDialog(application.getVersionInfo(), application.getVersionName(this));
		}
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void showToast(final int mess) {

		// Posting to the UI thread lets this be called from any thread; mess is a string resource
		// id, the form this Toast.makeText overload takes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			Toast.makeText(MainActivity.this, mess, Toast.LENGTH_LONG)
					.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			 // Returning true consumes the key, so the default back handling that would finish
			 // this activity never runs.
			 application.exitApp(this);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The fragment tagged "container" receives every result, including request code 0 from the
		// location settings screen.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("container");
		Log.v("TAG2","onActivityResult  main"+requestCode+"resultCode"+resultCode);
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void registerPushMessageReceiver() {
		try {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);

			filter.addAction(MESSAGE_RECEIVED_ACTION);

			// A failed registration is swallowed; onDestroy copes with unregistering a receiver
			// that was never registered.
			registerReceiver(mMessageReceiver, filter);
		} catch (Exception e) {
		}

	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String message = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + message + "\n");
					if (!StringHelper.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
						}

					 // The toast shows the message extra alone.
					 setCostomMsg(message);

				}
			} catch (Exception e) {
			}
		}

		private void setCostomMsg(String msg) {

			Toast.makeText(MainActivity.this,
					msg, Toast.LENGTH_LONG)
					.show();

		}
	}
	@Override
	protected void onResume() {
		
		 super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();
		}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and the catch absorbs it.
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
		/**
		 * The handler is built while the activity is constructed on the main thread, so
		 * handleMessage runs there and may show dialogs.
		 */
		Handler jsonhandler=new Handler(){
		 public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		 switch(msg.what){
		 case LOAD_MSG_LOCATION:
			 // obj carries {latitude, longitude}
			 double[] latLng = (double[]) msg.obj;
			 	// Only Latitude and Longitude vary; every other field is a fixed null, 0 or
			 	// minimum date. For a fix at 31.2, 121.5 the text contains
			 	// "Latitude":31.2,"Longitude":121.5.
			 	String cookjson = "{\"Id\":0,\"OutletsName\":null,\"OutletsPwd\":null,\"Email\":null,\"OutletsTitle\":null,\"OutletsPicture\":null,\"Latitude\":"+latLng[0]+",\"Longitude\":"+latLng[1]+",\"Province\":null,\"City\":null,\"SortOrder\":0,\"IsEnable\":0,\"CreateTime\":\"0001-01-01T00:00:00\",\"ModifyTime\":\"0001-01-01T00:00:00\",\"LanguageVersion\":null,\"Details\":null,\"Contact\":null,\"Telephone\":null,\"Introduction\":null,\"BusinessHours\":null}";
			  Log.v("tag1",cookjson);

			  String url = "http://www.shop.example/";  
			  synCookies(MainActivity.this,url,cookjson);  
		 break;
		 case LOAD_MSG_NOLOCATION:
			 AlertDialog.Builder builder = new Builder(MainActivity.this);
				builder.setMessage("是否使用定位功能。(只有定位功能才能开启o2o功能。)");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens the system location settings; on return, onActivityResult receives
						// request code 0.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MainActivity.this.startActivityForResult(intent, 0);
					}
				});
				builder.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			 break;
		 }
		 }
		 }; 
		 /**
		  * CookieSyncManager.createInstance must run before the getInstance call at the end, which
		  * would otherwise throw IllegalStateException.
		  */
		 static   public void synCookies(Context context, String url, String cookies) {
		     CookieSyncManager.createInstance(context);
		 
		     CookieManager cookieManager = CookieManager.getInstance();
		     cookieManager.setAcceptCookie(true);
		     // Clears every session cookie, not just this one, before the new value is set.
		     cookieManager.removeSessionCookie();

		     // The JSON goes in raw and unencoded as the value of the salesOutlets cookie for url.
		     cookieManager.setCookie(url, "salesOutlets="+cookies);
		     Log.v("tag1", cookies);
		     Log.v("tag1", url);
		     // sync asks the manager to persist the cookie store now rather than at its next
		     // scheduled sync.
		     CookieSyncManager.getInstance().sync();

		 }
	
}
