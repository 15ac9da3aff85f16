/*
 * Registration screen: it checks the typed mobile and passwords, then runs three network calls in
 * a fixed chain. The chain is an existence check, then account creation, then login. Request
 * callbacks only post message codes to a Handler. The Handler shows toasts and starts the next
 * call, so each step begins only after the previous reply arrives. The inputs captured at click
 * time are shared by all steps. When login succeeds, the screen saves encrypted credentials, hands
 * the user to the application object, sets a result on the host activity and finishes it.
 */
package com.mitavik.gushugu.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mitavik.gushugu.MainActivity;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.structure.NewUserInfo;

public class RegisterFragment extends Fragment{

	/**
	 * Message codes that the request callbacks post to the handler. Each code stands for one
	 * server reply string from one request and selects the UI step that follows.
	 */
	private final static int LOAD_REGISTERCHECK999=1801;
	private final static int LOAD_REGISTERCHECK1000=1802;
	private final static int LOAD_REGISTERCHECK1001=1803;
	private final static int LOAD_REGISTERCHECK1002=1804;
	private final static int LOAD_REGISTERCHECK1003=1805;
	private final static int LOAD_REGISTER1000=1810;
	private final static int LOAD_REGISTER1001=1811;
	private final static int LOAD_REGISTER1002=1812;
	private final static int LOAD_REGISTER1003=1813;
	private final static int LOAD_LOGIN1001=1820;
	private final static int LOAD_LOGIN1002=1821;
	private final static int LOAD_LOGIN1003=1822;
	private final static int LOAD_LOGIN1004=1823;
	private final static int LOAD_LOGIN=1824;
	private final static int LOAD_ERROR=1830;
	public static final char RegisterFragmentTag='d';
	private AutoCompleteTextView mobileAutoTextView;
	private EditText passwordEditText,passwordEditText2;
	private Button registerButton,registertop_Back;
	private TextView resetPwd;

	RequestClient requestClient;  
	private CheckBox register_checkbox_register;

	private ProgressDialog pdAppKey;
	
