/*
 * Lets a logged-in user change the login password. Three fields share one watcher that enables the
 * submit button. A click runs upload, which checks the old password against the stored hash, then
 * posts the hashed old and new passwords with the session cookie. A successful reply removes the
 * stored login values, opens the login screen and finishes this and the other tracked screens
 * through their static instance fields. Problems found at any step appear as toasts.
 */
package net.melvero.iqianhe.activity.my;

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

public class ChangePwActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and never cleared here, so the success callback can finish this screen
	 * through the same static field it uses for the other screens.
	 */
	public static ChangePwActivity instance = null;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private EditText mEtOldPw;
	private EditText mEtNewPw;
	private EditText mEtNewPw2;
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews looks up views, and initViews must run
		// before initEvents, which attaches listeners to the views it fetched.
		setContentView(R.layout.activity_change_pw);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.change_pw_bt_next:
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("修改登录密码");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mEtOldPw = (EditText) findViewById(R.id.more_change_pw_et_old);
		mEtNewPw = (EditText) findViewById(R.id.more_change_pw_et_new);
		mEtNewPw2 = (EditText) findViewById(R.id.more_change_pw_et_new2);
		mBtnNext = (Button) findViewById(R.id.change_pw_bt_next);

		// All three fields share one watcher, so any edit re-checks the whole form, not only the
		// field that changed.
		mEtOldPw.addTextChangedListener(textWatcher);
		mEtNewPw.addTextChangedListener(textWatcher);
		mEtNewPw2.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);

	}

	@Override
	protected void loadData() {

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// The button is enabled only when all three trimmed fields are non-empty. A field
			// holding only spaces counts as empty and keeps the button grey and unclickable.
			if ((mEtOldPw.getText().toString().trim().equals("") || mEtNewPw.getText().toString().trim().equals("") || mEtNewPw2.getText().toString().trim()
							.equals(""))) {
				mBtnNext.setBackgroundResource(R.drawable.btn_default_small);
				mBtnNext.setClickable(false);
			} else {
				mBtnNext.setBackgroundResource(R.drawable.btn_press_small);
				mBtnNext.setClickable(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

	};

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: old password, new
	 * password format, confirmation match, then network. The change request is posted only when
	 * all of these pass.
	 */
	public void upload() {
		// The stored login_pw value is compared with the MD5 of the trimmed old password, so the
		// preference must hold the hash, not the plain text.
		if (!MD5.Md5(mEtOldPw.getText().toString().trim()).equals(SPUtils.get(ChangePwActivity.this, "login_pw", "").toString())) {
			showToast("输入的原密码错误");
			return;
		}

		int len = mEtNewPw.getText().toString().trim().length();
		// Both CheckUtil.checkPwd and the 6 to 20 length window must pass. For example, a
		// 5-character entry fails on length even if checkPwd accepts it, and so does a
		// 21-character one.
		if (!CheckUtil.checkPwd(mEtNewPw.getText().toString().trim()) || !(len >= 6 && len <= 20)) {
			showToast("密码格式有误，请输入6-20个字符，包含字母和数字");

			return;
		}
		if (!mEtNewPw.getText().toString().trim().equals(mEtNewPw2.getText().toString().trim())) {
			showToast("新密码输入的不一致");
			return;
		}
		if (!NetConnect.isNetwork(ChangePwActivity.this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		}
		// The server receives MD5 hashes rather than the typed passwords, along with the user id
		// from the citizenid preference and the stored cookie sent as a header.
		AjaxParams params = new AjaxParams();
		params.put("userid", SPUtils.get(ChangePwActivity.this, "citizenid", "").toString());
		params.put("oldpwd", MD5.Md5(mEtOldPw.getText().toString()));
		params.put("newpwd", MD5.Md5(mEtNewPw.getText().toString()));
		params.put("version", CheckVersionUtil.getInstance(ChangePwActivity.this).getAppVersionName());
		params.put("appid", Constant.APPID);
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(ChangePwActivity.this, "cookie", "").toString());

		fh.post(Constant.BASEINFOUPUSERPWDIp, params, new AjaxCallBack<Object>() {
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
						// Only returncode "1" counts as success. Any other code shows the server's
						// msg, and a reply without returncode does nothing.
						if (data.getString("returncode").equals("1")) {
							showToast("修改成功");

							// 清除登录信息
							SPUtils.remove(ChangePwActivity.this, "citizenid");
							SPUtils.remove(ChangePwActivity.this, "orgid");
							SPUtils.remove(ChangePwActivity.this, "businessid");
							SPUtils.remove(ChangePwActivity.this, "login_icon");
							SPUtils.remove(ChangePwActivity.this, "login_phone");
							SPUtils.remove(ChangePwActivity.this, "login_pw");
							SPUtils.remove(ChangePwActivity.this, "name");
							SPUtils.remove(ChangePwActivity.this, Config.LOGIN_SEX);
							// The login screen is opened after the stored login data is removed.
							// Then the password, safe, more and main screens are each finished if
							// their static instance is set, so back navigation cannot reach a
							// screen from the old session.
							Intent intent = new Intent(ChangePwActivity.this, LoginActivity.class);
							ChangePwActivity.this.startActivity(intent);
							if (ChangePwActivity.instance != null) {
								ChangePwActivity.instance.finish();
							}
							if (SafeActivity.instance != null) {
								SafeActivity.instance.finish();
							}
							if (MoreActivity.instance != null) {
								MoreActivity.instance.finish();
							}
							if (MainActivity.instance != null) {
								MainActivity.instance.finish();
							}

						} else {
							showToast(data.getString("msg"));
						}
					}
				} catch (JSONException e) {
					// Malformed JSON only prints the stack trace, and the user gets no toast.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure goes only to the base callback, with no message to the user.
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

}
