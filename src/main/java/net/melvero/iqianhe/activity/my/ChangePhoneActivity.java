/*
 * Changes the account's phone number in two steps: request a verification code for the entered
 * number, then submit the number and code with the stored session cookie. Requesting a code starts
 * a 90-second countdown on the code button, and a failed request cancels it. The submit button is
 * enabled only while both fields are non-empty. After a successful change, the stored profile
 * values are cleared, the login screen opens, and this screen, the user data screen and the main
 * screen are finished through their static instance fields.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckUtil;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	public static ChangePhoneActivity instance=null;
	// 定义计时器 
	private TimeCount time; 
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleCenterTv;
	private Button mBtnGetCode;
	private Button mBtnUpload;
	private EditText mEtPhone;
	private EditText mEtCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			this.onBackPressed();
			break;
		case R.id.change_phone_bt_upload:
			upload();
			break;
		case R.id.change_phone_bt_code:
			// The number is checked trimmed, and the countdown starts as soon as the request is
			// dispatched, before any reply comes back.
			if (mEtPhone.getText().toString().trim().equals("")) {
				showToast("请输入手机号");
			} else if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())) {
				showToast("输入的手机号有误");
			} else {
				getCode();
				time.start();
			}
			break;
		default:
			break;
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Either field being blank after trimming disables the submit button; both filled
			// enables it and switches its background.
			if (mEtPhone.getText().toString().trim().equals("")
					|| mEtCode.getText().toString().trim().equals("")) {
				mBtnUpload.setBackgroundResource(R.drawable.btn_default_small);
				mBtnUpload.setClickable(false);
			} else {
				mBtnUpload.setBackgroundResource(R.drawable.btn_press_small);
				mBtnUpload.setClickable(true);
			}
		}
	};

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("手机号更换");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mBtnUpload = (Button) findViewById(R.id.change_phone_bt_upload);
		mEtPhone = (EditText) findViewById(R.id.change_phone_et_phone);
		mEtCode = (EditText) findViewById(R.id.change_phone_et_code);
		mBtnGetCode = (Button) findViewById(R.id.change_phone_bt_code);
		
		// Runs for 90 seconds in total with a tick every second.
		time = new TimeCount(90000, 1000);
		
		
		// The same watcher is on both fields, so an edit to either one re-evaluates the submit
		// button.
		mEtPhone.addTextChangedListener(textWatcher);
		mEtCode.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		 
		mBtnGetCode.setOnClickListener(this);
		mBtnUpload.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
	
	public void getCode() {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// The chk value is the MD5 of the parameter names and values joined in a fixed order
			// with fixed text around them. The mobile, type and version used here must match the
			// values posted below, or the check will not correspond to the request.
			String StrCHk = "baoliappid" + Constant.APPID + "mobile"
					+ mEtPhone.getText().toString() + "type" + "5" + "version"
					+ CheckVersionUtil.getInstance(this).getAppVersionName()+ "melvero";
			AjaxParams params = new AjaxParams();
			params.put("mobile", mEtPhone.getText().toString());
			params.put("type", "5");
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie","").toString());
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
							// A reply without "returncode" is ignored. A code other than "1" stops
							// the countdown and restores the button text and clickability, so the
							// user can ask again at once.
							if (data.getString("returncode").equals("1")) {
								// 验证码由服务端在更换时校验，不下发到客户端
							}else {
								time.cancel();
								showToast(data.getString("msg"));
								mBtnGetCode.setText("获取验证码");
								mBtnGetCode.setClickable(true);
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
	
	public void upload() {
		// Checks run in order: phone format, a code of at least 6 characters after trimming, then
		// network. The first failure shows a message and nothing is sent.
		if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())) {
			showToast("输入的手机号有误");
		}else if (mEtCode.getText().toString().trim().length() < 6) {
			showToast("验证码格式有误");
		}else if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		}else {

			AjaxParams params = new AjaxParams();
			params.put("userid", SPUtils.get(this, "citizenid","").toString());
			params.put("mobile", mEtPhone.getText().toString());
			params.put("code", mEtCode.getText().toString());
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie","").toString());
			fh.post(Constant.BASEINFOUPUSERTELIp, params,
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
								if (data.getString("returncode").equals("1")) {
									// These profile keys are removed, but "cookie" and
									// "login_name" are left in place.
									SPUtils.remove(ChangePhoneActivity.this, "citizenid");
									SPUtils.remove(ChangePhoneActivity.this, "orgid");
									SPUtils.remove(ChangePhoneActivity.this, "businessid");
									SPUtils.remove(ChangePhoneActivity.this, "login_icon");
									SPUtils.remove(ChangePhoneActivity.this, "login_phone");
									SPUtils.remove(ChangePhoneActivity.this, "login_pw");
									SPUtils.remove(ChangePhoneActivity.this, "name");
									SPUtils.remove(ChangePhoneActivity.this, Config.LOGIN_SEX);
									Intent intent = new Intent(ChangePhoneActivity.this,LoginActivity.class);
									startActivity(intent);
									// Each screen is checked for null because it may never have
									// been created.
									if (ChangePhoneActivity.instance != null) {
										instance.finish();
									}
									if (UserDataActivity.instance != null) {
										UserDataActivity.instance.finish();
									}
									if (MainActivity.instance != null) {
										MainActivity.instance.finish();
									}
									
								}else {
									showToast(data.getString("msg"));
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
	@Override
	protected void onDestroy() {
		// Stops the countdown so that its callbacks no longer touch the button after the screen is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * onTick disables the code button and shows the whole seconds left, using integer division, so
	 * 45300 ms shows 45. onFinish re-enables the button with the resend label.
	 */
	class TimeCount extends CountDownTimer {  
	    public TimeCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	    }  
	    @Override  
	    public void onFinish() {//计时完毕时触发  
	    	mBtnGetCode.setText("重发");
	    	mBtnGetCode.setClickable(true);
	    }  
	    @Override  
	    public void onTick(long millisUntilFinished){//计时过程显示  
	    	// Disabled again on every tick, so the button stays unclickable for the whole
	    	// countdown.
	    	mBtnGetCode.setClickable(false);
	    	mBtnGetCode.setText("重发（"+millisUntilFinished /1000+"）");  
	    }  
	}  
}
