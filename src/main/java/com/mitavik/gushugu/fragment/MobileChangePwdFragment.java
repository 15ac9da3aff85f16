/*
 * Lets a signed-in user set a new password after requesting a verification code for the mobile
 * number already stored for them. init fills the read-only name and number from the application's
 * user info and wires one click listener. That listener calls sendNet to request a code, or
 * validates the form and calls ModifyMobileNet. Both network methods DES-encrypt their fields,
 * MD5-sign them and post them through requestClient. Their callbacks only turn the reply into a
 * message code for handler, which shows toasts and, on success, returns the encrypted new password
 * to the caller and finishes the activity.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.prop.MyApplication;

public class MobileChangePwdFragment extends Fragment {
	/**
	 * Message codes passed from the request callbacks to handler. The ...1001 codes are sent on a
	 * "1001" reply and also on any exception or error.
	 */
	private static final int LOAD_MOBICHANGEPWD1000 = 1801;
	private static final int LOAD_MOBICHANGEPWD1001 = 1802;
	private static final int LOAD_MOBISEND1000 = 1803;
	private static final int LOAD_MOBISEND1001 = 1804;
	public final static char MobileChangePwdFragmentFragTag = 'l';
	View rootMobileChangeView;
	TextView mobichangeusername, CHANGEMOBI_et_mobiphone;
	Button MOBICHANGE_BUTTON, CHANGEMOBI_fsyzmButton, changepsdrtop_Back;
	EditText CHANGEMOBI_et_yzm, CHANGEMOBI__et_xmm, CHANGEMOBI_et_xmm2;
	String mobiphone = "", userName = "";
	MyApplication myapp;
	RequestClient requestClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields must be set here, before onCreateView, because init reads user info from
		// myapp and the click paths use requestClient.
		myapp = (MyApplication) getActivity().getApplication();
		requestClient = new RequestClient(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached, so init and the listener wiring run only once per
		// fragment instance.
		if (rootMobileChangeView == null) {
			rootMobileChangeView = inflater.inflate(
					R.layout.fragment_mobichangelogin, null);
			init(rootMobileChangeView);
		}
		return rootMobileChangeView;
	}

	private void init(View view) {

		mobichangeusername = (TextView) view
				.findViewById(R.id.mobichangeusername);
		MOBICHANGE_BUTTON = (Button) view.findViewById(R.id.MOBICHANGE_BUTTON);
		CHANGEMOBI_fsyzmButton = (Button) view
				.findViewById(R.id.CHANGEMOBI_fsyzmButton);
		changepsdrtop_Back = (Button) view
				.findViewById(R.id.changepsdrtop_Back);

		CHANGEMOBI_et_yzm = (EditText) view.findViewById(R.id.CHANGEMOBI_et_yzm);
		CHANGEMOBI_et_mobiphone = (TextView) view
				.findViewById(R.id.CHANGEMOBI_et_mobiphone);
		CHANGEMOBI__et_xmm = (EditText) view.findViewById(R.id.CHANGEMOBI__et_xmm);
		CHANGEMOBI_et_xmm2 = (EditText) view.findViewById(R.id.CHANGEMOBI_et_xmm2);
		// The number and name are copied once here; sendNet and ModifyMobileNet use these copies,
		// not the text shown in the field.
		mobiphone = myapp.getUserInfo().getMobile();
		userName = myapp.getUserInfo().getUserName();
		CHANGEMOBI_et_mobiphone.setText(mobiphone);
		mobichangeusername.setText("用户名称:" + userName);
		MOBICHANGE_BUTTON.setOnClickListener(clickListener);
		changepsdrtop_Back.setOnClickListener(clickListener);
		CHANGEMOBI_fsyzmButton.setOnClickListener(clickListener);
		// This runs for every touch event (down, move, up), so one tap can queue several toasts.
		// Returning false leaves the event to the view itself.
		CHANGEMOBI_et_mobiphone.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Toast.makeText(getActivity(), "该号码不可编辑！", Toast.LENGTH_LONG)
						.show();
				return false;
			}

		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changepsdrtop_Back:
				getActivity().finish();
				break;
			case R.id.CHANGEMOBI_fsyzmButton:
				sendNet(mobiphone);
				break;
			case R.id.MOBICHANGE_BUTTON:
				// The checks run in order and only the first failing one shows its message: code,
				// phone, new password, confirmation, then equality. For example, new password
				// "abc" and confirmation "abd" are both non-empty, so the notnull4 message is
				// shown.
				if (CHANGEMOBI_et_yzm == null
						|| CHANGEMOBI_et_yzm.length() == 0) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull8),
							Toast.LENGTH_SHORT).show();
				} else if (CHANGEMOBI_et_mobiphone.length() <= 0
						|| CHANGEMOBI_et_mobiphone == null) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull9),
							Toast.LENGTH_SHORT).show();
				} else if (CHANGEMOBI__et_xmm.length() <= 0
						|| CHANGEMOBI__et_xmm == null) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull2),
							Toast.LENGTH_SHORT).show();
				} else if (CHANGEMOBI_et_xmm2.length() <= 0
						|| CHANGEMOBI_et_xmm2 == null) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull3),
							Toast.LENGTH_SHORT).show();
				} else if (!(CHANGEMOBI__et_xmm.getText().toString()
						.equals(CHANGEMOBI_et_xmm2.getText().toString()))) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull4),
							Toast.LENGTH_SHORT).show();
				} else {
					// The cached mobiphone is sent, not the text of the phone field.
					ModifyMobileNet(userName, mobiphone, CHANGEMOBI_et_yzm
							.getText().toString(), CHANGEMOBI__et_xmm.getText()
							.toString());
				}
			default:
				break;
			}
		}
	};

	/**
	 * handleMessage runs on the looper of the thread that created the fragment, whichever thread
	 * the request callbacks send from.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the fragment is detached, getActivity() returns null, so a late reply is
			// dropped here instead of failing in Toast or finish.
			if (!isAdded()) return;
			switch (msg.what) {
			case LOAD_MOBICHANGEPWD1000:
				Toast.makeText(getActivity(),
						getString(R.string.member_register_notnull10),
						Toast.LENGTH_LONG).show();
				Intent it = new Intent();
				it.setClass(getActivity(), SampleActivity.class);
				// The current text of the new-password field is encrypted again and returned under
				// "newpwd" with result code 12.
				it.putExtra("newpwd",
						DesUtil.DESencrypt(CHANGEMOBI__et_xmm.getText()
								.toString()));
				getActivity().setResult(12, it);
				getActivity().finish();

				break;
			case LOAD_MOBICHANGEPWD1001:
				Toast.makeText(getActivity(), "密码修改失败", Toast.LENGTH_LONG)
						.show();
				break;
			case LOAD_MOBISEND1000:
				Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_LONG)
						.show();
				break;
			case LOAD_MOBISEND1001:
				Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	/*
	 * 修改密码net
	 */
	public void ModifyMobileNet(String USER, String mobile, String mobileCode,
			String PSWNEW) {
		// Without a network only a toast is shown, and nothing is posted to handler.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else {
			// An empty user name returns silently, with no toast and no request.
			if (!StringHelper.isEmpty(USER)) {
				String usernamedes = DesUtil.DESencrypt(USER);
				String newpassworddes = DesUtil.DESencrypt(PSWNEW);
				String mobiledes = DesUtil.DESencrypt(mobile);
				RequestParameters parameters = new RequestParameters();
				// The signed text is each key followed by its value, in alphabetical key order,
				// then the method name. The code goes in unencrypted while the other three values
				// are DES output. For example, mobile "E1", code "1234", newPwd "E2" and username
				// "E3" give "mobileE1mobileCode1234newPwdE2usernameE3ModifyUserPwdByMobile".
				String MD5 = "mobile" + mobiledes + "mobileCode" + mobileCode
						+ "newPwd" + newpassworddes + "username" + usernamedes
						+ "ModifyUserPwdByMobile";

				String sign = EncryptHelper.encryptMD5(MD5);
				parameters.addParam("newPwd", newpassworddes);
				parameters.addParam("mobileCode", mobileCode);
				parameters.addParam("mobile", mobiledes);
				parameters.addParam("username", usernamedes);
				parameters.addParam("sign", sign);
				requestClient.request("http://www.app.example/api/app/ModifyUserPwdByMobile.api",
						parameters, new RequestListener() {

							@Override
							public void onException(Exception e) {
								Utils.log(e);
								handler.sendEmptyMessage(LOAD_MOBICHANGEPWD1001);
							}

							@Override
							public void onError(String error) {
								Utils.log(error);
								handler.sendEmptyMessage(LOAD_MOBICHANGEPWD1001);
							}

							@Override
							public void onComplete(String xml) {
								Log.v("TAG2", xml);
								// Only an exact "1000" or "1001" posts a message; an empty or any
								// other reply leaves the user with no feedback.
								if (!StringHelper.isEmpty(xml)) {
									if (xml.equals("1001")) {
										Message msg = handler.obtainMessage();
										msg.what = LOAD_MOBICHANGEPWD1001;
										msg.sendToTarget();
									} else if (xml.equals("1000")) {
										Message msg = handler.obtainMessage();
										msg.what = LOAD_MOBICHANGEPWD1000;
										msg.sendToTarget();
									}
								}
							}
						}, true);
			}
		}
	}

	public void sendNet(String mobile) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else {
			// An empty stored number sends nothing and shows nothing.
			if (!StringHelper.isEmpty(mobile)) {
				String mobiledes = DesUtil.DESencrypt(mobile);
				RequestParameters parameters = new RequestParameters();
				// The same signing scheme is used with a single field, for example
				// "mobileE1SendMobileVerifyCode".
				String MD5 = "mobile" + mobiledes + "SendMobileVerifyCode";
				String sign = EncryptHelper.encryptMD5(MD5);
				parameters.addParam("mobile", mobiledes);
				parameters.addParam("sign", sign);
				requestClient.request("http://www.app.example/api/app/SendMobileVerifyCode.api",
						parameters, new RequestListener() {
							@Override
							public void onException(Exception e) {
								Utils.log(e);
								handler.sendEmptyMessage(LOAD_MOBISEND1001);
							}

							@Override
							public void onError(String error) {
								Utils.log(error);
								handler.sendEmptyMessage(LOAD_MOBISEND1001);
							}

							@Override
							public void onComplete(String xml) {
								Log.v("TAG2", xml);
								if (!StringHelper.isEmpty(xml)) {
									// The message is obtained before the comparison, but it is
									// only sent when the reply matches one of the two codes.
									Message msg = handler.obtainMessage();
									if (xml.equals("1000")) {
										msg.what = LOAD_MOBISEND1000;
										msg.sendToTarget();
									} else if (xml.equals("1001")) {
										msg.what = LOAD_MOBISEND1001;
										msg.sendToTarget();
									}
								}
							}
						}, true);
			}
		}
	}
}
