/*
 * Drives the member-center tab: it shows the signed-in user's name, rank, balance, points, avatar
 * and four order counters, or a welcome panel with login and register buttons when MyApplication
 * holds no user. onCreateView starts two signed requests, one for order counts and one that
 * reloads the user by stored name and password or by stored openid. Their listeners post
 * LOAD_ORDERCOUNT or LOAD_MONEYCOUNT to the handler, which writes the results into the views. Most
 * rows open SampleActivity with a page URL and title, while the avatar flow chains gallery or
 * camera, crop and upload through onActivityResult, sharing the bitmap field. Logout clears
 * MyApplication's user and the stored login keys these requests read.
 */
package com.mitavik.gushugu.tabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.Base64;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.adapter.HeadImageAdapt;
import com.mitavik.gushugu.control.CircularImage;
import com.mitavik.gushugu.control.PublishSelectPicPopupWindow;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.share.WBshare;
import com.mitavik.gushugu.share.WXshare;
import com.mitavik.gushugu.structure.NewUserInfo;
import com.mitavik.gushugu.structure.OrderCount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 会员中心
 */
public class FragmentTab5 extends Fragment {

	/**
	 * Nickname, balance, points and rank labels; m_tv_1 to m_tv_4 hold the four order counters,
	 * filled from LOAD_ORDERCOUNT and reset to "0" on logout.
	 */
	private TextView m_tv_nick_name, m_tv_money, m_tv_payPoints, m_tv_group,
			m_tv_1, m_tv_2, m_tv_3, m_tv_4;

	/**
	 * Clickable containers around the four counters; each opens a different order-list page.
	 */
	private RelativeLayout m_rl_1, m_rl_2, m_rl_3, m_rl_4;

	private RelativeLayout m_rl_collection, m_rl_address, m_rl_history,
			m_rl_score, m_rl_Money, m_rl_tgdd, m_rl_consultation, m_rl_message,
			m_rl_safe, m_rl_info, m_rl_realname, m_rl_authorizedtobind,
			m_rl_volumediscount, m_rl_center_store, m_rl_invite, m_rl_wdyy;

	/**
	 * onCreateView, onActivityResult and logout always set these together: m_rl_logined with a
	 * user, m_rl_welcome without one, and m_btn_logout follows m_rl_logined.
	 */
	private RelativeLayout m_rl_logined, m_rl_welcome;

	private Button m_btn_logout, loginBt, registerBt, menberop_Back;

	/**
	 * Inflated once and kept across view re-creation, so init runs only on the first onCreateView.
	 */
	private View rootMemberView;

	/**
	 * Local copy of MyApplication's user, re-read before each setValue call; setValue assumes it
	 * is non-null.
	 */
	private NewUserInfo userinfo;
	private RequestClient requestClient;
	private MyApplication myapplication;

	private CircularImage cover_user_photo;

	/* 请求识别码 */
	private static final int PHOTO_REQUEST_CAMERA = 12;
	private static final int PHOTO_REQUEST_GALLERY = 13;
	private static final int PHOTO_REQUEST_CUT = 14;
	/**
	 * Request codes matched in onActivityResult; MONEY_REQUEST_SELL marks the recharge page so
	 * that its return triggers a user reload.
	 */
	private static final int MONEY_REQUEST_SELL = 15;
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Points at the camera output file; set only when the camera returns.
	 */
	private File tempFile;

	/**
	 * Cropped avatar from the crop activity; UploadNet compresses this same field, so it has to be
	 * set before UploadNet runs.
	 */
	private Bitmap bitmap;
	/**
	 * Stored login name read in onCreateView; it is also the username UploadNet sends.
	 */
	private String LOGIN_NAMEdes;
	private String LOGIN_PSWdes;
	/**
	 * Message what codes for the handler: order counts versus refreshed user info.
	 */
	private static final int LOAD_ORDERCOUNT = 2200;

	private static final int LOAD_MONEYCOUNT = 2201;

	private OrderCount orderCount;

