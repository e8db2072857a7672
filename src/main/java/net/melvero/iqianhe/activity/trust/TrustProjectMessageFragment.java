/*
 * Shows a trust product's details and its list of sales-process documents. initViews reads the
 * product id through SPUtils under "xt_projectid" and prepares the text views, list and adapter.
 * Two independent POST requests, each carrying product id, app version name and app id, then run
 * in parallel. One fills the text views from ProData through JsonToStr; the other appends
 * documents from ProList through JsonToStr2, and tapping a document row opens
 * TrustSaleFlowPdfActivity.
 */
package net.melvero.iqianhe.activity.trust;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import net.melvero.iqianhe.entity.FileListMode;
import net.melvero.iqianhe.entity.TrustProjectMessageMode;
import net.melvero.iqianhe.entity.TrustSaleFlowMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.TypeUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.widget.SListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情里面，项目信息
 */
public class TrustProjectMessageFragment extends BaseFragment implements OnClickListener{

    private TextView mTvFxjg;//发行机构
    private TextView mTvFxAddress;//发行地区
    private TextView mTvXtlx;//信托类型
    private TextView mTvFxDate;//发行日期
    private TextView mTvHkfs;//还款方式
    private TextView mTvDxpb;//单向配比
    private TextView mTvTzly;//投资领域
    private TextView mTvZjyt;//资金用途
    private TextView mTvDkzh;//打款账号
    private TextView mTvZhmc;//账户名称
    private TextView mTvKhh;//开户行
    /**
     * Last parsed product detail; replaced on each successful JsonToStr.
     */
    private TrustProjectMessageMode mode;