	private String oldSessionId;
	private ProgressDialog pdregister;
	private String orderId;
	private boolean isFromProduct=false;
	private boolean isPush=false;
	/**
	 * Inputs copied when the register button is pressed. Later steps reuse these copies rather
	 * than reading the views again, so the same values are checked, registered and logged in even
	 * if the fields change while requests run.
	 */
	private String editmobile="",editpassword="",editpassword2="";
	/**
	 * Replaced by the NewUserInfo parsed from the login reply before it is handed to the
	 * application.
	 */
	NewUserInfo userinfo=new NewUserInfo();
	
	
	/**
	 * Result code passed to setResult together with the intent after a successful login.
	 */
	public static final int resultCode = 1706;
	MyApplication application;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single client made per fragment instance; all three requests go through it.
        requestClient=new RequestClient(getActivity());

 
    }
    
    
    /**
     * Kept across onCreateView calls, so a recreated fragment view keeps its typed text and
     * listeners.
     */
    View rootRegisterView;  
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Inflates and wires the view only on the first call; later calls return the same instance.
	if (rootRegisterView == null) {
		rootRegisterView=inflater.inflate(R.layout.fragment_register, null); 
		init(rootRegisterView);
	}
		 // A reused view may still be attached to its old container, and adding a view that
		 // already has a parent throws. It is detached before being returned.
		 ViewGroup parent = (ViewGroup) rootRegisterView.getParent();
	        if (parent != null) {
	            parent.removeView(rootRegisterView);
	        }
	        return rootRegisterView;
	}
    private void init(View view){
    	// The cast is needed so the login step can call setUserInfo.
    	application=(MyApplication) getActivity().getApplication();
    	mobileAutoTextView = (AutoCompleteTextView) view.findViewById(R.id.register_atv_username);
    	passwordEditText = (EditText) view.findViewById(R.id.register_et_password);
    	passwordEditText2 = (EditText) view.findViewById(R.id.register_et_password2);
    	registerButton = (Button) view.findViewById(R.id.register_btn_register);
    	registertop_Back = (Button) view.findViewById(R.id.registertop_Back);
    	resetPwd = (TextView) view.findViewById(R.id.login_tv_resetpwd);
    	register_checkbox_register=(CheckBox) view.findViewById(R.id.register_checkbox_register);
    	registerButton.setOnClickListener(click);
    	registertop_Back.setOnClickListener(click);
    }
    
   
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.registertop_Back:
				// Back closes the whole host activity, not only this fragment.
				getActivity().finish();
				break;
				case R.id.register_btn_register:
					editmobile=mobileAutoTextView.getText().toString();
					editpassword=passwordEditText.getText().toString();
					editpassword2=passwordEditText2.getText().toString();
					// The checks run in order and stop at the first failure, each with its own
					// message: empty mobile, empty password, empty confirmation, passwords that
					// differ, then the unticked checkbox. The network chain starts only when all
					// of them pass.
					if(editmobile==null||editmobile.length()==0){
						Toast.makeText(getActivity(), getString(R.string.member_register_notnull1), Toast.LENGTH_SHORT).show();
					}else if(!(editpassword.length()>0&&editpassword!=null)){
						Toast.makeText(getActivity(), getString(R.string.member_register_notnull2), Toast.LENGTH_SHORT).show();
					}else if(!(editpassword2.length()>0&&editpassword2!=null)){
						Toast.makeText(getActivity(), getString(R.string.member_register_notnull3), Toast.LENGTH_SHORT).show();
					}else if(!editpassword.equals(editpassword2)){
						Toast.makeText(getActivity(), getString(R.string.member_register_notnull4), Toast.LENGTH_SHORT).show();
					}else if(!register_checkbox_register.isChecked()){
					       Toast.makeText(getActivity(), getString(R.string.member_register_notnull5),   Toast.LENGTH_SHORT).show();
					    } else
						{
							CheckUserNet(editmobile);
						}

					break;
					
				default:
					break;
			}
			
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Replies
	 * posted from request callbacks are therefore handled on that thread, where toasts and the
	 * next request start.
	 */
	private Handler handler=new Handler(){
		
		
       

		@Override
		public void handleMessage(android.os.Message msg) {
			// A reply can arrive after the fragment is detached. Without this guard, getString and
			// getActivity would fail because there is no host.
			if (!isAdded()) return;
			switch (msg.what) {
		
			// Two outcomes share one message: AddUser answering "1001", and the existence check
			// answering "1000".
			case LOAD_REGISTER1001:
			case LOAD_REGISTERCHECK1000:
				Toast.makeText(getActivity(), getString(R.string.member_register_notnull6), Toast.LENGTH_SHORT).show();
				break;
			// The existence check answered "1001", so the chain moves on to account creation with
			// the saved inputs.
			case LOAD_REGISTERCHECK1001:
				RegisterNet(editmobile,editpassword);
				break;


			// The account was created ("1000"), so the screen logs in at once with the same
			// credentials.
			case LOAD_REGISTER1000:
				
				LoginNet(editmobile,editpassword);
				
				break;	
			
		
			case LOAD_LOGIN:
				// The save time, account name, password and member id are written to shared
				// preferences. Each value except the time is DES-encrypted first.
				SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION", System.currentTimeMillis());//资料获取的时间
				SharedHelper.putString(null, getActivity(), "LOGIN_NAME",DesUtil.DESencrypt(editmobile));//账号保存
				SharedHelper.putString(null, getActivity(), "LOGIN_PSW",DesUtil.DESencrypt(editpassword));//密码保存
				// msg.obj holds the object that LoginNet parsed from the reply.
				userinfo=(NewUserInfo) msg.obj;
				SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(userinfo.getId()+""));
				application.setUserInfo(userinfo);
				Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
                Intent it=new Intent();
                it.putExtra("fragPage", 4);
				it.setClass(getActivity(), MainActivity.class);
				// The result goes to the host activity before it finishes, so it carries the
				// fragPage extra back to whatever started it.
				getActivity().setResult(resultCode, it);
				getActivity().finish();
				break;
			case LOAD_LOGIN1001:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1001), Toast.LENGTH_SHORT).show();
				break;
			case LOAD_LOGIN1002:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1002), Toast.LENGTH_SHORT).show();
				break;
			case LOAD_LOGIN1003:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1003), Toast.LENGTH_SHORT).show();
				break;
			case LOAD_ERROR:
				Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
				break;

			}
			
			
		}
	};
	/**
	 * Signs the request by concatenating key, value pairs in alphabetical key order, adding the
	 * API name, and hashing with MD5. For an encrypted name E, the hashed text is
	 * "typeUservalueEGetUserIsExsit". Without network access it only shows a toast.
	 */
	public void CheckUserNet(String username){ 
		Log.v("TAG", "CheckUserNet");
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG)
					.show();			
		}else {
			
		if (!StringHelper.isEmpty(username)) {		
		final String usernamedes=DesUtil.DESencrypt(username);
		String type="User";
		//md5
		 RequestParameters   parameters = new RequestParameters();
		 String MD5="type"+type+"value"+usernamedes+"GetUserIsExsit";			 
		 String sign = EncryptHelper.encryptMD5(MD5);
		 parameters.addParam("type", type);
	     parameters.addParam("value", usernamedes);
	     parameters.addParam("sign", sign);
		 Log.v("TAG", parameters.toString());
			// Only the replies "1001" and "1000" post a message. An empty reply or any other text
			// posts nothing, and the chain stops there.
			requestClient.request("http://www.app.example/api/app/GetUserIsExsit.api", parameters,
					new RequestListener() {
						public void onException(Exception e) {
							Utils.log(e);
							// Failure paths post LOAD_ERROR rather than showing a toast, so the
							// toast is shown by the handler.
							handler.sendEmptyMessage(LOAD_ERROR);
						}
						public void onError(String error) {
							Utils.log(error);
							Log.v("TAG", error);
							handler.sendEmptyMessage(LOAD_ERROR);
						}

						@Override
						public void onComplete(final String xml) {
							Log.v("TAG", xml);
							if (!StringHelper.isEmpty(xml)) {		
								   if (xml.equals("1001")) {
									   Message  msg=handler.obtainMessage();
									   msg.what=LOAD_REGISTERCHECK1001;
									   msg.sendToTarget();
								   } else if(xml.equals("1000")){
									   Message  msg=handler.obtainMessage();
									   msg.what=LOAD_REGISTERCHECK1000;
									   msg.sendToTarget();
								   }		
							}
						};
					}, true);
		}}
	}
	/**
	 * Runs only after the existence check; the handler calls it on reply "1001". It uses the same
	 * signing scheme with keys mobile, pwd and username, followed by "AddUser".
	 */
	public void RegisterNet(String username,String password){
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG)
					.show();			
		} else {
			// A single space is sent as the mobile value. The same space goes into the signed
			// text, giving "mobile pwd…", so the parameter and the sign agree.
			String mobile=" ";			
			// 如果提交注册成功，直接登录并且返回到上一个页面
			if (!StringHelper.isEmpty(username)) {		
			final String usernamedes=DesUtil.DESencrypt(username);
			final String passworddes=DesUtil.DESencrypt(password);
			 RequestParameters   parameters = new RequestParameters();
			 String MD5="mobile"+mobile+"pwd"+passworddes+"username"+usernamedes+"AddUser";
			 String sign = EncryptHelper.encryptMD5(MD5);
			 parameters.addParam("mobile", mobile);
			 parameters.addParam("username", usernamedes);
		     parameters.addParam("pwd", passworddes);
		     parameters.addParam("sign", sign);
	     
		     Log.v("TAGusernamedes", usernamedes);
		     Log.v("TAG", "sign"+sign);
				requestClient.request("http://www.app.example/api/app/AddUser.api", parameters,
						new RequestListener() {
							public void onException(Exception e) {
								Utils.log(e);
								handler.sendEmptyMessage(LOAD_ERROR);
							}
							public void onError(String error) {
								Utils.log(error);
								handler.sendEmptyMessage(LOAD_ERROR);
							}

							@Override
							public void onComplete(final String xml) {
								Log.v("TAG", "AddUser"+xml);
								if (!StringHelper.isEmpty(xml)) {		
									   // Reply "1000" leads to login and "1001" leads to a
									   // message. Any other reply ends the chain without feedback.
									   if (xml.equals("1000")) {
										   Message  msg=handler.obtainMessage();
										   msg.what=LOAD_REGISTER1000;
										   msg.sendToTarget();
									   } else if(xml.equals("1001")){
										   Message  msg=handler.obtainMessage();
										   msg.what=LOAD_REGISTER1001;
										   msg.sendToTarget();
									   }
								}
							};
						}, true);
			
			}}
	}
	/**
	 * Called once registration succeeds. It sends bandType and nickname as single spaces, plus an
	 * encrypted openid along with the encrypted name and password.
	 */
	public void LoginNet(String username,String password){
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG)
					.show();			
		} else {		
		if (!StringHelper.isEmpty(username)) {		
			final String usernamedes=DesUtil.DESencrypt(username);
			final String passworddes=DesUtil.DESencrypt(password);
			final String openiddes=DesUtil.DESencrypt("");
			 RequestParameters   parameters = new RequestParameters();
			 // The spaces after "bandType" and "nickname" are those fields' single-space values.
			 // This keeps the pattern key, value, key, value in alphabetical order, so the text
			 // matches what is sent.
			 String MD5="bandType nickname openid"+openiddes+"pwd"+passworddes+"username"+usernamedes+"GetUserByUserName";
			 Log.v("TAG2usernamedes", usernamedes);
			 String sign = EncryptHelper.encryptMD5(MD5);
			 Log.v("TAG2", sign);
			 parameters.addParam("username", usernamedes);
			 parameters.addParam("bandType", " ");
			 parameters.addParam("nickname", " ");
			 parameters.addParam("openid", openiddes);
		     parameters.addParam("pwd", passworddes);
		     parameters.addParam("sign", sign);
			requestClient.request("http://www.app.example/api/app/GetUserByUserName.api", parameters,
					new RequestListener() {
						public void onException(Exception e) {
							Utils.log(e);
							handler.sendEmptyMessage(LOAD_ERROR);
						}
						public void onError(String error) {
							Utils.log(error);
							handler.sendEmptyMessage(LOAD_ERROR);
						}
						@Override
						public void onComplete(final String xml) {
							Log.v("TAG1", "login"+xml);
							if (!StringHelper.isEmpty(xml)) {		
								// One message is obtained before the branches, and exactly one
								// branch sets its code and sends it.
								Message  msg=handler.obtainMessage();
								   if (xml.equals("1001")) {	
									   msg.what=LOAD_LOGIN1001;
									   msg.sendToTarget();
								   } else if(xml.equals("1002")){
									   msg.what=LOAD_LOGIN1002;
									   msg.sendToTarget();
								   }else if(xml.equals("1003")){
									   msg.what=LOAD_LOGIN1003;
									   msg.sendToTarget();
								   }else{
									   msg.what=LOAD_LOGIN;
									   NewUserInfo info=JSON.parseObject(xml, NewUserInfo.class);
									   msg.obj=info;
									   msg.sendToTarget();
								   }	
							}
						};
					}, true);
		}}
	}

}