	/**
	 * Parsed order-count list; only its first element is displayed.
	 */
	private List<OrderCount> ListOrderCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object holds the signed-in user shared with the login screens.
		myapplication = (MyApplication) getActivity().getApplication();
		requestClient = new RequestClient(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reusing the cached view keeps already loaded text and avatar, and init binds listeners
		// only once.
		if (rootMemberView == null) {
			rootMemberView = inflater.inflate(
					R.layout.tab_fragment_home5, null);
			init(rootMemberView);
		}

		// Order counts are requested on every view creation, not only the first.
		LOGIN_NAMEdes = SharedHelper
				.getString(null, getActivity(), "LOGIN_NAME");
		OrderCountNet(LOGIN_NAMEdes, "All");

		LOGIN_PSWdes = SharedHelper
				.getString(null, getActivity(), "LOGIN_PSW");
		// When no password is stored, the user is reloaded by the stored openid and
		// LOGIN_BRANDTYPE instead of by name and password.
		if (LOGIN_PSWdes.equals("")) {
			String LOGIN_OPENIDdes = SharedHelper.getString(null,
					getActivity(), "LOGIN_OPENID");
			String LOGIN_TYPE = SharedHelper.getString(null, getActivity(),
					"LOGIN_BRANDTYPE");
			OpenIDNet(LOGIN_OPENIDdes,LOGIN_TYPE);
		} else {
			LoginNet(LOGIN_NAMEdes, LOGIN_PSWdes);
		}

		// Read right after the requests start, so this reflects the user already held; the
		// reloaded user arrives later through LOAD_MONEYCOUNT.
		userinfo = myapplication.getUserInfo();

		if (userinfo == null) {
			m_rl_logined.setVisibility(View.GONE);
			m_rl_welcome.setVisibility(View.VISIBLE);
			m_btn_logout.setVisibility(View.GONE);
		} else {// 已登陆
			m_rl_welcome.setVisibility(View.GONE);
			m_rl_logined.setVisibility(View.VISIBLE);
			m_btn_logout.setVisibility(View.VISIBLE);
			setValue();
		}

		// A view that still has a parent cannot be added again, so the cached view is detached
		// from its old container before being returned.
		ViewGroup p = (ViewGroup) rootMemberView.getParent();
		if (p != null) {
			p.removeView(rootMemberView);
		}

		return rootMemberView;
	}

