/*
 * Loads one product's risk-control details and lists them. initViews reads the product id stored
 * under "sm_projectid" and sets up the list, adapter and SListView, which loadData needs, so
 * onCreateView runs it first. loadData posts productid, app version and appid through FinalHttp;
 * on returncode "1" the "ProData" object goes to JsonToStr. That method turns the model's four
 * text fields into titled rows, skipping empty ones, appends any OtherAnalysisList entries, and
 * tells the inner adapter, which reads the same list, to redraw.
 */
package net.melvero.iqianhe.activity.privates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.entity.OtherAnalysisListMode;
import net.melvero.iqianhe.entity.PrivateControlMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.widget.SListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功 能:风控（阳光私募）
 */
public class PrivateControlFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by JsonToStr, which only appends to it, and by the adapter, which renders it in
     * order.
     */
    private List<OtherAnalysisListMode> list;
    private PrivateControlListAdapter adapter;
    private SListView mListView;
    /**
     * Empty until initViews reads it, so loadData must run after initViews.
     */
    private String productid = "";
    private PrivateControlMode mode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trust_control, container, false);
        initViews(view);
        initEvents();
        loadData();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews(View v) {
        // SPUtils.get falls back to "" when no product id has been stored.
        productid = SPUtils.get(getActivity(), "sm_projectid", "").toString();
        list = new ArrayList<>();
        mListView = (SListView) v.findViewById(R.id.fragment_trust_control_listview);
        adapter = new PrivateControlListAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        //1.判断网络
        if (!NetConnect.isNetwork(getActivity())) {
            Toast.makeText(getActivity(), "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
        } else {
            //2.请求数据
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("productid", productid);// productid 产品id，
            // getAppVersionName returns "" when the package lookup fails, and AjaxParams still
            // sends an empty value.
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            // FinalHttp posts these callbacks through a main-looper Handler, so the toast and
            // adapter updates below run on the UI thread.
            fh.post(Constant.SMCONTROLIp, params, new AjaxCallBack<Object>() {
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
                    // FinalHttp.post always passes the response body as a String, so this cast
                    // holds for post.
                    String JsonStr = (String) t;
                    LogUtil.d("---private_details_control--", JsonStr);
                    try {
                        JSONObject data = new JSONObject(JsonStr);
                        // returncode is compared as the string "1"; any other value shows the
                        // server's msg, and a missing key throws JSONException, which is only
                        // printed.
                        if (data.getString("returncode").equals("1")) {
                            JSONObject result = data.getJSONObject("ProData");
                            JsonToStr(result.toString());
                        } else {
                            Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failed request is only printed to stdout; the list stays as it was.
                    System.out.println("errorNo:" + errorNo);
                }
            });
        }
    }

    /**
     * Gson parses the ProData JSON into mode; rows then follow a fixed order: 风控描述, 收益来源, 风险控制,
     * 投资理念, then the server's own entries. Example: Description "a", RepaymentSource "", Risk "b",
     * InvestmentIdeas "" and two extra entries give four rows.
     */
    public void JsonToStr(String strJson) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries PrivateControlMode as the Type handed to
        // fromJson.
        com.google.gson.reflect.TypeToken<PrivateControlMode> typeToken = new com.google.gson.reflect.TypeToken<PrivateControlMode>() {
        };
        Type type = typeToken.getType();
        mode = gson.fromJson(strJson, type);
        // When fromJson yields null nothing is added and the adapter is not notified.
        if (mode != null) {
            if (!mode.Description.equals("")) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "风控描述";
                otherMode.Content = mode.Description;
                list.add(otherMode);
            }
            if (!mode.RepaymentSource.equals("")) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "收益来源";
                otherMode.Content = mode.RepaymentSource;
                list.add(otherMode);
            }
            if (!mode.Risk.equals("")) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "风险控制";
                otherMode.Content = mode.Risk;
                list.add(otherMode);
            }
            if (!mode.InvestmentIdeas.equals("")) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "投资理念";
                otherMode.Content = mode.InvestmentIdeas;
                list.add(otherMode);
            }
            // Both a null list and an empty one are skipped.
            if (mode.OtherAnalysisList != null && mode.OtherAnalysisList.size() > 0) {
                list.addAll(mode.OtherAnalysisList);
            }
            // Notified once after every row is added, so the list redraws a single time.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner class so it reads the fragment's list directly instead of holding its own copy.
     */
    public class PrivateControlListAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;

        public PrivateControlListAdapter(Context cxt) {
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Rows have no ids of their own, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only missing ones are inflated, and title and text are set
            // again on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_trust_control, null);
            }
            TextView mTvTitle = ViewHolderUtils.get(convertView, R.id.item_trust_control_tv_title);
            TextView mTvText = ViewHolderUtils.get(convertView, R.id.item_trust_control_tv_text);
            mTvTitle.setText(list.get(position).Title);
            mTvText.setText(list.get(position).Content);
            return convertView;
        }
    }
}
