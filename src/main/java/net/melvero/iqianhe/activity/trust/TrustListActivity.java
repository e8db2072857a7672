/*
 * Shows a paged list of trust products inside a fragment, fetched from the server by POST with
 * page and filter parameters. onCreateView loads page 1 with all four filter bounds at "0".
 * Pull-to-refresh reloads page 1 and resets the filters, load-more asks for the next page, and a
 * result from the filter screen reloads page 1 with the chosen bounds. Every request goes through
 * getData, whose success callback passes returncode 1 replies to JsonToStr; JsonToStr then
 * replaces or appends rows in mlist depending on isTop. The inner adapter reads mlist directly,
 * and a row click maps its list position, past the header, back to an mlist entry.
 */
package net.melvero.iqianhe.activity.trust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.entity.ProListMode;
import net.melvero.iqianhe.entity.TrustBean;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DateUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.StringUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.view.pull.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信托产品列表
 */
public class TrustListActivity extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Reads the outer mlist directly, so every change to mlist must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private TrustProjectListAdapter adapter;
    private ListView listView;
    /**
     * Last reply parsed by JsonToStr; nothing else writes it.
     */
    private TrustBean trustbean;
    /**
     * Rows shown by the adapter. It is cleared when isTop is set and appended to for every page
     * that has rows, so it holds all pages loaded since the last refresh or filter change.
     */
    private List<ProListMode> mlist;
    public PullToRefreshLayout mPullToRefreshLayout;
    private RelativeLayout mLayoutFilter;
    private LinearLayout view1;// 包裹发现信托产品的容器
    /**
     * Header label that shows the product count taken from TotalCount.
     */
    private TextView mTv_nuberall;
    /**
     * Last page requested. It is reset to 1 on a refresh or a filter result and raised by one on
     * each load-more before the request is sent.
     */
    int pageindex = 1;
    /**
     * Rows asked for per request, sent as the text "10".
     */
    final int pagesize = 10;
    private boolean isTop = false;// 刷新或筛选条件时为true
    private String minYearIncomeRate = "0", maxYearIncomeRate = "0",
            minProductTerm = "0", maxProductTerm = "0"; // 分别为筛选发送给服务器的参数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_trust_list, container,
                false);
        initViews(view);
        initEvents();
        loadData();
        // The first load uses the same "0" bounds the filter fields start with. isTop is still
        // false here, so a returncode 46 reply leaves the empty list and header as they are.
        getData("1", pagesize + "", "0", "0", "0", "0"); // 网络交易的接口 ,,,注：筛选条件放在筛选界面进行传送
        return view;
    }

    @Override
    protected void initViews(View v) {
        mPullToRefreshLayout = (PullToRefreshLayout) v
                .findViewById(R.id.refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mLayoutFilter = (RelativeLayout) v
                .findViewById(R.id.xt_project_list_filter_layout);

        adapter = new TrustProjectListAdapter(getActivity());
        listView = (ListView) v.findViewById(R.id.trust_list_listview);
        // The header is inflated without a parent and added before setAdapter. As a list header it
        // takes position 0, which onItemClick skips.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_trust_list_top, null);
        view1 = (LinearLayout) view.findViewById(R.id.linearlayout30);
        mTv_nuberall = (TextView) view
                .findViewById(R.id.trust_title_all_textView001);
        view1.setVisibility(View.VISIBLE);
        mTv_nuberall.setVisibility(View.VISIBLE);
        listView.addHeaderView(view);
        // The adapter is built before this list exists, which is why getCount checks mlist for
        // null.
        mlist = new ArrayList<ProListMode>();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        listView.setOnItemClickListener(this);
        mLayoutFilter.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    /**
     * The parameters shadow the fields of the same names, so inside this method pageindex is the
     * string passed in, not the int field.
     */
    public void getData(final String pageindex, final String pagesize,
            final String minYearIncomeRate, final String maxYearIncomeRate,
            final String minProductTerm, final String maxProductTerm) {
        // Offline, no request is sent. The header is hidden, the empty-list background is set and
        // a toast is shown, but mlist keeps its rows.
        if (!NetConnect.isNetwork(getActivity())) {
            view1.setVisibility(View.GONE);
            mTv_nuberall.setVisibility(View.GONE);
            listView.setBackgroundResource(R.drawable.icon_no_xt_bg);
            Toast.makeText(getActivity(),
                    "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
        } else {
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            params.put("minYearIncomeRate", minYearIncomeRate);
            params.put("maxYearIncomeRate", maxYearIncomeRate);
            params.put("minProductTerm", minProductTerm);
            params.put("maxProductTerm", maxProductTerm);
            // App version and appid go with every request, next to the page and filter values.
            params.put("version",
                    CheckVersionUtil.getInstance(getActivity())
                            .getAppVersionName()); // 获取版本：
            params.put("appid", Constant.APPID); // 版本appid
            fh.post(Constant.XTLISTIp, params, new AjaxCallBack<Object>() {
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
                    // The reply is cast to String, so it must arrive as text. Returncode 1 means
                    // rows follow, 46 is handled as an empty result, and any other code shows the
                    // server's msg field.
                    String JsonStr = (String) t;
                    LogUtil.d("---trust-list--", JsonStr);
                    JSONObject data;
                    try {
                        data = new JSONObject(JsonStr);
                        if (data.getString("returncode").equals("1")) {
                            JsonToStr(JsonStr);
                        } else if (data.getString("returncode").equals("46")) {
                            // A 46 reply to a load-more keeps the rows already listed; only a
                            // refresh or a filter reply empties the list.
                            if (isTop) {
                                view1.setVisibility(View.GONE);
                                mTv_nuberall.setVisibility(View.GONE);
                                mTv_nuberall.setText("发现信托产品0款");
                                mlist.clear();
                                listView.setBackgroundResource(R.drawable.icon_no_xt_bg);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks returncode is only logged; the
                        // list and header stay as they were.
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    System.out.println("errorNo:" + errorNo);
                    // A network failure empties the list on a refresh or a new filter; a failed
                    // load-more keeps the rows already shown.
                    if (!isTop) {
                        return;
                    }
                    view1.setVisibility(View.GONE);
                    mTv_nuberall.setVisibility(View.GONE);
                    mTv_nuberall.setText("发现信托产品0款");
                    mlist.clear();
                    listView.setBackgroundResource(R.drawable.icon_no_xt_bg);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Parses the whole reply into TrustBean with Gson. TotalCount is compared as a string, so only
     * the exact text "0" counts as no products.
     */
    public void JsonToStr(String strJson) {

        Gson gson = new Gson();
        Type type;
        TypeToken<TrustBean> token = new TypeToken<TrustBean>() {
        };
        type = token.getType();
        trustbean = gson.fromJson(strJson, type);

        // With network and a non-zero total, the header is shown and the empty background is set.
        // That background is cleared to 0 below once rows are added.
        if (NetConnect.isNetwork(getActivity())
                && !trustbean.TotalCount.equals("0")) {
            view1.setVisibility(View.VISIBLE);
            mTv_nuberall.setVisibility(View.VISIBLE);
            listView.setBackgroundResource(R.drawable.icon_no_xt_bg);
        }
        if (!trustbean.TotalCount.equals("0")) {
            mTv_nuberall
                    .setText("发现信托产品" + trustbean.TotalCount + "款");
        }
        // Every reply that reaches here queues its own hide of the count header 4500 ms later, so
        // the count shows only briefly after each load.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view1.setVisibility(View.GONE);
                mTv_nuberall.setVisibility(View.GONE);
            }
        }, 4500);
        // A null ProList leaves the list and the background untouched. An empty ProList still
        // clears the list when isTop is set, and shows the empty background when no rows are left.
        if (trustbean.ProList != null) {
            if (isTop) {
                mlist.clear();
            }
            if (trustbean.ProList != null && trustbean.ProList.size() > 0) {
                listView.setBackgroundResource(0);
                mlist.addAll(trustbean.ProList);
                adapter.notifyDataSetChanged();
            } else if (mlist.isEmpty()) { // 去掉listview 中的空布局,,把发现信托产品、、的提示等都去掉
                view1.setVisibility(View.GONE);
                mTv_nuberall.setVisibility(View.GONE);
                listView.setBackgroundResource(R.drawable.icon_no_xt_bg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The header is position 0, so a list entry sits at position - 1; for example, tapping
        // position 3 opens mlist entry 2. The product id and name are passed to the details
        // screen.
        if (parent == listView) {
            if (position != 0) {
                Intent intent = new Intent(getActivity(),
                        TrustDetailsActivity.class);
                intent.putExtra("productid",
                        mlist.get(position - 1).ProductID);
                intent.putExtra("ProductName",
                        mlist.get(position - 1).ProductName);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter bar is handled. It sends the current four bounds so the filter screen
        // can show them, and asks for a result through the parent fragment with request code 100.
        switch (v.getId()) {
        case R.id.xt_project_list_filter_layout:
            Intent intent = new Intent(getActivity(),
                    TrustListFilterActivity.class);
            intent.putExtra("minYearIncomeRate", minYearIncomeRate);
            intent.putExtra("maxYearIncomeRate", maxYearIncomeRate);
            intent.putExtra("minProductTerm", minProductTerm);
            intent.putExtra("maxProductTerm", maxProductTerm);
            getParentFragment().startActivityForResult(intent, 100);

            break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // After a 1000 ms delay the pull indicator is finished. The filters are then reset to "0",
        // so a refresh drops any bounds chosen on the filter screen and reloads page 1, replacing
        // the list.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
                isTop = true;
                pageindex = 1;
                minYearIncomeRate = "0";
                maxYearIncomeRate = "0";
                minProductTerm = "0";
                maxProductTerm = "0";
                getData("1", pagesize + "",
                        TrustListActivity.this.minYearIncomeRate,
                        TrustListActivity.this.maxYearIncomeRate,
                        TrustListActivity.this.minProductTerm,
                        TrustListActivity.this.maxProductTerm);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // pageindex goes up before the request is sent, whatever its outcome; for example, after
        // page 1, two load-mores ask for pages 2 and 3. Setting isTop to false makes JsonToStr
        // append instead of replace, with the current filter bounds kept.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
                isTop = false;
                pageindex = pageindex + 1;
                getData(pageindex + "", pagesize + "",
                        TrustListActivity.this.minYearIncomeRate,
                        TrustListActivity.this.maxYearIncomeRate,
                        TrustListActivity.this.minProductTerm,
                        TrustListActivity.this.maxProductTerm);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data is applied, whatever requestCode or resultCode say. The four bounds
        // come from the extras, and page 1 reloads with isTop set so the old rows are replaced.
        if (data != null) {
            minYearIncomeRate = data.getStringExtra("minYearIncomeRate");
            maxYearIncomeRate = data.getStringExtra("maxYearIncomeRate");
            minProductTerm = data.getStringExtra("minProductTerm");
            maxProductTerm = data.getStringExtra("maxProductTerm");
            isTop = true;
            pageindex = 1;
            getData("1", pagesize + "", minYearIncomeRate, maxYearIncomeRate,
                    minProductTerm, maxProductTerm);
        }
    }

    /**
     * 绑定数据适配器
     */
    public class TrustProjectListAdapter extends BaseAdapter {
        /**
         * Used only to inflate row layouts.
         */
        Context context;

        public TrustProjectListAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {

            return (mlist == null) ? 0 : mlist.size();
        }

        @Override
        public Object getItem(int position) {

            // The position here is an adapter position, already without the header offset that
            // onItemClick has to subtract.
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is never reused. So styling
            // set for a state 34 row, such as grey text and a hidden state bar, cannot carry over
            // to another row.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_trust_list_001, null);

            ViewHolder holder = new ViewHolder();
            holder.mTv_title02 = (TextView) view
                    .findViewById(R.id.popwindow_trust_Product_name);
            holder.mTv_satrtamount = (TextView) view
                    .findViewById(R.id.popwindow_textview_start_money);
            holder.mTv_time = (TextView) view
                    .findViewById(R.id.popwindow_textview_tv_time);
            holder.mTv_income = (TextView) view
                    .findViewById(R.id.popwindow_textview_income);
            holder.mTv_discount = (TextView) view
                    .findViewById(R.id.popwindow_trust_discount);
            holder.mTv_comment = (TextView) view
                    .findViewById(R.id.popwindow_trust_comment);
            holder.mBut_progressbar = (TextView) view
                    .findViewById(R.id.popwindow_progressBar_button);
            holder.mImageview_state = (ImageView) view
                    .findViewById(R.id.popwindow_trust_state_imageview);
            holder.mLinear_comment = (LinearLayout) view
                    .findViewById(R.id.popwindow_iqianhe_linearlayout_comment);
            holder.mIg_comment = (ImageView) view
                    .findViewById(R.id.popwindow_trust_imageview_comment);
            holder.mProgressbar = (ProgressBar) view
                    .findViewById(R.id.popwindow_progressBar);
            holder.mlLayoutState = (LinearLayout) view
                    .findViewById(R.id.item_trust_list_layout_state);
            LinearLayout layout = ViewHolderUtils.get(view,
                    R.id.popwindow_Linearlayout_001);
            view.setTag(holder);

            holder.mTv_title02.setText(mlist.get(position).ProductName);
            holder.mTv_satrtamount.setText(mlist.get(position).MinAmount
                    + "万");

            holder.mTv_time.setText(mlist.get(position).ProductTerm);
            // A rate containing "-8888" shows a text label instead of a percentage. Any other rate
            // is formatted by StringUtils.String2Money and followed by "%".
            if (mlist.get(position).YearIncomeRate.contains("-8888")) {
                holder.mTv_income.setText("浮动");
            } else {
                holder.mTv_income.setText(StringUtils.String2Money(mlist.get(
                        position).YearIncomeRate) + "%");
            }
            holder.mTv_discount.setText(StringUtils.String2Money(mlist.get(
                    position).RebateChargeRate)
                    + "%");
            holder.mBut_progressbar.setText(mlist.get(position).ProgressRate
                    + "%");
            holder.mTv_comment.setText(mlist.get(position).Comment);
            // An empty Comment hides the whole comment row; any other text shows it.
            if (mlist.get(position).Comment.equals("")) {
                holder.mLinear_comment.setVisibility(View.GONE);
            } else {
                holder.mLinear_comment.setVisibility(View.VISIBLE);
            }

            // ProgressRate is parsed as a double and rounded to a whole percent for the bar; for
            // example, "66.5" becomes 67 and "12.3" becomes 12. The label keeps the unrounded
            // text.
            String progressrate = mlist.get(position).ProgressRate.toString();
            Double progress = Double.parseDouble(progressrate);
            int p = (int) Math.round(progress);

            // ProductState : 32 ：即将推出或募集中（按上架时间判断）,
            // 34：代表产品已售罄
            if (mlist.get(position).ProductState.equals("32")) {
                String mtime = mlist.get(position).EnableTime.toString();
                try {
                    // DateCompare true (EnableTime still ahead) gives the coming-soon icon and
                    // false gives the fundraising icon. Both set the same progress. If EnableTime
                    // cannot be parsed, the default icon and a zero progress bar are left.
                    boolean compare = DateUtil.DateCompare(mtime);
                    if (compare) {
                        holder.mProgressbar.setProgress(p);
                        holder.mBut_progressbar.setText(mlist.get(position).ProgressRate
                                + "%");
                        holder.mImageview_state.setBackgroundResource(R.drawable.icon_coming_soon); // 即将推出
                    } else {
                        holder.mImageview_state.setBackgroundResource(R.drawable.icon_the_fundraising); // 募集中
                        holder.mProgressbar.setProgress(p);
                        holder.mBut_progressbar.setText(mlist.get(position).ProgressRate
                                + "%");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (mlist.get(position).ProductState.equals("34")) { // 34：代表产品已售罄
                // A sold-out row switches the icon, the bar and its label frame to grey styles,
                // and greys every text field.
                holder.mImageview_state
                        .setBackgroundResource(R.drawable.icon_has_been_offering_full); // 已满额
                holder.mBut_progressbar
                        .setBackgroundResource(R.drawable.icon_progress_bar_grey_frame);
                holder.mProgressbar.setProgressDrawable(getResources()
                        .getDrawable(
                                R.drawable.icon_progress_bar_darkgray));
                holder.mBut_progressbar.setText(mlist.get(position).ProgressRate
                        + "%");
                holder.mBut_progressbar.setTextColor(0xf0d6d6d6);// 灰色背景下，文字为浅灰色
                holder.mIg_comment
                        .setBackgroundResource(R.drawable.icon_remark_on_gray); // 灰色背景下的备注图标
                holder.mTv_satrtamount.setTextColor(0xf0d6d6d6);
                holder.mTv_discount.setTextColor(0xf0d6d6d6);
                holder.mTv_income.setTextColor(0xf0d6d6d6);
                holder.mTv_title02.setTextColor(0xf0d6d6d6);
                holder.mTv_time.setTextColor(0xf0d6d6d6);
                holder.mlLayoutState.setVisibility(View.GONE); // 当为“已售罄”状态时，不显示状态栏
            }
            return view;
        }

        /**
         * Holds the row's views found in getView and is attached to the row as its tag.
         */
        public class ViewHolder {

            TextView mTv_satrtamount;
            TextView mTv_time;
            TextView mTv_discount;
            TextView mTv_comment;
            TextView mBut_progressbar;
            TextView mTv_title02;
            LinearLayout mLinear_comment, mlLayoutState;
            ImageView mImageview_state;
            ProgressBar mProgressbar;
            ImageView mIg_comment;
            TextView mTv_income;
        }
    }
}