	/**
	 * Reloads the user by openid: skipped with a toast when offline and silently when openid is
	 * empty. The sign is the MD5 of each name followed by its value, then the method name; for
	 * openid "x1" and type "2" it hashes "openidx1bandType2GetUserByOpenId".
	 */
	public void OpenIDNet(final String openid,final String type) {

		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else if (!StringHelper.isEmpty(openid)) {

			RequestParameters parameters = new RequestParameters();

			String MD5 = "openid" + openid+"bandType" +type+ "GetUserByOpenId";
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("openid", openid);
			parameters.addParam("bandType", type);
			parameters.addParam("sign", sign);
			requestClient.request("http://www.shop.example/api/app/GetUserByOpenId.api", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}

						@Override
						public void onError(String error) {
							Utils.log(error);
						}

						@Override
						public void onComplete(String xml) {
							if (!StringHelper.isEmpty(xml)) {
								// A "1001" reply leaves the current user unchanged.
								if (xml.equals("1001")) {

								} else {

									// Parsing happens in the callback; only the redraw is posted
									// to the handler, which also checks that the fragment is still
									// attached.
									NewUserInfo user = JSON.parseObject(xml,
											NewUserInfo.class);

									myapplication.setUserInfo(user);
									Message msg = handler.obtainMessage(); // 获取MSG
									msg.what = LOAD_MONEYCOUNT;
									msg.sendToTarget(); // 发送MSG
								}
							}
						}
					}, true);

		}
	}

	/**
	 * Reloads the user by the stored name and password. The sign string lists bandType and
	 * nickname by name only, then openid, pwd and username each followed by its value, then the
	 * method name, so with openid o, pwd p and username u it hashes "bandType nickname
	 * openidopwdpusernameuGetUserByUserName".
	 */
	public void LoginNet(final String usernamedes, final String passworddes) {

		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else if (!StringHelper.isEmpty(usernamedes)) {

			// Computed once so that the openid parameter and the signed string carry the same
			// DesUtil result.
			String openiddes = DesUtil.DESencrypt("");

			RequestParameters parameters = new RequestParameters();
			String MD5 = "bandType nickname openid" + openiddes + "pwd"
					+ passworddes + "username" + usernamedes + "GetUserByUserName";
			String sign = EncryptHelper.encryptMD5(MD5);
			Log.v("TAG2", sign);
			parameters.addParam("username", usernamedes);
			parameters.addParam("bandType", " ");
			parameters.addParam("nickname", " ");
			parameters.addParam("openid", openiddes);
			parameters.addParam("pwd", passworddes);
			parameters.addParam("sign", sign);
			requestClient.request("http://www.shop.example/api/app/GetUserByUserName.api", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}

						@Override
						public void onError(String error) {
							Utils.log(error);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("TAG1", xml);
							if (!StringHelper.isEmpty(xml)) {
								// The three coded replies leave the current user unchanged; any
								// other non-empty reply is treated as user JSON.
								if (xml.equals("1001")) {
									// 用户名不存在
								} else if (xml.equals("1002")) {
									// 用户未开放
								} else if (xml.equals("1003")) {
									// 用户登陆密码错误
								} else {

									NewUserInfo user = JSON.parseObject(xml,
											NewUserInfo.class);

									myapplication.setUserInfo(user);
									Message msg = handler.obtainMessage(); // 获取MSG
									msg.what = LOAD_MONEYCOUNT;
									msg.sendToTarget(); // 发送MSG

								}

							}
						}
					}, true);

		}
	}

	/**
	 * Created in a field initializer, so it runs on the looper of the thread constructing the
	 * fragment; network listeners post here, and the view updates happen in handleMessage.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; with no activity the message is
			// dropped instead of touching views and resources.
			if (getActivity() == null) return;
			switch (msg.what) {
			case LOAD_ORDERCOUNT:// 订单数量
				ListOrderCount = (List<OrderCount>) msg.obj;
				if (ListOrderCount != null) {
					// Only the first entry's counters are shown, and its shopping-cart count is
					// passed to FragmentContainer.textViewShopCarCount.
					orderCount = ListOrderCount.get(0);

					m_tv_1.setText(orderCount.getPayCount());
					m_tv_2.setText(orderCount.getSendCount());
					m_tv_3.setText(orderCount.getTakeCount());
					m_tv_4.setText(orderCount.getOrderCount());
					// 设置购物车数量
					FragmentContainer.textViewShopCarCount(orderCount
							.getShopCarCount());

				}
				break;
			case LOAD_MONEYCOUNT:// 用户信息
				// Re-read here because the listener only stored the user in MyApplication.
				userinfo = myapplication.getUserInfo();
				if (userinfo != null) {
					setValue();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Looks up every view and attaches the single click listener, which dispatches by view id, so
	 * a new row needs both a lookup here and a case in click.
	 */
	void init(View parentView) {

		m_rl_collection = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_collection);
		m_rl_address = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_address);
		m_rl_history = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_history);
		m_rl_score = (RelativeLayout) parentView.findViewById(R.id.m_rl_score);
		m_rl_Money = (RelativeLayout) parentView.findViewById(R.id.m_rl_Money);
		m_rl_tgdd = (RelativeLayout) parentView.findViewById(R.id.m_rl_tgdd);
		m_rl_consultation = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_consultation);
		m_rl_message = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_message);
		m_rl_safe = (RelativeLayout) parentView.findViewById(R.id.m_rl_safe);
		m_rl_info = (RelativeLayout) parentView.findViewById(R.id.m_rl_info);
		m_rl_realname = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_realname);
		m_rl_authorizedtobind = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_authorizedtobind);
		m_rl_volumediscount = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_volumediscount);
		m_rl_center_store = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_center_store);
		m_rl_invite = (RelativeLayout) parentView.findViewById(R.id.m_rl_invite);
		m_rl_wdyy = (RelativeLayout) parentView.findViewById(R.id.m_rl_wdyy);

		m_rl_logined = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_logined);
		m_rl_welcome = (RelativeLayout) parentView
				.findViewById(R.id.m_rl_welcome);
		m_btn_logout = (Button) parentView.findViewById(R.id.m_btn_logout);
		loginBt = (Button) parentView.findViewById(R.id.m_btn_login);
		registerBt = (Button) parentView.findViewById(R.id.m_btn_register);
		menberop_Back = (Button) parentView.findViewById(R.id.menberop_Back);

		cover_user_photo = (CircularImage) parentView
				.findViewById(R.id.m_head_pic);

		m_tv_nick_name = (TextView) parentView
				.findViewById(R.id.m_tv_nick_name);
		m_tv_money = (TextView) parentView.findViewById(R.id.m_tv_money);
		m_tv_payPoints = (TextView) parentView
				.findViewById(R.id.m_tv_payPoints);
		m_tv_group = (TextView) parentView.findViewById(R.id.m_tv_group);

		m_tv_1 = (TextView) parentView.findViewById(R.id.m_tv_1);
		m_tv_2 = (TextView) parentView.findViewById(R.id.m_tv_2);
		m_tv_3 = (TextView) parentView.findViewById(R.id.m_tv_3);
		m_tv_4 = (TextView) parentView.findViewById(R.id.m_tv_4);

		m_rl_1 = (RelativeLayout) parentView.findViewById(R.id.m_rl_1);
		m_rl_2 = (RelativeLayout) parentView.findViewById(R.id.m_rl_2);
		m_rl_3 = (RelativeLayout) parentView.findViewById(R.id.m_rl_3);
		m_rl_4 = (RelativeLayout) parentView.findViewById(R.id.m_rl_4);

		cover_user_photo.setOnClickListener(click);
		loginBt.setOnClickListener(click);
		registerBt.setOnClickListener(click);
		menberop_Back.setOnClickListener(click);
		m_btn_logout.setOnClickListener(click);
		m_rl_collection.setOnClickListener(click);
		m_rl_address.setOnClickListener(click);
		m_rl_history.setOnClickListener(click);
		m_rl_score.setOnClickListener(click);
		m_rl_Money.setOnClickListener(click);
		m_rl_tgdd.setOnClickListener(click);
		m_rl_consultation.setOnClickListener(click);
		m_rl_message.setOnClickListener(click);
		m_rl_safe.setOnClickListener(click);
		m_rl_info.setOnClickListener(click);
		m_rl_realname.setOnClickListener(click);
		m_rl_authorizedtobind.setOnClickListener(click);
		m_rl_volumediscount.setOnClickListener(click);
		m_rl_center_store.setOnClickListener(click);
		m_rl_invite.setOnClickListener(click);
		m_rl_wdyy.setOnClickListener(click);

		m_rl_1.setOnClickListener(click);
		m_rl_2.setOnClickListener(click);
		m_rl_3.setOnClickListener(click);
		m_rl_4.setOnClickListener(click);
	}

	/**
	 * Fills the labels from userinfo, which must be non-null. Rank is set only when non-empty, so
	 * an earlier rank otherwise stays. The avatar loads only when the image view has no drawable,
	 * which holds on first display and after logout clears it, so a cropped photo already shown is
	 * not replaced.
	 */
	void setValue() {
		m_tv_nick_name.setText(userinfo.getUserName());
		String userRank = userinfo.getRankName();
		if (!StringHelper.isEmpty(userRank)) {
			m_tv_group.setText(userRank);
		}
		m_tv_money.setText(userinfo.getMoney() + "");
		m_tv_payPoints.setText(userinfo.getPayPoints() + "");

		// With no disc or memory cache each load fetches the image again; RGB_565 uses two bytes
		// per pixel, and the image fades in over 50 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(false).resetViewBeforeLoading(false)
				.cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(50)) // 淡入时间
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		if (cover_user_photo.getDrawable() == null) {
			String HEADIMG = SharedHelper.getString(null, getActivity(),
					"HEAD_IMG");
			Log.v("TAG2", "HEADIMG" + HEADIMG + "HEADIMG");
			// HEAD_IMG, written by UploadNet, takes priority; without it the openid avatar key is
			// used, and that path sets no fallback image on failure.
			if (HEADIMG.equals("")) {
				HEADIMG = SharedHelper.getString(null, getActivity(),
						"OPENIDHEAD_IMG");
				ImageLoader imageLoader = ImageLoader.getInstance(); // 头像
				imageLoader.displayImage(HEADIMG, cover_user_photo, options);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance(); // 头像
				imageLoader.displayImage(HEADIMG, cover_user_photo, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// A failed HEAD_IMG load shows the launcher icon, so the view then
								// has a drawable and later setValue calls skip loading.
								cover_user_photo
										.setImageResource(R.drawable.ic_launcher);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) { // 图片加载完成后
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) { // 图片加载取消后
							}
						});
			}

		}

	}

	/**
	 * One listener for all rows, dispatching on view id; ids with no case do nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {

			case R.id.menberop_Back:
				// Switches the host tab to index 0 through FragmentContainer's static method.
				FragmentContainer.TabHostsetCurrentTab(0);
				break;
			case R.id.m_head_pic:

				// Avatar source picker; requestFeature has to be called before setContentView,
				// since Android rejects it once content is set.
				final Dialog moreDialogxiugai = new Dialog(getActivity());
				moreDialogxiugai.getWindow().requestFeature(
						Window.FEATURE_NO_TITLE);
				moreDialogxiugai.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				moreDialogxiugai.getWindow().setGravity(Gravity.CENTER);
				moreDialogxiugai.setContentView(R.layout.head_pic_listview);
				moreDialogxiugai.setCancelable(true);
				moreDialogxiugai.show();

				ListView listView = (ListView) moreDialogxiugai
						.findViewById(R.id.listView1);

				HeadImageAdapt headimgAdt = new HeadImageAdapt(
						getActivity());
				listView.setAdapter(headimgAdt);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 1 picks from the gallery and position 2 takes a photo; any
						// other position leaves the dialog open and does nothing.
						if (position == 1) {
							moreDialogxiugai.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setType("image/*");
							// Started on the activity, so the result reaches the activity's
							// onActivityResult; this fragment's onActivityResult sees it, with the
							// raw code, only if the activity passes it on.
							getActivity().startActivityForResult(intent,
									PHOTO_REQUEST_GALLERY);

						} else if (position == 2) {
							moreDialogxiugai.dismiss();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {
								// The photo goes to a fixed file on external storage, the same
								// path onActivityResult rebuilds; without mounted storage no
								// output location is requested.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												PHOTO_FILE_NAME)));
							}
							getActivity().startActivityForResult(
									intent, PHOTO_REQUEST_CAMERA);
						}

					}

				});

				break;

			case R.id.m_btn_login:// 登录按钮
				// Login and register share request code 1705, which onActivityResult handles by
				// re-reading the user.
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'c');
				getActivity().startActivityForResult(it, 1705);
				break;

			case R.id.m_btn_register:// 注册按钮
				it = new Intent(getActivity(), SampleActivity.class);// 打开新的注册页
				it.putExtra("fragtype", 'd');
				getActivity().startActivityForResult(it, 1705);
				break;

			case R.id.m_rl_1:
				// Each order counter opens the same titled page with a different list URL.
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/order/1/1.html");
				it.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it);

				break;

			case R.id.m_rl_2:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/order/2/1.html");
				it.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it);

				break;
			case R.id.m_rl_3:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/order/4/1.html");
				it.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it);
				break;
			case R.id.m_rl_4:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/order/0/1.html");
				it.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it);
				break;
			case R.id.m_rl_score:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra(
						"URL",
						"http://www.shop.example//mobi/cn/member/convertibility/order/0/1.html");
				it.putExtra("title", getString(R.string.member_center_score));

				getActivity().startActivity(it);
				break;
			case R.id.m_rl_history:

				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/expense/records/1.html");
				it.putExtra("title", "消费历史");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_collection:
				// Collection switches to tab 2 rather than opening a page.
				FragmentContainer.TabHostsetCurrentTab(2);
				break;

			case R.id.m_rl_address:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/shipping/address_0.html");
				it.putExtra("title", getString(R.string.member_center_address));
				getActivity().startActivity(it);
				break;
			case R.id.m_rl_Money:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/pay/online.html");
				it.putExtra("title", "预存款充值");

				// Recharge is started for a result so that its return reloads the user and the
				// balance.
				getActivity().startActivityForResult(it, MONEY_REQUEST_SELL);

				break;

			case R.id.m_rl_consultation:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL", "http://www.shop.example//mobi/cn/help/13.html");
				it.putExtra("title", "咨询中心");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_tgdd:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/bulk/order/0/1.html");
				it.putExtra("title", getString(R.string.member_center_tgdd));
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_wdyy:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/appointment_list/0_1.html");
				it.putExtra("title", "我的预约");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_message:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/message.html");
				it.putExtra("title", "消息中心");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_safe:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/password.html");
				it.putExtra("title", "账户安全");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_info:
				it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'f');

				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/user/info.html");
				it.putExtra("title", getString(R.string.member_center_accountinformation));
				getActivity().startActivity(it);
				break;
			case R.id.m_rl_realname:
				// Shows the R.string.dev message only, as do the next two rows.
				Toast.makeText(getActivity(), getString(R.string.dev),
						Toast.LENGTH_LONG).show();
				break;
			case R.id.m_rl_authorizedtobind:
				Toast.makeText(getActivity(), getString(R.string.dev),
						Toast.LENGTH_LONG).show();
				break;
			case R.id.m_rl_volumediscount:
				Toast.makeText(getActivity(), getString(R.string.dev),
						Toast.LENGTH_LONG).show();
				break;

			case R.id.m_rl_center_store:
				it = new Intent(getActivity(), SampleActivity.class);
				// Uses fragtype 'z' rather than 'f' for this page.
				it.putExtra("fragtype", 'z');
				it.putExtra("URL",
						"http://www.shop.example//mobi/cn/member/commission/index.html");
				it.putExtra("title", "佣金中心");
				getActivity().startActivity(it);
				break;

			case R.id.m_rl_invite:
				// A new popup is built on each click and kept in menuWindow so that
				// popupwindowclick can dismiss it; it is anchored to the invite row found through
				// the activity.
				menuWindow = new PublishSelectPicPopupWindow(getActivity(),
						popupwindowclick);
				menuWindow.showAtLocation((View) getActivity().findViewById(
						R.id.m_rl_invite), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			case R.id.m_btn_logout:

				// Clearing the drawable lets setValue load the next user's avatar.
				cover_user_photo.setImageDrawable(null);
				myapplication.setUserInfo(null);
				Toast.makeText(getActivity(),
						getString(R.string.login_outing), Toast.LENGTH_SHORT)
						.show();
				// These are the keys the reload, order-count and avatar paths read, so they are
				// removed along with the in-memory user.
				SharedHelper
						.remove(null, getActivity(), "LOGIN_SESSION");
				SharedHelper.remove(null, getActivity(), "LOGIN_NAME");
				SharedHelper.remove(null, getActivity(), "LOGIN_PSW");
				SharedHelper.remove(null, getActivity(), "MEMBER_ID");
				SharedHelper.remove(null, getActivity(), "HEAD_IMG");
				SharedHelper.remove(null, getActivity(), "OPENIDHEAD_IMG");
				SharedHelper.remove(null, getActivity(), "LOGIN_OPENID");
				SharedHelper.remove(null, getActivity(), "LOGIN_BRANDTYPE");

				m_tv_1.setText("0");
				m_tv_2.setText("0");
				m_tv_3.setText("0");
				m_tv_4.setText("0");

				m_rl_logined.setVisibility(View.GONE);
				m_rl_welcome.setVisibility(View.VISIBLE);
				m_btn_logout.setVisibility(View.GONE);

				Toast.makeText(getActivity(), getString(R.string.login_out),
						Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	private PublishSelectPicPopupWindow menuWindow;
	private View.OnClickListener popupwindowclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissed before dispatch, so every choice closes the popup first.
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.shareapp1:
				// Both of the first two buttons share the launcher icon and the same texts,
				// differing only in the first argument to weixinShare.
				WXshare wx = new WXshare(getActivity());
				Bitmap image = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				wx.weixinShare(1, getString(R.string.app_update), getString(R.string.app_name)+"应用分享", image);
				break;
			case R.id.shareapp2:
				WXshare wx2 = new WXshare(getActivity());
				Bitmap image2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				wx2.weixinShare(0, getString(R.string.app_update), getString(R.string.app_name)+"应用分享", image2);

				break;
			case R.id.shareapp3:
				Bitmap image3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				WBshare wbshare = new WBshare(getActivity(), getString(R.string.app_update),getString(R.string.app_name)+"应用分享", image3);
				wbshare.weiboShare();
				break;
			case R.id.shareapp4:
				// Plain-text share through the system chooser; EXTRA_TEXT joins its parts with
				// spaces, while the extra description uses a newline.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				String content3 = getString(R.string.app_update)+"   "
						+ "来自("+getString(R.string.app_name)+"的分享)";
				String htmlContent = getString(R.string.app_update)+"\n"
						+ "来自("+getString(R.string.app_name)+"的分享)";

				intent.putExtra(Intent.EXTRA_TEXT, content3);
				intent.putExtra("Kdescription", htmlContent);
				intent.setType("text/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(intent, "示例商城"));
				break;
			}
		}
	};

	/**
	 * Asks a crop activity for a square 250 by 250 JPEG of uri, returned inline as the "data"
	 * extra because return-data is true; the result comes back under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		Log.v("TAG2", " 裁剪图片意图");
		// 剪裁图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Continues the flows started for a result: gallery or camera feed crop, crop feeds the avatar
	 * and the upload, and the login or recharge returns refresh the user.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v("TAG2", "requestCode" + requestCode + data);
		// 从相册中选择返回

		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// The gallery result is checked only for data, not for resultCode; a cancelled pick
			// normally comes back with no data.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
			// 从相机拍照返回
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			// The camera returns no data when EXTRA_OUTPUT was set, so the file is rebuilt from
			// the fixed name.
			if (hasSdcard()) {
				tempFile = new File(
						Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

			// 图片剪裁返回
		} else if (requestCode == PHOTO_REQUEST_CUT) {

			try {
				// Kept in the field because UploadNet reads it; a missing intent throws here and
				// is caught below.
				bitmap = data.getParcelableExtra("data");
				cover_user_photo.setImageBitmap(bitmap);
				// 上传到网络
				UploadNet(LOGIN_NAMEdes);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 处理登陆正常并且正常返回
		} else if (requestCode == 1705) {

			// After the login or register screen returns, the view switches to the logged-in panel
			// only if MyApplication now holds a user.
			userinfo = myapplication.getUserInfo();

			if (userinfo != null) {

				m_rl_welcome.setVisibility(View.GONE);
				m_rl_logined.setVisibility(View.VISIBLE);
				m_btn_logout.setVisibility(View.VISIBLE);
				setValue();
			}

		} else if (requestCode == MONEY_REQUEST_SELL) {
			// These locals shadow the fields, so the LOGIN_NAMEdes field used by UploadNet keeps
			// its onCreateView value.
			String LOGIN_NAMEdes = SharedHelper.getString(null, getActivity(),
					"LOGIN_NAME");
			String LOGIN_PSWdes = SharedHelper.getString(null, getActivity(),
					"LOGIN_PSW");
			if (LOGIN_PSWdes.equals("")) {
				String LOGIN_OPENIDdes = SharedHelper.getString(null,
						getActivity(), "LOGIN_OPENID");
				String LOGIN_TYPE = SharedHelper.getString(null, getActivity(),
						"LOGIN_BRANDTYPE");
				OpenIDNet(LOGIN_OPENIDdes,LOGIN_TYPE);
			} else {
				LoginNet(LOGIN_NAMEdes, LOGIN_PSWdes);
			}

		}
	}

	/**
	 * Fetches order counts for username with the given type; for username u and type All the sign
	 * is the MD5 of "usernameutypeAllGetOrderCountByUser". Uncoded replies are parsed by
	 * OrderCount.parseJsonOrderCount and posted with LOAD_ORDERCOUNT.
	 */
	public void OrderCountNet(final String username, final String type) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else if (!StringHelper.isEmpty(username)) {

			RequestParameters parameters = new RequestParameters();

			String MD5 = "username" + username + "type" + type
					+ "GetOrderCountByUser";
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("username", username);
			parameters.addParam("type", type);
			parameters.addParam("sign", sign);
			Log.v("TAG1", "LOAD_ORDERCOUNT" + "sign：" + sign + "md5:" + MD5);
			requestClient.request("http://www.shop.example/api/app/GetOrderCountByUser.api", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}

						@Override
						public void onError(String error) {
							Utils.log(error);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("TAG1", "LOAD_ORDERCOUNT" + xml);
							if (!StringHelper.isEmpty(xml)) {
								// The coded replies leave the counters as they were.
								if (xml.equals("1001")) {

								} else if (xml.equals("1002")) {
								} else {

									Message msg = handler.obtainMessage(); // 获取MSG
									msg.what = LOAD_ORDERCOUNT;
									// Carried as msg.obj, which the handler casts back to
									// List<OrderCount>.
									msg.obj = OrderCount
											.parseJsonOrderCount(xml);
									msg.sendToTarget(); // 发送MSG

								}

							}
						}
					}, true);

		}
	}

	/**
	 * 判断存储卡是否已挂载
	 * 
	 * @return 有SD卡返回true,没有返回false.
	 */
	private boolean hasSdcard() {
		// Mounted external storage is required before the camera file is written or read.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uploads the bitmap field for username; skipped with a toast when offline and silently when
	 * username is empty. Unlike the other requests it sends no sign, and a non-empty reply is
	 * stored as HEAD_IMG, which setValue prefers the next time it loads the avatar.
	 */
	public void UploadNet(String username) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else if (!StringHelper.isEmpty(username)) {

			try {
				RequestParameters parameters = new RequestParameters();

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// A quality-100 JPEG of the requested 250 by 250 crop, then Base64 text for the
				// form parameter.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); // 100为最高质量
				out.flush();
				out.close();
				byte[] buffer = out.toByteArray();

				String imageByte = new String(Base64.encode(buffer));

				parameters.addParam("username", username);
				parameters.addParam("imageByteBase64str", imageByte);
				// the answer may come after the main screen is gone: the URL is kept through the application
				final Context appContext = getActivity().getApplicationContext();

				requestClient.request("http://www.shop.example/api/app/UploadUserImage.api", parameters,
						new RequestListener() {
							@Override
							public void onException(Exception e) {
								Utils.log(e);
							}

							@Override
							public void onError(String error) {
								Utils.log(error);
							}

							@Override
							public void onComplete(String xml) {
								if (!StringHelper.isEmpty(xml)) {
									SharedHelper.putString(null, appContext,
											"HEAD_IMG", xml);
								}
							}
						}, true);
			} catch (Exception e) {
				// Failures while compressing, encoding or queuing the request are printed and the
				// upload is dropped.
				e.printStackTrace();
			}
		}
	}

}
