/*
 * Binds a login account to an external identity whose openid, nickname, img and type arrive in the
 * hosting activity's intent extras. Tapping the login button checks both fields and DES-encrypts
 * username, password and openid before sending a signed request. The request callback turns the
 * reply into a handler message. The handler shows a toast for each failure code; on success it
 * stores the session in SharedHelper, puts the user on the application, sets a result and finishes
 * the activity.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mitavik.gushugu.R;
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

public class GLDLLoginFragment extends Fragment{


	View rootGLDLLoginFragmentView;
	Bundle bundle;

	Button GLDL_btn,GLDLtop_Back;

	EditText GLDL_atv_username,GLDL_et_password;

 /**
  * Message codes for the handler; the 1001 to 1003 codes mirror the exact reply strings that the
  * request callback matches.
  */
 private final int LOAD_LOGIN =1700;

 private final int LOAD_LOGIN1001 =1701;
 private final int LOAD_LOGIN1002 =1702;
 private final int LOAD_LOGIN1003 =1703;
 private final int LOAD_LOGINERROR =1707;

  public final static char GLDLLoginFragmentFragTag = 'i';
  RequestClient requestClient;
  String OPENID,NICKNAME,IMG,TYPE;
  /**
   * Passed to setResult on success, so the activity that started this one can tell that a login
   * succeeded.
   */
  public final static int resultCode = 1799;
  /**
   * Replaced by the user object parsed from the reply when LOAD_LOGIN is handled.
   */
  NewUserInfo UserInfo=new NewUserInfo();


 @Override
 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Created once here, before any view exists, so every click reuses the same client.
		 requestClient = new RequestClient(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and kept across onCreateView calls, so the typed text
		// survives recreation of the view.
		if(rootGLDLLoginFragmentView == null){
			rootGLDLLoginFragmentView = inflater.inflate(R.layout.fragment_gldllogin, null);
			bundle = getActivity().getIntent().getExtras();
		// init runs only when extras exist; with no extras the buttons get no listeners and taps
		// do nothing.
		if(bundle!=null){
			OPENID=bundle.getString("openid");
			NICKNAME=bundle.getString("nickname");
			IMG=bundle.getString("img");
			TYPE=bundle.getString("type");

			init(rootGLDLLoginFragmentView);
		}
		}
		// A reused view may still be attached to its previous container, and Android throws when
		// adding a child that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootGLDLLoginFragmentView.getParent();
		if (parent != null) {
			parent.removeView(rootGLDLLoginFragmentView);

		}
		return rootGLDLLoginFragmentView;
	}

	private void init(View view){
		
		GLDL_btn=(Button) view.findViewById(R.id.GLDL_btn);
		GLDLtop_Back=(Button) view.findViewById(R.id.GLDLtop_Back);		
		GLDL_atv_username=(EditText) view.findViewById(R.id.GLDL_atv_username);				
		GLDL_et_password=(EditText) view.findViewById(R.id.GLDL_et_password);		
		
		    GLDL_btn.setOnClickListener(clickListener);
		    GLDLtop_Back.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.GLDL_btn:
			
			
				// The username is checked before the password: an empty username shows the
				// notnull1 message, and an empty password the notnull2 message.
				if(GLDL_atv_username!=null&&GLDL_atv_username.length()!=0){
					if(GLDL_et_password.length()>0&&GLDL_et_password!=null){
						// The nickname, openid and type come from the extras and are null if a key
						// was absent.
						LoginNet(GLDL_atv_username.getText().toString(),GLDL_et_password.getText().toString() ,NICKNAME,OPENID,TYPE);
					}
						
					    else{
					    			
						    Toast.makeText(getActivity(), getString(R.string.member_register_notnull2), Toast.LENGTH_SHORT).show();

					    }
				}
				else{

					      Toast.makeText(getActivity(), getString(R.string.member_register_notnull1), Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.GLDLtop_Back:
				getActivity().finish();
				break;
				}
			
		}
	};


	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached, when getActivity() would return
			// null.
			if (!isAdded()) return;
			switch (msg.what) {

			case LOAD_LOGIN:
				
				 MyApplication application = (MyApplication) getActivity().getApplication();
				 SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION", System.currentTimeMillis());
				 // The stored openid is the value from the extras, encrypted, and not a value
				 // taken from the reply.
				 SharedHelper.putString(null,getActivity(), "LOGIN_OPENID", DesUtil.DESencrypt(OPENID));
				 SharedHelper.putString(null,getActivity(), "LOGIN_BRANDTYPE", TYPE);
				 UserInfo = (NewUserInfo) msg.obj;
				 // The numeric id is joined with an empty string to make it a String before
				 // encryption.
				 SharedHelper.putString(null,getActivity(), "MEMBER_ID", DesUtil.DESencrypt(UserInfo.getId()+""));

				 SharedHelper.putString(null,getActivity(), "OPENIDHEAD_IMG", IMG);

				 SharedHelper.putString(null,getActivity(), "LOGIN_NAME", DesUtil.DESencrypt(UserInfo.getUserName()));
				 application.setUserInfo(UserInfo);
							
	    		Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
	    		  Intent it=new Intent();
			        it.setClass(getActivity(), SampleActivity.class);
					getActivity().setResult(resultCode, it);
	    		getActivity().finish();

				break;
			case LOAD_LOGIN1001:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1001), Toast.LENGTH_LONG).show();
				break;
			case LOAD_LOGIN1002:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1002), Toast.LENGTH_LONG).show();
				break;
			case LOAD_LOGIN1003:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1003), Toast.LENGTH_LONG).show();
				break;
			case LOAD_LOGINERROR:
				Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	

		
		public void LoginNet(String username , String password,String nickname, String openid ,String bandType) {
			// Returns before any encryption or request when the network is down, showing the same
			// toast as a failed request.
			if (!Utils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
				return;
			}

			// Repeats the click handler's emptiness check for callers that invoke this method
			// directly.
			if(!StringHelper.isEmpty(username)){
				String usernamedes=DesUtil.DESencrypt(username);
				String passworddes=DesUtil.DESencrypt(password);
				String openiddes=DesUtil.DESencrypt(openid);
			RequestParameters parameters = new RequestParameters();
			// request signature: MD5 over the parameters in name order followed by the method name
			String MD5 = "bandType" + bandType + "nickname"+nickname+"openid"+openiddes+
					"pwd"+passworddes+"username"+usernamedes+"GetUserByUserName";
			// The signed string mixes encrypted values (openid, pwd, username) with plain ones
			// (bandType, nickname). With bandType "2" it begins "bandType2nickname…". The values
			// added below must be identical, so the sign covers exactly what is sent.
			String sign = EncryptHelper.encryptMD5(MD5);
			
			parameters.addParam("username", usernamedes);
			parameters.addParam("bandType",bandType);
			parameters.addParam("nickname",nickname);
			parameters.addParam("openid",openiddes);
			parameters.addParam("pwd",passworddes);
			parameters.addParam("sign", sign);
			requestClient.request("http://www.app-host.example/api/app/GetUserByUserName.api", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
							// Exceptions and error strings both end as LOAD_LOGINERROR, so the
							// user sees only the network-error toast.
							handler.sendEmptyMessage(LOAD_LOGINERROR);
						}

						@Override
						public void onError(String error) {
							Utils.log(error);
							handler.sendEmptyMessage(LOAD_LOGINERROR);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("TAG2", xml);
							// An empty reply sends no message, so nothing is shown to the user.
							if (!StringHelper.isEmpty(xml)) {
								// obtainMessage ties the message to this handler, so sendToTarget
								// runs handleMessage on the handler's thread and not on the
								// callback's.
								Message msg = handler.obtainMessage();
								if(xml.equals("1001")){
								msg.what = LOAD_LOGIN1001;
								msg.sendToTarget();
								}
								else if(xml.equals("1002")){
									msg.what = LOAD_LOGIN1002;
									msg.sendToTarget();
									}
									else if(xml.equals("1003")){
										msg.what = LOAD_LOGIN1003;
										msg.sendToTarget();
										}
								else{
								msg.what = LOAD_LOGIN;
								 NewUserInfo feedBackResponse=JSON.parseObject(xml,NewUserInfo.class); 
									msg.obj=feedBackResponse;
									msg.sendToTarget();
								}
							}
						}
					}, true);
			}
		}

		
}
