/*
 * First step of password recovery: the user enters a phone number, prefilled from the saved
 * login_name. checkPhone validates the format locally and then posts it to the check endpoint.
 * Only returncode "23" opens FindPassWActivity, with the trimmed number as its phone extra. The
 * next button's enabled state follows whether the field has text, and the static instance lets the
 * next screen close this one after a reset.
 */
package net.melvero.iqianhe.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckUtil;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 找回密码 界面
 */
public class FindPassWPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; FindPassWActivity reads it to finish this screen after a successful reset.
	 */
	public static FindPassWPhoneActivity instance;

	// top
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	// centre;
	private Button mBtnNext;
	private EditText mEtPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_wd_phone);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:// 返回
			this.onBackPressed();
			break;
		case R.id.find_wd_phone_bt_next:// 下一步
			checkPhone();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// top
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("填写手机号");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		// centre
		mBtnNext = (Button) findViewById(R.id.find_wd_phone_bt_next);
		mEtPhone = (EditText) findViewById(R.id.regist_et_phone);
		
		// Prefills only when the saved login_name is neither empty nor the literal "login_name".
		// The button is enabled by hand because this setText runs before the watcher is attached
		// below, so the watcher never sees it.
		if(!SPUtils.get(this, "login_name", "").toString().equals("")&&!SPUtils.get(this, "login_name", "").toString().equals("login_name") ){
			mEtPhone.setText(SPUtils.get(this, "login_name", "").toString());
			mBtnNext
			.setBackgroundResource(R.drawable.btn_press_small);
	mBtnNext.setClickable(true);
		}
		
		
		// Moves the cursor to the end of any prefilled number.
		mEtPhone.setSelection(mEtPhone.getText().toString().length());
		mEtPhone.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
	
	/**
	 * A failed format check stops with a toast before any request; there is no network check here,
	 * unlike the next screen.
	 */
	public void checkPhone() {
		 if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())) {
				showToast("输入的手机号有误");
			} else {
				// 服务器验证
				String StrCHk = "baoliappid" + Constant.APPID + "mobile"
						+ mEtPhone.getText().toString() + "type" + "3" + "version"
						+ CheckVersionUtil.getInstance(this).getAppVersionName()
						+ "melvero";

				// chk is the MD5 of the string built above: names and values in alphabetical key
				// order between fixed literals, the same scheme FindPassWActivity uses for its
				// code request.
				AjaxParams params = new AjaxParams();
				params.put("mobile", mEtPhone.getText().toString());
				params.put("type", "3");
				params.put("chk", MD5.Md5(StrCHk));
				params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
				params.put("appid", Constant.APPID);

				FinalHttp fh = new FinalHttp();
				fh.post(Constant.CHECKCODEIp, params,
						new AjaxCallBack<Object>() {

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
								String JsonStr = (String) t;
								
								try {
									JSONObject data = new JSONObject(JsonStr);
									if (data.has("returncode")) {
										// Only "23" moves on, and this screen stays underneath.
										// Any other returncode shows the server's msg, while a
										// missing returncode or unparsable JSON shows nothing.
										if (data.getString("returncode").equals("23")) {
										
											Intent intent = new Intent(
													FindPassWPhoneActivity.this,
													FindPassWActivity.class);
											intent.putExtra(
													"phone",
													mEtPhone.getText()
															.toString().trim());
											startActivity(intent);
										} else {
											showToast(data.getString("msg"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
	}
	
	/**
	 * Enables the next button whenever the trimmed number is non-empty; length and format are left
	 * to checkPhone.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			if (!mEtPhone.getText().toString().trim().equals("")) {
				mBtnNext
						.setBackgroundResource(R.drawable.btn_press_small);
				mBtnNext.setClickable(true);
			} else {
				mBtnNext.setBackgroundResource(R.drawable.btn_default_small);
				mBtnNext.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

}
