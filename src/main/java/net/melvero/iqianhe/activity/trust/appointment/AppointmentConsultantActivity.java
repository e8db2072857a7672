/*
 * Shows the user's financial consultants and lets them call one. onCreate reads the "urls" and
 * "productid" extras and calls getData. If the returned SalesManOrgID is not "0", JsonToStr shows
 * that one consultant. If it is "0", getRegData loads a list; when that list is empty, JsonToStr2
 * switches to a region search. The region search uses a three-column province/city/district picker
 * (getCity and JsonToCity) and paged results (getDataWithCity and JsonToStr3). Both consultant
 * adapters read the shared field list. pMode, cMode and dMode hold the chosen region, and
 * pageindex with isTop controls paging. Calling a consultant first posts a record through
 * uploadData and then dials.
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
import android.widget.Toast;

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
import net.melvero.iqianhe.entity.MyAppointmentMode;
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
 * 我的理财顾问 activity
 */
public class AppointmentConsultantActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener
{

	// top
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	/**
	 * listView shows region search results through tcAdapter, and mListView shows results from
	 * getData and getRegData through adapter; both adapters read the same list.
	 */
	private ListView listView, mListView;
	/**
	 * Row data for both consultant lists. JsonToStr and JsonToStr2 append to it, and JsonToStr3
	 * either replaces or appends depending on isTop.
	 */
	private List<MyappointmentRegList> list;
	private TrustAppointmentAdapter adapter;

	/**
	 * Holds the last parsed consultant list response; both JsonToStr2 and JsonToStr3 overwrite it.
	 */
	private MyappointmentRegMode rMode;
	private MyAppointmentMode mMode;

	/**
	 * mLayoutTs and mLayoutCity become visible only when the region search is in use.
	 * mLayoutAllCity is the picker panel, and mLayoutRefresh opens AppointmentCityActivity.
	 */
	private RelativeLayout mLayoutTs, mLayoutAllCity, mLayoutRefresh;
	private ImageView mIvCity;
	private TextView mTvCity;
	private Button mBtnCancle, mBtnOK;

	/**
	 * The Info fields hold the last parsed getCity response for each level, and the three lists
	 * back the three picker columns.
	 */
	private ProvinceInfo pInfo;
	private CityInfo cInfo;
	private DistrictInfo dInfo;
	private List<ProvinceMode> pList;
	private List<CityMode> cList;
	private List<DistrictMode> dList;
	private ListView mCityListView1, mCityListView2, mCityListView3;
	private ProvinceAdapter pAdapter;
	private CityAdapter cAdapter;
	private DistrictAdapter dAdapter;

	/**
	 * Current region selection, where an empty ID means that level is unset. Every search picks
	 * the deepest level reachable without a gap: province "P", city "" and district "D" searches
	 * by province "P" only.
	 */
	private ProvinceMode pMode;
	private CityMode cMode;
	private DistrictMode dMode;

	private LinearLayout mLayoutCity;
	private TrustCityAdapter tcAdapter;

	/**
	 * urls is the target of uploadData and productid is sent with it; both stay empty when the
	 * intent lacks the extra.
	 */
	private String urls = "", productid = "";

	/**
	 * pageindex is the next page to ask for, starting at 1. pagesize is sent with every
	 * request.
	 */
	int pageindex = 1;
	/**
	 * Sent as the string "10" with every search request.
	 */
	final int pagesize = 10;
	/**
	 * true makes the next region response replace list (first page); false makes it append
	 * (load-more).
	 */
	private boolean isTop = true;

