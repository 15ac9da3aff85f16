/*
 * Tests three features reached from MainActivity's member page: setting the head picture from the
 * gallery or the camera, the invite popup that shares the app, and the screen that handles a
 * WeChat payment result. logIn and memberCentre give a logged-in MainActivity. pickRow and invite
 * drive the head-picture dialog and the share popup, and each test answers the intents the app
 * starts by calling callOnActivityResult itself. The share and pay tests set static fields on
 * WXAPIFactory, WeiboShareSDK and Constants, and the @After method clears them after every test.
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.adapter.HeadImageAdapt;
import com.mitavik.gushugu.control.PublishSelectPicPopupWindow;
import com.mitavik.gushugu.prop.Constants;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.wxapi.WXPayEntryActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The head picture, sharing the app and the WeChat pay result. */
@RunWith(ShopRunner.class)
public class PictureSharePayTest {

	/**
	 * These are static fields, so without this reset a value set by one test would still be there
	 * for the next test that runs in the same class loader. Each test therefore starts with WeChat
	 * not installed, nothing paid, no last request and an empty pay number and name.
	 */
	@After
	public void resetStandIns() {
		WXAPIFactory.setInstalled(false);
		WXAPIFactory.setPaid(false);
		WXAPIFactory.lastRequest = null;
		// At support level 0 the Weibo button sends no request at all, as
		// withoutTheAppsNothingIsSentAndAnOldWeiboGetsText checks.
		WeiboShareSDK.setWeiboAppSupportAPI(0);
		WeiboShareSDK.lastRequest = null;
		Constants.WXAPPPAYNO = "";
		Constants.WXAPPPAYNAME = "";
	}

