/*
 * Lets the user look up a consultant by a six-character invitation code and bind to them. A
 * watcher styles and enables the search button only at exactly six characters. A search posts the
 * code, and a successful reply is parsed with Gson into the mode field, which fills the consultant
 * card or swaps in the no-data panel. The call and bind buttons act on that stored mode, and each
 * action is confirmed through a dialog first. A successful bind writes the returned identity
 * values into shared preferences and closes the screen.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.entity.ConsultantMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DialogUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.view.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultantActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private LinearLayout mLayoutConsultant;
	private RelativeLayout mLayoutNoData;

	private Button mBtnSearch;
	private EditText mEtCode;
	private TextView mTvNameCompany;
	private TextView mTvName;
	private TextView mTvCode;
	private TextView mTvContent;
	private RoundedImageView2 mIvIcon;
	private Button mBtnBind;
	private ImageView mIvPhone;
	private LinearLayout mLayoutGsPhone;

	/**
	 * The consultant from the last successful lookup. It is set only in JsonToStr and read by the
	 * call and bind dialogs, so those handlers depend on a search having succeeded first.
	 */
	private ConsultantMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.consultant_bt_search:
			// Hides the soft keyboard, using the focused view's window token, before the search
			// runs.
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
			// The query fires only for exactly six characters, counted on the untrimmed text. Any
			// other length makes the click do nothing.
			if (mEtCode.getText().toString().length() == 6) {
				uploadData(mEtCode.getText().toString());
			}

			break;
		case R.id.consultant_iv_phone :
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {
				@Override
				public void ok() {
					// Once the user confirms in the dialog that shows the number, dials the
					// consultant's telephone taken from mode.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mode.Telephone));
					ConsultantActivity.this.startActivity(intent);
				}
				
				@Override
				public void cancle() {
				}
			}, this, mode.Telephone);
			
			break;
		case R.id.item_appointment_consultant_bt_bind :
			// The length check applies to the current field text, but the code that gets bound is
			// mode.InvitationCode from the last successful lookup. If the field was edited after
			// searching, the earlier consultant is still the one bound.
			if (mEtCode.getText().toString().length() == 6) {
				DialogUtil.ShowDialog(new DialogUtil.CallBack() {

					@Override
					public void ok() {
						bindData(mode.InvitationCode);
					}

					@Override
					public void cancle() {
					}

				}, this, "确定要绑定理财顾问" + mode.EmployeeName + "吗？");
			} else {
				showToast("验证码位数不对");
			}
			break;
		case R.id.consultant_layout_phone :
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {
				@Override
				public void ok() {
					// Uses the same confirm-then-call flow, but with a fixed service number
					// instead of the consultant's.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-555-0100"));
					ConsultantActivity.this.startActivity(intent);
				}
				
				@Override
				public void cancle() {
				}
			}, this, "400-555-0100");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("绑定理财顾问");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mLayoutConsultant = (LinearLayout) findViewById(R.id.consultant_layout_bottom);

		mBtnSearch = (Button) findViewById(R.id.consultant_bt_search);
		mTvNameCompany = (TextView) findViewById(R.id.item_appointment_consultant_tv_name_text);
		mTvName = (TextView) findViewById(R.id.item_appointment_consultant_tv_name);
		mTvCode = (TextView) findViewById(R.id.item_appointment_consultant_tv_code);
		mTvContent = (TextView) findViewById(R.id.item_appointment_consultant_tv_text);
		mIvIcon = (RoundedImageView2) findViewById(R.id.item_appointment_consultant_iv_icon);
		mBtnBind = (Button) findViewById(R.id.item_appointment_consultant_bt_bind);
		mEtCode = (EditText) findViewById(R.id.consultant_et_code);
		mIvPhone = (ImageView) findViewById(R.id.consultant_iv_phone);
		mLayoutGsPhone = (LinearLayout) findViewById(R.id.consultant_layout_phone);

		mLayoutNoData = (RelativeLayout) findViewById(R.id.consultant_layout_no_data);

		// Only the code field is watched, and its watcher controls the search button's look and
		// clickability.
		mEtCode.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
		mIvPhone.setOnClickListener(this);
		mLayoutGsPhone.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			Log.d("TAG", "size---" + mEtCode.getText().toString().length());
			// Example: typing the sixth character makes the length 6, which turns the button red
			// and clickable. Deleting one character makes it 5 and returns the button to grey and
			// unclickable. The length counts spaces because the text is not trimmed.
			if (mEtCode.getText().toString().length() == 6) {
				mBtnSearch
						.setBackgroundResource(R.drawable.icon_seek_wireframe_red);
				mBtnSearch.setTextColor(getResources().getColor(
						R.color.red_color));
				mBtnSearch.setClickable(true);
			} else {
				mBtnSearch
						.setBackgroundResource(R.drawable.icon_seek_wireframe_gray);
				mBtnSearch.setTextColor(getResources().getColor(
						R.color.tv_color_asset_details_03));
				mBtnSearch.setClickable(false);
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

	/**
	 * Looks up a consultant by invitation code and switches between the consultant card and the
	 * no-data panel according to the reply. With no network it shows a toast and sends nothing.
	 */
	public void uploadData(String code) {
		if (!NetConnect.isNetwork(ConsultantActivity.this)) {
			Toast.makeText(ConsultantActivity.this, "当前无网络连接，请您在联网状态下连接",
					Toast.LENGTH_SHORT).show();
			return;
		}
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(ConsultantActivity.this,
				"cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("invitation_code", code);
		params.put("version",
				CheckVersionUtil.getInstance(ConsultantActivity.this)
						.getAppVersionName());
		params.put("appid", Constant.APPID);
		fh.post(Constant.BASEINFOGETIp, params, new AjaxCallBack<Object>() {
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
				LogUtil.d("---bind_consultant--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					// Returncode "1" hands the whole reply to JsonToStr. Code "46" shows the
					// no-data panel without a toast, and any other code also shows no-data but
					// adds the server's msg. A missing returncode makes getString throw, so the
					// catch runs and the panels stay unchanged.
					if (data.getString("returncode").equals("1")) {
						JsonToStr(JsonStr);
					} else if (data.getString("returncode").equals("46")) {
						mLayoutConsultant.setVisibility(View.GONE);
						mLayoutNoData.setVisibility(View.VISIBLE);
					} else {
						mLayoutNoData.setVisibility(View.VISIBLE);
						mLayoutConsultant.setVisibility(View.GONE);
						showToast(data.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:" + errorNo);
				// A failed request is shown the same way as code 46, as no result.
				mLayoutConsultant.setVisibility(View.GONE);
				mLayoutNoData.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Gson maps the entire reply body onto ConsultantMode, so its fields must match top-level keys
	 * of the reply. The card is shown only when SalesManID is present and non-empty. Otherwise the
	 * no-data panel replaces it, even though the returncode was 1.
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<ConsultantMode>() {
		}.getType();

		mode = gson.fromJson(strJson, type);
		if (null!=mode&&(null != mode.SalesManID && !mode.SalesManID
				.equals(""))) {
			mLayoutNoData.setVisibility(View.GONE);
			mLayoutConsultant.setVisibility(View.VISIBLE);
			mTvName.setText(mode.EmployeeName + "  邀请码");
			mTvCode.setText(mode.InvitationCode);
			mTvNameCompany.setText(mode.OrgName);
			// An empty or null self-evaluation hides the text view instead of leaving a blank
			// line.
			if (TextUtils.isEmpty(mode.SelfEvaluation)) {
				mTvContent.setVisibility(View.GONE);
			} else {
				mTvContent.setVisibility(View.VISIBLE);
				mTvContent.setText(mode.SelfEvaluation);
			}
			mIvIcon.setImageUrl(mode.HeadImgPath);
		} else {
			mLayoutConsultant.setVisibility(View.GONE);
			mLayoutNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the user named by the citizenid preference to the consultant with the given invitation
	 * code, sending the stored cookie as a header.
	 */
	public void bindData(String code) {
		if (!NetConnect.isNetwork(ConsultantActivity.this)) {
			Toast.makeText(ConsultantActivity.this, "当前无网络连接，请您在联网状态下连接",
					Toast.LENGTH_SHORT).show();
			return;
		}
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(ConsultantActivity.this,
				"cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("invitation_code", code);
		params.put("userid", SPUtils.get(ConsultantActivity.this,
				"citizenid", "").toString());
		params.put("version",
				CheckVersionUtil.getInstance(ConsultantActivity.this)
						.getAppVersionName());
		params.put("appid", Constant.APPID);
		fh.post(Constant.BASEINFOBINIp, params, new AjaxCallBack<Object>() {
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
				LogUtil.d("---bind_consultant--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					// On success the reply overwrites the stored identity values. Apart from
					// login_name, these are the same keys the password-change screen removes. The
					// puts run in order, so if a later key is missing, getString throws only after
					// the earlier keys have been written.
					if (data.getString("returncode").equals("1")) {
						SPUtils.put(ConsultantActivity.this,
								"login_name", data.getString("loginid"));
						SPUtils.put(ConsultantActivity.this,
								"citizenid",
								data.getString("citizenid"));
						SPUtils.put(ConsultantActivity.this, "orgid",
								data.getString("salesmanorgid"));
						SPUtils.put(ConsultantActivity.this,
								"businessid",
								data.getString("salesmanid"));
						SPUtils.put(ConsultantActivity.this, "name",
								data.getString("nicename"));
						SPUtils.put(ConsultantActivity.this,
								"login_icon",
								data.getString("headimgpath"));
						SPUtils.put(ConsultantActivity.this,
								"login_phone",
								data.getString("telephone"));
						// The screen is left only after the new values are saved.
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
				// A failed bind only prints the error number. The screen stays as it is and the
				// user sees nothing.
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:" + errorNo);
			}
		});

	}

}
