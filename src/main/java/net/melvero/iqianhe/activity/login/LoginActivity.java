/*
 * Checks a phone number and password on the device, then posts them to the login endpoint along
 * with an MD5 checksum. On success it saves the returned profile and a session cookie to
 * preferences and opens the screen chosen by the "type" extra. onCreate reads the launch extras,
 * then initViews binds the views and fills in the last saved phone, and initEvents routes clicks
 * to onClick. One TextWatcher, shared by both inputs, sets the login button's look and whether it
 * can be clicked. The eye control switches the password between shown and masked.
 */
package net.melvero.iqianhe.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.my.AppointmentListActivity;
import net.melvero.iqianhe.activity.my.ConsultantActivity;
import net.melvero.iqianhe.activity.my.ConsultantListActivity;
import net.melvero.iqianhe.activity.my.FeedbackActivity;
import net.melvero.iqianhe.activity.my.SafeActivity;
import net.melvero.iqianhe.activity.my.UserDataActivity;
import net.melvero.iqianhe.activity.trust.appointment.AppointmentConsultantActivity;
import net.melvero.iqianhe.activity.trust.appointment.MessageAppointmentActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.ButtomUtil;
import net.melvero.iqianhe.utils.CheckUtil;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created LoginActivity so other classes can reach it. It
	 * keeps that reference until another instance replaces it.
	 */
	public static LoginActivity instance;
	/**
	 * type starts as "login", which matches no named branch after a successful login, so the
	 * result is MainActivity with current=1. The other four fields stay null unless their extras
	 * are passed, and they are only forwarded to the next screen.
	 */
	private String type = "login", urls, productid, minmoney, increasemoney;

	// btn
	private Button mBtnRegist;// 注册
	private Button mBtnFindWd;// 找回密码
	private Button mBtnLogin;// 登陆
	// title
	private LinearLayout mTitleLayoutLeft;
	private ImageView mIvEye, mTitleLeftIv;// 小眼睛
	private TextView mTitleCenterTv;// title标题
	private LinearLayout mLayoutEye;// 点击小眼睛的LinearLayout
	private EditText mEtPassword, mEtPhone;// 密码输入框,电话输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Intent intent1 = getIntent();
		// Each extra is read only when present, so the field defaults above survive when the
		// caller leaves it out.
		if (intent1.hasExtra("type")) {
			type = intent1.getStringExtra("type");
		}
		if (intent1.hasExtra("urls")) {
			urls = intent1.getStringExtra("urls");
		}
		if (intent1.hasExtra("productid")) {
			productid = intent1.getStringExtra("productid");
		}
		if (intent1.hasExtra("minmoney")) {
			minmoney = intent1.getStringExtra("minmoney");
		}
		if (intent1.hasExtra("increasemoney")) {
			increasemoney = intent1.getStringExtra("increasemoney");
		}
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("登录");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mBtnRegist = (Button) findViewById(R.id.login_btn_regist);
		mBtnFindWd = (Button) findViewById(R.id.login_bt_find_wd);
		mBtnLogin = (Button) findViewById(R.id.login_bt_go);
		mLayoutEye = (LinearLayout) findViewById(R.id.login_layout_eye);
		mIvEye = (ImageView) findViewById(R.id.login_iv_eye);
		mEtPassword = (EditText) findViewById(R.id.login_et_password);
		mEtPhone = (EditText) findViewById(R.id.login_et_phone);
		// The watchers are attached before the saved phone is put in. Filling the field fires
		// onTextChanged, so with a saved phone and an empty password the button starts disabled.
		mEtPhone.addTextChangedListener(textWatcher);
		mEtPassword.addTextChangedListener(textWatcher);
		mEtPhone.setText(SPUtils.get(this, "login_name", "").toString());
		// Moves the cursor to the end of the filled-in number.
		mEtPhone.setSelection(mEtPhone.getText().toString().length());
		mEtPassword.setSelection(mEtPassword.getText().toString().length());
	}
	
	@Override
	protected void initEvents() {
		mBtnRegist.setOnClickListener(this);
		mBtnFindWd.setOnClickListener(this);
		mLayoutEye.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_layout_eye:
			// The icon now showing is identified by comparing drawable constant states. Gray means
			// the password is currently masked, so a tap reveals it.
			if (mIvEye
					.getDrawable()
					.getConstantState()
					.equals(getResources().getDrawable(R.drawable.icon_eye_gray)
							.getConstantState())) {
				mIvEye.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_eye_red));
				// After each input type change the selection is set again so the cursor stays
				// after the last character.
				mEtPassword
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtPassword.setSelection(mEtPassword.getText().toString()
						.length());
			} else {
				mIvEye.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_eye_gray));
				// Adding the two flags gives the same value as OR here, because they occupy
				// different bits.
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						+ InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtPassword.setSelection(mEtPassword.getText().toString()
						.length());
			}
			break;
		case R.id.login_bt_go:
			upload();
			break;
		case R.id.login_bt_find_wd:
			// Only the find-password route goes through the fast double click guard. Register
			// opens on every tap.
			if (!ButtomUtil.isFastDoubleClick()) {
				Intent intent2 = new Intent(this, FindPassWPhoneActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.login_btn_regist:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.include_top_layout_left:
			// When the "login" preference is "exit", the back arrow starts MainActivity instead of
			// returning to the previous screen.
			if (SPUtils.get(this, "login", "").equals("exit")) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	// 监听输入框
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
			// Both fields are trimmed, so a field holding only spaces counts as empty and disables
			// the button.
			if (mEtPassword.getText().toString().trim().equals("")
					|| mEtPhone.getText().toString().trim().equals("")) {
				mBtnLogin.setBackgroundResource(R.drawable.btn_default_small);
				mBtnLogin.setClickable(false);
			} else {
				mBtnLogin.setBackgroundResource(R.drawable.btn_press_small);
				mBtnLogin.setClickable(true);
			}
		}
	};

	// 执行登陆
	public void upload() {
		// The request proceeds when at least one field has text. The checks then run in order:
		// password rule with trimmed length 6 to 20, then phone format, then network. Each failure
		// shows its own toast and stops.
		if (!mEtPhone.getText().toString().equals("")
				|| !mEtPassword.getText().toString().equals("")) {
			int len = mEtPassword.getText().toString().trim().length();
			if (CheckUtil.checkPwd(mEtPassword.getText().toString().trim())
					&& len >= 6 && len <= 20) {
				if (CheckUtil.checkPhoneNumber(mEtPhone.getText().toString()
						.trim())) {
					if (NetConnect.isNetwork(this)) {
						// The checksum input joins a literal prefix, the app id, "pwd" plus the
						// MD5 of the untrimmed password, "un" plus the trimmed phone, "version"
						// plus the version name, and a literal suffix. Its MD5 is sent as chk.
						String StrCHk = "baoliappid" + Constant.APPID + "pwd"
								+ MD5.Md5(mEtPassword.getText().toString())
								+ "un" + mEtPhone.getText().toString().trim()
								+ "version"
								+ CheckVersionUtil.getInstance(this).getAppVersionName()
								+ "melvero";
						AjaxParams params = new AjaxParams();
						// These parameters repeat exactly the values fed into the checksum, so
						// each pair must change together.
						params.put("un", mEtPhone.getText().toString().trim());
						params.put("pwd",
								MD5.Md5(mEtPassword.getText().toString()));
						params.put("chk", MD5.Md5(StrCHk));
						params.put("version",
								CheckVersionUtil.getInstance(this).getAppVersionName());
						params.put("appid", Constant.APPID);
						FinalHttp fh = new FinalHttp();
						fh.post(Constant.LoginIp, params,
								new AjaxCallBack<Object>() {
									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onLoading(long count,
											long current) {
										super.onLoading(count, current);
									}

									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										// The cast assumes the callback delivers the response body
										// as a String.
										String JsonStr = (String) t;
										JSONObject data;
										try {
											data = new JSONObject(JsonStr);
											// If returncode is missing, nothing happens. A value
											// other than "1" shows the server's msg.
											if (data.has("returncode")) {
												if (data.getString("returncode")
														.equals("1")) {
													// The phone is stored untrimmed, although it was
													// sent trimmed. The next launch fills it in from
													// here.
													SPUtils.put(
															LoginActivity.this,
															"login_name",
															mEtPhone.getText()
																	.toString());
													SPUtils.put(
															LoginActivity.this,
															"login_pw",
															MD5.Md5(mEtPassword
																	.getText()
																	.toString()));
													// getString throws if a key is missing. The catch
													// below then skips the remaining saves and the
													// navigation, while the values already saved stay in
													// preferences.
													SPUtils.put(
															LoginActivity.this,
															"citizenid",
															data.getString("citizenid"));
													SPUtils.put(
															LoginActivity.this,
															"orgid",
															data.getString("salesmanorgid"));
													SPUtils.put(
															LoginActivity.this,
															"businessid",
															data.getString("salesmanid"));
													SPUtils.put(
															LoginActivity.this,
															"name",
															data.getString("nicename"));
													SPUtils.put(
															LoginActivity.this,
															"login_icon",
															data.getString("headimgpath"));
													SPUtils.put(
															LoginActivity.this,
															"login_phone",
															data.getString("telephone"));
													SPUtils.put(
															LoginActivity.this,
															Config.LOGIN_SEX,
															data.getString("sex"));
													// The cookie becomes "QJB_USIGN=<key>;" with only
													// '+' encoded. For example, key "a+b" gives
													// "QJB_USIGN=a%2Bb;".
													String key = data
															.getString("key");
													StringBuffer sb = new StringBuffer();
													sb.append("QJB_USIGN=");
													sb.append(key + ";");
													key = sb.toString().replace("+", "%2B");
													SPUtils.put(
															LoginActivity.this,
															"cookie", key);
													// Each branch calls finish so that back does not
													// return to the login form.
													if (type.equals("tell")) {
														Intent intent = new Intent(
																LoginActivity.this,
																AppointmentConsultantActivity.class);
														intent.putExtra("urls",urls);
														intent.putExtra("productid",productid);
														startActivity(intent);
														finish();
													} else if (type.equals("message")) {
														Intent intent = new Intent(
																LoginActivity.this,
																MessageAppointmentActivity.class);
														intent.putExtra("urls",urls);
														intent.putExtra("minmoney",minmoney);
														intent.putExtra("increasemoney",increasemoney);
														intent.putExtra("productid",productid);
														startActivity(intent);
														finish();
													} else if (type.equals("list")) {
														Intent intent2 = new Intent(
																LoginActivity.this,
																AppointmentListActivity.class);
														startActivity(intent2);
														finish();
													} else if (type.equals("feed")) {
														Intent intent3 = new Intent(
																LoginActivity.this,
																FeedbackActivity.class);
														startActivity(intent3);
														finish();
													} else if (type.equals("more")) {
														Intent intent3 = new Intent(
																LoginActivity.this,
																SafeActivity.class);
														startActivity(intent3);
														finish();
													} else if (type.equals("user")) {
														Intent intent3 = new Intent(
																LoginActivity.this,
																UserDataActivity.class);
														startActivity(intent3);
														finish();
													} else if (type.equals("consultant")) {
														// Reads the orgid and businessid saved just above.
														// For example, salesmanorgid "12" with salesmanid
														// "0" fails the test and opens ConsultantActivity,
														// while two non-"0" values open
														// ConsultantListActivity.
														if (!SPUtils.get(LoginActivity.this, "orgid","").toString().equals("0")&& 
																!SPUtils.get(LoginActivity.this, "businessid", "").toString().equals("0")) {
															Intent intent5 = new Intent(LoginActivity.this,ConsultantListActivity.class);
															startActivity(intent5);
															finish();
														} else {
															Intent intent5 = new Intent(LoginActivity.this,ConsultantActivity.class);
															startActivity(intent5);
															finish();
														}
													} else {
														// Covers the default "login" and any unknown type:
														// MainActivity opens with current set to 1.
														Intent intent = new Intent(
																LoginActivity.this,
																MainActivity.class);
														intent.putExtra(
																"current", 1);
														startActivity(intent);
														finish();
													}
												} else {
													showToast(data
															.getString("msg"));
												}
											}
										} catch (JSONException e) {
											// A malformed response is only printed. The user sees
											// no toast.
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										// Every failure shows the timeout message, whatever
										// errorNo or strMsg hold.
										showToast("登录超时");
									}
								});
					} else {
						// Reached only after both local checks pass, so no request is sent.
						showToast("当前无网络连接，请您在联网状态下连接");
					}
				} else {
					showToast("输入的手机号有误");
				}
			} else {
				showToast("请输入6-20个字符，包含字母和数字");
			}
		}
	}
}
