/*
 * Registers a new account by phone: the user requests an SMS code, then submits phone, code,
 * password and an invitation code that is not validated. Both requests are FinalHttp POSTs that
 * carry an MD5 checksum built from the sent values, and each reply is parsed as JSON where a
 * returncode of "1" means success. A TimeCount countdown locks the get-code button for 90 seconds
 * after a request, and is stopped early if the server refuses it. A TextWatcher enables the
 * register button only once phone, code and password are all filled in, and the static instance
 * lets the register callback close the screen.
 */
package net.melvero.iqianhe.activity.login;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate; the register success callback finishes the screen through it.
	 */
	public static RegistActivity instance;
	private TextView mTitleLeftTv;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	
	private EditText mEtPhone;
	private EditText mEtMessageCode;
	private EditText mEtPassword;
	private EditText mEtInvitationCode;
	private Button mBtnGetCode;
	private RelativeLayout mLayoutEye;
	private ImageView mIvEye;
	private Button mBtnRegister;
	/**
	 * Started on a valid get-code tap, and cancelled on a server refusal and in onDestroy.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);			setContentView(R.layout.activity_regist);
		instance = this;
		initViews();		initEvents();
	}

	@Override
	protected void initViews() {
		mTitleLeftTv = (TextView) findViewById(R.id.include_top_tv_left);
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleLeftTv.setText("取消");
		mTitleLeftTv.setTextColor(getResources().getColor(R.color.tv_blue));
		mTitleCenterTv.setText("注册");
		mTitleLeftTv.setVisibility(View.VISIBLE);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft=(LinearLayout) findViewById(R.id.include_top_layout_left);
		// 90 s in total with one tick per second; onTick writes the whole seconds left into the
		// button text.
		time = new TimeCount(90000, 1000);
		
		mBtnGetCode=(Button) findViewById(R.id.regist_bt_get_code);
		
		mLayoutEye=(RelativeLayout) findViewById(R.id.regist_layout_eye);
		mIvEye=(ImageView) findViewById(R.id.regist_iv_eye);
		mEtPassword=(EditText) findViewById(R.id.regist_et_pw);
		mBtnRegister=(Button) findViewById(R.id.register_bt_register);
		mEtPhone=(EditText) findViewById(R.id.regist_et_phone);
		mEtMessageCode=(EditText) findViewById(R.id.regist_et_sms_code);
		mEtInvitationCode=(EditText) findViewById(R.id.regist_et_invitation_code);
		
		// Only these three fields are watched, so the invitation code never affects whether
		// register can be tapped.
		mEtPhone.addTextChangedListener(textWatcher);
		mEtMessageCode.addTextChangedListener(textWatcher);
		mEtPassword.addTextChangedListener(textWatcher);
		
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mLayoutEye.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
			case R.id.regist_bt_get_code://获取验证码
				// A blank phone and a malformed phone give separate messages; only a valid number
				// sends the request and starts the countdown that locks the button.
				if(mEtPhone.getText().toString().trim().equals("")){
					showToast("请输入手机号");
				} else if(! CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())){
					showToast("输入的手机号有误");
				} else {
					getCode();
					time.start();
				}
				
				break;
				
			case R.id.regist_layout_eye://显示密码
				// The gray icon means the password is hidden now; comparing constant states tells
				// which icon is showing, so each tap flips both the icon and the input type.
				if(mIvEye.getDrawable().getConstantState().
						equals(getResources().getDrawable(R.drawable.icon_eye_gray).getConstantState())){
					mIvEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_red));
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Changing the input type can move the cursor, so it is put back after the
					// last character.
					mEtPassword.setSelection(mEtPassword.getText().toString().length());
				} else{
					mIvEye.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mEtPassword.setSelection(mEtPassword.getText().toString().length());
				}
				break;
				
			case R.id.register_bt_register://注册
				upload();
				break;
				
			case R.id.include_top_layout_left:
				onBackPressed();
				break;	
			default:
				break;
		}

	}
	
	/**
	 * 获取验证码确认
	 */
	public void getCode() {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// 验证码
			String StrCHk = "baoliappid" + Constant.APPID + 
					"mobile" + mEtPhone.getText().toString() + 
					"type1version"+ CheckVersionUtil.getInstance(this).getAppVersionName()+ 
					"melvero";
			// The checksum string is a fixed leading literal, then each sent key followed by its
			// value in alphabetical key order, then a fixed trailing literal; its MD5 is sent as
			// chk. The type value 1 appears both as a parameter and inside the checksum, so
			// changing one means changing the other.
			AjaxParams params = new AjaxParams();
			params.put("mobile", mEtPhone.getText().toString());
			params.put("type","1");
			params.put("chk",MD5.Md5(StrCHk));
			params.put("version",CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid",Constant.APPID);
			FinalHttp fh = new FinalHttp();
			fh.post(Constant.GETCODEIp, params,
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
							// The reply is cast to String and parsed; a reply without returncode
							// is ignored, and unparseable JSON is only printed.
							String JsonStr = (String) t;
							try {								
								JSONObject data = new JSONObject(JsonStr);
								if(data.has("returncode")){
									if(data.getString("returncode").equals("1")){
										// 验证码由服务端在注册时校验，不下发到客户端
									}else{
										// On refusal the countdown stops early and the button is
										// restored, so the user sees the server's msg and can
										// retry at once.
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
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);							
						}
					});
		}
	}
	/**
	 * 注册
	 */
	public void upload() {			
		// 检查输入手机号是否正确
		if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString()
				.trim())) {
			// Checks run in the order phone, password, SMS code, network, and only the first
			// failure is shown; nothing is sent until all of them pass.
			showToast("输入的手机号有误");
		} else if (!CheckUtil.checkPwd(mEtPassword.getText().toString()
				.trim()) ||
				//检查输入密码是否正确
				(mEtPassword.getText().toString()
				.trim().length() < 6 || mEtPassword.getText()
				.toString().trim().length() > 20)) {
			// The password is trimmed for these checks, so five letters padded with spaces still
			// fail the minimum of 6, while the untrimmed text is what gets hashed and sent.
			showToast("密码格式有误，请输入6-20个字符，包含字母和数字");
		} else if (mEtMessageCode.getText().toString().trim()
				.length() < 6) {
			// 检查输入验证码是否正确
			showToast("验证码格式有误");
		} else if (!NetConnect.isNetwork(this)) {
			// 判断是否有网络
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// 注册
			String StrCHk = "baoliappid" + Constant.APPID+ 
					"code" + mEtMessageCode.getText().toString() +
					"mobile"+ mEtPhone.getText().toString() + 
					"pwd"+ MD5.Md5(mEtPassword.getText().toString()) + 
					"register_source2" +
					"version"+ CheckVersionUtil.getInstance(this).getAppVersionName() + 
					"melvero";
			// The checksum covers appid, code, mobile, pwd (already MD5-hashed), register_source
			// and version in alphabetical key order; invitation_code is sent but left out of it.
			AjaxParams params = new AjaxParams();
			params.put("mobile", mEtPhone.getText().toString());
			params.put("code", mEtMessageCode.getText().toString());
			// The password leaves the device only as its MD5 hash, and that hash is hashed again
			// inside chk.
			params.put("pwd", MD5.Md5(mEtPassword.getText().toString()));
			params.put("invitation_code",mEtInvitationCode.getText().toString());//邀请码
			params.put("register_source", "2");//注册来源
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid",Constant.APPID);
			FinalHttp fh = new FinalHttp();
			fh.post(Constant.REGISTERIp, params,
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
								if(data.has("returncode")){
									if(data.getString("returncode").equals("1")){
										showToast("注册成功");
										// Success closes this screen through the static instance;
										// any other returncode shows the server's msg and leaves
										// the form as it is.
										RegistActivity.instance.finish();
									}else{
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
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Drives the resend label: while it counts, the button cannot be clicked and shows the seconds
	 * left; when it finishes, the original label returns and the button can be clicked again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mBtnGetCode.setText("获取验证码");
			mBtnGetCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnGetCode.setClickable(false);
			// Integer division truncates, so 45500 ms left shows 45.
			mBtnGetCode.setText("重发（" + millisUntilFinished / 1000 + "）");
		}
	}
	/**
	 * Initialized as a field, so it exists before onCreate and can be attached in initViews.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG","onTextChanged--------------->");
			// The register button is enabled and drawn in its pressed style only while all three
			// fields are non-blank after trimming; clearing any one of them disables it again.
			if (!mEtPassword.getText().toString().trim().equals("")  && 
				!mEtPhone.getText().toString().trim().equals("") && 
				!mEtMessageCode.getText().toString().trim().equals("")) {
				mBtnRegister.setBackgroundResource(R.drawable.btn_press_small);
				mBtnRegister.setClickable(true);
			}else{
				mBtnRegister.setBackgroundResource(R.drawable.btn_default_small);
				mBtnRegister.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG","beforeTextChanged--------------->");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG","afterTextChanged--------------->");
		}
	};
}