	public PullToRefreshLayout mPullToRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_consultant);

		// Extras must be read before getData starts, because uploadData later reads urls and
		// productid.
		Intent intent = getIntent();
		if (intent.hasExtra("urls"))
		{
			urls = intent.getStringExtra("urls");
		}
		if (intent.hasExtra("productid"))
		{
			productid = intent.getStringExtra("productid");
		}

		initViews();
		initEvents();

		// Starts the chain getData, then JsonToStr, then getRegData or a single-row display.
		getData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Opens AppointmentCityActivity and forwards urls and productid, with "data" set to
			// "no" only when the "no" preference holds exactly "no". A missing key defaults to "",
			// which leads to "yes".
			case R.id.appointment_cansultant_layout_refresh:
				if (SPUtils.get(this, "no", "").toString().equals("no"))
				{
					Intent intent = new Intent(AppointmentConsultantActivity.this, AppointmentCityActivity.class);
					intent.putExtra("data", "no");
					intent.putExtra("urls", urls);
					intent.putExtra("productid", productid);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(AppointmentConsultantActivity.this, AppointmentCityActivity.class);
					intent.putExtra("data", "yes");
					intent.putExtra("urls", urls);
					intent.putExtra("productid", productid);
					startActivity(intent);
				}

				// The picker panel is hidden before leaving, so it is not left open on return.
				mLayoutAllCity.setVisibility(View.GONE);
				break;
			case R.id.appointment_cansultant_layout_city:
				// The arrow drawable also serves as the open/closed state. A down arrow means the
				// panel is closed, so this branch flips the arrow up, reloads provinces and shows
				// the panel.
				if (mIvCity.getDrawable().getConstantState()
						.equals(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1).getConstantState()))
				{
					mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_up_red));
					getCity("0", "", Constant.COMMENTPROIp);
					mLayoutAllCity.setVisibility(View.VISIBLE);
				}
				else
				{
					mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
					mLayoutAllCity.setVisibility(View.GONE);
				}
				break;
			// Confirming a region restarts paging (isTop true, pageindex 1) and searches by the
			// deepest set level, so the old results are replaced.
			case R.id.city_menu_popwindow_bottom_bt_ok:
				isTop = true;
				pageindex = 1;
				if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")) && !(dMode.DistrictID.equals("")))
				{
					getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
				}
				else if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")))
				{
					getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
				}
				else if (!(pMode.ProvinceID.equals("")))
				{
					getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
				}
				else
				{
					// With no province chosen only a toast appears; the panel is still closed
					// below.
					showToast("请选择地区");
				}

				mLayoutAllCity.setVisibility(View.GONE);
				mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
				break;
			case R.id.city_menu_popwindow_bottom_bt_cancle:
				mLayoutAllCity.setVisibility(View.GONE);
				mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_below_red_1));
				break;
			// The title bar's left area acts as back.
			case R.id.include_top_layout_left:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void initViews()
	{
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的理财顾问");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		// This hint area is shown only when the registered list comes back empty.
		mLayoutTs = (RelativeLayout) findViewById(R.id.appointment_cansultant_layout_refresh2);

		// list must exist before any adapter is attached, because getCount reads it directly.
		list = new ArrayList<MyappointmentRegList>();
		mListView = (ListView) findViewById(R.id.appointment_cansultant_listview);
		adapter = new TrustAppointmentAdapter(this);
		mListView.setAdapter(adapter);

		mLayoutCity = (LinearLayout) findViewById(R.id.appointment_cansultant_layout_city);

		mLayoutRefresh = (RelativeLayout) findViewById(R.id.appointment_cansultant_layout_refresh);
		mIvCity = (ImageView) findViewById(R.id.appointment_consultant_iv_city);
		mTvCity = (TextView) findViewById(R.id.appointment_consultant_tv_city);
		mLayoutAllCity = (RelativeLayout) findViewById(R.id.city_menu_popwindow_layout_all);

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

		// Selection holders start fresh here; the picker adapters check their IDs for null before
		// comparing.
		pMode = new ProvinceMode();
		cMode = new CityMode();
		dMode = new DistrictMode();

		mBtnCancle = (Button) findViewById(R.id.city_menu_popwindow_bottom_bt_cancle);
		mBtnOK = (Button) findViewById(R.id.city_menu_popwindow_bottom_bt_ok);

		// tcAdapter renders the same list as adapter, but inside the pull-to-refresh listView.
		tcAdapter = new TrustCityAdapter(this);
		listView = (ListView) findViewById(R.id.city_list_listview);
		listView.setAdapter(tcAdapter);
		
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		// Pull-down calls onRefresh and pull-up calls onLoadMore.
		mPullToRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initEvents()
	{
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutRefresh.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
	}

	/**
	 * Left empty; loading starts from onCreate through getData.
	 */
	@Override
	protected void loadData()
	{

	}

	/**
	 * 获取数据
	 */
	public void getData()
	{
		// Without a network only a toast appears and no request is queued or retried.
		if (!NetConnect.isNetwork(this))
		{
			Toast.makeText(AppointmentConsultantActivity.this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
		}
		else
		{
			FinalHttp fh = new FinalHttp();
			// The session cookie comes from preferences; a missing value sends an empty header.
			fh.addHeader("cookie", SPUtils.get(AppointmentConsultantActivity.this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("citizenid", SPUtils.get(AppointmentConsultantActivity.this, "citizenid", "").toString());
			params.put("version", CheckVersionUtil.getInstance(AppointmentConsultantActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			// Posts to COMMONMYFIp; the callback treats the response body as a String.
			fh.post(Constant.COMMONMYFIp, params, new AjaxCallBack<Object>()
			{

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onLoading(long count, long current)
				{
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					String JsonStr = (String) t;
					LogUtil.d("---trust_appoint--", JsonStr);
					try
					{
						JSONObject data = new JSONObject(JsonStr);
						// returncode "1" is parsed by JsonToStr; any other code shows the server's
						// msg. A malformed body only prints a stack trace, and the screen stays
						// unchanged.
						if (data.getString("returncode").equals("1"))
						{
							JsonToStr(JsonStr);
						}
						else
						{
							showToast(data.getString("msg"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					// A failed request is only printed; the user sees nothing.
					System.out.println("errorNo:" + errorNo);
				}

			});
		}
	}

	public void JsonToStr(String strJson)
	{
		// The anonymous TypeToken subclass captures the generic type for Gson.
		Gson gson = new Gson();
		TypeToken<MyAppointmentMode> token = new TypeToken<MyAppointmentMode>()
		{
		};
		Type type = token.getType();
		mMode = gson.fromJson(strJson, type);

		// "0" in SalesManOrgID leads to the registered lookup. Any other value is treated as an
		// assigned consultant, and the response fields are copied into a MyappointmentRegList row
		// that TrustAppointmentAdapter can render.
		if (mMode.SalesManOrgID.equals("0"))
		{
			getRegData();
		}
		else
		{
			// Hides the pull-to-refresh list, the region bar, the hint and the refresh entry, so
			// only mListView with this row remains.
			mPullToRefreshLayout.setVisibility(View.GONE);
			mLayoutCity.setVisibility(View.GONE);
			mLayoutTs.setVisibility(View.GONE);
			mLayoutRefresh.setVisibility(View.GONE);

			MyappointmentRegList appoint = new MyappointmentRegList();
			appoint.SalesManID = mMode.SalesManID;
			appoint.SalesManOrgID = mMode.SalesManOrgID;
			appoint.EmployeeName = mMode.EmployeeName;
			appoint.HeadImgPath = mMode.HeadImgPath;
			appoint.OrgName = mMode.OrgName;
			appoint.Telephone = mMode.Telephone;
			appoint.SelfEvaluation = mMode.SelfEvaluation;
			list.add(appoint);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据
	 */
	public void getRegData()
	{
		// Unlike getData, a missing network is silently ignored here.
		if (NetConnect.isNetwork(this))
		{
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			// The phone number is the stored login_name value.
			params.put("telephone", SPUtils.get(this, "login_name", "").toString());
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.COMMENTREGIp, params, new AjaxCallBack<Object>()
			{

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onLoading(long count, long current)
				{
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					String JsonStr = (String) t;
					LogUtil.d("---trust_regi--", JsonStr);
					try
					{
						JSONObject data = new JSONObject(JsonStr);
						// Codes "1" and "46" both go to JsonToStr2, which handles an empty or
						// absent list; any other code shows msg.
						if (data.getString("returncode").equals("1") || data.getString("returncode").equals("46"))
						{
							JsonToStr2(JsonStr);
						}
						else
						{
							showToast(data.getString("msg"));
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
				}

			});
		}
	}

	public void JsonToStr2(String strJson)
	{
		Gson gson = new Gson();
		TypeToken<MyappointmentRegMode> token = new TypeToken<MyappointmentRegMode>()
		{
		};
		Type type = token.getType();
		rMode = gson.fromJson(strJson, type);

		// A non-empty list is shown in mListView, with the refresh entry visible and the region
		// widgets hidden.
		if (rMode.list != null && rMode.list.size() > 0)
		{
			mLayoutRefresh.setVisibility(View.VISIBLE);
			mLayoutCity.setVisibility(View.GONE);
			mLayoutTs.setVisibility(View.GONE);

			list.addAll(rMode.list);
			adapter.notifyDataSetChanged();
		}
		else
		{
			// An empty list switches the screen to region search: mListView is hidden and the hint
			// and region bar are shown.
			mLayoutRefresh.setVisibility(View.GONE);

			mLayoutTs.setVisibility(View.VISIBLE);
			mLayoutCity.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			// A stored value that is empty or equals its own key name counts as unset. With no
			// saved province the selection is cleared, the arrow points up, provinces load, and
			// the picker opens for the user.
			if (SPUtils.get(this, "appoint_pro", "").toString().equals("") || SPUtils.get(this, "appoint_pro", "").toString().equals("appoint_pro"))
			{
				pMode.ProvinceID = "";
				pMode.ProvinceName = "";
				mIvCity.setImageDrawable(getResources().getDrawable(R.drawable.make_an_appointment_arrows_up_red));
				getCity("0", "", Constant.COMMENTPROIp);
				mLayoutAllCity.setVisibility(View.VISIBLE);
			}
			else
			{
				// With a saved province the province column still loads, but the selection is
				// restored from preferences without opening the panel.
				getCity("0", "", Constant.COMMENTPROIp);
				pMode.ProvinceID = SPUtils.get(this, "appoint_pro", "").toString();
				pMode.ProvinceName = SPUtils.get(this, "appoint_pro_name", "").toString();
			}
			// The city column loads only when a city is saved, and it is requested with the saved
			// province ID.
			if (SPUtils.get(this, "appoint_city", "").toString().equals("") || SPUtils.get(this, "appoint_city", "").toString().equals("appoint_city"))
			{
				cMode.CityID = "";
				cMode.CityName = "";
			}
			else
			{
				getCity("1", SPUtils.get(this, "appoint_pro", "").toString(), Constant.COMMENTCITIp);
				cMode.CityID = SPUtils.get(this, "appoint_city", "").toString();
				cMode.CityName = SPUtils.get(this, "appoint_city_name", "").toString();
			}
			// Same rule for districts, requested with the saved city ID.
			if (SPUtils.get(this, "appoint_dis", "").toString().equals("") || SPUtils.get(this, "appoint_dis", "").toString().equals("appoint_dis"))
			{
				dMode.DistrictID = "";
				dMode.DistrictName = "";
			}
			else
			{
				getCity("2", SPUtils.get(this, "appoint_city", "").toString(), Constant.COMMENTDISIp);
				dMode.DistrictID = SPUtils.get(this, "appoint_dis", "").toString();
				dMode.DistrictName = SPUtils.get(this, "appoint_dis_name", "").toString();
			}

			// The initial search uses the deepest restored level, and mTvCity joins the names with
			// two spaces. With no province, neither a search nor a label change happens.
			if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")) && !(dMode.DistrictID.equals("")))
			{
				getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
				mTvCity.setText(pMode.ProvinceName + "  " + cMode.CityName + "  " + dMode.DistrictName);
			}
			else if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")))
			{
				getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
				mTvCity.setText(pMode.ProvinceName + "  " + cMode.CityName);
			}
			else if (!(pMode.ProvinceID.equals("")))
			{
				getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
				mTvCity.setText(pMode.ProvinceName);
			}

		}
	}

	/**
	 * Records a contact with the chosen consultant before the call is placed; it is posted to the
	 * urls extra with agreetype fixed at "2".
	 */
	public void uploadData(String businessid, String orgid)
	{
		// With no network the record is skipped silently, and dialing still proceeds in the
		// caller.
		if (NetConnect.isNetwork(this))
		{
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("productid", productid);
			params.put("customername", SPUtils.get(this, "name", "").toString());
			params.put("contacttel", SPUtils.get(this, "login_name", "").toString());
			params.put("businessid", businessid);
			params.put("orgid", orgid);
			params.put("userid", SPUtils.get(this, "citizenid", "").toString());
			params.put("agreetype", "2");

			LogUtil.d("---save--params---", params.toString());
			LogUtil.d("---save--url---", urls);

			fh.post(urls, params, new AjaxCallBack<Object>()
			{

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onLoading(long count, long current)
				{
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					String JsonStr = (String) t;
					LogUtil.d("---trust_telephone_appoint--", JsonStr);
					try
					{
						JSONObject data = new JSONObject(JsonStr);
						// Success produces no feedback; only a non-"1" code shows msg.
						if (!data.getString("returncode").equals("1"))
						{
							showToast(data.getString("msg"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
				}

			});
		}
	}

	/**
	 * 获取数据
	 */
	public void getCity(final String type, String id, String url)
	{
		// type "0" requests provinces with no ID, "1" sends provinceid and "2" sends cityid; the
		// caller supplies the matching URL. type is final so the callback can pass it on to
		// JsonToCity. No network check is done here.
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		if (type.equals("1"))
		{
			params.put("provinceid", id);
		}
		else if (type.equals("2"))
		{
			params.put("cityid", id);
		}

		fh.post(url, params, new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				String JsonStr = (String) t;
				LogUtil.d("---trust_city_--", JsonStr);
				try
				{
					JSONObject data = new JSONObject(JsonStr);
					// A non-"1" code is ignored silently, so the column keeps its previous
					// contents.
					if (data.getString("returncode").equals("1"))
					{
						JsonToCity(type, JsonStr);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:" + errorNo);
			}

		});
	}

	public void JsonToCity(String typeStr, String strJson)
	{
		Gson gson = new Gson();
		// typeStr selects both the model class and the picker column to fill.
		if (typeStr.equals("0"))
		{
			TypeToken<ProvinceInfo> token = new TypeToken<ProvinceInfo>()
			{
			};
			Type type = token.getType();
			pInfo = gson.fromJson(strJson, type);

			// A missing or empty list leaves the column as it was.
			if (pInfo.list != null && pInfo.list.size() > 0)
			{
				// The column is cleared before adding, so each response replaces the contents
				// instead of growing them.
				if (pList.size() > 0)
				{
					pList.clear();
				}

				pList.addAll(pInfo.list);
				pAdapter.notifyDataSetChanged();
			}
		}
		else if (typeStr.equals("1"))
		{
			TypeToken<CityInfo> token = new TypeToken<CityInfo>()
			{
			};
			Type type = token.getType();
			cInfo = gson.fromJson(strJson, type);

			if (cInfo.list != null && cInfo.list.size() > 0)
			{
				if (cList.size() > 0)
				{
					cList.clear();
				}

				cList.addAll(cInfo.list);
				cAdapter.notifyDataSetChanged();

				// New cities also empty the district column. After switching from province A to B,
				// A's districts would otherwise still be listed under B's cities.
				if (dList.size() > 0)
				{
					dList.clear();
				}
				dAdapter.notifyDataSetChanged();
			}
		}
		else if (typeStr.equals("2"))
		{
			TypeToken<DistrictInfo> token = new TypeToken<DistrictInfo>()
			{
			};
			Type type = token.getType();
			dInfo = gson.fromJson(strJson, type);

			if (dInfo.list != null && dInfo.list.size() > 0)
			{
				if (dList.size() > 0)
				{
					dList.clear();
				}

				dList.addAll(dInfo.list);
				dAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取数据
	 */
	public void getDataWithCity(String pageindex, String pagesize, String proId, String cityId, String disId)
	{
		// Sends pageindex and pagesize as strings, and levels that are not chosen as "". The
		// callback reads the shared isTop at response time, not at call time.
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		params.put("provinceid", proId);
		params.put("cityid", cityId);
		params.put("distinctid", disId);
		fh.post(Constant.COMMENTFINIp, params, new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				String JsonStr = (String) t;
				LogUtil.d("---trust_city_data--", JsonStr);
				try
				{
					JSONObject data = new JSONObject(JsonStr);
					// "1" is parsed by JsonToStr3. "46" empties the results only on a first-page
					// request, so a load-more that hits it keeps the rows already shown. Other
					// codes show msg.
					if (data.getString("returncode").equals("1"))
					{
						JsonToStr3(JsonStr);
					}
					else if (data.getString("returncode").equals("46"))
					{
						if (isTop)
						{
							list.clear();
							// Only tcAdapter is notified, because these results appear in
							// listView.
							tcAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						showToast(data.getString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:" + errorNo);
			}

		});
	}

	public void JsonToStr3(String strJson)
	{
		Gson gson = new Gson();
		TypeToken<MyappointmentRegMode> token = new TypeToken<MyappointmentRegMode>()
		{
		};
		Type type = token.getType();
		rMode = gson.fromJson(strJson, type);

		// An empty page changes nothing. A load-more past the end keeps the rows, but pageindex
		// stays advanced.
		if (rMode.list != null && rMode.list.size() > 0)
		{
			// For example, a refresh with 10 rows replaces list with those 10, and the next
			// load-more requests page 2 and appends up to 20.
			if (isTop)
			{
				list.clear();
			}
			list.addAll(rMode.list);
			tcAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Province column. It reads pList and pMode from the activity and inflates a fresh row on each
	 * getView call.
	 */
	public class ProvinceAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;

		public ProvinceAdapter(Context cxt)
		{
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount()
		{
			return pList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return pList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.item_city_popwindow, null);

			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_tv_name);
			mTvName.setText(pList.get(position).ProvinceName);

			LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_layout);

			// The row matching the current province is drawn highlighted; unchanged rows keep the
			// layout defaults.
			if (pMode.ProvinceID != null)
			{
				if ((pMode.ProvinceID).equals(pList.get(position).ProvinceID))
				{
					mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
					mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
				}
			}

			mLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Choosing a province clears city and district both in memory and in
					// preferences, so that JsonToStr2 later restores a consistent chain.
					pMode.ProvinceID = pList.get(position).ProvinceID;
					pMode.ProvinceName = pList.get(position).ProvinceName;
					cMode.CityID = "";
					cMode.CityName = "";
					dMode.DistrictID = "";
					dMode.DistrictName = "";

					SPUtils.put(AppointmentConsultantActivity.this, "appoint_pro", pList.get(position).ProvinceID);
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_pro_name", pList.get(position).ProvinceName);
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_city", "");
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_city_name", "");
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis", "");
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis_name", "");

					// Redraws so the highlight moves to the tapped row.
					pAdapter.notifyDataSetChanged();

					// Loads this province's cities; JsonToCity then also empties the district
					// column.
					getCity("1", pList.get(position).ProvinceID, Constant.COMMENTCITIp);
					mTvCity.setText(pMode.ProvinceName);
				}
			});

			return convertView;
		}

	}

	/**
	 * City column, built the same way over cList and cMode.
	 */
	public class CityAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;

		public CityAdapter(Context cxt)
		{
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount()
		{
			return cList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return cList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.item_city_popwindow, null);

			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_tv_name);
			mTvName.setText(cList.get(position).CityName);

			LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_layout);

			if (cMode.CityID != null)
			{
				if ((cMode.CityID).equals(cList.get(position).CityID))
				{
					mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
					mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
				}
			}

			mLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Choosing a city clears only the district, in memory and in preferences, and
					// then loads this city's districts.
					cMode.CityID = cList.get(position).CityID;
					cMode.CityName = cList.get(position).CityName;
					dMode.DistrictID = "";
					dMode.DistrictName = "";

					SPUtils.put(AppointmentConsultantActivity.this, "appoint_city", cMode.CityID);
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_city_name", cMode.CityName);
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis", "");
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis_name", "");

					cAdapter.notifyDataSetChanged();

					getCity("2", cList.get(position).CityID, Constant.COMMENTDISIp);

					mTvCity.setText(pMode.ProvinceName + "  " + cMode.CityName);
				}
			});

			return convertView;
		}

	}

	/**
	 * District column over dList and dMode, the last level.
	 */
	public class DistrictAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;

		public DistrictAdapter(Context cxt)
		{
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount()
		{
			return dList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.item_city_popwindow, null);

			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_tv_name);
			mTvName.setText(dList.get(position).DistrictName);

			LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_city_popwindow_layout);

			if (dMode.DistrictID != null)
			{
				if ((dMode.DistrictID).equals(dList.get(position).DistrictID))
				{
					mTvName.setTextColor(getResources().getColor(R.color.text_red_color));
					mLayout.setBackgroundColor(getResources().getColor(R.color.text_color));
				}
			}

			mLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A district is the leaf, so nothing further is loaded; the search waits for
					// the OK button.
					dMode.DistrictID = dList.get(position).DistrictID;
					dMode.DistrictName = dList.get(position).DistrictName;

					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis", dMode.DistrictID);
					SPUtils.put(AppointmentConsultantActivity.this, "appoint_dis_name", dMode.DistrictName);

					dAdapter.notifyDataSetChanged();

					mTvCity.setText(pMode.ProvinceName + "  " + cMode.CityName + "  " + dMode.DistrictName);
				}
			});

			return convertView;
		}

	}

	/**
	 * Rows for mListView: name, organisation, avatar URL and an optional self-evaluation block.
	 */
	public class TrustAppointmentAdapter extends BaseAdapter
	{

		LayoutInflater mInflater;

		public TrustAppointmentAdapter(Context cxt)
		{
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.item_appointment_consultant, null);

			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_name);
			TextView mTvNameText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_name_text);
			TextView mTvText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_text);

			RoundedImageView2 mIvIcon = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_iv_icon);
			RelativeLayout mLayoutPhone = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_layout_phone);
			LinearLayout mLayoutText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_layout_text);

			mTvName.setText(list.get(position).EmployeeName);
			mTvNameText.setText(list.get(position).OrgName);
			mIvIcon.setImageUrl(list.get(position).HeadImgPath);
			// An empty SelfEvaluation hides its block entirely.
			if (list.get(position).SelfEvaluation.equals(""))
			{
				mLayoutText.setVisibility(View.GONE);
			}
			else
			{
				mLayoutText.setVisibility(View.VISIBLE);
				mTvText.setText(list.get(position).SelfEvaluation);
			}
			// The whole phone layout is the tap target in this list.
			mLayoutPhone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// On confirm, the contact record is posted and then ACTION_CALL dials the
					// "tel:" URI directly; this needs the CALL_PHONE permission. Cancel does
					// nothing.
					DialogUtil.CallBack mCallback = new DialogUtil.CallBack()
					{
						@Override
						public void ok()
						{
							uploadData(list.get(position).SalesManID, list.get(position).SalesManOrgID);

							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).Telephone));
							startActivity(intent);
						}

						@Override
						public void cancle()
						{

						}
					};
					// The dialog receives the number so it can display it before the user
					// confirms.
					DialogUtil.ShowDialog(mCallback, AppointmentConsultantActivity.this, list.get(position).Telephone);
				}
			});

			return convertView;
		}

	}

	/**
	 * Same rows as TrustAppointmentAdapter but for the region search listView; here only the phone
	 * icon starts the call.
	 */
	public class TrustCityAdapter extends BaseAdapter
	{

		LayoutInflater mInflater;

		public TrustCityAdapter(Context cxt)
		{
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.item_appointment_consultant, null);

			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_name);
			TextView mTvNameText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_name_text);
			TextView mTvText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_tv_text);

			RoundedImageView2 mIvIcon = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_iv_icon);
			RelativeLayout layout = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_layout_phone);
			LinearLayout mLayoutText = ViewHolderUtils.get(convertView, R.id.item_appointment_consultant_layout_text);

			mTvName.setText(list.get(position).EmployeeName);
			mTvNameText.setText(list.get(position).OrgName);
			mIvIcon.setImageUrl(list.get(position).HeadImgPath);
			if (list.get(position).SelfEvaluation.equals(""))
			{
				mLayoutText.setVisibility(View.GONE);
			}
			else
			{
				mLayoutText.setVisibility(View.VISIBLE);
				mTvText.setText(list.get(position).SelfEvaluation);
			}

			ImageView ivphone = ViewHolderUtils.get(convertView, R.id.consultant_iv_phone);
			ivphone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DialogUtil.CallBack mCallback = new DialogUtil.CallBack()
					{
						@Override
						public void ok()
						{
							// Same order as the other list: the record is posted first, then
							// dialing starts.
							uploadData(list.get(position).SalesManID, list.get(position).SalesManOrgID);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).Telephone));
							startActivity(intent);
						}

						@Override
						public void cancle()
						{

						}
					};
					DialogUtil.ShowDialog(mCallback, AppointmentConsultantActivity.this, list.get(position).Telephone);
				}
			});

			return convertView;
		}

	}

	/**
	 * The Handler is bound to the calling thread's looper and runs its work 1000 ms later.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
	{
		// 下拉刷新操作
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);

				// Resets to the first page with replacement, so fresh results overwrite the
				// current list.
				isTop = true;

				pageindex = 1;
				// With a null or empty province no request is sent.
				if (pMode.ProvinceID != null)
				{
					if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")) && !(dMode.DistrictID.equals("")))
					{
						getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
					}
					else if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")))
					{
						getDataWithCity("1", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
					}
					else if (!(pMode.ProvinceID.equals("")))
					{
						getDataWithCity("1", pagesize + "", pMode.ProvinceID, "", "");
					}
				}

			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
	{
		// 加载操作
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);

				// Load-more appends. pageindex advances before the request, so the first load-more
				// asks for page 2.
				isTop = false;

				// It advances even when no province is set and no request goes out.
				pageindex++;
				if (pMode.ProvinceID != null)
				{
					if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")) && !(dMode.DistrictID.equals("")))
					{
						getDataWithCity(pageindex + "", pagesize + "", pMode.ProvinceID, cMode.CityID, dMode.DistrictID);
					}
					else if (!(pMode.ProvinceID.equals("")) && !(cMode.CityID.equals("")))
					{
						getDataWithCity(pageindex + "", pagesize + "", pMode.ProvinceID, cMode.CityID, "");
					}
					else if (!(pMode.ProvinceID.equals("")))
					{
						getDataWithCity(pageindex + "", pagesize + "", pMode.ProvinceID, "", "");
					}
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
