/*
 * Logs a user in, either with an account and password or through a third-party open id, and passes
 * the result back to the hosting activity. The login button path runs checks, then LoginNet, and
 * LoginNet's callback posts a message to handler. The QQ and Weibo buttons, the launching intent's
 * extras and the retry in onActivityResult all end in OpenIDNet, which also replies through
 * handler. handler stores the user data, puts it on MyApplication and finishes the activity with
 * resultCode. A reply of 1001 to the open id check instead opens SampleActivity with request code
 * 11, whose result comes back through onActivityResult.
 */
package com.mitavik.gushugu.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mitavik.gushugu.MainActivity;
import com.mitavik.gushugu.OAuth.QQLoginOauth;
import com.mitavik.gushugu.OAuth.WBLoginOauth;
import com.mitavik.gushugu.OAuth.WXLoginOauth;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.CommonsUtil;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.structure.NewUserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *	用户登录Fragment 继承Fragment
 */
@SuppressLint("HandlerLeak") public class LoginFragment extends Fragment { 

	public static final char LoginFragmentFragTag = 'c'; 		// 本页面的fragment命名（相当于tag） 

	/** 消息类型 */	
	private static final int LOAD_LOGIN 		= 1700; 			// 响应普通登录接口
	/**
	 * Plain numeric replies from the login API are turned into these what codes, so handler can
	 * tell them apart from a JSON user record (LOAD_LOGIN) and from a failed or empty request
	 * (LOAD_LOGINERROR).
	 */
	private static final int LOAD_LOGIN1001 	= 1701; 			// 返回1001

	private static final int LOAD_LOGIN1002 	= 1702; 			// 返回1002
	private static final int LOAD_LOGIN1003 	= 1703; 			// 返回1003
	private static final int LOAD_LOGINERROR 	= 1707; 			// 请求失败或无返回
	
	/**
	 * The open id codes share one switch in handler with the QQ and Weibo callback codes, so Java
	 * requires every case constant there to be distinct.
	 */
	private static final int LOAD_OPENIDLOGIN 	= 1704; 			// 响应第三方登录接口
	private static final int LOAD_OPENIDLOGIN1001 = 1705; 								// 第三方登录接口返回1001
	/**
	 * The public request code is the same number as LOAD_OPENIDLOGIN1001, 1705.
	 */
	public static final int requestCode = LOAD_OPENIDLOGIN1001; // 本页面的requestCode
	/**
	 * handler and onActivityResult pass this value, 1706, to setResult when a login succeeds,
	 * together with a "fragPage" extra of 4.
	 */
	public static final int resultCode = 1706; 		// 本页面的resultCode

	
	/** 全局变量 */ 
	MyApplication application;

	/** 控件及其它 */ 
	View rootLoginView; 				// 根布局
	private Button backButton; 						// 返回按钮
	private Button qqlogin; 						// QQ第三方登录的按钮
	private Button weixinlogin; 					// 微信第三方登录的按钮
	private Button sinalogin; 						// Sina第三方登录的按钮
	private AutoCompleteTextView mobileAutoTextView; // 账号输入框，可选择历史号码
	private EditText passwordEditText; 		// 密码编辑框
	private Button loginButton; 						// 登录按钮
	private boolean isFromProduct = false;
	private boolean isPush = false;
	private ProgressDialog pdAppKey; 				// 获取appkey的等待画框
	private ProgressDialog pdLogin; 				// 登录等待框
	private TextView resetPwd; 						// 修改密码文本

	   /** 存储相关 */ 
	private SharedPreferences sp; //记录登录框显示的历史号码
	/**
	 * Holds the open id data from the current third-party attempt. onActivityResult reuses OPENID
	 * and TYPE when it retries OpenIDNet after the SampleActivity step.
	 */
	private String oldSessionId; 	//记旧的id


	/** 数据变量 */ 
	private String editmobile = ""; 			// 用户输入的用户名
	private String editpassword = ""; 			// 用户输入的密码

	/** 数据变量 */ 
	NewUserInfo UserInfo = new NewUserInfo(); 			//用户信息

	/** 第三方登录相关 */ 
	Bundle bd; 

	String OPENID, NICKNAME, IMG, TYPE; 		// 临时变量，存放获得信息

	/**
	 * Both are created only when the Weibo button is pressed. Until then mSsoHandler is null and
	 * onActivityResult skips the SSO callback.
	 */
	private AuthInfo mAuthInfo; 				     // 微博认证信息
	private SsoHandler mSsoHandler; 		   // 微博登录处理
	
