/*
 * Binds a third-party login identity to a mobile phone number, using the openid, nickname, img and
 * type extras from the hosting activity's intent. Once the typed number reaches 11 characters, the
 * server is asked whether a user with that number exists; a "1001" reply enables the send-code
 * button, and any other length disables it. Each of the three network calls DES-encrypts the phone
 * value, builds an MD5 sign from the parameter names and values plus the endpoint name, and sends
 * the request through the shared RequestClient. Each listener turns the server's status string
 * into a message code for the shared Handler, which updates the UI on the main thread. A "1000"
 * reply to the binding call returns the mobile number to the caller with resultCode and finishes
 * the activity.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public class MSDLLoginFragment extends Fragment {
    public static final char MSDLLoginFragmentFragTag = 'h';
    /**
     * Root view is cached so that later onCreateView calls reuse it rather than inflating again
     * and rewiring the listeners.
     */
    View rootMSDLLoginFragmentView;
    Button MSDLtop_Back, fsyzmButton, MSDL_register;
    EditText MSDL_et_mobiphone, MSDL_et_yzm;
    CheckBox MSDLcheckbox;
    // 发送短信验证码是否成功
    private final static int LOAD_MOBISEND1000 = 2302;
    private final static int LOAD_MOBISEND1001 = 2303;
    // 查询手机号码对应的用户是否存在
    private final static int LOAD_MOBIISEXSIT1000 = 2300;
    private final static int LOAD_MOBIISEXSIT1001 = 2301;
    //绑定第3方登录是否成功
    private final static int LOAD_ADDUSER1000 = 2304;
    private final static int LOAD_ADDUSER1001 = 2305;
    private final static int LOAD_ADDUSER1003 = 2306;
    private final static int LOAD_ADDUSER1004 = 2307;
    RequestClient requestClient;
    Bundle bundle;
    /**
     * Filled from the intent extras and left null when there are none. TYPE, OPENID and NICKNAME
     * go into the binding request; IMG is only stored.
     */
    String TYPE,OPENID,NICKNAME,IMG;
    /**
     * Passed to setResult on a successful binding, so the caller's onActivityResult receives 2299
     * together with the mobile extra.
     */
    public final static int resultCode = 2299;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built in onCreate because it needs the activity context, and all three
        // network methods share it.
        requestClient = new RequestClient(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootMSDLLoginFragmentView == null) {
            rootMSDLLoginFragmentView = inflater.inflate(R.layout.fragment_msdllogin, null);
            // Extras come from the activity's intent, not from fragment arguments.
            bundle = getActivity().getIntent().getExtras();
            if(bundle!=null){
                OPENID = bundle.getString("openid");
                NICKNAME = bundle.getString("nickname");
                IMG =  bundle.getString("img");
                TYPE = bundle.getString("type");
                // Views and listeners are wired only when extras exist; without them the view
                // fields stay null.
                init(rootMSDLLoginFragmentView);
            }
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootMSDLLoginFragmentView.getParent();
        if (parent != null) {
            parent.removeView(rootMSDLLoginFragmentView);
        }
        return rootMSDLLoginFragmentView;
    }

    private void init(View view) {
        MSDLtop_Back = (Button) view.findViewById(R.id.MSDLtop_Back);
        fsyzmButton = (Button) view.findViewById(R.id.fsyzmButton);
        MSDL_register = (Button) view.findViewById(R.id.MSDL_register);
        MSDL_et_mobiphone = (EditText) view.findViewById(R.id.MSDL_et_mobiphone);
        MSDLcheckbox = (CheckBox) view.findViewById(R.id.MSDLcheckbox_register);
        MSDL_et_yzm = (EditText) view.findViewById(R.id.MSDL_et_yzm);
        // 监听文本框内容是否发生改变
        MSDL_et_mobiphone.addTextChangedListener(textWatcher);
        fsyzmButton.setOnClickListener(clickListener);
        MSDL_register.setOnClickListener(clickListener);
        MSDLtop_Back.setOnClickListener(clickListener);
    }

    /**
     * Watches the phone field. onTextChanged sees the text after the edit, so typing the 11th
     * digit starts an existence check, and typing a 12th digit or deleting one disables the send
     * button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 11;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editStart = start;
            editEnd = count;
            // An exact length of 11 triggers a request every time, so deleting back down to 11
            // digits checks the number again. At 11 the button is left as it is until the reply
            // arrives.
            if (s.length() == charMaxNum) {
                mobiisexsitNet("User", MSDL_et_mobiphone.getText().toString());
            } else {
                fsyzmButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * A Handler created with the no-argument constructor binds to the Looper of the thread that
     * creates the fragment, so the UI work here runs on that thread even when the request
     * callbacks arrive elsewhere.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A reply can arrive after the fragment has been detached; without this check
            // getActivity() would be null in the Toast, setResult and finish calls.
            if (getActivity() == null) return;
            switch (msg.what) {
                case LOAD_MOBIISEXSIT1000:
                    Toast.makeText(getActivity(),"\ufffd\u047e\ufffd\ufffd\ufffd\u05e2\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
                case LOAD_MOBIISEXSIT1001:
                    fsyzmButton.setEnabled(true);
                    break;
                case LOAD_MOBISEND1000:
                    Toast.makeText(getActivity(),"\ufffd\u047e\ufffd\ufffd\ufffd\u05e2\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
                case LOAD_MOBISEND1001:
                    Toast.makeText(getActivity(),"\ufffd\u047e\ufffd\ufffd\ufffd\u05e2\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
                case LOAD_ADDUSER1000:
                    Toast.makeText(getActivity(),"\u05e2\ufffd\ufffd\u0279\ufffd",Toast.LENGTH_LONG).show();
                    Intent it = new Intent();
                    // The mobile number is read from the field when the message is handled, not
                    // from the value that was sent.
                    it.putExtra("mobile", MSDL_et_mobiphone.getText().toString());
                    it.setClass(getActivity(), SampleActivity.class);
                    // setResult must come before finish so the caller receives the result.
                    getActivity().setResult(resultCode,it);
                    getActivity().finish();
                    break;
                case LOAD_ADDUSER1001:
                    Toast.makeText(getActivity(),"\u05e2\ufffd\ufffd\u02a7\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
                case LOAD_ADDUSER1003:
                    Toast.makeText(getActivity(),"\ufffd\ufffd\u0221\ufffd\u00fb\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
                case LOAD_ADDUSER1004:
                    Toast.makeText(getActivity(),"\ufffd\u05bb\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\ufffd\ufffd",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * One listener serves the back, send-code and submit buttons and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.MSDLtop_Back:
                    getActivity().finish();
                    break;
                case R.id.fsyzmButton://发送验证码
                    // No length check is made here; the button itself is enabled only after the
                    // existence check replies "1001".
                    sendNet(MSDL_et_mobiphone.getText().toString());
                    break;
                case R.id.MSDL_register:
                    // Checks run in order: phone empty, then code empty, then agreement unchecked.
                    // The first one that fails shows its toast and stops, and only when all pass
                    // is the binding request sent.
                    if (MSDL_et_mobiphone == null
                            || MSDL_et_mobiphone.length() == 0) {
                        Toast.makeText(getActivity(),
                                getString(R.string.member_register_notnull7),
                                Toast.LENGTH_SHORT).show();
                    } else if (MSDL_et_yzm.length() <= 0
                            || MSDL_et_yzm == null) {
                        Toast.makeText(getActivity(),
                                getString(R.string.member_register_notnull8),
                                Toast.LENGTH_SHORT).show();
                    } else if (!MSDLcheckbox.isChecked()) {
                        Toast.makeText(getActivity(),
                                getString(R.string.member_register_notnull5),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        AddUserByOpenIDNet(TYPE,MSDL_et_mobiphone.getText().toString(),MSDL_et_yzm.getText().toString(),NICKNAME,OPENID);
                        // The button label changes as soon as the request starts, before any reply
                        // arrives.
                        MSDL_register.setText(getString(R.string.loginnow));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *  查询该手机号码对应的用户是否存在
     */
    public void mobiisexsitNet(String type,String value) {
        // With no network a toast is shown and no request is made.
        if (Utils.isNetworkAvailable(getActivity())) {
        } else {
            Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        }
        // An empty value returns silently without a request.
        if (StringHelper.isEmpty(value)) {
            return;
        } else {
            String valuedes = "";
            //DES加密
            valuedes = DesUtil.DESencrypt(value);
            //请求参数
            RequestParameters parameters = new RequestParameters();
            // The sign input joins the names and values in a fixed order and uses the encrypted
            // value, the same one sent as "value". For example, type "User" with encrypted value E
            // gives "typeUservalueEGetUserIsExsit".
            String MD5 = "type" + type + "value" + valuedes + "GetUserIsExsit";//MD5加密
            String sign = EncryptHelper.encryptMD5(MD5);
            parameters.addParam("value", valuedes);
            parameters.addParam("type", type);
            parameters.addParam("sign", sign);
            String url = "http://www.portal.example/api/app/GetUserIsExsit.api";
            requestClient.request(url, parameters, new RequestListener() {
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
                    Log.v("TAG2", xml);
                    // An empty reply, or any status other than "1000" or "1001", sends no message,
                    // so the button stays in its current state.
                    if (StringHelper.isEmpty(xml)) {
                    } else {
                        // obtainMessage ties the message to this handler, so sendToTarget delivers
                        // it to handleMessage.
                        Message msg = handler.obtainMessage();
                        if (xml.equals("1000")) {
                            msg.what = LOAD_MOBIISEXSIT1000;
                            msg.sendToTarget();
                        } else if (xml.equals("1001")) {
                            msg.what = LOAD_MOBIISEXSIT1001;
                            msg.sendToTarget();
                        }
                    }
                }
            },true);
        }
    }
    /**
     * 发送验证码
     */
    public void sendNet(String mobile) {
        // Same guard as the existence check: with no network a toast is shown and nothing is sent.
        if (Utils.isNetworkAvailable(getActivity())) {
        } else {
            Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
            return;
        }
        if (StringHelper.isEmpty(mobile)) {
            return;
        } else {
            //DES加密
            mobile = DesUtil.DESencrypt(mobile);

            //请求参数
            RequestParameters parameters = new RequestParameters();
            // Produces "mobile" + ciphertext + "SendMobileVerifyCode", for example
            // "mobileESendMobileVerifyCode" for ciphertext E.
            String MD5 = "mobile" + mobile
                    + "SendMobileVerifyCode";//MD5加密
            String sign = EncryptHelper.encryptMD5(MD5);
            parameters.addParam("mobile", mobile);
            parameters.addParam("sign", sign);
            String url = "http://www.portal.example/api/app/SendMobileVerifyCode.api";
            requestClient.request(url, parameters, new RequestListener() {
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
                    Log.v("TAG2", xml);
                    if (StringHelper.isEmpty(xml)) {
                    } else {
                        Message msg = handler.obtainMessage();
                        // Both handled statuses only show a toast; other replies are dropped.
                        if (xml.equals("1000")) {
                            msg.what = LOAD_MOBISEND1000;
                            msg.sendToTarget();
                        } else if (xml.equals("1001")) {
                            msg.what = LOAD_MOBISEND1001;
                            msg.sendToTarget();
                        }
                    }
                }
            },true);
        }
    }


     /**
     * 绑定账号
     */
    public void AddUserByOpenIDNet(String bandType,String mobile,String mobileCode,String nickname,String openid) {
         // The network check runs before the mobile check, so an empty number with no connection
         // still shows the network toast.
         if (Utils.isNetworkAvailable(getActivity())) {
         } else {
             Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
             return;
         }
         if (StringHelper.isEmpty(mobile)) {
             return;
         } else {
             //DES加密
             mobile = DesUtil.DESencrypt(mobile);
             // Only mobile and openid are encrypted; bandType, mobileCode and nickname are signed
             // and sent as given.
             openid = DesUtil.DESencrypt(openid);

             //请求参数
             RequestParameters parameters = new RequestParameters();
             // The sign covers all five parameters in the order bandType, mobile, mobileCode,
             // nickname, openid, followed by the endpoint name, and uses the encrypted mobile and
             // openid.
             String MD5 = "bandType" + bandType +"mobile" + mobile + "mobileCode" + mobileCode +"nickname" + nickname +"openid" + openid
                     + "AddUserByOpenId";//MD5加密
             String sign = EncryptHelper.encryptMD5(MD5);
             parameters.addParam("bandType", bandType);
             parameters.addParam("mobile", mobile);
             parameters.addParam("mobileCode", mobileCode);
             parameters.addParam("nickname", nickname);
             parameters.addParam("openid", openid);
             parameters.addParam("sign", sign);
             String url = "http://www.portal.example/api/app/AddUserByOpenId.api";
             requestClient.request(url, parameters, new RequestListener() {
                 @Override
                 public void onException(Exception e) {
                     Utils.log(e);
                     // A thrown exception maps to the same message as server status "1001", so the
                     // user still gets a toast.
                     handler.sendEmptyMessage(LOAD_ADDUSER1001);
                 }

                 @Override
                 public void onError(String error) {
                     Utils.log(error);
                     // A request error is handled the same way as an exception.
                     handler.sendEmptyMessage(LOAD_ADDUSER1001);
                 }

                 @Override
                 public void onComplete(String xml) {
                     Log.v("TAG2", xml);
                     // An empty reply, or a status other than 1000, 1001, 1003 or 1004, produces
                     // no message and no feedback.
                     if (StringHelper.isEmpty(xml)) {
                     } else {
                         Message msg = handler.obtainMessage();
                         if (xml.equals("1000")) {
                             msg.what = LOAD_ADDUSER1000;
                             msg.sendToTarget();
                         } else if (xml.equals("1001")) {
                             msg.what = LOAD_ADDUSER1001;
                             msg.sendToTarget();
                         }else if (xml.equals("1003")) {
                             msg.what = LOAD_ADDUSER1003;
                             msg.sendToTarget();
                         }else if (xml.equals("1004")) {
                             msg.what = LOAD_ADDUSER1004;
                             msg.sendToTarget();
                         }
                     }
                 }
             },true);
         }
     }


}