    /**
     * Last parsed sales-process payload, whose FileList feeds the document list.
     */
    private TrustSaleFlowMode fmode;
    private LinearLayout mLayoutSaleFlow;//销售流程pdf
    private TrustSaleFlowListAdapter adapter;
    private SListView mListView;
    /**
     * Backs TrustSaleFlowListAdapter. It is created in initViews and only appended to by
     * JsonToStr2.
     */
    private List<FileListMode> list;
    private String productid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must come before both requests, because their callbacks write into the views,
        // list and adapter it creates.
        View view = inflater.inflate(R.layout.fragment_trust_project_message, container, false);
        initViews(view);
        initEvents();
        loadData();
        getSaleFlowData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    protected void initViews(View v) {

    	// The id is read once per view creation and is sent by both requests.
    	productid = SPUtils.get(getActivity(), "xt_projectid", "").toString();

    	mTvFxjg = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_fxjg);
    	mTvFxAddress = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_fxaddress);
    	mTvXtlx = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_xtlx);
    	mTvFxDate = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_fxdate);
    	mTvHkfs = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_hkfs);
    	mTvDxpb = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_dxpb);
    	mTvTzly = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_tzly);
    	mTvZjyt = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_money_use);
    	mTvDkzh = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_dkzh);
    	mTvZhmc = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_zhname);
    	mTvKhh = (TextView)v.findViewById(R.id.fragment_trust_project_messaget_tv_khh);

    	mLayoutSaleFlow = (LinearLayout)v.findViewById(R.id.fragment_trust_sale_flow_layout);

        mListView = (SListView) v.findViewById(R.id.trust_sale_flow_listview);

        list = new ArrayList<FileListMode>();

        // The adapter reads the fragment's list field directly, so the list is created just before
        // it.
        adapter = new TrustSaleFlowListAdapter(getActivity());

        mListView.setAdapter(adapter);

    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {

        // When offline, a short toast is shown and no request is sent.
        if(!NetConnect.isNetwork(getActivity())){
            Toast.makeText(getActivity(),"\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u60a8\u5728\u8054\u7f51\u72b6\u6001\u4e0b\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        }else{
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            // Form parameters identifying the product and the calling app.
            params.put("productid",productid);
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid",Constant.APPID);
            // onStart and onLoading below only call super, so no progress is shown.
            fh.post(Constant.XTINFORMATIONIp, params, new AjaxCallBack<Object>() {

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
                    JSONObject data;
                    // The response body is cast to String, because the callback is typed Object.
                    String JsonStr = (String)t;
                    LogUtil.d("---trust_details_message--", JsonStr);

                    try {
                        data = new JSONObject(JsonStr);
                        // A returncode of "1" means success. Any other value shows the server's
                        // msg, but only while the fragment still has an activity. getString throws
                        // JSONException when a key is missing.
                        if (data.getString("returncode").equals("1")) {
                            JSONObject result = data.getJSONObject("ProData");
                            JsonToStr(result.toString());
                        }else if (getActivity() != null) {
                            // A fragment detached before the response arrives shows no toast.
                            Toast.makeText(TrustProjectMessageFragment.this.getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Parse errors are only printed; the views keep whatever they showed
                        // before.
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Network failures are only printed, with the error number, and the user sees
                    // nothing.
                    System.out.println("errorNo:"+errorNo);

                }
            });
        }

    }

    /**
     * Gson maps the ProData JSON onto TrustProjectMessageMode by field name. When it yields null,
     * no view is touched.
     */
    public void JsonToStr(String strJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<TrustProjectMessageMode>() {}.getType();
        mode = gson.fromJson(strJson, type);
        if (null != mode) {

            mTvFxjg.setText(mode.FinancingName);
            // Province and area are joined with " - " in one view.
            mTvFxAddress.setText(mode.IssuerProvince+" - "+mode.IssuerArea);
            // Coded fields for trust type, repayment method and matching ratio are turned into
            // display text by TypeUtils; the other fields are shown raw.
            mTvXtlx.setText(TypeUtils.xtMessageState(mode.TrustType));
            mTvFxDate.setText(mode.IssuerDate);
            mTvHkfs.setText(TypeUtils.xtMessageFxfs(mode.PayInterestMode));
            mTvDxpb.setText(TypeUtils.xtMessageDxpb(mode.MixtureRatio));
            mTvTzly.setText(mode.InvestDomain);
            mTvZjyt.setText(mode.FundPurpose);
            mTvDkzh.setText(mode.BankAccount);
            mTvZhmc.setText(mode.BankAccountName);
            mTvKhh.setText(mode.BankName);

        }

    }

    /**
     * Unlike loadData, this does nothing at all when offline, not even a toast.
     */
    public void getSaleFlowData(){
        if(NetConnect.isNetwork(getActivity())){
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("productid",productid);
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid",Constant.APPID);
            fh.post(Constant.XTSALEINFOIp, params, new AjaxCallBack<Object>() {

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
                    JSONObject data;
                    String JsonStr = (String)t;
                    LogUtil.d("---trust_details_saleflow--", JsonStr);
                    try {
                        data = new JSONObject(JsonStr);
                        // As in loadData, "1" is success. Otherwise the server's msg is shown if
                        // the fragment is still attached.
                        if (data.getString("returncode").equals("1")) {
                            // ProList is read as a JSON object, not an array; its FileList field
                            // holds the documents.
                            JSONObject result = data.getJSONObject("ProList");
                            JsonToStr2(result.toString());
                        }else if (getActivity() != null) {
                            Toast.makeText(TrustProjectMessageFragment.this.getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Failures are only printed, and the sales-flow section keeps its layout
                    // visibility.
                    System.out.println("errorNo:"+errorNo);
                }
            });
        }

    }

    /**
     * The sales-flow section is shown only when FileList has at least one entry; a null or empty
     * FileList hides it with GONE.
     */
    public void JsonToStr2(String strJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<TrustSaleFlowMode>() {}.getType();
        fmode = gson.fromJson(strJson, type);
        if (null != fmode) {

            if (null != fmode.FileList && fmode.FileList.size() > 0) {
                mLayoutSaleFlow.setVisibility(View.VISIBLE);
                // Files are appended to the shared list, and the adapter sees them after the
                // notify call.
                list.addAll(fmode.FileList);
                adapter.notifyDataSetChanged();
            }else {
                mLayoutSaleFlow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the sales-process documents held in the fragment's list, one title per row.
     */
    public  class  TrustSaleFlowListAdapter extends BaseAdapter{


        LayoutInflater mInflater = null;
        public TrustSaleFlowListAdapter(Context cxt){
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled view is reused when given; otherwise the row layout is inflated.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_trust_sale_flow_list2, null);
            }

            TextView mtView = ViewHolderUtils.get(convertView, R.id.item_trust_sale_flow_tv_list2);
            mtView.setText(list.get(position).Title);

            LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_trust_sale_flow_list2_layout);
            // Tapping a row opens the PDF screen and passes the bound item's Title, FileID and
            // FilePath as the "title", "FileID" and "url" extras.
            mLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrustProjectMessageFragment.this.getActivity(), TrustSaleFlowPdfActivity.class);
                    intent.putExtra("title", list.get(position).Title);
                    intent.putExtra("FileID", list.get(position).FileID);
                    intent.putExtra("url", list.get(position).FilePath);
                    TrustProjectMessageFragment.this.startActivity(intent);
                }
            });

            return convertView;
        }

    }
}
