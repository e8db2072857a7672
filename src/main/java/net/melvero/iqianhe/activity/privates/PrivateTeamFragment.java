/*
 * Shows a product's team introduction as a list of title and content rows. When the view is
 * created, initViews reads the product id saved under sm_projectid and binds an adapter to the
 * list view, then loadData posts that id with the app version and app id to the team endpoint. On
 * a returncode of "1" the "model" object goes to JsonToStr, which turns each non-empty field into
 * a row in the shared list and tells the adapter to redraw. The inner adapter reads that same list
 * field, so the list must exist before the adapter is queried.
 */
package net.melvero.iqianhe.activity.privates;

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
import net.melvero.iqianhe.entity.PrivateTeamMode;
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
 * 功 能:团队介绍
 */
public class PrivateTeamFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Rows shown by the adapter; created empty in initViews and afterwards only appended to by
     * JsonToStr.
     */
    private List<OtherAnalysisListMode> list;
    private PrivateControlListAdapter adapter;
    private SListView mListView;
    /**
     * Product id sent as productid; filled in initViews from the sm_projectid preference, falling
     * back to the default when nothing is stored.
     */
    private String productid = "";
    /**
     * Most recent parsed response; each successful parse replaces it.
     */
    private PrivateTeamMode mode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadData because the request callback writes to list and
        // notifies adapter, and both are created in initViews.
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
        // toString turns whatever SPUtils returns into the id string sent with the request.
        productid = SPUtils.get(getActivity(), "sm_projectid", "").toString();
        list = new ArrayList<>();
        mListView = (SListView) v.findViewById(R.id.fragment_trust_control_listview);
        // list is created before the adapter is set because setAdapter makes the list view call
        // getCount, which reads list.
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
            // With no connection nothing is requested and nothing is queued, so the list stays
            // empty until loadData runs again.
            Toast.makeText(getActivity(), "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
        } else {
            //2.请求数据
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("productid", productid);// productid 产品id，
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            // post runs asynchronously and reports back through the callback below; only onSuccess
            // and onFailure do work of their own.
            fh.post(Constant.SMTEAMIp, params, new AjaxCallBack<Object>() {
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
                            JSONObject result = data.getJSONObject("model");
                            // The nested object is serialised back to a string so JsonToStr can
                            // map it with Gson into a PrivateTeamMode.
                            JsonToStr(result.toString());
                        } else if (getActivity() != null) {
                            // This runs in an async callback; a detached fragment shows no toast.
                            Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing returncode, model or msg key ends up here,
                        // and no rows are added.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Failures are only printed to standard output; the user gets no message and
                    // the list is left as it was.
                    System.out.println("errorNo:" + errorNo);
                }
            });
        }
    }

    /**
     * Appends up to four rows in a fixed order: manager description, company, background,
     * investment ideas. Example: if Description and TeamInfo are filled but CompanyName and
     * InvestmentIdeas are empty, list gains two rows, the manager row and then the background row.
     * The company row is gated on CompanyName while its content comes from CompanyDescrition,
     * which may itself be empty.
     */
    public void JsonToStr(String strJson) {
        Gson gson = new Gson();
        // The anonymous subclass records the target type for Gson; with no generics involved it
        // resolves to PrivateTeamMode itself.
        TypeToken<PrivateTeamMode> typeToken = new TypeToken<PrivateTeamMode>() {
        };
        Type type = typeToken.getType();
        // Gson returns null for empty or "null" input, and in that case nothing is shown. A field
        // absent from the JSON stays null and adds no row.
        mode = gson.fromJson(strJson, type);
        if (mode != null) {
            if (!TextUtils.isEmpty(mode.Description)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                // The title joins a fixed label with Name; the row depends only on Description
                // being non-empty, whatever Name holds.
                otherMode.Title = "基金经理:" + mode.Name;
                otherMode.Content = mode.Description;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.CompanyName)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "私募公司:" + mode.CompanyName;
                otherMode.Content = mode.CompanyDescrition;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.TeamInfo)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "背景介绍";
                otherMode.Content = mode.TeamInfo;
                list.add(otherMode);
            }
            if (!TextUtils.isEmpty(mode.InvestmentIdeas)) {
                OtherAnalysisListMode otherMode = new OtherAnalysisListMode();
                otherMode.Title = "投资理念";
                otherMode.Content = mode.InvestmentIdeas;
                list.add(otherMode);
            }
            // One refresh after all rows are added, so the list view redraws the whole set at
            // once; skipped when mode is null.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the outer list directly and keeps no copy, so every change to list must be followed
     * by notifyDataSetChanged.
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

            // The position doubles as the id, so an id names a slot rather than a particular row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is; both texts are overwritten below, so no stale
            // title or content shows.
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
