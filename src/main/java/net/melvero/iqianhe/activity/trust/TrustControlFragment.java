/*
 * Shows a trust product's risk-control details as title and content rows. initViews reads the
 * product id saved under xt_projectid and binds the adapter, and loadData posts that id, the app
 * version and the app id to the control endpoint. On a returncode of "1" the "ProData" object goes
 * to JsonToStr, which maps seven text fields to labelled rows, appends any ready-made rows from
 * the response and refreshes the adapter. The inner adapter renders the same list field, so the
 * list must exist before the adapter is set.
 */
package net.melvero.iqianhe.activity.trust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.entity.OtherAnalysisListMode;
import net.melvero.iqianhe.entity.TrustControlMode;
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
 * 功 能:风控
 */
public class TrustControlFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Rows rendered by the adapter; created empty in initViews and afterwards only appended to,
     * including items taken straight from the response.
     */
    private List<OtherAnalysisListMode> list;
    private TrustControlListAdapter adapter;
    private SListView mListView;
    /**
     * Sent as productid; filled in initViews from the xt_projectid preference.
     */
    private String productid = "";
    /**
     * Holds the most recent parsed ProData; each successful parse replaces it.
     */
    private TrustControlMode mode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadData because the callback writes to list and notifies
        // adapter, and both are set up there.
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
        // Uses the trust product key rather than the private-fund one; if nothing is stored, the
        // default is sent.
        productid = SPUtils.get(getActivity(), "xt_projectid", "").toString();
        list = new ArrayList<>();
        mListView = (SListView) v.findViewById(R.id.fragment_trust_control_listview);
        // list is assigned first because setAdapter makes the list view call getCount, which reads
        // list.
        adapter = new TrustControlListAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        //1.判断网络
        if (!NetConnect.isNetwork(getActivity())) {
            // No request is made and none is queued, so the screen stays empty until loadData is
            // called again.
            Toast.makeText(getActivity(), "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
        } else {
            //2.请求数据
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("productid", productid);// productid 产品id，
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            // The request is asynchronous, and its results arrive in onSuccess or onFailure below.
            fh.post(Constant.XTCONTROLIp, params, new AjaxCallBack<Object>() {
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
                    // The body is cast to String, and only a returncode of exactly "1" leads to
                    // rows being built.
                    String JsonStr = (String) t;
                    LogUtil.d("---trust_details_control--", JsonStr);
                    try {
                        JSONObject data = new JSONObject(JsonStr);
                        if (data.getString("returncode").equals("1")) {
                            // ProData is serialised back to a string so Gson can map it into
                            // TrustControlMode in JsonToStr.
                            JSONObject result = data.getJSONObject("ProData");
                            JsonToStr(result.toString());
                        } else if (getActivity() != null) {
                            // A fragment detached before the response arrives shows no toast.
                            Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing returncode, ProData or msg key ends here,
                        // and no rows change.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Failures are only printed to standard output; the user is not told and the
                    // list is left as it was.
                    System.out.println("errorNo:" + errorNo);
                }
            });
        }
    }

    /**
     * Appends rows in a fixed order: description, repayment source, risk control, borrower,
     * borrower info, guarantee, mortgage, then the server's extra items. Example: with Description
     * and Risk filled, the other five text fields empty and OtherAnalysisList holding two items,
     * list gains four rows: description, risk control, then the two extra items in the order the
     * server sent them.
     */
    public void JsonToStr(String strJson) {
        Gson gson = new Gson();
        // The TypeToken subclass records the target type for Gson; with no generics involved it is
        // just TrustControlMode.
        TypeToken<TrustControlMode> typeToken = new TypeToken<TrustControlMode>() {
        };
        Type type = typeToken.getType();
        // A null result from Gson skips everything. Any of the seven checked fields missing from
        // the JSON stays null and adds no row.
        mode = gson.fromJson(strJson, type);
        if (mode != null) {
            // Each block below follows the same rule: a null or empty field adds nothing, so a
            // label never appears without its field's text.
            if (!TextUtils.isEmpty(mode.Description)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "产品描述";
                otherMode.Content = mode.Description;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.RepayMentSource)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "还款来源";
                otherMode.Content = mode.RepayMentSource;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.Risk)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "风险控制";
                otherMode.Content = mode.Risk;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.Borrower)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "融资方";
                otherMode.Content = mode.Borrower;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.BorrowerInfo)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "融资方介绍";
                otherMode.Content = mode.BorrowerInfo;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.GuaranteeInfo)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "担保描述";
                otherMode.Content = mode.GuaranteeInfo;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.MortgageInfo)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "抵押描述";
                otherMode.Content = mode.MortgageInfo;
                list.add(otherMode);
            }
            // The extra items are already OtherAnalysisListMode objects, so they go in as they
            // are, with the Title and Content the server sent; a null or empty list adds nothing.
            if (mode.OtherAnalysisList != null && mode.OtherAnalysisList.size() > 0) {
                list.addAll(mode.OtherAnalysisList);
            }
            // One refresh after all rows are in; skipped entirely when mode is null.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer list directly and keeps no copy, so notifyDataSetChanged is needed after
     * every change to list.
     */
    public class TrustControlListAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;

        public TrustControlListAdapter(Context cxt) {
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

            // The position is returned as the id, so an id names a slot rather than a particular
            // row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its views; both texts are overwritten below, so no stale title
            // or content shows.
            if (convertView == null) {
                // With a null parent, the layout parameters of the item layout's root are not
                // applied when inflating.
                convertView = mInflater.inflate(R.layout.item_trust_control, null);
            }
            // Both child views are fetched by id from the row view through ViewHolderUtils.
            TextView mTvTitle = ViewHolderUtils.get(convertView, R.id.item_trust_control_tv_title);
            TextView mTvText = ViewHolderUtils.get(convertView, R.id.item_trust_control_tv_text);
            mTvTitle.setText(list.get(position).Title);
            mTvText.setText(list.get(position).Content);
            return convertView;
        }
    }
}