	private String orderId;
	RequestClient  requestClient;

	/** 
	 * Fragment生命周期回调：初始化网络请求客户端
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 	
		// Built here, before onCreateView, because the open id check in onCreateView may call
		// OpenIDNet, which needs requestClient.
		requestClient = new RequestClient(getActivity());
	}


	/** 
	 * Fragment生命周期回调：加载页面布局文件，初始化变量和控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are built once and kept for the fragment's lifetime. Later
		// calls return the same view.
		if (rootLoginView == null) { 									// 第一次进入时初始化
			rootLoginView = inflater.inflate(R.layout.fragment_login, null);
			init(rootLoginView); 										// 初始化控件和变量
		}

		// The extras are read on every onCreateView, not only the first. If the activity was
		// started with an open id, the check runs again each time the view is created.
		bd = getActivity().getIntent().getExtras(); 		// 获取启动页面时传入的第三方登录数据

		if (bd != null) {
			OPENID = bd.getString("openid"); 							// 获取传入的用户信息
			NICKNAME = bd.getString("nickname");
			IMG = bd.getString("img");
			TYPE = bd.getString("type");
			OpenIDNet(TYPE, OPENID); 									// 验证用户openid
		}

		// The cached view may still be attached to a previous container. Adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootLoginView.getParent(); 		// 避免无法加载页面

		if (parent != null) {
			parent.removeView(rootLoginView);
		}
		return rootLoginView; 											// 加载页面
	}

	/** 
	 * 初始化控件和变量
	 */
	private void init(View view) {

		application = ((MyApplication) getActivity().getApplication()); 		// 全局变量初始化

		backButton = (Button) view.findViewById(R.id.menbertop_Back); 			// 返回按钮初始化
		qqlogin = (Button) view.findViewById(R.id.qqlogin); 
		weixinlogin = (Button) view.findViewById(R.id.weixinlogin);
		sinalogin = (Button) view.findViewById(R.id.sinalogin);
		mobileAutoTextView = (AutoCompleteTextView) view.findViewById(R.id.login_atv_username);
		passwordEditText = (EditText) view.findViewById(R.id.login_et_password);
		loginButton = (Button) view.findViewById(R.id.login_btn_login);
		sp = getActivity().getSharedPreferences("login_user_history", Context.MODE_PRIVATE); // 取得历史
		resetPwd = (TextView) view.findViewById(R.id.login_tv_resetpwd); // 重设密码
		resetPwd.setOnClickListener(clickListener);
		
		/**把历史登录号码添加到号码选择框中*/
		List<String> list = new ArrayList<String>(sp.getAll().keySet());
		// Each key in "login_user_history" is a saved account, so the keys are the suggestion
		// list. Because the account is also its own key, logging in twice with one account leaves
		// a single entry.
		String[] historyNumbers = list.toArray(new String[list.size()]);                 //将电话号码 生成字符串数组
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, historyNumbers); //列表适配器对象
		mobileAutoTextView.setAdapter(myAdapter); // 设定用户可选择的历史登录用户

