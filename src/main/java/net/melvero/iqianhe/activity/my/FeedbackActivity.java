/*
 * Collects free-text feedback, shows a live count as the user types, and posts the text when the
 * title bar's right button is tapped. initViews applies a length limit through MaxEdLen and
 * attaches textWatcher, which updates the counter on every change. uploadData rejects empty text
 * and a missing network, then sends the trimmed text with the stored cookie and citizenid. When
 * returncode is "1" it closes the screen with onBackPressed.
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleCenterTv; // 标题
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleRightTv;
	private LinearLayout mTitleLayoutRight;

	private EditText mEtFeedback;
	private TextView mTvNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			uploadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// 初始化头部
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("意见反馈");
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
		// The length limit is applied through MaxEdLen before the watcher is attached.
		MaxEdLen.lengthFilter(FeedbackActivity.this, mEtFeedback, 400, "");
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

	// 字数计算
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// The counter shows StringUtils.getStringSize of the trimmed text over a fixed 200,
			// and an empty field shows "0/200". For example, "ab  " is measured as "ab".
			if (!mEtFeedback.getText().toString().equals("")) {
				mTvNumber.setText(StringUtils.getStringSize(mEtFeedback
						.getText().toString().trim()) + "/" + 200);
			} else {
				mTvNumber.setText("0" + "/" + 200);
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

	public void uploadData() {
		// The text is trimmed before the check, so input of only spaces counts as empty and
		// nothing is sent.
		if (mEtFeedback.getText().toString().trim().equals("")) {
			showToast("反馈信息不能为空");
		} else {
			if (!NetConnect.isNetwork(FeedbackActivity.this)) {
				Toast.makeText(FeedbackActivity.this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
			} else {
				FinalHttp fh = new FinalHttp();
				fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
				AjaxParams params = new AjaxParams();
				params.put("version", CheckVersionUtil.getInstance(FeedbackActivity.this).getAppVersionName());
				params.put("appid", Constant.APPID);
				// The same trimmed text is sent as suggestion, and the stored citizenid goes under
				// the key "userid".
				params.put("suggestion", mEtFeedback.getText().toString().trim());
				params.put("userid", SPUtils.get(this, "citizenid", "").toString());
				fh.post(Constant.BASEINFOSAVIp, params, new AjaxCallBack<Object>() {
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
							// Success leaves the screen. Any other returncode shows msg and keeps
							// the typed text, so the user can submit again.
							if (data.getString("returncode").equals("1")) {
								onBackPressed();
							} else {
								showToast(data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Network failures are only printed; the screen stays open with the text
						// intact.
						System.out.println("errorNo:" + errorNo);
					}
				});
			}
		}
	}

}
