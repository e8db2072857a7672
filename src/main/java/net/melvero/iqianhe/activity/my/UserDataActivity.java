/*
 * Shows the user's profile: an avatar loaded from the stored "login_icon" URL, a formatted phone
 * number, and the name with an honorific chosen from the stored sex. The rows open the name and
 * phone change screens or the inherited image picker. Both initViews and onResume fill these views
 * from the stored preferences. The picked image path goes through pickImageResult to onUpload,
 * which sends it through RequestUtils. When the reply's returncode is "1", it saves the returned
 * profile fields and shows the new avatar at once.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.http.MapUtils;
import net.melvero.iqianhe.http.RequestUtils;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;
import net.melvero.iqianhe.view.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataActivity extends BaseActivity implements View.OnClickListener {
	// 标题栏
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	// 头像
	private RelativeLayout mLayoutIcon;
	// 头像
	private RoundedImageView2 mIvIcon;
	private LinearLayout mLayoutName;
	private TextView mTvName;
	private LinearLayout mLayoutPhone;
	private TextView mTvPhone;

	/**
	 * Points at the most recently created UserDataActivity; it is assigned in onCreate and is
	 * static, so code outside this screen can reach it.
	 */
	public static UserDataActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		instance = this;

		initViews();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the filling done in initViews, so values rewritten in the stored preferences
		// while another screen was on top appear when this one comes back.
		mIvIcon.setImageUrl(SPUtils.get(UserDataActivity.this, "login_icon", "")
				.toString());

		// Only a stored phone of exactly 11 characters is formatted with StringUtils.phoneString
		// in mode "2". For any other length, including the empty default, the view keeps whatever
		// text it already had.
		if ((SPUtils.get(UserDataActivity.this, "login_phone", ""))
				.toString().length() == 11) {
			mTvPhone.setText(StringUtils.phoneString("2",
					(SPUtils.get(UserDataActivity.this, "login_phone",
							"")).toString()));
		}
		// Sex "2" appends 女士 and "1" appends 先生; any other value, including the "" default, shows
		// the bare name. For example, name "王" with sex "1" gives "王先生".
		if (( ((SPUtils.get(UserDataActivity.this, Config.LOGIN_SEX, ""))
				.toString()).equals("2"))) {
			mTvName.setText((SPUtils.get(UserDataActivity.this, "name", "")).toString()+ "女士");
		} else if (((SPUtils.get(UserDataActivity.this, Config.LOGIN_SEX, ""))
				.toString()).equals("1")) {
			mTvName.setText(( (SPUtils.get(UserDataActivity.this, "name", "")).toString()+ "先生"));
		} else {
			mTvName.setText((SPUtils.get(UserDataActivity.this, "name", "")).toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.user_data_head_layout:
			// pickImage is inherited from BaseActivity; the chosen path comes back through
			// pickImageResult below.
			pickImage(v);
			break;
		case R.id.user_data_name_layout:
			Intent intent = new Intent(UserDataActivity.this,
					ChangeNameActivity.class);
			startActivity(intent);
			break;
		case R.id.user_data_phone_layout:
			Intent intent2 = new Intent(UserDataActivity.this,
					ChangePhoneActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void initViews() {
		// 标题栏
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("个人资料");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mIvIcon = (RoundedImageView2) findViewById(R.id.user_data_icon_img);
		mIvIcon.setImageUrl((SPUtils.get(UserDataActivity.this, "login_icon",
				"")).toString());
		mTvName = (TextView) findViewById(R.id.user_data_tv_name);
		mTvPhone = (TextView) findViewById(R.id.user_data_tv_phone);
		if ((SPUtils.get(UserDataActivity.this, "login_phone", ""))
				.toString().length() == 11) {
			mTvPhone.setText(StringUtils.phoneString("2",
					(SPUtils.get(UserDataActivity.this, "login_phone",
							"")).toString()));
		}
		if (( ((SPUtils.get(UserDataActivity.this, Config.LOGIN_SEX, ""))
				.toString()).equals("2"))) {
			mTvName.setText((SPUtils.get(UserDataActivity.this, "name", ""))
					.toString() + "女士");
		} else if (((SPUtils.get(UserDataActivity.this, Config.LOGIN_SEX, ""))
				.toString()).equals("1")) {
			mTvName.setText((SPUtils.get(UserDataActivity.this, "name", ""))
					.toString() + "先生");
		} else {
			mTvName.setText((SPUtils.get(UserDataActivity.this, "name", ""))
					.toString());
		}

		mLayoutIcon = (RelativeLayout) findViewById(R.id.user_data_head_layout);

		mLayoutName = (LinearLayout) findViewById(R.id.user_data_name_layout);

		mLayoutPhone = (LinearLayout) findViewById(R.id.user_data_phone_layout);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);

		mLayoutIcon.setOnClickListener(this);
		mLayoutName.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void pickImageResult(String path) {
		super.pickImageResult(path);
		// The base handling runs first, then the path is uploaded.
		onUpload(path);
	}

	/**
	 * 图片上传
	 */
	public void onUpload(String imgpath) {
		// A null or empty path does nothing: no request is sent and no message is shown.
		if (imgpath == null || imgpath.length() < 1) {

		} else {
			// The arguments are the callback, the upload endpoint, the local file path, and form
			// fields built by MapUtils.create: userid (the stored citizenid), version and appid.
			RequestUtils.getInstance().uploadImage(this,
					new RequestUtils.ImageUploadCallBack() {
						public void error(String errorMsg) {
							// error and failed show the same toast, and progress is ignored, so
							// the user sees no difference between failure kinds.
							showToast("上传失败");

						}

						@Override
						public void progress(float progress) {

						}

						@Override
						public void failed(int code, String message) {
							showToast("上传失败");

						}

						@Override
						public void completed(String result, Object tag) {

							try {
								// The reply carries the same profile fields as the unbind reply. A
								// missing key throws JSONException partway, which leaves only the
								// earlier keys saved and the avatar unchanged.
								JSONObject dataObject = new JSONObject(result);
								if ((dataObject.getString("returncode"))
										.equals("1")) {
									SPUtils.put(UserDataActivity.this,"login_name",dataObject.getString("loginid"));
									SPUtils.put(UserDataActivity.this,"citizenid",dataObject.getString("citizenid"));
									SPUtils.put(UserDataActivity.this,"orgid",dataObject.getString("salesmanorgid"));
									SPUtils.put(UserDataActivity.this,"businessid",dataObject.getString("salesmanid"));
									SPUtils.put(UserDataActivity.this,"name",dataObject.getString("nicename"));
									SPUtils.put(UserDataActivity.this,"login_icon",dataObject.getString("headimgpath"));
									SPUtils.put(UserDataActivity.this,"login_phone",dataObject.getString("telephone"));
									// Shows the new avatar straight from the reply, without
									// waiting for the next onResume to read it back from the
									// preferences.
									mIvIcon.setImageUrl(dataObject
											.getString("headimgpath"));
								} else {
									showToast("上传失败");

								}
							} catch (JSONException e) {
								// A malformed reply is only printed; unlike the failure callbacks,
								// no "上传失败" toast is shown.
								e.printStackTrace();
							}
						}
					}, Constant.BASEINFOUPUSERIMGIp,
					imgpath,
					MapUtils.create(
							"userid",
							(SPUtils.get(UserDataActivity.this, "citizenid", "")).toString(),
							"version",
							CheckVersionUtil.getInstance(this)
									.getAppVersionName(), "appid",
							Constant.APPID));
		}
	}
}
