/*
 * Keeps the shared web cookies in step with whether a member ID is stored, and opens other screens
 * through SampleActivity. onCreate sets Status from the app's "LOGIN_SESSION" cache and the stored
 * "MEMBER_ID". checkCook rechecks on each onCreateView and, when no ID is stored, shows the
 * overlay and launches SampleActivity under LoginFragment.requestCode. onActivityResult re-syncs
 * after that request, or stores a returned new password and finishes the activity.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.structure.NewUserInfo;

public class safeFragment extends Fragment {
	Button safechange;
	Button safemobichange;
	Button safechangeback;
	Button safemashanglogin;
	RelativeLayout loginout;
	RequestClient requestClient;
	MyApplication app;
	String userinfoMemberIDDES = null;
	String userinfoMemberID = null;

	private NewUserInfo UserInfo;
	/**
	 * 1 after a stored member ID was decrypted and its cookies synced, 0 after the cookies were
	 * cleared; checkCook branches on it.
	 */
	int Status = 0;
	public static final char safeFragmentFragTag = 'j';

	View rootsafefragmentView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = ((MyApplication) getActivity().getApplication());
		// When the cache reports true, the cookies are cleared and Status becomes 0 whatever is
		// stored. When it reports false, a non-empty stored ID is decrypted and synced and Status
		// becomes 1; an empty one leaves Status at 0 for checkCook to handle.
		boolean getResult = app.getCache("LOGIN_SESSION");
		if (getResult == false) {
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(),
					"MEMBER_ID");
			if (!userinfoMemberIDDES.equals("")) {
				try {
					userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DetailedProductWebFragment.synCookies(getActivity(),
						"http://www.store.example/", userinfoMemberID);
				Status = 1;
			}
		} else {
			DetailedProductWebFragment.clearCookies(getActivity());
			Status = 0;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootsafefragmentView) {
			rootsafefragmentView = inflater
					.inflate(R.layout.fragment_safe, null);
			init(rootsafefragmentView);
		}
		// The overlay is hidden on every view creation; checkCook shows it again only when no ID
		// is stored and the tag is not "DetailedProductWebFragment".
		loginout.setVisibility(View.GONE);
		checkCook();
		checkPassword();
		ViewGroup parent = (ViewGroup) rootsafefragmentView.getParent();
		if (parent != null) {
			parent.removeView(rootsafefragmentView);
		}
		return rootsafefragmentView;

	}

	private void init(View view) {
		safechange = (Button) view.findViewById(R.id.safechange);
		safemobichange = (Button) view.findViewById(R.id.safemobichange);
		safechangeback = (Button) view.findViewById(R.id.safechangeback);
		safemashanglogin = (Button) view.findViewById(R.id.safemashanglogin);
		loginout = (RelativeLayout) view.findViewById(R.id.outlogin);
		safechange.setOnClickListener(clickListener);
		safemobichange.setOnClickListener(clickListener);
		safechangeback.setOnClickListener(clickListener);
		safemashanglogin.setOnClickListener(clickListener);
	}

	/**
	 * Always hides safechange; it runs on each view creation and after each onActivityResult.
	 */
	private void checkPassword() {
		safechange.setVisibility(View.GONE);
	}

	/**
	 * Status 0 with an ID stored syncs it and moves to 1, and with none stored it clears the
	 * cookies and prompts. Status 1 whose stored ID has since become empty clears the cookies,
	 * drops to 0 and prompts. Status 1 with the ID still stored does nothing.
	 */
	public void checkCook() {
		if (Status == 0) {
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(),
					"MEMBER_ID");
			if (!userinfoMemberIDDES.equals("")) {
				try {
					userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DetailedProductWebFragment.synCookies(getActivity(),
						"http://www.store.example/", userinfoMemberID);
				Status = 1;

			} else {
				DetailedProductWebFragment.clearCookies(getActivity());
				Status = 0;
				if(!getTag().toString().equals("DetailedProductWebFragment")){
					loginout.setVisibility(View.VISIBLE);
					 Intent it=new Intent(getActivity(), SampleActivity.class);
			            it.putExtra("fragtype",'c');
			            getActivity().startActivityForResult(it,LoginFragment.requestCode);
				}
			}
		} else if (Status == 1) {
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(),
					"MEMBER_ID");
			if (userinfoMemberIDDES.equals("")) {
				DetailedProductWebFragment.clearCookies(getActivity());
				Status = 0;
				if(!getTag().toString().equals("DetailedProductWebFragment")){
					loginout.setVisibility(View.VISIBLE);
					 Intent it=new Intent(getActivity(), SampleActivity.class);
			            it.putExtra("fragtype",'c');
			            getActivity().startActivityForResult(it,LoginFragment.requestCode);
				}
			}
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.safechange:
				Intent it = new Intent();
				it.setClass(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'k');
				getActivity().startActivityForResult(it, 11);
				break;
			case R.id.safemobichange:
				Intent submobi = new Intent();
				submobi.setClass(getActivity(), SampleActivity.class);
				submobi.putExtra("fragtype", 'l');
				getActivity().startActivityForResult(submobi, 11);
				break;
			case R.id.safechangeback:
				getActivity().finish();
				break;
			case R.id.safemashanglogin:
				// Only launches when this fragment's tag is not "safeFragment".
				if(!getTag().toString().equals("safeFragment")){

					 Intent it2=new Intent(getActivity(), SampleActivity.class);
			            it2.putExtra("fragtype",'c');
			            getActivity().startActivityForResult(it2,LoginFragment.requestCode);

				}

				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TAG2", "onActivityResult1111111" + requestCode + resultCode
				+ data);

		// Only a result matching LoginFragment's codes with non-null data re-reads the ID. After a
		// successful sync the overlay is hidden again.
		if (requestCode == LoginFragment.requestCode && resultCode == LoginFragment.resultCode && data != null) {
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(),
					"MEMBER_ID");
			if (!userinfoMemberIDDES.equals("")) {
				try {
					userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DetailedProductWebFragment.synCookies(getActivity(),
						"http://www.store.example/", userinfoMemberID);
				Status = 1;
				loginout.setVisibility(View.GONE);
			}
		} else if (requestCode == 11 && resultCode == 12 && data != null) {
			String newpwd = data.getStringExtra("newpwd");
			Log.v("TAG2", "11+12" + requestCode + resultCode);
			if (!StringHelper.isEmpty(newpwd)) {
				SharedHelper.putString(null, getActivity(), "LOGIN_PSW",
						newpwd);
				getActivity().finish();
			}

		}
		checkPassword();

	}
}
