/*
 * Lets a signed-in user change their password. The button handler checks that the old, new and
 * confirmation fields are filled and that the new and confirmation values match, then ModifyNet
 * sends the user name and both passwords DES-encrypted and MD5-signed. A reply of "1000" or
 * "1001", or a transport failure, is posted to the handler. On success the handler returns the
 * encrypted new password to the host activity with result code 12 and closes it; otherwise it
 * shows a failure toast.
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

public class ChangePwdFragment extends Fragment {
	public static final char ChangePwdFragmentFragTag = 'k';
	private static final int LOAD_CHANGEPWD1000 = 1801;// 修改成功
	private static final int LOAD_CHANGEPWD1001 = 1802;
	View rootChangePwdView;
	RequestClient requestClient;
	Button changeBt, changepsdrtop_Back;
	EditText changepsdr_et_password, changepsdr_et_password2,
			changepsdr_et_password3;
	String userName = "";
	MyApplication myapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestClient = new RequestClient(getActivity());
		myapp = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and bound only once; later calls return the same instance.
		if (rootChangePwdView == null) {

			rootChangePwdView = inflater.inflate(R.layout.fragment_changepsd,
					null);

			init(rootChangePwdView);

		}

		return rootChangePwdView;

	}

	private void init(View view) {

		changeBt = (Button) view.findViewById(R.id.changepsdr_btn_changepsdr);
		changepsdrtop_Back = (Button) view
				.findViewById(R.id.changepsdrtop_Back);
		changepsdr_et_password3 = (EditText) view
				.findViewById(R.id.changepsdr_et_password3);
		changepsdr_et_password2 = (EditText) view
				.findViewById(R.id.changepsdr_et_password2);
		changepsdr_et_password = (EditText) view
				.findViewById(R.id.changepsdr_et_password);
		changeBt.setOnClickListener(clickListener);

		changepsdrtop_Back.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changepsdrtop_Back:
				getActivity().finish();

				break;
			// Validation stops at the first failing check and shows its own message; for example,
			// filled old and new fields with an empty confirmation show member_register_notnull3
			// and send nothing.
			case R.id.changepsdr_btn_changepsdr:
				if (changepsdr_et_password == null
						|| changepsdr_et_password.length() == 0) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull0),
							Toast.LENGTH_SHORT).show();
					break;
				} else if (!(changepsdr_et_password2.length() > 0 && changepsdr_et_password2 != null)) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull2),
							Toast.LENGTH_SHORT).show();
					break;
				} else if (!(changepsdr_et_password3.length() > 0 && changepsdr_et_password3 != null)) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull3),
							Toast.LENGTH_SHORT).show();
					break;
				} else if (!changepsdr_et_password2.getText().toString()
						.equals(changepsdr_et_password3.getText().toString())) {
					Toast.makeText(getActivity(),
							getString(R.string.member_register_notnull4),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The user name comes from the application's stored user info, not from any field
				// on this screen.
				userName = myapp.getUserInfo().getUserName();
				// changepsdr_et_password holds the old password and changepsdr_et_password2 holds
				// the new one; the confirmation field is used only for the match check.
				ModifyNet(userName, changepsdr_et_password.getText().toString(),
						changepsdr_et_password2.getText().toString());

				break;

			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached, when getActivity() returns null,
			// so such messages are dropped.
			if (!isAdded()) return;
			switch (msg.what) {
			case LOAD_CHANGEPWD1000:
				Toast.makeText(getActivity(),
						getString(R.string.member_register_notnull10),
						Toast.LENGTH_LONG).show();
				Intent it = new Intent();
				it.setClass(getActivity(), SampleActivity.class);
				// The new password is read from the field again when the reply arrives and
				// DES-encrypted before it is handed back as the "newpwd" extra.
				it.putExtra(
						"newpwd",
						DesUtil.DESencrypt(changepsdr_et_password2.getText()
								.toString()));
				getActivity().setResult(12, it);
				getActivity().finish();
				break;
			case LOAD_CHANGEPWD1001:
				Toast.makeText(getActivity(), "密码修改失败", Toast.LENGTH_LONG)
						.show();
				break;

			}
		}
	};

	public void ModifyNet(String USER, String PSWOLD, String PSWNEW) {

		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else {

			// An empty user name returns without a toast or a request.
			if (StringHelper.isEmpty(USER)) {
				return;
			}
			String usernamedes = DesUtil.DESencrypt(USER);
			String oldpassworddes = DesUtil.DESencrypt(PSWOLD);
			String newpassworddes = DesUtil.DESencrypt(PSWNEW);
			RequestParameters parameters = new RequestParameters();
			// Signing uses the DES-encrypted values, so the signed strings are exactly the ones
			// sent. Key names are in alphabetical order, each followed by its value, then the
			// method name ModifyUserPwdByUserName.
			String MD5 = "newPwd" + newpassworddes + "oldPwd" + oldpassworddes
					+ "username" + usernamedes + "ModifyUserPwdByUserName";
			String sign = EncryptHelper.encryptMD5(MD5);

			parameters.addParam("newPwd", newpassworddes);
			parameters.addParam("oldPwd", oldpassworddes);
			parameters.addParam("username", usernamedes);
			parameters.addParam("sign", sign);
			requestClient.request("http://www.shopsite.example/api/app/ModifyUserPwdByUserName.api", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
							// Transport errors are reported to the user the same way as a "1001"
							// reply.
							handler.sendEmptyMessage(LOAD_CHANGEPWD1001);
						}

						@Override
						public void onError(String error) {

							Utils.log(error);
							handler.sendEmptyMessage(LOAD_CHANGEPWD1001);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("TAG2", xml);
							if (!StringHelper.isEmpty(xml)) {
								// Only the exact bodies "1001" and "1000" post a message; any
								// other non-empty reply posts nothing.
								if (xml.equals("1001")) {
									Message msg = handler.obtainMessage();
									msg.what = LOAD_CHANGEPWD1001;
									msg.sendToTarget();
								} else if (xml.equals("1000")) {
									Log.v("TAG2", "LOAD_CHANGEPWD1000");
									Message msg = handler.obtainMessage();
									msg.what = LOAD_CHANGEPWD1000;

									msg.sendToTarget();
								}
							}
						}
					}, true);
		}
	}
}
