/*
 * Lets the user pick a province, city and district from three linked lists, then shows a paged
 * list of consultants for that region. Each consultant can be phoned after a confirmation dialog.
 * onCreate reads the extras, then initViews restores the last region from preferences, requests
 * the region lists through getCity and, if a province is known, loads the first consultant page
 * through getDataWithCity. Tapping a province or city in the picker stores it, clears the levels
 * below it and fetches the next level; the OK button then reloads consultants for the deepest
 * chosen level. The selection objects pMode, cMode and dMode are shared by the three adapters, the
 * click handler and the refresh callbacks, while the preference keys appoint_pro, appoint_city and
 * appoint_dis keep the same choice across launches.
 */
package net.melvero.iqianhe.activity.trust.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import net.melvero.iqianhe.entity.CityInfo;
import net.melvero.iqianhe.entity.CityMode;
import net.melvero.iqianhe.entity.DistrictInfo;
import net.melvero.iqianhe.entity.DistrictMode;
import net.melvero.iqianhe.entity.MyappointmentRegList;
import net.melvero.iqianhe.entity.MyappointmentRegMode;
import net.melvero.iqianhe.entity.ProvinceInfo;
import net.melvero.iqianhe.entity.ProvinceMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DialogUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.view.pull.PullToRefreshLayout;
import net.melvero.iqianhe.view.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信托预约通过地区选择理财师预约界面
 *
 */