	/** A new account, logged in on the login screen (which writes the login preferences). */
	private static void logIn() throws Exception {
		// unique() gives each call its own account name and its own phone suffix after 133, so
		// every call registers a new user.
		String name = "pic" + OpenIdLoginTest.unique();
		OpenIdLoginTest.addUser(name, "133" + OpenIdLoginTest.unique());
		Activity login = OpenIdLoginTest.screen('c', null);
		OpenIdLoginTest.type(login, R.id.login_atv_username, name);
		OpenIdLoginTest.type(login, R.id.login_et_password, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		// waitFor returns false after 10 s, so this fails if the login never answers. The login
		// screen finishing is the sign that the call came back and the preferences were written.
		assertTrue(ShopRunner.waitFor(login::isFinishing));
	}

	private static ActivityController<MainActivity> memberCentre() {
		// These extras open MainActivity on the page with the head picture and the invite row.
		// setup() runs create, start and resume, so the views are laid out and can be clicked.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("modetype", 2).putExtra("FragPage", 4);
		return Robolectric.buildActivity(MainActivity.class, it).setup();
	}

	/** Taps the head picture and a row of its dialog; answers the intent started for a result. */
	private static IntentForResult pickRow(Activity main, int row) {
		// Rows are counted from 0, and the tests use row 1 for the gallery and row 2 for the
		// camera. The returned entry is taken from the shadow's queue, so each started intent can
		// be read only once.
		main.findViewById(R.id.m_head_pic).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.listView1);
		assertTrue(rows.getAdapter() instanceof HeadImageAdapt);
		shadowOf(rows).performItemClick(row);
		// Picking any row must dismiss the dialog before the intent is started.
		assertFalse(dialog.isShowing());
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void galleryPictureIsCroppedShownAndUploaded() throws Exception {
		logIn();
		ActivityController<MainActivity> screen = memberCentre();
		Activity main = screen.get();
		ImageView head = (ImageView) main.findViewById(R.id.m_head_pic);
		// waitFor also idles the main looper, so the screen's own startup calls have answered
		// before the row is tapped.
		assertTrue(ShopRunner.waitFor(() -> head.getDrawable() != null)); // no picture yet: the placeholder

		IntentForResult gallery = pickRow(main, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI comes back as the result data. The app must then start the crop action on
		// that same URI with return-data set, so the crop hands back its bitmap in the "data"
		// extra.
		shadowOf(main).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		// assertSame below checks that the ImageView shows this exact Bitmap object, not a decoded
		// copy.
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// The expected URL is made from the logged-in user's id. HEAD_IMG matches it only after
		// the upload's answer has been stored in the login preferences.
		String url = "http://www.shop.example/ImageUpload/User/" + ((MyApplication) main.getApplication()).getUserInfo().getId() + "/pic.jpg";
		assertTrue(ShopRunner.waitFor(() -> url.equals(OpenIdLoginTest.pref("HEAD_IMG"))));

		// the upload answers after the main screen is gone: the URL is still kept
		SharedHelper.putString(null, main, "HEAD_IMG", "");
		// The second result and the destroy both run while the shared ShopServer's monitor is
		// held. The wait below then passes only if the answer is still written to the preferences
		// once the activity is gone.
		synchronized (ShopServer.shared()) {
			shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			screen.pause().stop().destroy();
		}
		assertTrue(ShopRunner.waitFor(() -> url.equals(OpenIdLoginTest.pref("HEAD_IMG"))));
	}

	@Test
	public void cameraRowTakesAPhotoOnlyWithStorage() throws Exception {
		logIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity main = memberCentre().get();
		IntentForResult camera = pickRow(main, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The crop that follows the camera must point at the file URI of temp_photo.jpg on
		// external storage. The capture intent itself carries the content URI that the scanner
		// answered.
		Uri photo = Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
		assertEquals(MediaScanner.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera's result has no data, so the app has to read the photo from the file it
		// named.
		shadowOf(main).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(main).getNextStartedActivityForResult().intent.getData());

		// With storage removed, the capture intent has no output, the result shows the toast, and
		// no crop is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		camera = pickRow(main, 2);
		assertNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(main).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	/**
	 * The system's media provider, which Robolectric lacks: Android 35 hands a file:// EXTRA_OUTPUT of an
	 * app below API 30 to its scanner (MediaStore.scanFile) and sends the content URI it answers.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * This is the one URI that every call to the provider answers.
		 */
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
		@Override public boolean onCreate() { return true; }
		/**
		 * call ignores its method and arguments and always puts SCANNED under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { Bundle b = new Bundle(); b.putParcelable(Intent.EXTRA_STREAM, SCANNED); return b; }
		/**
		 * The other operations do nothing: query and getType return null, insert returns null, and
		 * delete and update report zero rows.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The popup is found as the application's latest popup window. Each of its buttons must close
	 * it, and it is returned so the caller can check its animation style.
	 */
	private static PopupWindow invite(Activity main, int button) {
		main.findViewById(R.id.m_rl_invite).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof PublishSelectPicPopupWindow);
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
		return popup;
	}

	@Test
	public void inviteSharesToWeChatWeiboOrTheChooser() throws Exception {
		// With WeChat installed and a Weibo support level of 10351, both share buttons send
		// requests.
		WXAPIFactory.setInstalled(true);
		WeiboShareSDK.setWeiboAppSupportAPI(10351);
		Activity main = memberCentre().get();
		// The link and the title come from the app's resources: app_update, and app_name followed
		// by a fixed suffix.
		String url = main.getString(R.string.app_update), title = main.getString(R.string.app_name) + "应用分享";

		// shareapp2 sends the link as a webpage to a WeChat chat, and shareapp1 sends it to the
		// timeline scene.
		assertEquals(R.style.AnimBottom, invite(main, R.id.shareapp2).getAnimationStyle());
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals(url, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
		assertEquals(title, friend.message.title);
		invite(main, R.id.shareapp1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);

		// At level 10351 the Weibo button sends a multi-message whose WebpageObject holds the
		// link, and then shows a toast.
		invite(main, R.id.shareapp3);
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals(url, ((WebpageObject) weibo.multiMessage.mediaObject).actionUrl);
		assertEquals("微博分享", ShadowToast.getTextOfLatestToast());

		// shareapp4 uses no SDK. It starts the system chooser around an ACTION_SEND whose text
		// begins with the link.
		invite(main, R.id.shareapp4);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(url));
	}

	@Test
	public void withoutTheAppsNothingIsSentAndAnOldWeiboGetsText() throws Exception {
		// After the reset WeChat is not installed and the Weibo level is 0. Neither button sends a
		// request or shows a toast, and cancel only closes the popup.
		Activity main = memberCentre().get();
		invite(main, R.id.shareapp2);
		invite(main, R.id.shareapp3);
		invite(main, R.id.btn_cancel);
		assertNull(WXAPIFactory.lastRequest);
		assertNull(WeiboShareSDK.lastRequest);
		assertNull(ShadowToast.getTextOfLatestToast());

		// At 10000 the Weibo button sends a single-message TextObject instead. So the change to
		// the multi-message request happens above 10000 and at or below 10351.
		WeiboShareSDK.setWeiboAppSupportAPI(10000);
		invite(main, R.id.shareapp3);
		SendMessageToWeiboRequest text = (SendMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals("分享:", ((TextObject) text.message.mediaObject).text);
	}

	/**
	 * A null errcode leaves the errcode extra out. The outcome then follows WXAPIFactory.setPaid:
	 * when paid, the order page opens; when not paid, the error toast shows.
	 */
	private static Activity payAnswer(Integer errcode) {
		Intent answer = new Intent().putExtra("_wxapi_command_type", 5);
		if (errcode != null) {
			answer.putExtra("_wxapi_baseresp_errcode", errcode.intValue());
		}
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
	}

	/**
	 * The pay number and name are set the same way the app sets them before paying. The method
	 * answers with errcode 0 and returns the URL extra of the page that gets started.
	 */
	private static String paidPage(String payNo, String payName) {
		Constants.WXAPPPAYNO = payNo;
		Constants.WXAPPPAYNAME = payName;
		return shadowOf(payAnswer(0)).getNextStartedActivity().getStringExtra("URL");
	}

	@Test
	public void paidWeChatPaymentOpensTheOrderPage() throws Exception {
		WXAPIFactory.setPaid(true);
		// A PM_ pay number leads to the member order page, as the WebView's last URL below shows.
		Constants.WXAPPPAYNO = "PM_20240101";
		Activity pay = payAnswer(null);
		assertTrue(pay.isFinishing());
		Intent page = shadowOf(pay).getNextStartedActivity();
		assertEquals("支付成功", page.getStringExtra("title"));
		// The started intent is opened as a SampleActivity, which checks that its URL actually
		// loads in the WebView.
		Activity orders = Robolectric.buildActivity(SampleActivity.class, page).setup().get();
		WebView web = (WebView) orders.findViewById(R.id.DetailedProductWebview);
		assertEquals("http://www.shop.example//mobi/cn/member/order/0/1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void payResultPicksThePageByOrderOrShowsTheError() throws Exception {
		// The pay number's prefix picks the page: OP_ gives expense records and GB_ gives bulk
		// orders. With an empty number the pay name decides instead, so the recharge name gives
		// records and the product name gives orders.
		String records = "http://www.shop.example//mobi/cn/member/expense/records/1.html";
		assertEquals(records, paidPage("OP_1", ""));
		assertEquals("http://www.shop.example//mobi/cn/member/bulk/order/0/1.html", paidPage("GB_1", ""));
		assertEquals(records, paidPage("", "在线充值"));
		assertEquals("http://www.shop.example//mobi/cn/member/order/0/1.html", paidPage("", "商品"));

		// With no errcode and nothing paid, the screen still finishes but starts no page.
		Activity unpaid = payAnswer(null);
		assertTrue(unpaid.isFinishing());
		assertEquals(unpaid.getString(R.string.pay_result_callback_error2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unpaid).getNextStartedActivity());
	}
}
