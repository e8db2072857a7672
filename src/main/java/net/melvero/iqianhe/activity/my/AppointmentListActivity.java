/*
 * Lists the user's appointments page by page. onCreate builds the views and requests page 1.
 * getData posts the page index, page size, app version and stored user id along with the stored
 * cookie, and JsonToStr parses the reply into the shared list that the inner adapter renders.
 * Pull-to-refresh and load-more both wait one second, then set isTop and pageindex before calling
 * getData. isTop decides whether a reply replaces the list or is appended to it, and whether an
 * error or returncode 46 swaps the list for the no-data layout. Each row opens a product detail
 * screen or offers to call the listed consultant.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.privates.PrivateDetailsActivity;
import net.melvero.iqianhe.activity.trust.TrustDetailsActivity;
import net.melvero.iqianhe.entity.AppointmentMode;
import net.melvero.iqianhe.entity.MyAppointmentInfo;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DialogUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.view.pull.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约列表
 * 
 */
public class AppointmentListActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	// 提供实例，供其他Activity调用
		public static AppointmentListActivity instance;
	// 头部标题
	private TextView mTitleCenterTv;
	// 左标
	private ImageView mTitleLeftIv;
	// 左布局
	private LinearLayout mTitleLayoutLeft;
	// LstView
	private ListView mListView;
	// 适配器
	private AppointmentListAdapter adapter;
	// list集合
	private List<AppointmentMode> list;
	// 无数据
	private LinearLayout mLayoutNoData;
	// 去逛逛
	private Button mBtnLookOther;
	//实体类
	private MyAppointmentInfo mode;
	public PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Page counter for load-more: onRefresh resets it to 1 and onLoadMore raises it before each
	 * request.
	 */
	int pageindex = 1;

	final int pagesize = 10;
	/**
	 * True when the next reply should replace the list (first load or refresh), false when it
	 * should be appended (load-more).
	 */
	private boolean isTop = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_list);
		// Kept in the static field so that the look-other button, or any class holding the
		// reference, can finish this screen.
		instance = this;
		initViews();
		initEvents();
		getData("1",pagesize + "");
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.appointment_list_bt_look_other:
			// Finishes the existing main screen, if there is one, starts a new one and then closes
			// this list, so the user lands on a fresh main screen.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			if (instance != null) {
			instance.finish();
			}
			break;
		}
	}

	@Override
	protected void initViews() {
		// 头布局
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的预约");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mTitleLayoutLeft=(LinearLayout)findViewById(R.id.include_top_layout_left);
		mTitleLeftIv=(ImageView)findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		mPullToRefreshLayout.setOnRefreshListener(this);
		list = new ArrayList<AppointmentMode>();
		mListView = (ListView) findViewById(R.id.appointment_list_listview);
		adapter = new AppointmentListAdapter(this);
		mListView.setAdapter(adapter);

		mLayoutNoData = (LinearLayout) findViewById(R.id.appointment_list_layout_no_data);
		mBtnLookOther = (Button) findViewById(R.id.appointment_list_bt_look_other);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	
		mBtnLookOther.setOnClickListener(this);
	}

    public void getData(String pageindex,String pagesize) {
    	
    	FinalHttp fh = new FinalHttp();
    	// The session cookie and the user id come from SPUtils, with an empty string passed as the
    	// default for each.
    	fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
    	
    	AjaxParams params=new AjaxParams();
    	params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
    	params.put("pageindex", pageindex);
    	params.put("pagesize", pagesize);
    	params.put("userid", SPUtils.get(this, "citizenid","").toString());
    	
    	fh.post(Constant.BASEINFOMYPIp, params, new AjaxCallBack<Object>(){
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
    			LogUtil.d("---appointment_list--", JsonStr);
    			JSONObject data;
    			try {
    				data = new JSONObject(JsonStr);
    				// Returncode "1" parses the body into the list. "46" clears the list and shows
    				// the no-data layout only on a first-page load, so rows already shown survive
    				// a load-more. Any other code shows the reply's msg as a toast.
    				if (data.getString("returncode").equals("1")) {
    					JsonToStr(JsonStr);
    				} else if(data.getString("returncode").equals("46")){
    					if(isTop)
    					{
						list.clear();
						adapter.notifyDataSetChanged();
						mPullToRefreshLayout.setVisibility(View.GONE);
						mLayoutNoData.setVisibility(View.VISIBLE);
					
    					}
    				}else{
    					showToast(data.getString("msg"));
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				if(isTop)
					{
					list.clear();
					adapter.notifyDataSetChanged();
					mPullToRefreshLayout.setVisibility(View.GONE);
					mLayoutNoData.setVisibility(View.VISIBLE);
				
					}
    			}
    		}
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
    			System.out.println("errorNo:"+errorNo);
    			// Network failures follow the same rule: only a first-page load hides the pull
    			// view and shows the no-data layout.
    			if(isTop)
				{
				list.clear();
				adapter.notifyDataSetChanged();
				mPullToRefreshLayout.setVisibility(View.GONE);
				mLayoutNoData.setVisibility(View.VISIBLE);
			
				}
    		}
    
    	});
    	
    }

	/**
	 * Parses the whole reply into MyAppointmentInfo and copies its list into the adapter's list.
	 * An absent or empty list changes nothing, so a refresh that returns no rows keeps the old
	 * ones on screen.
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<MyAppointmentInfo> token = new TypeToken<MyAppointmentInfo>() {
		};
		Type type = token.getType();
		mode = gson.fromJson(strJson,type);
		if(mode.list!=null&&mode.list.size()>0){
			if(isTop)
			{
			// On a first-page load the old rows are dropped; on load-more the new page is appended
			// after them.
			list.clear();
			}
		
			list.addAll(mode.list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the activity's list directly, so the count and rows reflect the latest JsonToStr
	 * result once notifyDataSetChanged runs.
	 */
	public class AppointmentListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public AppointmentListAdapter(Context cxt) {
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
            // Each call inflates a fresh row, and the click listeners below capture this call's
            // position to look up the item.
            View view = mInflater.inflate(R.layout.item_appointment_list, null);
            TextView mTvName = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_name);
            TextView mTvTime = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_time);
            TextView mTvAppointMoney = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_appoint_money);
            TextView mTvAppointName = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_appoint_name);
            TextView mTvConsultant = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_consultant);
            TextView mTvConsultantName = ViewHolderUtils.get(view, R.id.item_appointment_list_tv_consultant_name);
            RelativeLayout mlLayoutPhone = ViewHolderUtils.get(view, R.id.item_appointment_list_layout_phones);
            // 金额换算为万
            String moneyStr=list.get(position).Amount;
            // Amount is a numeric string divided by 10000 for display in 万: "150000" gives 15.0,
            // so moneyStr is "15.0" before String2Money formats it.
            float money=Float.parseFloat(moneyStr)/10000;
            moneyStr=money+"";

			mTvName.setText(list.get(position).ProductName);
			mTvTime.setText(list.get(position).CreateTime);
			mTvAppointMoney.setText(StringUtils.String2Money(moneyStr)+"万");
			mTvAppointName.setText(list.get(position).CustomerName);
			// An empty BusinessName hides the consultant name view; otherwise the name is put into
			// mTvConsultant.
			if(list.get(position).BusinessName.equals("")){
				mTvConsultantName.setVisibility(View.GONE);
			}else{
				mTvConsultantName.setVisibility(View.VISIBLE);
				mTvConsultant.setText(list.get(position).BusinessName);
			}

			
			LinearLayout mLayoutAll=ViewHolderUtils.get(view, R.id.item_appointment_list_layout);
			mLayoutAll.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
				
					// The first two characters of ProductID pick the detail screen, ignoring case:
					// "XT…" or "xt…" opens the trust details, anything else the private details.
					// Both screens get the productid and ProductName extras.
					if(list.get(position).ProductID.substring(0, 2).equalsIgnoreCase("XT"))
					{
					 intent.setClass(AppointmentListActivity.this,TrustDetailsActivity.class);
					}
					else
					{
					 intent.setClass(AppointmentListActivity.this,PrivateDetailsActivity.class);
					}
				    intent.putExtra("productid",list.get(position).ProductID );
				    intent.putExtra("ProductName", list.get(position).ProductName);
				    startActivity(intent);
				}
			});
			mlLayoutPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The confirmation dialog shows the consultant's BusinessTel, and only ok
					// places the call to that number.
					DialogUtil.ShowDialog(new DialogUtil.CallBack() {
						@Override
						public void ok() {
							Intent intent = new Intent(
									Intent.ACTION_CALL, Uri
									.parse("tel:" + list.get(position).BusinessTel));
							startActivity(intent);
						}

						@Override
						public void cancle() {

						}
					}, AppointmentListActivity.this,list.get(position).BusinessTel);
				}
			});

			return view;
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// After a 1000 ms delay the spinner is closed, isTop is set true so the reply replaces the
		// list, and page 1 is requested.
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				pullToRefreshLayout.refreshFinish(0);
				isTop=true;
				pageindex=1;
				 getData("1",pagesize + "");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// After the same delay the footer is closed and isTop is cleared so the reply is appended.
		// pageindex is then raised, e.g. from 1 to 2, before that page is requested.
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				isTop=false;
				pageindex++;
				getData(pageindex+"",pagesize + "");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