public class AppointmentCityActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	private LinearLayout mTitleLayoutLeft;
	private TextView mTitleCenterTv;
	private ImageView mTitleLeftIv;
	/**
	 * Current page for load-more. onRefresh and OK reset it to 1 and onLoadMore increments it
	 * before requesting.
	 */
	int pageindex=1;
	/**
	 * Page size, turned into a string with pagesize + "" and sent on every consultant request, for
	 * the first page and for load-more alike.
	 */
	final int pagesize=10;
	/**
	 * When true the next successful consultant response replaces the list; when false it is
	 * appended. OK and pull-to-refresh set it true, load-more sets it false, and a code 46 reply
	 * clears the list only while it is true.
	 */
	private boolean isTop = true;
	private LinearLayout mLayoutCity;
	private ImageView mIvCity;
	private TextView mTvCity;
	private ListView listView;
	private TrustCityAdapter tcAdapter;
	/**
	 * Consultant rows shown by TrustCityAdapter; filled by JsonToStr3 and read by position in
	 * getView and in the phone click.
	 */
	private List<MyappointmentRegList> list;
	private MyappointmentRegMode rMode;
	private RelativeLayout mLayoutAllCity;
	/**
	 * Picker columns for provinces, cities and districts, bound to pList, cList and dList in
	 * initViews.
	 */
	private ListView mCityListView1,mCityListView2,mCityListView3;
	private ProvinceAdapter pAdapter;
	private ProvinceInfo pInfo;
	private List<ProvinceMode> pList;
	private CityAdapter cAdapter;
	private CityInfo cInfo;
	private List<CityMode> cList;
	private DistrictAdapter dAdapter;
	private DistrictInfo dInfo;
	private List<DistrictMode> dList;
	private Button mBtnCancle,mBtnOK;
	/**
	 * Current region selection; an ID is the empty string when that level is unset, and initViews
	 * assigns all three before any click or refresh reads them.
	 */
	private ProvinceMode pMode;
	private CityMode cMode;
	private DistrictMode dMode;
	public PullToRefreshLayout mPullToRefreshLayout; 
	/**
	 * Endpoint that uploadData posts the appointment to, taken from the "urls" extra; stays empty
	 * when the extra is absent.
	 */
	private String urls="";
	/**
	 * Product ID from the "productid" extra, sent with each appointment upload.
	 */
	private String productid = "";
	/**
	 * Value of the "data" extra; initViews compares it with the stored "no" preference to decide
	 * whether the picker starts hidden.
	 */
	private String data="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_city);
	    // Each extra is read only when present, so a missing extra leaves its field at the
	    // empty-string default. initViews must run before initEvents because the listeners are
	    // attached to views that initViews looks up.
	    Intent intent=getIntent();
	    if(intent.hasExtra("data")){
	       data=intent.getStringExtra("data");
	    }
	    if(intent.hasExtra("urls")){
		       urls=intent.getStringExtra("urls");
		    }
		if(intent.hasExtra("productid")){
			productid=intent.getStringExtra("productid");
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
		case R.id.appointment_cansultant_layout_city:
			// Whether the picker is open is read from the arrow icon: if it shows the down arrow
			// the picker opens and the province list is fetched again, otherwise the picker
			// closes.
			if(mIvCity.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1).getConstantState())){
				mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_up_red));
				getCity("0","",Constant.COMMENTPROIp);
				mLayoutAllCity.setVisibility(View.VISIBLE);
			}else{
				mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
				mLayoutAllCity.setVisibility(View.GONE);
			}
			break;
		// Cancel only hides the picker and restores the down arrow; the selection already made by
		// tapping list items stays in pMode, cMode, dMode and in preferences.
		case R.id.city_menu_popwindow_bottom_bt_cancle:
			mLayoutAllCity.setVisibility(View.GONE);
			mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
			break;
		case R.id.city_menu_popwindow_bottom_bt_ok:
			// Resetting these first makes the response replace the list with page 1 instead of
			// appending to the rows loaded before.
			isTop = true;
			pageindex = 1;
			// Filters by the deepest level that has an ID. District is sent only when province,
			// city and district are all set. City is sent only when province and city are set.
			// Province alone is sent on its own. With no province, nothing is requested, the picker
			// stays open and the user is asked to pick a region.
			if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")||dMode.DistrictID.equals("")){
				if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")){
					if(pMode.ProvinceID.equals("")){
						showToast("请您选择地区");
						break;
					}else{
						getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
					}
				}else{
					getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
				}
			}else{
				getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
			}
			mLayoutAllCity.setVisibility(View.GONE);
			// Reached only after a request was made; stores "yes" under "no", which initViews
			// later compares with the data extra.
			SPUtils.put(this, "no", "yes");
			mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("选择理财顾问");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		list=new ArrayList<>();//顾问list
		
		/**
		 * 下拉选择地区
		 */
		mLayoutCity = (LinearLayout) findViewById(R.id.appointment_cansultant_layout_city);//地区下拉框
		mIvCity = (ImageView) findViewById(R.id.appointment_consultant_iv_city);
		mTvCity = (TextView) findViewById(R.id.appointment_consultant_tv_city);
		mLayoutAllCity = (RelativeLayout) findViewById(R.id.city_menu_popwindow_layout_all);//下拉框主布局
		// Hides the picker at start when the stored "no" value equals the data extra, e.g. both
		// "yes" after an earlier OK. The else branch further down runs after this check, so it can
		// show the picker again when no province is stored.
		if(SPUtils.get(this, "no", "").toString().equals(data)){
			mLayoutAllCity.setVisibility(View.GONE);
		}
		pList = new ArrayList<ProvinceMode>();
		cList = new ArrayList<CityMode>();
		dList = new ArrayList<DistrictMode>();
		pAdapter = new ProvinceAdapter(this);
		cAdapter = new CityAdapter(this);
		dAdapter = new DistrictAdapter(this);
		mCityListView1 = (ListView) findViewById(R.id.city_menu_popwindow_listview_1);
		mCityListView2 = (ListView) findViewById(R.id.city_menu_popwindow_listview_2);
		mCityListView3 = (ListView) findViewById(R.id.city_menu_popwindow_listview_3);
		mCityListView1.setAdapter(pAdapter);
		mCityListView2.setAdapter(cAdapter);
		mCityListView3.setAdapter(dAdapter);
		// Empty selection holders; the preference blocks below fill in their IDs and names before
		// the shared branching reads them.
		pMode = new ProvinceMode();
		cMode = new CityMode();
		dMode = new DistrictMode();
		mBtnCancle = (Button)findViewById(R.id.city_menu_popwindow_bottom_bt_cancle);
		mBtnOK = (Button)findViewById(R.id.city_menu_popwindow_bottom_bt_ok);
		
		tcAdapter = new TrustCityAdapter(this);//顾问adapter
		listView = (ListView) findViewById(R.id.city_list_listview);
		listView.setAdapter(tcAdapter);
		
		mPullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);//下拉刷新
		// A stored province counts only when it is non-empty and not the literal key text
		// "appoint_pro". With one, the province list is loaded and the selection restored without
		// opening the picker; without one, the picker opens with the up arrow so the user has to
		// choose.
		if(!SPUtils.get(this, "appoint_pro", "").toString().equals("") && !SPUtils.get(this, "appoint_pro", "").toString().equals("appoint_pro")){
			getCity("0","",Constant.COMMENTPROIp);
			pMode.ProvinceID = SPUtils.get(this, "appoint_pro", "").toString();
			pMode.ProvinceName = SPUtils.get(this, "appoint_pro_name", "").toString();
		}else{
			pMode.ProvinceID = "";
			pMode.ProvinceName = "";
			mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_up_red));
			getCity("0","",Constant.COMMENTPROIp);
			mLayoutAllCity.setVisibility(View.VISIBLE);
		}
		// A stored city reloads that province's cities using the stored province ID, so the city
		// column is filled when the picker is reopened; the district block does the same with the
		// stored city ID. These getCity calls are all issued without waiting for each other.
		if(!SPUtils.get(this, "appoint_city", "").toString().equals("") && !SPUtils.get(this, "appoint_city", "").toString().equals("appoint_city")){
			getCity("1",SPUtils.get(this, "appoint_pro", "").toString(),Constant.COMMENTCITIp);
			cMode.CityID = SPUtils.get(this, "appoint_city", "").toString();
			cMode.CityName = SPUtils.get(this, "appoint_city_name", "").toString();
		}else{
			cMode.CityID = "";
			cMode.CityName = "";
		}
		if(!SPUtils.get(this, "appoint_dis", "").toString().equals("") && !SPUtils.get(this, "appoint_dis", "").toString().equals("appoint_dis")){
			getCity("2",SPUtils.get(this, "appoint_city", "").toString(),Constant.COMMENTDISIp);
			dMode.DistrictID = SPUtils.get(this, "appoint_dis", "").toString();
			dMode.DistrictName = SPUtils.get(this, "appoint_dis_name", "").toString();
		}else{
			dMode.DistrictID = "";
			dMode.DistrictName = "";
		}
		// Same deepest-level choice as the OK button, plus the label. For example, province P and
		// city C with no district request provinceid P and cityid C with an empty distinctid, and
		// the label reads "P  C". With no province nothing is requested and the list stays empty.
		if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")||dMode.DistrictID.equals("")){
			if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")){
				if(!pMode.ProvinceID.equals("")){
					getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
					mTvCity.setText(pMode.ProvinceName);
				}
			}else{
				getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
				mTvCity.setText(pMode.ProvinceName+"  "+cMode.CityName);
			}
		}else{
			getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
			mTvCity.setText(pMode.ProvinceName+"  "+cMode.CityName+"  "+dMode.DistrictName);
		}	
	}	

	@Override
	protected void initEvents() {
		// The four fixed clickable views all route to onClick; rows in the picker columns get
		// their own listeners in the adapters.
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
	}

	/**
	 * Empty; all loading starts from initViews and from the listeners.
	 */
	@Override
	protected void loadData() {
		
	}
	
	/**
	 * 获取城市信息
	 */
	public void getCity(final String type,String id,String url){
		// type selects the level: "0" fetches provinces with no ID parameter, "1" fetches cities
		// with id sent as provinceid, and "2" fetches districts with id sent as cityid. url must
		// be the matching endpoint. Any other type sends neither parameter, and JsonToCity ignores
		// the reply.
		FinalHttp fh = new FinalHttp();
		// Stored session cookie sent as a header, as on every request in this class.
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		if(type.equals("1")){
			params.put("provinceid", id);
		}else if(type.equals("2")){
			params.put("cityid", id);
		}
		fh.post(url, params, new AjaxCallBack<Object>() {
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
				// The response is cast to String. Only returncode "1" is parsed into lists; any
				// other code shows the server's msg, and a malformed body is only printed. A
				// network failure prints the error number without telling the user.
				String JsonStr=(String)t;
				LogUtil.d("---trust_city_--",JsonStr);
				try {
					JSONObject data=new JSONObject(JsonStr); 
					if(data.getString("returncode").equals("1")){
						JsonToCity(type,JsonStr);
					}else{
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:"+errorNo);
			}
		});
	}
	
	/**
	 * Parses the reply with Gson into the info type for typeStr and replaces the matching list. An
	 * empty or missing list leaves the current rows as they are, so an empty reply never blanks a
	 * column.
	 */
	public void JsonToCity(String typeStr,String strJson){
		Gson gson = new Gson();
		if(typeStr.equals("0")){
			TypeToken<ProvinceInfo> token=new TypeToken<ProvinceInfo>(){};
			Type type=token.getType();
			pInfo=gson.fromJson(strJson, type);
			if(pInfo.list!=null && pInfo.list.size()>0){
				if(pList.size()>0){
					pList.clear();
				}
				pList.addAll(pInfo.list);
				pAdapter.notifyDataSetChanged();
			}
		}else if(typeStr.equals("1")){
			TypeToken<CityInfo> token=new TypeToken<CityInfo>(){};
			Type type=token.getType();
			cInfo=gson.fromJson(strJson, type);
			if(cInfo.list!=null && cInfo.list.size()>0){
				if(cList.size()>0){
					cList.clear();
				}
				cList.addAll(cInfo.list);
				cAdapter.notifyDataSetChanged();
				// A new city list also empties the district column, because the districts shown
				// belonged to the previously chosen city.
				if(dList.size()>0){
					dList.clear();
				}
				dAdapter.notifyDataSetChanged();
			}
		}else if(typeStr.equals("2")){
			TypeToken<DistrictInfo> token=new TypeToken<DistrictInfo>(){};
			Type type=token.getType();
			dInfo=gson.fromJson(strJson, type);
			if(dInfo.list!=null && dInfo.list.size()>0){
				if(dList.size()>0){
					dList.clear();
				}
				dList.addAll(dInfo.list);
				dAdapter.notifyDataSetChanged();
			}
		}
	}
	

	/**
	 * Requests one page of consultants for a region. Callers pass empty strings for levels they do
	 * not filter on. All arguments are strings, so callers convert pageindex and pagesize with +
	 * "".
	 */
	public void getDataWithCity(String pageindex,String pagesize,String proId,String cityId,String disId){
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		params.put("provinceid", proId);
		params.put("cityid", cityId);
		// The district ID goes out under the key distinctid.
		params.put("distinctid", disId);
		fh.post(Constant.COMMENTFINIp, params, new AjaxCallBack<Object>() {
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
				String JsonStr=(String)t;
				LogUtil.d("---trust_city_data--",JsonStr);
				try {
					JSONObject data=new JSONObject(JsonStr); 
					// Code "1" hands the body to JsonToStr3. Code "46" empties the list on a
					// first-page request before showing msg, so rows from the previous filter are
					// not left on screen; on load-more it only shows msg.
					if(data.getString("returncode").equals("1")){
						JsonToStr3(JsonStr);
					}else if(data.getString("returncode").equals("46")){
						if(isTop){
							list.clear();
							tcAdapter.notifyDataSetChanged();	
						}
						showToast(data.getString("msg"));
					}else{
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:"+errorNo);
			}
		});
	}
	
	/**
	 * Gson maps the body to MyappointmentRegMode. A non-empty list either replaces the rows
	 * (isTop) or is added after them; an empty or missing list changes nothing.
	 */
	public void JsonToStr3(String strJson){
		Gson gson = new Gson();
		TypeToken<MyappointmentRegMode> token=new TypeToken<MyappointmentRegMode>(){};
		Type type=token.getType();
		rMode=gson.fromJson(strJson, type);
		if(rMode.list!=null && rMode.list.size()>0){
			if(isTop){
				list.clear();
			}
			list.addAll(rMode.list);
			tcAdapter.notifyDataSetChanged();	
		}
	}
	
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The Handler is created on the UI thread and fires after 1000 ms. It ends the refresh
		// animation, resets to page 1 and repeats the deepest-level request, skipping the request
		// when no province is chosen.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
				pageindex =1;
				if(pMode.ProvinceID!=null){
					if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")||dMode.DistrictID.equals("")){
						if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")){
							if(!pMode.ProvinceID.equals("")){
								getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
							}
						}else{
							getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
						}
					}else{
						getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
					}
				}	
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Same delay and branching as onRefresh, but isTop is false and pageindex grows first.
		// After the first page, the first load-more requests page 2 and the next one requests page
		// 3.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
		   	    pullToRefreshLayout.loadmoreFinish(0);
				isTop = false;
				pageindex=pageindex+1;
				if(pMode.ProvinceID!=null){
					if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")||dMode.DistrictID.equals("")){
						if(pMode.ProvinceID.equals("")||cMode.CityID.equals("")){
							if(!pMode.ProvinceID.equals("")){
								getDataWithCity(pageindex+"", pagesize + "", pMode.ProvinceID, "", "");
							}
						}else{
							getDataWithCity(pageindex+"", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
						}
					}else{
						getDataWithCity(pageindex+"", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
					}
				}	
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Binds consultant rows. Each call inflates a fresh row rather than reusing convertView, and
	 * reads the row's fields from list by position.
	 */
	public class TrustCityAdapter extends BaseAdapter{
		LayoutInflater mInflater=null;
		public TrustCityAdapter(Context cxt){
			mInflater=LayoutInflater.from(cxt);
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
			View view=mInflater.inflate(R.layout.item_appointment_consultant, null);
			TextView mTvName=ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_name);
			TextView mTvNameText=ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_name_text);
			TextView mTvText = ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_text);
			RoundedImageView2 mIvIcon=ViewHolderUtils.get(view, R.id.item_appointment_consultant_iv_icon);
			RelativeLayout layout=ViewHolderUtils.get(view, R.id.item_appointment_consultant_layout_phone);
			LinearLayout mLayoutText = ViewHolderUtils.get(view, R.id.item_appointment_consultant_layout_text);
			mTvName.setText(list.get(position).EmployeeName);
			mTvNameText.setText(list.get(position).OrgName);
			mIvIcon.setImageUrl(list.get(position).HeadImgPath);
			// A SelfEvaluation equal to "" hides the text block for that row.
			if(list.get(position).SelfEvaluation.equals("")){
				mLayoutText.setVisibility(View.GONE);
			}else{
				mLayoutText.setVisibility(View.VISIBLE);
				mTvText.setText(list.get(position).SelfEvaluation);
			}
			ImageView ivphone=ViewHolderUtils.get(view, R.id.consultant_iv_phone);
		    // The tap opens a confirmation dialog showing the phone number. Confirming first posts
		    // the appointment through uploadData, then starts a call with a tel: URI. position is
		    // final, so the listener reads the row it was built for at the time of the tap.
		    ivphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.ShowDialog(new DialogUtil.CallBack() {
						@Override
						public void ok() {
							uploadData(list.get(position).SalesManID,list.get(position).SalesManOrgID);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(position).Telephone));
							startActivity(intent);
						}
						@Override
						public void cancle() {
						}
					}, AppointmentCityActivity.this, list.get(position).Telephone);
				}
			});
			return view;
		}
	}
	
	/**
	 * 上传预约数据
	 */
	public void uploadData(String businessid,String orgid){
		// Posts an appointment for the given consultant and organisation to the URL from the
		// extras. It sends the user's name, login name and citizenid from preferences, with
		// agreetype "2". When NetConnect reports no network nothing is sent, and the call started
		// in TrustCityAdapter still goes ahead.
		if(NetConnect.isNetwork(AppointmentCityActivity.this)){
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("productid", productid);
		params.put("customername",SPUtils.get(this, "name", "").toString());
		params.put("contacttel",SPUtils.get(this, "login_name", "").toString());
		params.put("businessid",businessid);
		params.put("orgid",orgid);
		params.put("userid", SPUtils.get(this, "citizenid", "").toString());
		params.put("agreetype", "2");
		LogUtil.d("---save--params---", params.toString());
		LogUtil.d("---save--url---", urls);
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
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String JsonStr=(String)t;
				LogUtil.d("---trust_telephone_appoint--",JsonStr);
				try {
					JSONObject data=new JSONObject(JsonStr); 
					// Success is silent; only a returncode other than "1" shows the server
					// message.
					if(!data.getString("returncode").equals("1")){
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:"+errorNo);
			}
		});
	 }
	}
	/**
	 * Province column adapter: the row whose ID matches pMode is drawn with red text and a
	 * highlighted background.
	 */
	public class ProvinceAdapter extends BaseAdapter{
		
		LayoutInflater mInflater=null;
		public ProvinceAdapter(Context cxt){
			mInflater=LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return pList.size();
		}
		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view=mInflater.inflate(R.layout.item_city_popwindow, null);
			TextView mTvName=ViewHolderUtils.get(view, R.id.item_city_popwindow_tv_name);
			mTvName.setText(pList.get(position).ProvinceName);
			LinearLayout mLayout = ViewHolderUtils.get(view, R.id.item_city_popwindow_layout);
			if(pMode.ProvinceID!=null && pMode.ProvinceID.equals(pList.get(position).ProvinceID)){
				mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
				mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
			}
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a province clears city and district both in memory and in
					// preferences, so a later launch does not restore a city from another
					// province. Consultants are not reloaded here: only the city column is fetched
					// and the label updated, and OK starts the search.
					pMode.ProvinceID = pList.get(position).ProvinceID;
					pMode.ProvinceName = pList.get(position).ProvinceName;
					cMode.CityID = "";
					cMode.CityName = "";
					dMode.DistrictID = "";
					dMode.DistrictName = "";
					
					SPUtils.put(AppointmentCityActivity.this, "appoint_pro", pList.get(position).ProvinceID);
					SPUtils.put(AppointmentCityActivity.this, "appoint_pro_name", pList.get(position).ProvinceName);
					SPUtils.put(AppointmentCityActivity.this, "appoint_city", "");
					SPUtils.put(AppointmentCityActivity.this, "appoint_city_name", "");
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis", "");
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis_name", "");
					// Redraws the column so the highlight moves to the newly chosen row.
					pAdapter.notifyDataSetChanged();
					getCity("1",pList.get(position).ProvinceID,Constant.COMMENTCITIp);
					mTvCity.setText(pMode.ProvinceName);	
				}
			});
			return view;
		}
	}
	/**
	 * City column adapter; it uses the same highlight rule as ProvinceAdapter, matched against
	 * cMode.
	 */
	public class CityAdapter extends BaseAdapter{

		LayoutInflater mInflater=null;
		public CityAdapter(Context cxt){
			mInflater=LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return cList.size();
		}
		@Override
		public Object getItem(int position) {
			return cList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view=mInflater.inflate(R.layout.item_city_popwindow, null);
			TextView mTvName=ViewHolderUtils.get(view, R.id.item_city_popwindow_tv_name);
			mTvName.setText(cList.get(position).CityName);
			LinearLayout mLayout = ViewHolderUtils.get(view, R.id.item_city_popwindow_layout);
			if(cMode.CityID!=null && cMode.CityID.equals(cList.get(position).CityID)){
				mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
				mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
			}
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a city clears only the district, stores the city, fetches that
					// city's districts and shows "province  city" in the label.
					cMode.CityID = cList.get(position).CityID;
					cMode.CityName = cList.get(position).CityName;
					dMode.DistrictID = "";
					dMode.DistrictName = "";
					
					SPUtils.put(AppointmentCityActivity.this, "appoint_city", cMode.CityID);
					SPUtils.put(AppointmentCityActivity.this, "appoint_city_name", cMode.CityName);
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis", "");
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis_name", "");
					cAdapter.notifyDataSetChanged();
					getCity("2",cList.get(position).CityID,Constant.COMMENTDISIp);
					mTvCity.setText(pMode.ProvinceName+"  "+cMode.CityName);
				}
			});
			return view;
		}
	}
	
	/**
	 * District column; this is the deepest level, so a tap loads no further list.
	 */
	public class DistrictAdapter extends BaseAdapter{
		LayoutInflater mInflater=null;
		public DistrictAdapter(Context cxt){
			mInflater=LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return dList.size();
		}
		@Override
		public Object getItem(int position) {
			return dList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view=mInflater.inflate(R.layout.item_city_popwindow, null);
			TextView mTvName=ViewHolderUtils.get(view, R.id.item_city_popwindow_tv_name);
			mTvName.setText(dList.get(position).DistrictName);
			LinearLayout mLayout = ViewHolderUtils.get(view, R.id.item_city_popwindow_layout);
			if(dMode.DistrictID!=null && dMode.DistrictID.equals(dList.get(position).DistrictID)){
				mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
				mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
			}
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the district in memory and in preferences and shows all three names;
					// the search itself waits for OK.
					dMode.DistrictID = dList.get(position).DistrictID;
					dMode.DistrictName = dList.get(position).DistrictName;
					
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis", dMode.DistrictID);
					SPUtils.put(AppointmentCityActivity.this, "appoint_dis_name", dMode.DistrictName);
					dAdapter.notifyDataSetChanged();
					mTvCity.setText(pMode.ProvinceName+"  "+cMode.CityName+"  "+dMode.DistrictName);
				}
			});
			return view;
		}
	}

}
