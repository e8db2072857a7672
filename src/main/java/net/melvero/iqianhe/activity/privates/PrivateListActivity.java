/*
 * Shows a paged list of private fund products fetched by HTTP POST, with a header row that briefly
 * shows the total product count. getData sends the page and filter values, and a returncode of "1"
 * hands the body to JsonToStr, which parses it with Gson and fills mlist. mlist is read directly
 * by the inner adapter, so every change is followed by notifyDataSetChanged. The isTop flag picks
 * the mode: refresh and filter results set it true and restart at page 1 so the list is replaced,
 * while load-more sets it false and moves to the next page so rows are appended. Tapping a row
 * opens the detail screen, and the filter bar opens a filter screen whose result reloads the list.
 */
package net.melvero.iqianhe.activity.privates;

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
import net.melvero.iqianhe.entity.PrivateBean;
import net.melvero.iqianhe.entity.ProListMode;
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
 * 发现-私募列表界面
 */
public class PrivateListActivity extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Header view inflated in initViews and added to the ListView; onCreateView declares a local
     * of the same name, so this field is only set in initViews.
     */
    private View view;
    public PullToRefreshLayout mPullToRefreshLayout;
    private ListView listView;
    /**
     * Header container and count text; they are shown when a count arrives, hidden 4.5 s later,
     * and hidden at once on empty or failed loads.
     */
    private LinearLayout view1;
    private TextView mTv_nuberall;
    private PrivateBean privateBean;
    /**
     * Rows backing the adapter, also read by onItemClick; ListView positions are one higher than
     * indexes here because of the header.
     */
    private List<ProListMode> mlist;
    private PrivateProjectListAdapter adapter;
    private RelativeLayout mLayoutFilter;
    /**
     * Last page requested; refresh and filter results reset it to 1, and load-more increments it
     * before sending.
     */
    int pageindex = 1;
    final int pagesize = 10;
    /**
     * True when the next response should replace the list (refresh or filter), false when it
     * should append (load-more and the first load from onCreateView).
     */
    private boolean isTop = false;
    private boolean flag = true;
    /**
     * These three filters are sent with every request, passed to the filter screen, replaced by
     * its result and reset to "0" by pull-to-refresh.
     */
    private String productkind = "0";//产品类型0 全部类型
    private String managerkind = "0";//管理人类型0全部类型
    private String fundmanagerid = "0";//基金名称  0 全部基金

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before getData, because the network callbacks touch view1, listView
        // and adapter; the first request asks for page 1 with every filter "0".
        View view = inflater.inflate(R.layout.activity_private_list, container, false);
        initViews(view);
        initEvents();
        loadData();
        getData("1", pagesize + "", "0", "0", "0");
        return view;
    }

    @Override
    protected void initViews(View v) {
        mPullToRefreshLayout = ((PullToRefreshLayout) v.findViewById(R.id.refresh_view));
        mPullToRefreshLayout.setOnRefreshListener(this);
        mLayoutFilter = (RelativeLayout) v.findViewById(R.id.sm_project_list_filter_layout);
        // The adapter reads the outer mlist field on each call, so it can be built before mlist is
        // assigned; getCount returns 0 while mlist is null.
        adapter = new PrivateProjectListAdapter(getActivity());
        listView = (ListView) v.findViewById(R.id.private_list_listview);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.include_trust_list_top, null);
        view1 = (LinearLayout) view.findViewById(R.id.linearlayout30);
        mTv_nuberall = (TextView) view.findViewById(R.id.trust_title_all_textView001);
        view1.setVisibility(View.VISIBLE);
        mTv_nuberall.setVisibility(View.VISIBLE);
        // The header becomes ListView position 0, which is why onItemClick skips position 0 and
        // subtracts one.
        listView.addHeaderView(view);
        mlist = new ArrayList<ProListMode>();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        listView.setOnItemClickListener(this);
        mLayoutFilter.setOnClickListener(this);
    }

    /**
     * Left empty; fetching is started directly through getData.
     */
    @Override
    protected void loadData() {

    }

    /**
     * 获取私募产品列表数据
     */
    public void getData(String pageindex, String pagesize, String productkind,
                                                   String managerkind, String fundmanagerid) {
        // Offline: no request is sent, the header is hidden, the empty-state background is shown
        // and any rows already loaded stay.
        if (!NetConnect.isNetwork(getActivity())) {
            view1.setVisibility(View.GONE);
            mTv_nuberall.setVisibility(View.GONE);
            listView.setBackgroundResource(R.drawable.icon_no_sm_bg);
            Toast.makeText(getActivity(), "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
        } else {
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            params.put("productkind", productkind);
            params.put("managerkind", managerkind);
            params.put("fundmanagerid", fundmanagerid);
            // Every value is sent as a string, together with the app version name and the app id.
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            fh.post(Constant.SMLISTIp, params, new AjaxCallBack<Object>() {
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
                    // The callback delivers the response body as an Object, which is cast to
                    // String here.
                    String JsonStr = (String) t;
                    LogUtil.d("---private-list--", JsonStr);
                    try {
                        JSONObject data = new JSONObject(JsonStr);
                        // "1" means the body holds data for JsonToStr; "46" clears to the empty
                        // state only when isTop, so a load-more that gets "46" keeps the current
                        // rows; any other code shows the server's msg.
                        if (data.getString("returncode").equals("1")) {
                            JsonToStr(JsonStr);
                        } else if (data.getString("returncode").equals("46")) {
                            if (isTop) {
                                view1.setVisibility(View.GONE);
                                mTv_nuberall.setVisibility(View.GONE);
                                mTv_nuberall.setText("发现私募产品0款");
                                mlist.clear();
                                listView.setBackgroundResource(R.drawable.icon_no_sm_bg);
                                adapter.notifyDataSetChanged();
                            }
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
                    System.out.println("errorNo:" + errorNo);
                    if (!isTop) {// 加载更多失败时保留已显示的产品
                        return;
                    }
                    // A failed refresh or filter request clears the list and shows the empty state
                    // with a count of 0.
                    view1.setVisibility(View.GONE);
                    mTv_nuberall.setVisibility(View.GONE);
                    mTv_nuberall.setText("发现私募产品0款");
                    mlist.clear();
                    listView.setBackgroundResource(R.drawable.icon_no_sm_bg);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 私募产品列表数据适配器
     */
    public class PrivateProjectListAdapter extends BaseAdapter {
        /**
         * Context used to inflate each row layout.
         */
        Context context;

        public PrivateProjectListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mlist == null ? 0 : mlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions come from the ListView without the header, so they index mlist directly.
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and a new holder built on every call; convertView is not reused,
         * hence the lint suppression.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // The "-8888" marker in MaxYearIncomeRate selects layout 001, otherwise 002; the same
            // test later picks which fields fill the term and income slots.
            if (mlist.get(position).MaxYearIncomeRate.contains("-8888")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_private_list_001, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_private_list_002, null);
            }

            ViewHolder holder = new ViewHolder();

            // 0 标题名称
            holder.mTv_title02 = (TextView) view.findViewById(R.id.popwindow_private_Product_name);
            // 1起投金额

            holder.mTv_satrtamount = (TextView) view.findViewById(R.id.popwindow_textview_start_money);
            // 2产品期限

            holder.mTv_count = (TextView) view.findViewById(R.id.popwindow_textview_tv_count);
            // 3 年举益率
            holder.mTv_income = (TextView) view.findViewById(R.id.popwindow_textview_income);
            // 4 费率
            holder.mTv_discount = (TextView) view.findViewById(R.id.popwindow_private_discount);
            // 5 评论内容
            holder.mTv_comment = (TextView) view.findViewById(R.id.popwindow_private_comment);
            // 6 产品状态
            holder.mImageview_state = (ImageView) view.findViewById(R.id.popwindow_private_state_imageview);

            holder.mLinear_comment = (LinearLayout) view.findViewById(R.id.popwindow_iqianhe_linearlayout_comment);
            holder.mIg_comment = (ImageView) view.findViewById(R.id.popwindow_private_imageview_comment);
/*判断需要隐藏的 3布局*/
            LinearLayout layout = ViewHolderUtils.get(view, R.id.popwindow_Linearlayout_001);
            // May be null if the inflated layout has no such view; the grey-out branch checks for
            // that before hiding it.
            holder.mlLayoutState = layout;

            view.setTag(holder);

            // 0 标题名称
            holder.mTv_title02.setText(mlist.get(position).ProductName);
            // 1起投金额
            holder.mTv_satrtamount.setText(mlist.get(position).MinAmount
                    + "万");
            // 2产品期限
            if (mlist.get(position).MaxYearIncomeRate.contains("-8888")) {

                // For marker rows the term slot shows CumulativeProfit formatted as a percentage
                // instead of a term.
                holder.mTv_count.setText(StringUtils.String2Money(mlist
                        .get(position).CumulativeProfit) + "%");
            } else {
                // A term already containing "个月" is shown as is; otherwise it is parsed as a whole
                // number and divided by 30 with integer division, e.g. "365" gives "12个月" and "45"
                // gives "1个月".
                if (mlist.get(position).ProductTerm.contains("个月")) {
                    holder.mTv_count.setText(mlist.get(position).ProductTerm);
                } else {

                    holder.mTv_count.setText((Integer.parseInt(mlist
                            .get(position).ProductTerm) / 30) + "个月");
                }
            }

            // 3 累计收益
            if (mlist.get(position).MaxYearIncomeRate.contains("-8888")) {
                // Marker rows show CurrentYearAccumulatedIncome in the income slot; other rows
                // show MaxYearIncomeRate.
                holder.mTv_income.setText(StringUtils.String2Money(mlist
                        .get(position).CurrentYearAccumulatedIncome) + "%");
            } else {
                holder.mTv_income.setText(StringUtils.String2Money(mlist
                        .get(position).MaxYearIncomeRate) + "%");
            }

            // 4 费率MaxRebateChargeRate
            holder.mTv_discount.setText(StringUtils
                    .String2Money(mlist.get(position).MaxRebateChargeRate)
                    + "%");
            // 5 评论内容
            holder.mTv_comment.setText(mlist.get(position).StrComment);
            // An empty comment string hides the whole comment row, not just the text.
            if (mlist.get(position).StrComment.equals("")) {
                holder.mLinear_comment.setVisibility(View.GONE);
            } else {
                holder.mLinear_comment.setVisibility(View.VISIBLE);
            }

            // 6 产品状态
            if (mlist.get(position).ProductState.equals("32")) {
                // State "32" picks one of two badges from EnableTime; state "34" greys the row;
                // any other state leaves the badge unset.
                String mtime = mlist.get(position).EnableTime.toString();
                try {
                    // A true result from DateCompare on EnableTime (still ahead) shows the
                    // coming-soon badge, false shows the fundraising badge; if the time cannot be
                    // parsed no badge is set for the row.
                    boolean compare = DateUtil.DateCompare(mtime);

                    if (compare) {
                        /* 待发行 */
                        holder.mImageview_state
                                .setBackgroundResource(R.drawable.icon_coming_soon);
                    } else {
						/* 发行 */
                        holder.mImageview_state
                                .setBackgroundResource(R.drawable.icon_the_fundraising);

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else if (mlist.get(position).ProductState.equals("34")) {
            /*置灰*/
                /* 额满 */

                holder.mImageview_state
                        .setBackgroundResource(R.drawable.icon_has_been_offering_full);
                holder.mIg_comment.setBackgroundResource(R.drawable.icon_remark_on_gray);
                // ARGB 0xf0d6d6d6 is a mostly opaque light grey applied to all five text fields of
                // a full product.
                holder.mTv_satrtamount.setTextColor(0xf0d6d6d6);
                holder.mTv_discount.setTextColor(0xf0d6d6d6);
                holder.mTv_income.setTextColor(0xf0d6d6d6);
                holder.mTv_title02.setTextColor(0xf0d6d6d6);
                holder.mTv_count.setTextColor(0xf0d6d6d6);
                if (holder.mlLayoutState != null) {
                    holder.mlLayoutState.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Plain holder of the row's views, filled fresh in each getView call.
         */
        public class ViewHolder {
            TextView mTv_title02;
            TextView mTv_satrtamount;
            TextView mTv_count;
            TextView mTv_income;
            TextView mTv_discount;
            TextView mTv_comment;
            ImageView mImageview_state;
            LinearLayout mLinear_comment;
            ImageView mIg_comment;
            LinearLayout mlLayoutState;
        }

    }

    /**
     * 解析JSON并保存到bean集合中
     */

    public void JsonToStr(String strJson) {
        // The whole body maps onto PrivateBean; TotalCount is kept as a string and compared with
        // "0".
        Gson gson = new Gson();
        Type type = new TypeToken<PrivateBean>() {
        }.getType();
        privateBean = gson.fromJson(strJson, type);
        // The empty-state background set here is removed again at the addAll branch when rows
        // arrive, so it stays only when the page is empty.
        if (NetConnect.isNetwork(getActivity())) {
            if (!privateBean.TotalCount.equals("0")) {
                view1.setVisibility(View.VISIBLE);
                mTv_nuberall.setVisibility(View.VISIBLE);
                listView.setBackgroundResource(R.drawable.icon_no_sm_bg);
            }
        }
        if (!privateBean.TotalCount.equals("0")) {
            // For example, a TotalCount of "25" gives the header text "发现私募产品25款".
            mTv_nuberall.setText("发现私募产品" + privateBean.TotalCount + "款");
        }
        // Every successful parse schedules its own hide, 4500 ms later, on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view1.setVisibility(View.GONE);
                mTv_nuberall.setVisibility(View.GONE);
            }
        }, 4500L);

        // A null ProList leaves the list and background untouched.
        if (privateBean.ProList != null) {
            // Clearing only when isTop is what turns a refresh or filter result into a replacement
            // rather than an append.
            if (isTop) {
                mlist.clear();
            }

            // An empty ProList leaves existing rows in place and shows the empty-state background
            // only when no rows are left, so an empty later page does not wipe earlier pages.
            if (privateBean.ProList != null && privateBean.ProList.size() > 0) {
                // Resource id 0 removes the empty-state background before the new rows are shown.
                listView.setBackgroundResource(0);
                mlist.addAll(privateBean.ProList);
                adapter.notifyDataSetChanged();
            } else if (mlist.isEmpty()) {
                view1.setVisibility(View.GONE);
                mTv_nuberall.setVisibility(View.GONE);
                listView.setBackgroundResource(R.drawable.icon_no_sm_bg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the header; a tap on position 3 opens the product at mlist index 2.
        if (parent == listView) {
            if (position != 0) {
                Intent intent = new Intent(getActivity(),
                        PrivateDetailsActivity.class);
                // The detail screen receives the product id and name under the keys "productid"
                // and "ProductName".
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
        switch (v.getId()) {
            case R.id.sm_project_list_filter_layout:
                // The current filters are passed so the filter screen can start from them; request
                // code 10 is used through the parent fragment.
                Intent intent1 = new Intent(getActivity(), PrivateListFilterActivity.class);
                intent1.putExtra("productkind", productkind);
                intent1.putExtra("managerkind", managerkind);
                intent1.putExtra("fundmanagerid", fundmanagerid);
                getParentFragment().startActivityForResult(intent1, 10);
                break;

            default:
                break;
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
                isTop = true;
                pageindex = 1;
                productkind = "0";
                managerkind = "0";
                fundmanagerid = "0";
                getData("1", pagesize + "", productkind, managerkind, fundmanagerid);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
                isTop = false;
                pageindex++;
                getData(pageindex + "", pagesize + "", productkind, managerkind, fundmanagerid);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            productkind = data.getStringExtra("productkind");
            managerkind = data.getStringExtra("managerkind");
            fundmanagerid = data.getStringExtra("fundmanagerid");
            LogUtil.d("--B--", productkind + ":" + managerkind + ":" + fundmanagerid);
            isTop = true;
            pageindex = 1;
            getData("1", pagesize + "", productkind, managerkind, fundmanagerid);
        }

    }

}
