/*
 * Lets the user edit their display name and choose a sex, with both pre-filled from stored
 * preferences. Saving checks the input and posts the nickname and sex with the stored cookie. On a
 * success code it writes the profile fields and a rebuilt session cookie from the response back to
 * preferences, then closes the screen. The sex choice lives in one field that the click handler
 * and the pre-fill both set and the upload reads.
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
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.MaxEdLen;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate so other code can reach the running screen; it is never cleared here.
	 */
	public static ChangeNameActivity instance=null;
	
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleCenterTv;
	private TextView mTvGirl;
	private TextView mTvBoy;
	private TextView mTvNumber;
	private TextView mTitleRightTv;
	private LinearLayout mTitleLayoutRight;
	private ImageView mIvGirl;
	private ImageView mIvBoy;
	private EditText mEtName;
	
	/**
	 * Holds "" (nothing chosen), "1" or "2"; uploadData refuses to send while it is empty.
	 */
	private String sex="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		// initViews must run before initEvents, because initEvents registers listeners on the
		// views that initViews looks up.
		instance=this;
		initViews();
		initEvents();
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			this.onBackPressed();
			break;
			
		// The label and the icon for an option select the same value; the chosen icon turns red
		// and the other turns gray, so exactly one shows as selected.
		case R.id.change_name_tv_girl:
		case R.id.change_name_iv_girl:
			mIvGirl.setBackgroundResource(R.drawable.icon_select_call_red);
			mIvBoy.setBackgroundResource(R.drawable.icon_select_call_gray);
			sex="2";
			break;
		case R.id.change_name_tv_boy:
		case R.id.change_name_iv_boy:
			mIvGirl.setBackgroundResource(R.drawable.icon_select_call_gray);
			mIvBoy.setBackgroundResource(R.drawable.icon_select_call_red);
			sex="1";
			break;
		// The right side of the title bar works as the save button.
		case R.id.include_top_layout_right:
			uploadData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("修改称呼");
		mTitleCenterTv.setVisibility(View.VISIBLE);
			
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mTitleRightTv = (TextView)findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("保存");
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout)findViewById(R.id.include_top_layout_right);
		
		mTvGirl = (TextView) findViewById(R.id.change_name_tv_girl);
		mTvBoy = (TextView) findViewById(R.id.change_name_tv_boy);
		mIvGirl = (ImageView) findViewById(R.id.change_name_iv_girl);
		mIvBoy = (ImageView) findViewById(R.id.change_name_iv_boy);
		mEtName = (EditText) findViewById(R.id.change_name_et_name);
		// The stored name is pre-filled in all three branches. A stored sex other than "1" or "2",
		// or none at all, leaves both icons gray and sex empty, so the user must pick one before
		// saving.
		if (SPUtils.get(this, Config.LOGIN_SEX,"").toString().equals("2")) {
			mEtName.setText(SPUtils.get(this,"name","").toString());
			mIvGirl.setBackgroundResource(R.drawable.icon_select_call_red);
			mIvBoy.setBackgroundResource(R.drawable.icon_select_call_gray);
			sex="2";
		}else  if (SPUtils.get(this, Config.LOGIN_SEX,"").toString().equals("1")) {
			mEtName.setText(SPUtils.get(this,"name","").toString());
			mIvGirl.setBackgroundResource(R.drawable.icon_select_call_gray);
			mIvBoy.setBackgroundResource(R.drawable.icon_select_call_red);
			sex="1";
		}else {
			mEtName.setText(SPUtils.get(this,"name","").toString());
			mIvGirl.setBackgroundResource(R.drawable.icon_select_call_gray);
			mIvBoy.setBackgroundResource(R.drawable.icon_select_call_gray);
			sex="";
		}
		// Attaches the length limit before the counter is computed, with 10 passed as the limit.
		MaxEdLen.lengthFilter(this, mEtName, 10, "");
		mTvNumber = (TextView) findViewById(R.id.change_name_tv_number);
		// Puts the cursor at the end of the pre-filled name.
		mEtName.setSelection(mEtName.getText().toString().length());
		// The counter is set by hand here because the watcher is added only after the pre-fill, so
		// setText did not trigger it.
		if(!mEtName.getText().toString().equals("")){
			mTvNumber.setText(StringUtils.getStringSize(mEtName.getText().toString())+"/5");
		}else{
			mTvNumber.setText("0/5");
		}
		// Added last, so the pre-fill above never runs the watcher.
		mEtName.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Only onTextChanged does real work; the other two callbacks just log.
	 */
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
            // Reads the field itself rather than s; both hold the same text, and the counter logic
            // matches initViews.
            if(!mEtName.getText().toString().equals("")){
    			mTvNumber.setText(StringUtils.getStringSize(mEtName.getText().toString())+"/5");
    		}else{
    			mTvNumber.setText("0/5");
    		}
        }};
        
	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mTvGirl.setOnClickListener(this);
		mTvBoy.setOnClickListener(this);
		mIvGirl.setOnClickListener(this);
		mIvBoy.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	public void uploadData(){
		// Checks run in order: a name that is blank after trimming, then a missing sex, then no
		// network. The first failure shows a message and nothing is sent.
		if(mEtName.getText().toString().trim().equals("")){
			showToast("请填写称呼");
		}else if(sex.equals("")){
			showToast("请选择性别");
		}else if (!NetConnect.isNetwork(this)) {
			Toast.makeText(this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp fh = new FinalHttp();
			// Sends the stored cookie, or an empty header if none is saved.
			fh.addHeader("cookie", SPUtils.get(this, "cookie","").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid",Constant.APPID);
			// The user id comes from the stored "citizenid" value.
			params.put("userid", SPUtils.get(this,"citizenid","").toString());
			// The nickname is sent trimmed, so "  Ann " is posted as "Ann".
			params.put("nickname",mEtName.getText().toString().trim());
			params.put("sex", sex);

			fh.post(Constant.BASEINFOUPUSERNAMEIp, params, new AjaxCallBack<Object>() {
			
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
				// Assumes the callback delivers the response body as a String.
				String JsonStr = (String) t;
				// the response carries the session key, so it is not logged
				LogUtil.d("---trust_message_appoint--", "response received");
				JSONObject data;
				try {
					data = new JSONObject(JsonStr);
					// getString throws JSONException when a key is absent. The catch below only
					// prints it, so the screen stays open and any values already written stay
					// saved.
					if(data.getString("returncode").equals("1")){
						SPUtils.put(ChangeNameActivity.this, "login_name", data.getString("loginid"));
						SPUtils.put(ChangeNameActivity.this, "citizenid", data.getString("citizenid"));
						SPUtils.put(ChangeNameActivity.this, "orgid", data.getString("salesmanorgid"));
						SPUtils.put(ChangeNameActivity.this, "businessid", data.getString("salesmanid"));
						// The response's "nicename" goes into "name", which initViews reads the
						// next time it pre-fills the field.
						SPUtils.put(ChangeNameActivity.this, "name", data.getString("nicename"));
						SPUtils.put(ChangeNameActivity.this, "login_icon", data.getString("headimgpath"));
						SPUtils.put(ChangeNameActivity.this,"login_phone", data.getString("telephone"));
						SPUtils.put(ChangeNameActivity.this, Config.LOGIN_SEX, data.getString("sex"));
					
						// Builds the cookie as "QJB_USIGN=" + key + ";" and replaces every "+"
						// with "%2B". For example, key "a+b" becomes "QJB_USIGN=a%2Bb;". Later
						// requests send this stored value as their cookie header.
						String key=data.getString("key");
						StringBuffer sb = new StringBuffer();
						sb.append("QJB_USIGN=");
						sb.append(key+";");
						key=sb.toString().replace("+", "%2B");
						SPUtils.put(ChangeNameActivity.this, "cookie", key);
						// The screen closes only when the server returns "1".
						ChangeNameActivity.this.onBackPressed();
					}else{
						// For any other return code the server's message is shown and the user can
						// edit and retry.
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			// A transport failure only prints the error number; the user gets no message.
			System.out.println("errorNo:" + errorNo);
			}
		});}
	}
}
