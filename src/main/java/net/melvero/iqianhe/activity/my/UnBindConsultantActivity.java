/*
 * Collects a free-text reason and posts it to the unbind endpoint, together with the app version,
 * the app id, the stored "citizenid" as the user id and the stored cookie as a header. When the
 * reply's returncode is "1", it closes the consultant list screen if one is open, overwrites the
 * stored profile fields with the values in the reply, and leaves. Any other returncode shows the
 * server's msg. A text watcher keeps a counter label in step with the typed text.
 */
package net.melvero.iqianhe.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.MaxEdLen;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindConsultantActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题栏
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private LinearLayout mTitleLayoutRight;
	private ImageView mTitleLeftIv;
	private TextView mTitleRightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_consultant);

		initViews();
		initEvents();
	}

	/**
	 * Declared after onCreate but assigned in initViews, which onCreate calls before any click or
	 * text event can use them.
	 */
	private EditText mEtFeedback;
	private TextView mTvNumber;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			uploadData();
			break;
		}
	}

	@Override
	protected void initViews() {
		// 标题栏
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("解除绑定");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("提交");
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mEtFeedback = (EditText) findViewById(R.id.feedback_et);
		mTvNumber = (TextView) findViewById(R.id.feedback_tv_number);
		// The length filter is applied before the watcher is attached, so every change the watcher
		// sees has already passed the filter.
		MaxEdLen.lengthFilter(this, mEtFeedback, 400, "");
		mEtFeedback.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Only onTextChanged updates the UI; the other two callbacks just log.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");

			// The counter is measured on trimmed text with StringUtils.getStringSize, so "  ab "
			// is counted as "ab", and input made only of spaces shows "0/200" just like empty
			// input.
			if (!mEtFeedback.getText().toString().trim().equals("")) {

				mTvNumber.setText(String.valueOf(StringUtils.getStringSize(
						mEtFeedback.getText().toString().trim()))
						+ "/200");

			} else {
				mTvNumber.setText("0/200");
			}

		}
	};

	/**
	 * Checks run in order: empty reason, then network, then the request. A failed check shows a
	 * message and sends nothing.
	 */
	public void uploadData() {
		String temp = mEtFeedback.getText().toString().trim();
		// Trimmed, so a reason made only of spaces is rejected as empty.
		if (temp.equals("")) {
			showToast("解除绑定信息不能为空");
		} else if (!NetConnect.isNetwork(this)) {
			Toast.makeText(this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			FinalHttp fh = new FinalHttp();
			// The session cookie comes from the stored "cookie" preference; when it is absent the
			// header is sent with an empty value.
			fh.addHeader("cookie",
					(SPUtils.get(UnBindConsultantActivity.this, "cookie", ""))
							.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("reason",
					mEtFeedback.getText().toString().trim());
			// The user id sent is the stored "citizenid", the same key that is rewritten from the
			// reply on success.
			params.put(
					"userid",
					(SPUtils.get(UnBindConsultantActivity.this, "citizenid",
							"")).toString());

			fh.post(Constant.BASEINFOUNBIp, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							// 开始http请求的时候回调
							super.onStart();
						}

						@Override
						public void onLoading(long count, long current) {
							// 轮寻加载时回调
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							// 加载成功的时候回调
							super.onSuccess(t);
							// Casts the reply body to a String; the JSON parse below depends on
							// this.
							String JsonStr = (String) t;

							try {
								JSONObject data = new JSONObject(JsonStr);
								// getString throws JSONException when a key is missing. The writes
								// below run one after another, so a missing field stops them
								// partway: earlier keys are updated, later ones are not, and the
								// screen stays open.
								if ((data.getString("returncode")).equals("1")) {
									
									// ConsultantListActivity.instance is a static reference; it is
									// checked for null so success works even when that screen is
									// not open.
									if (ConsultantListActivity.instance != null) {
										ConsultantListActivity.instance.finish();
									}
									
									SPUtils.put(UnBindConsultantActivity.this, "login_name",
											data.getString("loginid"));
									SPUtils.put(UnBindConsultantActivity.this, "citizenid",
											data.getString("citizenid"));
									SPUtils.put(UnBindConsultantActivity.this, "orgid",
											data.getString("salesmanorgid"));
									SPUtils.put(UnBindConsultantActivity.this, "businessid",
											data.getString("salesmanid"));
									SPUtils.put(UnBindConsultantActivity.this, "name",
											data.getString("nicename"));
									SPUtils.put(UnBindConsultantActivity.this, "login_icon",
											data.getString("headimgpath"));
									SPUtils.put(UnBindConsultantActivity.this, "login_phone",
											data.getString("telephone"));
									
									// Leaves only after every profile field has been saved.
									onBackPressed();
								} else {
									showToast(data.getString("msg"));
								}
							} catch (JSONException e) {
								// A malformed reply is only printed; the user sees no message and
								// stays on this screen.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// 加载失败的时候回调
							super.onFailure(t, errorNo, strMsg);
							// On a network or HTTP failure only the error number is printed; no
							// toast is shown.
							System.out.println("errorNo:" + errorNo);
						}
					});
		}
	}
}
