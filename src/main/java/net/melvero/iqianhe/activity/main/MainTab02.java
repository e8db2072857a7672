/*
 * Account tab that shows the stored profile (avatar, name with a suffix chosen by sex, phone,
 * advisor binding) from SPUtils and routes taps either to login or to account screens. A user
 * counts as logged out when the stored "citizenid" is empty or equals the literal "citizenid". The
 * advisor counts as bound only when neither "orgid" nor "businessid" is "0". onResume redraws from
 * stored values and, when logged in, calls getData, which posts to the user-info endpoint, writes
 * the returned fields back to SPUtils and reruns initViews on the kept root view. onRefresh only
 * closes the pull-to-refresh spinner after one second.
 */
package net.melvero.iqianhe.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.activity.my.AppointmentListActivity;
import net.melvero.iqianhe.activity.my.ConsultantActivity;
import net.melvero.iqianhe.activity.my.ConsultantListActivity;
import net.melvero.iqianhe.activity.my.FeedbackActivity;
import net.melvero.iqianhe.activity.my.MoreActivity;
import net.melvero.iqianhe.activity.my.UserDataActivity;
import net.melvero.iqianhe.entity.UserInfo;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;
import net.melvero.iqianhe.view.pull.PullToRefreshLayout;
import net.melvero.iqianhe.view.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTab02 extends BaseFragment implements View.OnClickListener,
PullToRefreshLayout.OnRefreshListener{

	
	private LinearLayout mLayoutUser;
	private RelativeLayout mLayoutAppoint,mLayoutFeedback,mLayoutMore,mLayoutConsultant;

	private RoundedImageView2 mIvIcon;
	private TextView mTvName, mTvPhone;
	private PullToRefreshLayout mPullToRefreshLayout;// 刷新
	/**
	 * Set to true when a pull refresh finishes.
	 */
	private boolean isTop = false;// 是否最顶层
	private UserInfo userInfo;
	private TextView mTvConsultant;
	/**
	 * Root view kept so getData's callback can rerun initViews on it after new values are stored.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_main02, container, false);

		initViews(view);

		initEvents();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged-out test: no stored citizen id, or the placeholder text "citizenid".
		if (SPUtils.get(getActivity(), "citizenid", "").toString().equals("")
				|| SPUtils.get(getActivity(), "citizenid", "").toString()
						.equals("citizenid")) {
			mIvIcon.setImageUrl("");
			mTvName.setText("点击登录");
			mTvPhone.setText("");
			mTvConsultant.setText("去绑定");
		} else {
			// The request runs asynchronously; the rest of this branch draws the stored values
			// now, and the callback redraws once fresh ones arrive.
			getData();
			// With neither key stored both read as "", which is not "0", so the label shows bound.
			if (!SPUtils.get(getActivity(), "orgid", "").toString()
					.equals("0") && !SPUtils.get(getActivity(), "businessid", "")
					.toString().equals("0")) {
				mTvConsultant.setText("已绑定");
			} else {
				mTvConsultant.setText("去绑定");
			}
			mIvIcon.setImageUrl(SPUtils.get(getActivity(), "login_icon", "")
					.toString());
			// The phone is only shown when it has exactly 11 characters; otherwise mTvPhone keeps
			// whatever text it had.
			if (SPUtils.get(getActivity(), "login_phone", "").toString()
					.length() == 11) {
				mTvPhone.setText(StringUtils.phoneString("1", SPUtils.get(
						getActivity(), "login_phone", "").toString()));
			}
			// Here "2" adds the female suffix and "1" the male suffix, as in initViews.
			if (SPUtils.get(getActivity(), Config.LOGIN_SEX, "").toString().equals("2")) {
				mTvName.setText(SPUtils.get(getActivity(), "name", "")
						.toString() + "女士");
			} else if (SPUtils.get(getActivity(), Config.LOGIN_SEX, "").toString()
					.equals("1")) {
				mTvName.setText(SPUtils.get(getActivity(), "name", "")
						.toString() + "先生");
			} else {
				mTvName.setText(SPUtils.get(getActivity(), "name", "")
						.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every entry except "more" checks login first and opens LoginActivity when logged out.
		switch (v.getId()) {
		case R.id.main2_layout_user:
			if (SPUtils.get(getActivity(), "citizenid", "").toString()
					.equals("")
					|| SPUtils.get(getActivity(), "citizenid", "").toString()
							.equals("citizenid")) {
				// The "type" extra tells the login screen which entry opened it: "user", "list",
				// "feed" or "consultant".
				SPUtils.put(getActivity(), "login", "login");
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				intentLogin.putExtra("type", "user");
				startActivity(intentLogin);
			} else {
				Intent intent = new Intent(getActivity(),
						UserDataActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main2_layout_appointment:
			// The "login" flag is written before the check here, so it is set even when the user
			// is already logged in.
			SPUtils.put(getActivity(), "login", "login");
			if (SPUtils.get(getActivity(), "citizenid", "").toString()
					.equals("")
					|| SPUtils.get(getActivity(), "citizenid", "").toString()
							.equals("citizenid")) {
				SPUtils.put(getActivity(), "login", "login");
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				intentLogin.putExtra("type", "list");
				startActivity(intentLogin);
			} else {
				Intent intent2 = new Intent(getActivity(),
						AppointmentListActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.main2_layout_feedback:
			SPUtils.put(getActivity(), "login", "login");
			if (SPUtils.get(getActivity(), "citizenid", "").toString()
					.equals("")
					|| SPUtils.get(getActivity(), "citizenid", "").toString()
							.equals("citizenid")) {
				SPUtils.put(getActivity(), "login", "login");
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				intentLogin.putExtra("type", "feed");
				startActivity(intentLogin);
			} else {
				Intent intent3 = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.main2_layout_more:
			Intent intent4 = new Intent(getActivity(), MoreActivity.class);
			startActivity(intent4);
			break;
		case R.id.main2_layout_consultant:
			SPUtils.put(getActivity(), "login", "login");
			if (SPUtils.get(getActivity(), "citizenid", "").toString()
					.equals("")
					|| SPUtils.get(getActivity(), "citizenid", "").toString()
							.equals("citizenid")) {
				SPUtils.put(getActivity(), "login", "login");
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				intentLogin.putExtra("type", "consultant");
				startActivity(intentLogin);
			} else {
				// This is the exact complement of the bound test used for the label: unbound opens
				// ConsultantActivity, bound opens ConsultantListActivity.
				if (SPUtils.get(getActivity(), "orgid", "").toString()
						.equals("0")
						|| SPUtils.get(getActivity(), "businessid", "")
								.toString().equals("0")) {
					Intent intent5 = new Intent(getActivity(),
							ConsultantActivity.class);
					startActivity(intent5);
				} else {
					Intent intent5 = new Intent(getActivity(),
							ConsultantListActivity.class);
					startActivity(intent5);
				}
			}
			break;
		}
	}

	protected void initViews(View v) {
		mLayoutUser = (LinearLayout) v.findViewById(R.id.main2_layout_user);
		// info
		mTvName = (TextView) v.findViewById(R.id.main2_tv_name);
		mTvPhone = (TextView) v.findViewById(R.id.main2_tv_phone);
		mIvIcon = (RoundedImageView2) v.findViewById(R.id.main2_iv_icon);
		// When the stored name is empty, phone and avatar are cleared and only the name line below
		// is set.
		if ("".equals(SPUtils.get(getActivity(), "name", "").toString())
				|| SPUtils.get(getActivity(), "name", "").toString() == null) {
			mTvPhone.setText("");
			mIvIcon.setImageUrl("");
		} else {
			// The avatar is only loaded alongside an 11-character phone; a shorter or longer phone
			// leaves the icon unchanged.
			if (SPUtils.get(getActivity(), "login_phone", "").toString()
					.length() == 11) {
				mTvPhone.setText(StringUtils.phoneString("1", SPUtils.get(
						getActivity(), "login_phone", "").toString()));
				mIvIcon.setImageUrl(SPUtils.get(getActivity(), "login_icon", "")
						.toString());
				Log.d("a123",
						SPUtils.get(getActivity(), "login_icon", "").toString());
			}
		}

		// "2" appends the female suffix, "1" the male suffix; any other value shows the bare name.
		if (SPUtils.get(getActivity(), Config.LOGIN_SEX, "").toString().equals("2")) {
			mTvName.setText(SPUtils.get(getActivity(), "name", "").toString()
					+ "女士");
		} else if (SPUtils.get(getActivity(), Config.LOGIN_SEX, "").toString().equals("1")) {
			mTvName.setText(SPUtils.get(getActivity(), "name", "").toString()
					+ "先生");
		} else {
			mTvName.setText(SPUtils.get(getActivity(), "name", "").toString());
		}

		mLayoutAppoint = (RelativeLayout) v
				.findViewById(R.id.main2_layout_appointment);
		mLayoutFeedback = (RelativeLayout) v
				.findViewById(R.id.main2_layout_feedback);
		mLayoutMore = (RelativeLayout) v.findViewById(R.id.main2_layout_more);
		mLayoutConsultant = (RelativeLayout) v
				.findViewById(R.id.main2_layout_consultant);
		mTvConsultant = (TextView) v.findViewById(R.id.main2_tv_consultant);
		// This block runs after the name, phone and icon were set above, so for a logged-out user
		// it overrides them with the login prompt.
		if (SPUtils.get(getActivity(), "citizenid", "").toString().equals("")
				|| SPUtils.get(getActivity(), "citizenid", "").toString()
						.equals("citizenid")) {
			mTvName.setText("点击登录");
			mTvPhone.setText("");
			mIvIcon.setImageUrl("");
			mTvConsultant.setText("去绑定");
		} else {
			if (!SPUtils.get(getActivity(), "orgid", "").toString()
					.equals("0") && !SPUtils.get(getActivity(), "businessid", "")
					.toString().equals("0")) {
				mTvConsultant.setText("已绑定");
			} else {
				mTvConsultant.setText("去绑定");
			}
		}

	}

	/**
	 * Must follow initViews, which assigns the five layouts; called earlier, they would still be
	 * null.
	 */
	protected void initEvents() {
		mLayoutUser.setOnClickListener(this);
		mLayoutAppoint.setOnClickListener(this);
		mLayoutFeedback.setOnClickListener(this);
		mLayoutMore.setOnClickListener(this);
		mLayoutConsultant.setOnClickListener(this);

	}

	protected void loadData() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The anonymous Handler uses the calling thread's Looper; after 1000 ms it tells the
		// layout the refresh succeeded (code 0) and sets isTop.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 告诉控件刷新完毕
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	public void getData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Sends the stored session cookie as a header, with the app version name and APPID as post
		// parameters.
		fh.addHeader("cookie",
				SPUtils.get(getActivity(), "cookie", "").toString());
		params.put("version", CheckVersionUtil.getInstance(getActivity())
				.getAppVersionName());
		params.put("appid", Constant.APPID);
		fh.post(Constant.GETUSERINFOIp, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response can arrive after the fragment is detached; with no activity there
				// is no context for SPUtils, so the result is dropped.
				if (getActivity() == null) {// 已离开页面
					return;
				}
				// Assumes the response body arrives as a String; another type would throw
				// ClassCastException.
				String JsonStr = (String) t;
				LogUtil.d("---get-list--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					// Only a returncode of "1" updates storage. Server keys map to stored keys:
					// salesmanorgid to orgid, salesmanid to businessid, nicename to name,
					// headimgpath to login_icon and telephone to login_phone. getString throws
					// JSONException on a missing key, so any puts already made stay in storage.
					if (data.getString("returncode").equals("1")) {
						SPUtils.put(getActivity(), "citizenid",
								data.getString("citizenid"));
						SPUtils.put(getActivity(), "orgid",
								data.getString("salesmanorgid"));
						SPUtils.put(getActivity(), "businessid",
								data.getString("salesmanid"));
						SPUtils.put(getActivity(), "name",
								data.getString("nicename"));
						SPUtils.put(getActivity(), "login_icon",
								data.getString("headimgpath"));
						SPUtils.put(getActivity(), "login_phone",
								data.getString("telephone"));
						SPUtils.put(getActivity(), Config.LOGIN_SEX, data.getString("sex"));
						SPUtils.put(getActivity(), "login_name",
								data.getString("loginid"));
						String key = data.getString("key");// 客户端获取的key
						String loginid = data.getString("loginid");
						String telephone = data.getString("telephone");
						String sex = data.getString("sex");
						String salesmanorgid = data.getString("salesmanorgid");
						String salesmanid = data.getString("salesmanid");
						String citizenid = data.getString("citizenid");
						String nicename = data.getString("nicename");
						String headimgpath = data.getString("headimgpath");
						LogUtil.d("---get-list--", loginid + ":" + ":"
								+ telephone + ":" + sex + ":" + salesmanorgid
								+ "");
						// Redraws the kept root view from the values just stored, including the
						// bound label.
						initViews(view);
					}
				} catch (JSONException e) {
					// A malformed or incomplete response is only logged, and the view keeps its
					// earlier content.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request only prints its error number; the view stays drawn from stored
				// values.
				System.out.println("errorNo:" + errorNo);
			}

		});

	}
}
