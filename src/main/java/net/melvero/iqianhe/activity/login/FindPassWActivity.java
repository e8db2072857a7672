/*
 * Second step of password recovery: it takes the phone number from the launching Intent, lets the
 * user request an SMS code, and then submits that code with a new password to the reset endpoint.
 * Tapping the code button sends the request and starts a 90-second TimeCount, which locks the
 * button and shows the hint text. A non-"1" returncode cancels that countdown early. One
 * textWatcher enables the finish button only while both the code and password fields hold text.
 * After a successful reset, both this screen and the phone-entry screen are finished through their
 * static instance fields.
 */
package net.melvero.iqianhe.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码 界面
 */
public class FindPassWActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the live screen, set in onCreate; the reset success callback finishes the screen
	 * through it.
	 */
	public static FindPassWActivity instance;
	private TimeCount time;
	/**
	 * Stays empty when the Intent has no phone extra, and that empty value then flows into the
	 * hint text and both requests.
	 */
	private String phone = "";
	// top
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	// centre
	private TextView mTvPhone;
	private Button mBtnGetCode;
	private EditText mEtCode;
	private RelativeLayout mLayoutEye;
	private ImageView mIvEye;
	private EditText mEtPassword;
	private Button mBtnFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_wd);
		instance = this;
		Intent i = getIntent();
		if (i.hasExtra("phone")) {
			phone = i.getStringExtra("phone");
		}
		// initViews must run first, because initEvents attaches listeners to the fields that
		// initViews fills; in the other order those fields would still be null.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// top
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("密码找回");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		// Created here but only started from the code button; 90000 ms total with 1000 ms ticks
		// gives a countdown of about 90 seconds.
		time = new TimeCount(90000, 1000);// 构造CountDownTimer对象
		// centre
		mTvPhone = (TextView) findViewById(R.id.find_wd_tv_phone);
		mTvPhone.setText("已向手机号码"
				+ StringUtils.phoneString("1", phone) + "发送短信，请输入验证码完成密码找回。");
		mBtnGetCode = (Button) findViewById(R.id.find_wd_tv_test);
		mEtCode = (EditText) findViewById(R.id.find_wd_et_sms_code);
		mLayoutEye = (RelativeLayout) findViewById(R.id.find_wd_layout_eye);
		mIvEye = (ImageView) findViewById(R.id.find_wd_iv_eye);
		mEtPassword = (EditText) findViewById(R.id.find_wd_et_pw);
		mBtnFinish = (Button) findViewById(R.id.find_wd_phone_bt_next);

		// One shared watcher on both fields, so an edit to either one re-evaluates the finish
		// button from the contents of both.
		mEtCode.addTextChangedListener(textWatcher);
		mEtPassword.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mLayoutEye.setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:// 返回
			this.onBackPressed();
			break;
		case R.id.find_wd_tv_test:// 获取验证码
			// The hint and countdown start as soon as the request is sent, without waiting for the
			// response; the getCode callback reverts them if the server answers with a returncode
			// other than "1".
			mTvPhone.setVisibility(View.VISIBLE);
			getCode();
			time.start();
			break;
		case R.id.find_wd_layout_eye:// 切换密码明文
			// The eye state is read back from the drawable itself by comparing constant states:
			// gray means hidden, so a tap switches to the red icon and plain text, and any other
			// icon switches back to gray and masked input.
			if (mIvEye
					.getDrawable()
					.getConstantState()
					.equals(getResources().getDrawable(R.drawable.icon_eye_gray)
							.getConstantState())) {
				mIvEye.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_eye_red));
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// 光标使用
				mEtPassword
						.setSelection(mEtPassword.getText().toString().length());
			} else {
				mIvEye.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_eye_gray));
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// 光标使用
				mEtPassword
						.setSelection(mEtPassword.getText().toString().length());
			}
			break;
		case R.id.find_wd_phone_bt_next:// 完成
			upload();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing but show a toast when there is no network; the caller has already started the
	 * countdown by then.
	 */
	public void getCode() {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// chk is the MD5 of the request's names and values, joined in alphabetical key order
			// (appid, mobile, type, version) between fixed literals. The values here must equal
			// those put into params below. For example, a mobile of 123 contributes
			// "mobile123type3" in the middle.
			String StrCHk = "baoliappid" + Constant.APPID + "mobile" + phone
					+ "type" + "3" + "version"
					+ CheckVersionUtil.getInstance(this).getAppVersionName()
					+ "melvero";

			AjaxParams params = new AjaxParams();
			params.put("mobile", phone);
			params.put("type", "3");
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version",
					CheckVersionUtil.getInstance(FindPassWActivity.this)
							.getAppVersionName());
			params.put("appid", Constant.APPID);

			FinalHttp fh = new FinalHttp();
			fh.post(Constant.GETCODEIp, params, new AjaxCallBack<Object>() {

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
							// On "1" the client does nothing further; the code is only checked by
							// the server at reset time.
							if (data.getString("returncode").equals("1")) {
								// 验证码由服务端在重置时校验，不下发到客户端
							} else {
								// Any other returncode stops the countdown and restores the
								// button's original label and clickability. A response with no
								// returncode changes nothing, so the countdown keeps running.
								time.cancel();
								showToast(data.getString("msg"));
								mBtnGetCode.setText("获取验证码");
								mBtnGetCode.setClickable(true);
								mTvPhone.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * Checks run in this order: password rule plus a trimmed length of 6 to 20, then a trimmed
	 * code length of at least 6, then network. Only when all pass is the reset posted; each
	 * failure shows its own toast.
	 */
	public void upload() {
		int len = mEtPassword.getText().toString().trim().length();
		
		if (CheckUtil.checkPwd(mEtPassword.getText().toString().trim()) &&len >= 6 && len <= 20) {

			if (mEtCode.getText().toString().trim().length() < 6) {
				showToast("验证码格式有误");
			} else if (!NetConnect.isNetwork(this)) {
				showToast("当前无网络连接，请您在联网状态下连接");
			} else {
				// Same chk scheme with keys appid, code, mobile, pwd and version. The password is
				// hashed once, and that hash is both the pwd parameter and the value inside the
				// chk string.
				String StrCHk = "baoliappid" + Constant.APPID + "code"
						+ mEtCode.getText().toString() + "mobile" + phone
						+ "pwd" + MD5.Md5(mEtPassword.getText().toString())
						+ "version"
						+ CheckVersionUtil.getInstance(this).getAppVersionName()
						+ "melvero";
				AjaxParams params = new AjaxParams();
				params.put("mobile", phone);
				params.put("code", mEtCode.getText().toString());
				params.put("pwd", MD5.Md5(mEtPassword.getText().toString()));
				params.put("chk", MD5.Md5(StrCHk));
				params.put("version", CheckVersionUtil.getInstance(this)
						.getAppVersionName());
				params.put("appid", Constant.APPID);

				FinalHttp fh = new FinalHttp();
				fh.post(Constant.RESETPWDIp, params, new AjaxCallBack<Object>() {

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
								if (data.getString("returncode").equals("1")) {
									showToast("修改成功");
									// The phone-entry screen may already be gone, hence the null
									// check; finishing both ends the recovery flow, so back does
									// not return into it.
									if (FindPassWPhoneActivity.instance != null) {
										FindPassWPhoneActivity.instance
												.finish();
									}
									FindPassWActivity.instance.finish();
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
		} else {
			showToast("密码格式有误，请输入6-20个字符，包含字母和数字");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps onTick and onFinish from touching the views of a destroyed screen.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * An inner class so the tick callbacks can reach this screen's button and hint fields.
	 */
	class TimeCount extends CountDownTimer {
		/*
		 * 参数 millisInFuture 表示以毫秒为单位 倒计时的总数 例如 millisInFuture =1000
		 * 表示1秒
		 * 
		 * countDownInterval 表示 间隔 多少毫秒 调用 onTick 方法 例如: countDownInterval =1000 ;
		 * 表示每 1000 毫秒调用一次 onTick
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		/*
		 * 参数 millisUntilFinished 剩余多少毫秒
		 */
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, and the remaining time is shown in whole
			// seconds; for example, 45500 ms left shows "重发(45)" through integer division.
			mBtnGetCode.setClickable(false);
			mBtnGetCode.setText("重发(" + millisUntilFinished / 1000 + ")");
			mTvPhone.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the label becomes "重发" rather than the initial "获取验证码".
			mBtnGetCode.setText("重发");
			mBtnGetCode.setClickable(true);
			mTvPhone.setVisibility(View.GONE);
		}

	}

	/**
	 * Created as a field initializer, so it exists before onCreate calls initViews to register it.
	 * Text that trims to empty counts as empty, and the button state before any edit comes from
	 * the layout.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			if (mEtPassword.getText().toString().trim().equals("")
					|| mEtCode.getText().toString().trim().equals("")) {
				mBtnFinish
						.setBackgroundResource(R.drawable.btn_default_small);
				mBtnFinish.setClickable(false);
			} else {
				mBtnFinish.setBackgroundResource(R.drawable.btn_press_small);
				mBtnFinish.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Logging only; the button state is updated in onTextChanged.
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

}