		setClickListener(); // 初始化Listener事件
	}

	/**
	 * 绑定点击事件
	 */
	private void setClickListener() {
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		qqlogin.setOnClickListener(clickListener);
		weixinlogin.setOnClickListener(clickListener);
		sinalogin.setOnClickListener(clickListener);
	}
	
	/**
	 * Fragment生命周期回调：处理子页面返回结果及微博SSO授权回调
	 */
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.v("TAG2", "LoginFragment"); 
		Log.v("TAG2", "LoginFragment" + requestCode + resultCode + data);
		
		// 子页面返回后重新进行第三方登录验证
		if (requestCode == 11 && resultCode == MSDLLoginFragment.resultCode && data != null) { 
			// Only the retry uses the stored TYPE and OPENID. The returned extras replace bd but
			// are only read for the log line.
			Log.v("TAG2", "LoginFragment_MSDLLoginFragment");
			bd = data.getExtras();
			Log.v("TAG2", "LoginFragment_MSDLLoginFragment" + bd.getString("mobile"));
			OpenIDNet(TYPE, OPENID);
		}	else if (requestCode == 11 && resultCode == GLDLLoginFragment.resultCode) { 	// 子页面返回1799时结束登录页面
			// A result of GLDLLoginFragment.resultCode from the request-11 child means that child
			// completed the login. This activity then reports success to its own caller and
			// closes.
			Log.v("TAG2", "LoginFragment_GLDLLoginFragment");
			Intent it = new Intent();
			it.putExtra("fragPage", 4);
			it.setClass(getActivity(), MainActivity.class);
			getActivity().setResult(resultCode, it);
			getActivity().finish();
		}else if (mSsoHandler != null) { // SSO 授权回调
			// Reached only when neither request-11 branch matched, so results for other request
			// codes go to the Weibo SSO handler once it exists.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 
	 * 点击事件监听器：用于点击之后调用相关控件
	 */
	@SuppressLint("NewApi") 
	View.OnClickListener clickListener = new View.OnClickListener() { 			
		@Override 
		public void onClick(View v) { 	
			switch (v.getId()) {
			case R.id.menbertop_Back: 									// 返回按钮
				getActivity().finish(); 								// 结束页面
				break;

			case R.id.login_btn_login: 									// 登录按钮
				// A second tap in quick succession is ignored, so two login requests and two
				// progress dialogs are not started.
				if (CommonsUtil.isFastDoubleClick()) {
					break;
				}
				/**删除首尾的空格 提取手机号 和 密码*/
				editmobile = mobileAutoTextView.getText().toString().trim();
				editpassword = passwordEditText.getText().toString().trim();

				if (editmobile == null || editmobile.length() == 0) { 	// 判断输入的用户名
					Toast.makeText(getActivity(), "请输入账号！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (editpassword == null || editpassword.length() <= 0) { 	// 判断输入的密码
					Toast.makeText(getActivity(), "请输入密码！",Toast.LENGTH_SHORT).show();
					break;
				}
				/**将登陆框中的号码保存到历史记录中*/
				sp.edit().putString(editmobile, editmobile).commit();
				// The account is saved to the history before this check, so it is kept even when
				// no request is sent.
				if (!CommonsUtil.checkNetworkAvailable(getActivity())) { 	// 判断网络是否可用
					Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
					break;
				}

				// pdLogin is created only here. Every LoginNet outcome that reaches handler
				// (success, 1001 to 1003, error) dismisses it.
				pdLogin = ProgressDialog.show(getActivity(), "用户登录", getString(R.string.loginnow)); // 登录

				LoginNet(editmobile, editpassword); 						// 请求登录

				break;

			case R.id.login_tv_resetpwd: 								// 重设密码
				Intent it = new Intent(getActivity(), SampleActivity.class); 	// 开启页面设置fragtype
																			// intent
				it.putExtra("fragtype", 'e'); 			// 命名-相当于标签

				String url = "http://www.portal.example//mobi/cn/password/find.html"; 

				it.putExtra("URL", url); 
				it.putExtra("title", getString(R.string.member_center_reset));
				getActivity().startActivity(it); 
				break;

			case R.id.sinalogin: 										// 微博登陆按钮
				mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.callback.example/", null);
				mSsoHandler = new SsoHandler(getActivity(), mAuthInfo); 
				// The Weibo and QQ helpers get handler and post their authorization result to it
				// as LOAD_WBLOGIN or LOAD_QQLOGIN, which then runs OpenIDNet.
				new WBLoginOauth(getActivity(), mAuthInfo, mSsoHandler, handler).Login(); //登陆微博
				break;

			case R.id.qqlogin: 											// qq登陆按钮
				new QQLoginOauth(getActivity(), handler).Login(); 
				break;

			case R.id.weixinlogin: 										// 微信登陆按钮
				// Unlike QQ and Weibo, no handler is passed here, and the activity finishes right
				// after. The result of this path never reaches this fragment.
				new WXLoginOauth(getActivity()).Login(); 
				getActivity().finish(); 
				break;
			}
		}
	};

	/**
	 * 普通登录接口
	 */
	public void LoginNet(String username, String password) {
		// If this check fails, only a toast is shown and no message reaches handler, so a pdLogin
		// shown by the click handler stays open.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else {
			if (StringHelper.isEmpty(username)) {
				return;
			}
			
			String usernamedes = DesUtil.DESencrypt(username);
			String passworddes = DesUtil.DESencrypt(password);
			// No open id is used on this path, so the encrypted empty string is sent. It also goes
			// into the sign string.
			String openiddes   = DesUtil.DESencrypt("");

			RequestParameters parameters = new RequestParameters();
			// The sign input joins each parameter name with the value actually sent, in
			// alphabetical name order, then the API method name. bandType and nickname are single
			// spaces in both the string and the parameters. Changing any value or its order in one
			// place without the other gives a different MD5.
			String MD5 = "bandType" + " " +"nickname" + " " +"openid" + openiddes + "pwd" + passworddes + "username" + usernamedes + "GetUserByUserName";
			
			String sign = EncryptHelper.encryptMD5(MD5);
			Log.v("TAG2", "sign"+ sign);
			
			parameters.addParam("username", usernamedes);
			parameters.addParam("bandType", " ");
			parameters.addParam("nickname", " ");
			parameters.addParam("openid",   openiddes);
			parameters.addParam("pwd",      passworddes);
			parameters.addParam("sign",     sign);

			requestClient.request("http://www.portal.example/api/app/GetUserByUserName.api", parameters, new RequestListener() {
				
				@Override public void onException(Exception e) { Utils.log(e); handler.sendEmptyMessage(LOAD_LOGINERROR); } 
				@Override public void onError(String error)    { Utils.log(error); handler.sendEmptyMessage(LOAD_LOGINERROR); }

				@Override public void onComplete(String xml) { 
					Log.v("TAG2", xml);
					if (!StringHelper.isEmpty(xml)) {
						Message msg = handler.obtainMessage();

						// The API answers with a bare status code or a JSON user record. Anything
						// other than the three codes is parsed with fastjson as NewUserInfo.
						if (xml.equals("1001")) {
							msg.what = LOAD_LOGIN1001;
							msg.sendToTarget();
						} else if (xml.equals("1002")) {
							msg.what = LOAD_LOGIN1002;
							msg.sendToTarget();
						} else if (xml.equals("1003")) {
							msg.what = LOAD_LOGIN1003;
							msg.sendToTarget();
						} else {
							msg.what = LOAD_LOGIN;

							NewUserInfo info = JSON.parseObject(xml, NewUserInfo.class);

							msg.obj = info;
							msg.sendToTarget();
						}
					} else {
						// An empty body counts as a failure, the same as onError and onException.
						handler.sendEmptyMessage(LOAD_LOGINERROR);
					}
				}
			}, true);
		}
	}

	/** 
	 * 消息处理：第三方授权回调及登录接口响应
	 */
	private Handler handler = new Handler() { 

		@Override 
		public void handleMessage(Message msg) { 
			// Request callbacks can arrive after the fragment has been detached. Without this
			// guard, getActivity() below would be null.
			if (!isAdded()) return; 											// 页面已离开
			switch (msg.what) { 
			case WBLoginOauth.LOAD_WBLOGIN: 															// 第三方授权返回
				// The QQ and Weibo cases read the same four keys from the bundle the helper
				// posted, and keep bd so LOAD_OPENIDLOGIN1001 can forward it.
				bd = (Bundle) msg.obj;

				OPENID    = bd.getString("openid"); 						// 获取openid
				NICKNAME  = bd.getString("nickname"); 
				IMG       = bd.getString("img");
				TYPE      = bd.getString("type");
				OpenIDNet(TYPE, OPENID); 
				break;

			case QQLoginOauth.LOAD_QQLOGIN: 															// 第三方授权返回
				bd = (Bundle) msg.obj;

				OPENID    = bd.getString("openid");							// 获取openid
				NICKNAME  = bd.getString("nickname"); 
				IMG       = bd.getString("img");
				TYPE      = bd.getString("type");
				OpenIDNet(TYPE, OPENID); 
				break;

			case LOAD_LOGIN: 													// 普通登录接口响应
				
				SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION", System.currentTimeMillis());// 存储本次登陆的时间
				// editmobile and editpassword are the trimmed values captured when the login
				// button was tapped. They are stored encrypted with DesUtil.
				SharedHelper.putString(null, getActivity(), "LOGIN_NAME", 	DesUtil.DESencrypt(editmobile));// 存储用户名
				SharedHelper.putString(null, getActivity(), "LOGIN_PSW", 	 	DesUtil.DESencrypt(editpassword)); 	// 存储密码
				
				UserInfo = (NewUserInfo) msg.obj; 	// 赋值

				// The user id fills the %s in the avatar path, so an id of 42 gives the path
				// segment "42/pic.jpg".
				String headImgUrl = String.format("http://www.portal.example//ImageUpload/User/%s/pic.jpg",UserInfo.getId() + "");	// 头像网址
				SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(UserInfo.getId() + "")); 	// 存储用户ID
				SharedHelper.putString(null, getActivity(), "HEAD_IMG", headImgUrl); 
       		    application.setUserInfo(UserInfo); 			// 存储用户信息
				Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				
				Intent it = new Intent();
				it.putExtra("fragPage", 4);
				it.setClass(getActivity(), MainActivity.class);
				// resultCode here is this class's constant 1706, which the caller reads together
				// with the "fragPage" extra of 4.
				getActivity().setResult(resultCode, it);
				getActivity().finish();

				break;

			case LOAD_LOGIN1001:													// 返回1001
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1001),Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;

			case LOAD_LOGIN1002: 													// 返回1002
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1002),Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;

			case LOAD_LOGIN1003: 													// 返回1003
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1003),Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;

			case LOAD_LOGINERROR: 													// 请求失败
				Toast.makeText(getActivity(), getString(R.string.neterror),Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;

			case LOAD_OPENIDLOGIN: 													// 第三方登陆
	
				SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION", System.currentTimeMillis());
				// The open id stored here is the OPENID field set before OpenIDNet ran, not a
				// value taken from the server reply.
				SharedHelper.putString(null, getActivity(), "LOGIN_OPENID", DesUtil.DESencrypt(OPENID));
				
				Log.v("TAG2", DesUtil.DESencrypt(OPENID)+"OPENID");
				SharedHelper.putString(null, getActivity(), "LOGIN_BRANDTYPE", TYPE);
				Log.v("TAG2",TYPE);

				UserInfo = (NewUserInfo) msg.obj; 									// 赋值
				SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(UserInfo.getId()+ ""));
				
				SharedHelper.putString(null, getActivity(), "OPENIDHEAD_IMG", IMG);			// 存储第三方头像地址
				// No password is typed on this path, so the name comes from the server record
				// rather than from the input box.
				SharedHelper.putString(null, getActivity(), "LOGIN_NAME", DesUtil.DESencrypt(UserInfo.getUserName()));	// 存储用户名

				application.setUserInfo(UserInfo);									// 存储用户信息
				
				Toast.makeText(getActivity(), getString(R.string.loginsuccess),Toast.LENGTH_LONG).show();
				
				Intent openloginit = new Intent();
				openloginit.putExtra("fragPage", 4);
				openloginit.setClass(getActivity(), MainActivity.class);
				getActivity().setResult(resultCode, openloginit);
				getActivity().finish();
				break;

			case LOAD_OPENIDLOGIN1001: 														// 跳转到SampleActivity继续处理
				Intent openidintent = new Intent();
				openidintent.setClass(getActivity(), SampleActivity.class);
				// bd holds the open id data from the latest QQ or Weibo callback or the launching
				// intent, so SampleActivity receives the same data. Its result comes back on
				// request code 11 and is handled in onActivityResult.
				openidintent.putExtras(bd);												// 接收数据，Bundle传递数据
				openidintent.putExtra("fragtype", 'g'); 				// 设置命名,相当于标签
				getActivity().startActivityForResult(openidintent, 11);
				break;
			}
		}
	};

	/** 
	 * 第三方登陆
	 * type:平台类型
	 * openid:openid
	 */
	public void OpenIDNet(String type, String openid) {
		// No progress dialog belongs to this path, so a network failure here only shows a toast.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),Toast.LENGTH_LONG).show();
		
		} else {

			if (StringHelper.isEmpty(openid)) {
				return;
			}

			String openiddes = DesUtil.DESencrypt(openid);

			RequestParameters parameters = new RequestParameters();
			// The sign input joins "openid", the encrypted id, "bandType", the type and the method
			// name, in that order. It must match the parameters sent below.
			String MD5 = "openid" + openiddes + "bandType" + type + "GetUserByOpenId";
			String sign = EncryptHelper.encryptMD5(MD5);

			parameters.addParam("openid", openiddes);
			parameters.addParam("bandType", type);
			parameters.addParam("sign", sign);

			requestClient.request("http://www.portal.example/api/app/GetUserByOpenId.api", parameters, new RequestListener() {
				
				// Failures are only logged and no message is sent, so the user gets no feedback
				// when the open id request fails.
				@Override public void onException(Exception e) { Utils.log(e); }
				@Override public void onError(String error) { Utils.log(error); }

				@Override public void onComplete(String xml) { 
					
					Log.v("TAG2", xml);

					if (!StringHelper.isEmpty(xml)) {
						Message msg =  handler.obtainMessage();

						// Only 1001 is treated as a status. Any other non-empty reply is parsed as
						// a user record and treated as a successful third-party login.
						if (xml.equals("1001")) {
							msg.what = LOAD_OPENIDLOGIN1001;
							msg.sendToTarget();
						} else {
							msg.what = LOAD_OPENIDLOGIN;

							NewUserInfo info = JSON.parseObject(xml,NewUserInfo.class);	// 解析json

							msg.obj = info;
							msg.sendToTarget();
						}
					}
				}
			}, true);
		}
	}
}
