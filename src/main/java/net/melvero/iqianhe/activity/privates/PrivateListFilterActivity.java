/*
 * Shows a filter screen with three single-choice grids (product type, manager type, fund manager)
 * and returns the chosen grid positions to the caller. onCreate reads the preset positions from
 * the intent, then initViews builds the first two lists from fixed arrays and the third from a
 * "不限" entry plus the managers that getData fetches, and marks the preset entries selected. A
 * click on any grid button stores that button's position in productkind, managerkind or
 * fundmanagerid and makes its entry the only selected one; the reset button returns all three
 * grids to position 0. The confirm button puts the three positions into the result through setData
 * before the screen closes.
 */
package net.melvero.iqianhe.activity.privates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.entity.FilterDateMode;
import net.melvero.iqianhe.entity.PrivateBean;
import net.melvero.iqianhe.entity.ProListMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.widget.SGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateListFilterActivity extends BaseActivity implements
		OnClickListener {
	private SGridView mGridView01;
	private SGridView mGridView02;
	private SGridView mGridView03;
	private Button mBtnReset;
	private Button mBtnOk;
	private ImageView mIvCancel;

	/**
	 * Entries of the three grids in display order; an entry's state is 1 when selected and 0
	 * otherwise, and the adapters both draw and change these lists directly.
	 */
	private List<FilterDateMode> filterDateList;
	private List<FilterDateMode> filterDateList2;
	private List<FilterDateMode> filterDateList3;
	/**
	 * Fund managers parsed from the response; JsonToStr builds one filterDateList3 entry for each
	 * element.
	 */
	private List<ProListMode> mlist;
	private privateProjectListFilterAdapter01 adapter01;
	private privateProjectListFilterAdapter02 adapter02;
	private privateProjectListFilterAdapter03 adapter03;
	/**
	 * Labels of the first grid; an entry's index here is the productkind value sent back, so
	 * reordering the array changes what the caller receives.
	 */
	private String[] PRODUCT_TYPE_ARR = { "不限", "股票策略", "宏观策略", "管理期货", "事件驱动",
			"债券策略", "组合基金", "相对价值策略", "复合策略", "其他策略" };
	/**
	 * Labels of the second grid; the index of an entry is the managerkind value sent back.
	 */
	private String[] MANAGE_TYPE_ARR = { "不限", "公募", "券商", "媒体", "民间", "其他" };
	/**
	 * Selected positions as decimal strings, "0" meaning the 不限 entry; onCreate replaces these
	 * defaults with the intent extras, and the click handlers and reset overwrite them.
	 */
	private String productkind = "0";
	private String managerkind = "0";
	private String fundmanagerid = "0";
	private PrivateBean privateBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_list_filter);
		// The extras carry positions as decimal strings, in the form setData writes, because
		// initViews compares them with String.equals against each index.
		productkind = getIntent().getStringExtra("productkind");
		managerkind = getIntent().getStringExtra("managerkind");
		fundmanagerid = getIntent().getStringExtra("fundmanagerid");
		// initViews must run before initEvents, which attaches listeners to the buttons that
		// initViews looks up.
		initViews();
		initEvents();
	}

	/**
	 * Requests the fund manager list with the app version and app id. A returncode of "1" hands
	 * the body to JsonToStr, "46" refreshes the third grid so it shows only 不限, and any other code
	 * shows the server's msg. The callbacks use adapter03, which initViews creates after calling
	 * this method, so they rely on running after initViews returns.
	 */
	public void getData() {
		if (!NetConnect.isNetwork(this)) {
			Toast.makeText(this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.SMMANAGERLISTIp, params, new AjaxCallBack<Object>() {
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
					LogUtil.d("---smmanager-list--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {
							JsonToStr(JsonStr);
						} else if (data.getString("returncode").equals("46")) {
							adapter03.notifyDataSetChanged();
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
					// On failure the third grid is redrawn with the entries it already has.
					adapter03.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Parses the response into a PrivateBean and appends one entry per ProList item after "不限",
	 * selected when it is the preset fund manager. An item's position in the grid is therefore its
	 * index plus 1, and that position is what fundmanagerid holds.
	 */
	public void JsonToStr(String strJson) {

		Gson gson = new Gson();
		TypeToken<PrivateBean> token = new TypeToken<PrivateBean>() {
		};
		Type type = token.getType();
		privateBean = gson.fromJson(strJson, type);
		// A missing ProList leaves the third grid untouched, and an empty one only refreshes it.
		if (privateBean.ProList != null) {
			if (privateBean.ProList != null && privateBean.ProList.size() > 0) {
				mlist.addAll(privateBean.ProList);
				for (int i = 0; i < mlist.size(); i++) {
					FilterDateMode mode1 = new FilterDateMode();
					mode1.setName(mlist.get(i).Name);
					// 预选的基金管理人在其条目到达时选中
					mode1.setState(fundmanagerid.equals(filterDateList3.size() + "") ? 1 : 0);
					filterDateList3.add(mode1);
					adapter03.notifyDataSetChanged();
				}
			} else {
				adapter03.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_project_list_filter_iv_cancel:
			onBackPressed();
			break;
		// setData runs first so the result is set before onBackPressed closes the screen; the
		// cancel branch leaves the result unset.
		case R.id.private_project_list_filter_bt_queding:
			setData();
			onBackPressed();
			break;
		case R.id.private_project_list_filter_bt_reset:
			// Reset returns every grid to its 不限 entry at index 0. filterDateList3 always holds
			// that entry from initViews, so get(0) succeeds even before the managers arrive.
			productkind = "0";
			managerkind = "0";
			fundmanagerid = "0";
			for (int i = 0; i < filterDateList.size(); i++) {
				filterDateList.get(i).setState(0);
			}
			for (int i = 0; i < filterDateList2.size(); i++) {
				filterDateList2.get(i).setState(0);
			}
			for (int i = 0; i < filterDateList3.size(); i++) {
				filterDateList3.get(i).setState(0);
			}
			filterDateList.get(0).setState(1);
			filterDateList2.get(0).setState(1);
			filterDateList3.get(0).setState(1);

			adapter01.notifyDataSetChanged();
			adapter02.notifyDataSetChanged();
			adapter03.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void initViews() {

		filterDateList = new ArrayList<FilterDateMode>();
		for (int i = 0; i < PRODUCT_TYPE_ARR.length; i++) {
			FilterDateMode mode = new FilterDateMode();
			mode.setName(PRODUCT_TYPE_ARR[i]);
			mode.setState(0);
			filterDateList.add(mode);
		}

		filterDateList2 = new ArrayList<FilterDateMode>();
		for (int i = 0; i < MANAGE_TYPE_ARR.length; i++) {
			FilterDateMode mode = new FilterDateMode();
			mode.setName(MANAGE_TYPE_ARR[i]);
			mode.setState(0);
			filterDateList2.add(mode);
		}
		mlist = new ArrayList<ProListMode>();
		filterDateList3 = new ArrayList<FilterDateMode>();
		FilterDateMode mode = new FilterDateMode();
		mode.setName("不限");
		mode.setState(0);
		filterDateList3.add(mode);

		getData();

		// Marks the entry whose index equals productkind; for example "3" selects 管理期货. A value
		// that matches no index leaves every entry unselected.
		for (int i = 0; i < filterDateList.size(); i++) {
			if (productkind.equals(i + "")) {
				filterDateList.get(i).setState(1);
			}
		}

		for (int i = 0; i < filterDateList2.size(); i++) {

			if (managerkind.equals(i + "")) {
				filterDateList2.get(i).setState(1);
			}
		}

		// At this point filterDateList3 holds only the "不限" entry. A preset fundmanagerid other
		// than "0" is selected by JsonToStr when its entry arrives.
		for (int i = 0; i < filterDateList3.size(); i++) {

			if (fundmanagerid.equals(i + "")) {
				filterDateList3.get(i).setState(1);
			}
		}

		mGridView01 = (SGridView) findViewById(R.id.private_project_list_filter_gridview1);
		mGridView02 = (SGridView) findViewById(R.id.private_project_list_filter_gridview2);
		mGridView03 = (SGridView) findViewById(R.id.private_project_list_filter_gridview3);
		adapter01 = new privateProjectListFilterAdapter01(
				PrivateListFilterActivity.this);
		adapter02 = new privateProjectListFilterAdapter02(
				PrivateListFilterActivity.this);
		adapter03 = new privateProjectListFilterAdapter03(
				PrivateListFilterActivity.this);
		mGridView01.setAdapter(adapter01);
		mGridView02.setAdapter(adapter02);
		mGridView03.setAdapter(adapter03);

		mIvCancel = (ImageView) findViewById(R.id.private_project_list_filter_iv_cancel);
		mBtnOk = (Button) findViewById(R.id.private_project_list_filter_bt_queding);
		mBtnReset = (Button) findViewById(R.id.private_project_list_filter_bt_reset);
	}

	@Override
	protected void initEvents() {
		mBtnReset.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mIvCancel.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Packs the three positions under the same keys that onCreate reads and sets them as the
	 * result with code 10.
	 */
	public void setData() {
		Intent data1 = new Intent();
		
		data1.putExtra("productkind", productkind);
		data1.putExtra("managerkind", managerkind);
		data1.putExtra("fundmanagerid", fundmanagerid);
		LogUtil.d("--A--", productkind + ":" + managerkind + ":" + fundmanagerid);
		
		setResult(10, data1);

	}

	/**
	 * Binds filterDateList to the first grid, drawing the selected entry with a red frame and the
	 * others with a gray one.
	 */
	public class privateProjectListFilterAdapter01 extends BaseAdapter {
		LayoutInflater mInflater = null;

		public privateProjectListFilterAdapter01(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return filterDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_chpt_project_list_filter, null);
			}
			Button mBtn = ViewHolderUtils.get(convertView,
					R.id.item_hpt_project_list_filter_bt);
			mBtn.setText(filterDateList.get(position).getName());
			if (filterDateList.get(position).getState() == 0) {
				mBtn.setBackgroundResource(R.drawable.icon_filtrate_wireframe_gray);
			} else {
				mBtn.setBackgroundResource(R.drawable.icon_screen_frame_red);
			}
			// The listener is set on every bind because a recycled button must report the position
			// of the row it now shows. A click makes this entry the only one with state 1 and
			// redraws the grid.
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					productkind = position + "";
					for (int i = 0; i < filterDateList.size(); i++) {
						if (position == i) {
							filterDateList.get(i).setState(1);
						} else {
							filterDateList.get(i).setState(0);
						}
					}
					adapter01.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	public class privateProjectListFilterAdapter02 extends BaseAdapter {
		LayoutInflater mInflater = null;

		public privateProjectListFilterAdapter02(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return filterDateList2.size();
		}

		@Override
		public Object getItem(int position) {
			return filterDateList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_chpt_project_list_filter, null);
			}
			Button mBtn = ViewHolderUtils.get(convertView,
					R.id.item_hpt_project_list_filter_bt);
			mBtn.setText(filterDateList2.get(position).getName());
			// This adapter tests for state 1 where the others test for 0; with only the states 0
			// and 1 in use, the result is the same.
			if (filterDateList2.get(position).getState() == 1) {
				mBtn.setBackgroundResource(R.drawable.icon_screen_frame_red);
			} else {
				mBtn.setBackgroundResource(R.drawable.icon_filtrate_wireframe_gray);
			}
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					managerkind = position + "";
					for (int i = 0; i < filterDateList2.size(); i++) {
						if (position == i) {
							filterDateList2.get(i).setState(1);
						} else {
							filterDateList2.get(i).setState(0);
						}
					}
					adapter02.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Works like the other two adapters, but its list grows when JsonToStr appends managers. The
	 * position written to fundmanagerid counts the 不限 entry, so the first manager is "1".
	 */
	public class privateProjectListFilterAdapter03 extends BaseAdapter {
		LayoutInflater mInflater = null;

		public privateProjectListFilterAdapter03(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return filterDateList3.size();
		}

		@Override
		public Object getItem(int position) {
			return filterDateList3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_chpt_project_list_filter, null);
			}
			Button mBtn = ViewHolderUtils.get(convertView,
					R.id.item_hpt_project_list_filter_bt);
			mBtn.setText(filterDateList3.get(position).getName());
			if (filterDateList3.get(position).getState() == 0) {
				mBtn.setBackgroundResource(R.drawable.icon_filtrate_wireframe_gray);
			} else {
				mBtn.setBackgroundResource(R.drawable.icon_screen_frame_red);
			}
			mBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fundmanagerid = position + "";
					for (int i = 0; i < filterDateList3.size(); i++) {
						if (position == i) {
							filterDateList3.get(i).setState(1);
						} else {
							filterDateList3.get(i).setState(0);
						}
					}
					adapter03.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

}
