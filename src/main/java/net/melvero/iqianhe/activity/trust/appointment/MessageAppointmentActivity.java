/*
 * Collects a customer name and an amount in 万元 for one product and checks them against the
 * product's minimum and step sizes, which arrive in the intent. It then posts a reservation to the
 * URL that also arrives in the intent. onCreate reads the extras and binds the views, and the
 * right title button calls uploadData. uploadData runs the checks in a fixed order and shows a
 * toast for the first one that fails. The request carries the stored cookie and several stored
 * ids, and a returncode of "1" in the JSON reply closes the screen.
 */
package net.melvero.iqianhe.activity.trust.appointment;

import android.content.Intent;
import android.os.Bundle;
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
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.MaxEdLen;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAppointmentActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtMoney;
    private EditText mEtName;
    private TextView mTvPhone;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    private LinearLayout mTitleLayoutLeft;
    private LinearLayout mTitleLayoutRight;
    private ImageView mTitleLeftIv;
    private String urls = "";
    private String productid = "";      //产品ID
    /**
     * uploadData reads both minmoney and increasemoney with Float.parseFloat, so both must hold
     * numeric text by the time the submit button is pressed.
     */
    private String minmoney = "";       //最低投资金额
    private String increasemoney = "";  //投资递增单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_appointment);
        Intent intent = getIntent();
        if (intent.hasExtra("urls")) {
            urls = intent.getStringExtra("urls");
        }
        if (intent.hasExtra("productid")) {
            productid = intent.getStringExtra("productid");
        }
        if (intent.hasExtra("minmoney")) {
            minmoney = intent.getStringExtra("minmoney");
        }
        if (intent.hasExtra("increasemoney")) {
            increasemoney = intent.getStringExtra("increasemoney");
        }
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_layout_left:
                onBackPressed();
                break;
            // The right title button, labelled 提交 in initViews, starts validation and upload.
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
        mTitleCenterTv.setText("信息预约");
        mTitleCenterTv.setVisibility(View.VISIBLE);
        mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
        mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
        mTitleLeftIv.setVisibility(View.VISIBLE);
        mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
        mTitleRightTv.setText("提交");
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
        mEtMoney = (EditText) findViewById(R.id.message_appointment_et_money);
        mEtName = (EditText) findViewById(R.id.message_appointment_et_name);
        MaxEdLen.lengthFilter(this, mEtName, 8, "");
        mTvPhone = (TextView) findViewById(R.id.message_appointment_tv_phone);
        // Prefilled from the stored login_name; uploadData sends this text as contacttel and will
        // not submit while it is empty.
        mTvPhone.setText(SPUtils.get(this, "login_name", "").toString());
    }

    @Override
    protected void initEvents() {
        mTitleLayoutLeft.setOnClickListener(this);
        mTitleLayoutRight.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    //提交预约信息
    public void uploadData() {

        // Checks run in this order and stop at the first failure: name, amount, phone, the
        // minimum, the step rule, then the network.
        if (mEtName.getText().toString().trim().equals("")){
            showToast("客户姓名不能为空");
        }else {
            if (mEtMoney.getText().toString().trim().equals("")){
                showToast("预约金额不能为空");
            }else {
                if (mTvPhone.getText().toString().trim().equals("")){
                    showToast("预约人手机号不能为空");
                }else {
                    // An amount below the minimum is rejected; with minmoney 10, an entry of 8
                    // stops here.
                    if (Float.parseFloat(mEtMoney.getText().toString().trim()) < Float.parseFloat(minmoney)){
                        showToast("起投金额不能低于"+minmoney+"万元");
                    }else {
                        // An amount above the minimum must exceed it by a whole number of steps.
                        // With minmoney 10 and increasemoney 5, an entry of 20 passes because 10 %
                        // 5 is 0. An entry of 22 fails because 12 % 5 is 2. An entry of exactly 10
                        // skips this test.
                        if (Float.parseFloat(mEtMoney.getText().toString().trim()) > Float.parseFloat(minmoney)
                                && (Float.parseFloat(mEtMoney.getText().toString().trim()) - Float.parseFloat(minmoney)) % Float.parseFloat(increasemoney) != 0) {
                            showToast("起投金额不能低于"+minmoney+"万元,按"+increasemoney+"万元递增");
                        }else {
                            // Offline, no request is made and the form stays filled, so the user
                            // can submit again.
                            if (!NetConnect.isNetwork(MessageAppointmentActivity.this)) {
                                Toast.makeText(MessageAppointmentActivity.this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
                            }else {
                                FinalHttp fh = new FinalHttp();
                                fh.addHeader("cookie", SPUtils.get(MessageAppointmentActivity.this, "cookie", "").toString());
                                AjaxParams params = new AjaxParams();
                                params.put("version", CheckVersionUtil.getInstance(MessageAppointmentActivity.this).getAppVersionName());
                                params.put("appid", Constant.APPID);
                                params.put("productid", productid);
                                // The name is trimmed before sending, while the phone text is sent
                                // as shown, though it was trimmed for the empty check.
                                params.put("customername", mEtName.getText().toString().trim());
                                params.put("contacttel", mTvPhone.getText().toString());
                                // Converts 万元 to plain units, so 25 becomes 250000 and 25.5 becomes
                                // 255000.
                                params.put("amount", Math.round(Double.parseDouble(mEtMoney.getText().toString().trim()) * 10000) + "");
                                params.put("businessid", SPUtils.get(this, "businessid", "").toString());
                                params.put("orgid", SPUtils.get(this, "orgid", "").toString());
                                params.put("agreetype", "1");
                                params.put("userid", SPUtils.get(this, "citizenid", "").toString());
                                LogUtil.d("params--", params + "");
                                LogUtil.d("url--", urls);
                                fh.post(urls, params, new AjaxCallBack<Object>() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }

                                    @Override
                                    public void onLoading(long count, long current) {
                                        super.onLoading(count, current);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        super.onSuccess(result);
                                        // The callback is typed Object, so the body is cast to
                                        // String before parsing. A returncode of "1" means
                                        // success; any other value shows the server's msg text.
                                        String JsonStr = (String) result;
                                        LogUtil.d("---trust_message_appoint--", JsonStr);
                                        try {
                                            JSONObject data = new JSONObject(JsonStr);
                                            if (data.getString("returncode").equals("1")) {
                                                showToast("提交成功");
                                                onBackPressed();
                                            } else {
                                                showToast(data.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                                        // Network or HTTP failures only print the error number; no
                                        // toast is shown and the form stays open.
                                        super.onFailure(throwable, errorNo, strMsg);
                                        System.out.println("errorNo:" + errorNo);
                                    }
                                });

                            }

                        }
                    }
                }
            }
        }

    }

}
