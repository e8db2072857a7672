/*
 * Shows the detail page of one private fund product, chosen by the productid extra, and runs
 * consultation, SMS orders and WeChat sharing from it. onCreate builds the views and then starts
 * three separate POST requests. loadData fills modeInfo with the increase amount and term. getData
 * fills mode and the profit tier list that the inner adapter shows. getWXData picks the two share
 * items. These shared fields gate later actions: the calculator needs modeInfo and the tiers, the
 * order button needs mode and modeInfo, and sharing needs both share items.
 */
package net.melvero.iqianhe.activity.privates;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.activity.trust.appointment.AppointmentConsultantActivity;
import net.melvero.iqianhe.activity.trust.appointment.MessageAppointmentActivity;
import net.melvero.iqianhe.dialog.SharePopWindow;
import net.melvero.iqianhe.entity.PrivateDetailsMode;
import net.melvero.iqianhe.entity.PrivateDetailsShareMode;
import net.melvero.iqianhe.entity.PrivateProjectMessageMode;
import net.melvero.iqianhe.entity.ProfitItemListMode;
import net.melvero.iqianhe.entity.ShareItemMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DateUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.StringUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.widget.IsOrNotScrollView;
import net.melvero.iqianhe.widget.SListView;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 私募基金详情页面
 * 
 */

public class PrivateDetailsActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Set to false on every touch of the scroll view; nothing in this class reads it.
	 */
	private boolean isScoll = false;
	private int current = 0;
	/**
	 * Defaults to an empty string when the intent has no productid extra, so all three requests
	 * then post an empty id.
	 */
	private String productid = "";
	private String ProductName = "";
	private int layoutTop;
	// 改变投资期限参数
	private String mProductterm;
	/**
	 * Copied from mode.ProfitMode, and only when the tier list is not empty. The calculator
	 * computes only for "1" or "2"; null or any other value leaves its result fields as they are.
	 */
	private String mProfitMode;
	
	
	private SharePopWindow sharePopWindow;
	private LinearLayout mMianLayout;
	/** 标题 */
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private LinearLayout mTitleLayoutRight;
	private ImageView mTitleRightIv;

	/** 私募基金3个Fragment */
	private Button mBtnFragment1;
	private Button mBtnFragment2;
	private Button mBtnFragment3;
	private View mView01;
	private View mView02;
	private View mView03;
	private FragmentManager fragmentManager;
	private PrivateProjectMessageFragment fragment01;
	private PrivateTeamFragment fragment02;
	private PrivateControlFragment fragment03;

	/** 固定收益 浮动收益 */
	private LinearLayout mTvFdMoney;	//浮动收益
	private TextView mTvTime;
	private TextView mTvQtMoney, mTvDwMoney, mTvLjMoney, mTvJnNow;
	private LinearLayout mTvGdMoney;	//固定收益
	private TextView mTvQtMoney2;
	private TextView mTvDzMoney;
	private TextView mTvTzTime;
	private TextView mTvComment;

	/** 收益计算器 立即咨询 发送订单 */
	private Button mBtnCalculator;
	private Button mBtnAppointment;
	private Button mBtnAppointmentMessage;

	/** 备注 */
	private LinearLayout mLayoutComment;

	/** 时间 */
	private LinearLayout mLayoutTopTime;

	private IsOrNotScrollView mScrollView;
	private LinearLayout mLayoutBottom;
	/** 接口 */
	private PrivateDetailsMode mode;
	/** 判断收益模式 */
	private List<ProfitItemListMode> list;
	/** 列表展示 */
	private SListView mListView;
	/**
	 * Reads the activity's list field directly, so JsonToStr only has to add to list and call
	 * notifyDataSetChanged.
	 */
	private PrivateDetailsIncomeListAdapter adapter;

	// 微信分享
	private PrivateDetailsShareMode sMode;
	/**
	 * Filled by JsonToStr2 from the share item of Type "3"; wxCircleItem takes Type "4". The share
	 * menu opens only when both are set.
	 */
	private ShareItemMode wxFriendItem;
	private ShareItemMode wxCircleItem;

	/**
	 * Obtained once for the descriptor "com.umeng.share". Share content, posting and the SSO
	 * callback in onActivityResult all use this same controller.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	/**
	 * Stays null until the loadData response is parsed. The calculator and the SMS order button
	 * both check it before use.
	 */
	private PrivateProjectMessageMode modeInfo;
	

	/**
	 * ProductName is read before initViews because the title is set there. The requests start last
	 * because their callbacks write into views, list and adapter that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_details);

		// productid is saved under "sm_projectid" before initViews creates and commits the first
		// tab fragment.
		Intent intent = getIntent();
		if (intent.hasExtra("productid")) {
			productid = intent.getStringExtra("productid");
			SPUtils.put(PrivateDetailsActivity.this, "sm_projectid", productid);
		}
		if (intent.hasExtra("ProductName")) {
			ProductName = intent.getStringExtra("ProductName");
		}
		
		initViews();
		initEvents();
		loadData();

		// The three requests run independently and their responses may arrive in any order; each
		// one fills only its own field.
		getData();
		getWXData();

	}

	/**
	 * Dispatches every click registered in initEvents by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			// Both share items must have arrived; setShareContent dereferences both, so this check
			// has to come before it.
			if (wxFriendItem != null && wxCircleItem != null) {
				sharePopWindow.showAsDropDown(mMianLayout, 0, 0);
				Map<String, String> map = new HashMap<String, String>();
				map.put("Private_Share", "私募分享");
				MobclickAgent.onEventValue(PrivateDetailsActivity.this,
						"Private_statistics_android", map, 10);
				addWXPlatfrom();
				setShareContent();
			} else {
				Toast.makeText(PrivateDetailsActivity.this, "没有获取分享信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.chpt_project_details_bt_fragment_01:
			setTabSelection(0);
			break;
		case R.id.chpt_project_details_bt_fragment_02:
			setTabSelection(1);
			break;
		case R.id.chpt_project_details_bt_fragment_03:
			setTabSelection(2);
			break;
		// The regex accepts only digits, optionally followed by 个月 and any text, for example "360"
		// or "12个月". Any other term makes the button do nothing.
		case R.id.private_details_bt_calculator:
			// 收益计算器
			if (modeInfo != null && modeInfo.ProductTerm != null && modeInfo.ProductTerm.matches("\\d+(个月.*)?")) {
				getCalcultor();
			}
			break;
		// A stored citizenid that is empty or equal to the literal "citizenid" sends the user to
		// LoginActivity. Otherwise AppointmentConsultantActivity opens directly.
		case R.id.private_details_bt_appointment:
			//立即咨询
			if(!SPUtils.get(this, "citizenid", "").toString().equals("")&&!SPUtils.get(this, "citizenid", "").toString().equals("citizenid")){
				// 跳转预约
				Intent intent = new Intent(PrivateDetailsActivity.this, AppointmentConsultantActivity.class);
				intent.putExtra("urls", Constant.SMSAVEAGREEMENTIp);
				intent.putExtra("productid", productid);
				startActivity(intent);
			}else{
				//保存判断是哪里跳转的变量
				SPUtils.put(PrivateDetailsActivity.this, "login", "login");
				//跳转登录-登录成功回调
				Intent intentLogin = new Intent(PrivateDetailsActivity.this, LoginActivity.class);
				// The login screen gets the same url and productid extras, plus type "tell", so it
				// can continue to the consultation afterwards.
				intentLogin.putExtra("type", "tell");
				intentLogin.putExtra("urls", Constant.SMSAVEAGREEMENTIp);
				intentLogin.putExtra("productid", productid);
				startActivity(intentLogin);
			}
			break;
		// Both responses must be loaded, because the extras come from mode (MinAmount, ProductID)
		// and modeInfo (IncreaseAmount).
		case R.id.private_details_bt_appointment_message:
			//发送订单
			if (mode == null || modeInfo == null) {// 产品详情未到
				break;
			}
			if(!SPUtils.get(this, "citizenid", "").toString().equals("")&&!SPUtils.get(this, "citizenid", "").toString().equals("citizenid")){
				// 短信预约
				Intent intent2 = new Intent(PrivateDetailsActivity.this, MessageAppointmentActivity.class);
				// Uses the same citizenid test as the consultation button; the login branch below
				// passes type "message" with the same extras.
				intent2.putExtra("urls", Constant.SMSAVEAGREEMENTIp);
				intent2.putExtra("minmoney", mode.MinAmount);
				intent2.putExtra("increasemoney", modeInfo.IncreaseAmount);
				intent2.putExtra("productid", mode.ProductID);
				startActivity(intent2);
			}else{
				//保存判断是哪里跳转的变量
				SPUtils.put(PrivateDetailsActivity.this, "login", "login");
				//跳转登录-登录成功回调
				Intent intentLogin = new Intent(PrivateDetailsActivity.this, LoginActivity.class);
				intentLogin.putExtra("type", "message");
				intentLogin.putExtra("urls", Constant.SMSAVEAGREEMENTIp);
				intentLogin.putExtra("minmoney", mode.MinAmount);
				intentLogin.putExtra("increasemoney", modeInfo.IncreaseAmount);
				intentLogin.putExtra("productid", mode.ProductID);
				startActivity(intentLogin);
			}
			break;
		}
	}

	/**
	 * Records the bottom edge of the bottom button bar each time the window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			layoutTop = mLayoutBottom.getBottom();
		}
	}

	/**
	 * Creates the share menu with itemsOnClick, binds the title bar, tier list, tab buttons,
	 * income panels and action buttons, and shows tab 0.
	 */
	@SuppressLint("NewApi")
	protected void initViews() {
		sharePopWindow = new SharePopWindow(PrivateDetailsActivity.this,
				itemsOnClick);

		mMianLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText(ProductName);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right);
		mTitleRightIv.setVisibility(View.VISIBLE);

		// Created empty before the adapter so getCount returns 0 until getData's response adds the
		// tiers.
		list = new ArrayList<ProfitItemListMode>();
		mListView = (SListView) findViewById(R.id.private_details_income_remind_listview);
		adapter = new PrivateDetailsIncomeListAdapter(
				PrivateDetailsActivity.this);
		mListView.setAdapter(adapter);

		// Fragment
		mBtnFragment1 = (Button) findViewById(R.id.chpt_project_details_bt_fragment_01);
		mBtnFragment2 = (Button) findViewById(R.id.chpt_project_details_bt_fragment_02);
		mBtnFragment3 = (Button) findViewById(R.id.chpt_project_details_bt_fragment_03);
		mView01 = findViewById(R.id.private_details_view_01);
		mView02 = findViewById(R.id.private_details_view_02);
		mView03 = findViewById(R.id.private_details_view_03);
		fragmentManager = getSupportFragmentManager();
		// current is 0 here, so the first tab's fragment is created and added at start.
		setTabSelection(current);

		/** 固定收益 浮动收益 */
		mTvFdMoney = (LinearLayout) findViewById(R.id.private_fd_money);		//浮动
		mTvTime = (TextView) findViewById(R.id.private_details_tv_time);
		mTvQtMoney = (TextView) findViewById(R.id.private_details_tv_qtmoney);
		mTvDwMoney = (TextView) findViewById(R.id.private_details_tv_dwmoney);
		mTvLjMoney = (TextView) findViewById(R.id.private_details_tv_ljmoney);
		mTvJnNow = (TextView) findViewById(R.id.private_details_tv_jn_now);
		mTvGdMoney = (LinearLayout) findViewById(R.id.private_gd_money);		//固定
		mTvQtMoney2 = (TextView) findViewById(R.id.private_details_tv_qtmoney2);
		mTvDzMoney = (TextView) findViewById(R.id.private_details_tv_dzmoney);
		mTvTzTime = (TextView) findViewById(R.id.private_details_tv_tz_time);
		mTvComment = (TextView) findViewById(R.id.private_details_tv_comment);
		// 收益计算器
		mBtnCalculator = (Button) findViewById(R.id.private_details_bt_calculator);
		mBtnAppointment = (Button) findViewById(R.id.private_details_bt_appointment);
		mBtnAppointmentMessage = (Button) findViewById(R.id.private_details_bt_appointment_message);
		mLayoutComment = (LinearLayout) findViewById(R.id.private_details_layout_comment);
		mLayoutTopTime = (LinearLayout) findViewById(R.id.private_details_top_layout_time);

		mLayoutBottom = (LinearLayout) findViewById(R.id.private_details_layout_bottom);
		// The touch listener hides the bottom bar on any touch and shows it again only once the
		// scroll position stops changing after the finger lifts.
		mScrollView = (IsOrNotScrollView) findViewById(R.id.private_details_scrollview);

		// 滚动时隐藏底部按钮，滚动停止后再显示
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Scroll Y seen at the previous poll. It is compared with the current value to detect
			// that scrolling has stopped.
			int lastY = 0;
			// Arbitrary message id. Only messages carrying it are acted on.
			int touchEventId = -9983761;
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Equal positions on two polls 5 ms apart mean the fling has settled. For
						// example, scrollY 400 then 400 shows the bar, while 400 then 420 polls
						// again.
						if (lastY == scroller.getScrollY()) {
							mLayoutBottom.setVisibility(View.VISIBLE);
						} else {
							// Re-posts itself with the same view until the scroll position holds
							// still.
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();
						}
					}

				}

			};

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				isScoll = false;
				int eventAction = event.getAction();
				// Runs for every touch action, so the bar stays hidden during the whole gesture.
				mLayoutBottom.setVisibility(View.GONE);
				switch (eventAction) {
				case MotionEvent.ACTION_UP:
					// Polling starts only on finger lift; the first check comes 5 ms later.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;
				}

				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});

	}

	/**
	 * Every listener is this activity, so onClick's switch must list each of these ids.
	 */
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mBtnFragment1.setOnClickListener(this);
		mBtnFragment2.setOnClickListener(this);
		mBtnFragment3.setOnClickListener(this);
		mBtnCalculator.setOnClickListener(this);
		mBtnAppointment.setOnClickListener(this);
		mBtnAppointmentMessage.setOnClickListener(this);

	}

	/**
	 * With no network only a toast is shown and modeInfo stays null, which keeps the calculator
	 * and order buttons inert.
	 */
	protected void loadData() {

		//私募基金投资信息
		if (!NetConnect.isNetwork(this)) {
			Toast.makeText(this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);	//私募项目id
			// The same productid, version and appid triple is posted by getData and getWXData.
			params.put("version", CheckVersionUtil.getInstance(PrivateDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.SMINFORMATIONIp, params, new AjaxCallBack<Object>() {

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
					LogUtil.d("trust_details_message--", JsonStr);
					
					try {
						JSONObject data = new JSONObject(JsonStr);
						// Only returncode "1" is parsed; any other code shows the server's msg. A
						// malformed body is only printed and changes no state.
						if (data.getString("returncode").equals("1")) {
							JSONObject result = data.getJSONObject("ProData");
							// The ProData object is turned back into text so Gson can map it onto
							// PrivateProjectMessageMode.
							JsonToStr0(result.toString());
						}else {
							Toast.makeText(PrivateDetailsActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Network failures are only printed; no message reaches the user.
					System.out.println("errorNo:" + errorNo);
				}
			});
		}
		
	}
	/**
	 * Maps the loadData payload into modeInfo and shows the increase amount in 万 and the
	 * investment term.
	 */
	public void JsonToStr0(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<PrivateProjectMessageMode>() {
		}.getType();
		modeInfo = gson.fromJson(strJson, type);
		if (modeInfo != null) {
			
			mTvDzMoney.setText(modeInfo.IncreaseAmount+"万");
            	
			// A null or non-numeric term, such as "12个月", is shown unchanged.
			if (modeInfo.ProductTerm == null || !modeInfo.ProductTerm.matches("\\d+")) {
				mTvTzTime.setText(modeInfo.ProductTerm);
			} else {
				// A term of digits alone is a number of days and shown in whole months. Example:
				// "360" shows "12个月".
				mTvTzTime.setText(Integer.parseInt(modeInfo.ProductTerm) / 30
						+ "个月");
			}
		}
	}

	/**
	 * 切换私募基金
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Clears every tab's highlight and indicator first, so exactly one tab ends up
		// highlighted.
		resetBtn();
		// One transaction hides every existing fragment and then adds or shows the chosen one, so
		// only one tab's content is visible.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			mBtnFragment1.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color01));
			mView01.setVisibility(View.VISIBLE);
			// Each fragment is created and added to the container at most once. Later selections
			// only show it, which keeps its state.
			if (fragment01 == null) {
				fragment01 = new PrivateProjectMessageFragment();
				transaction.add(R.id.private_project_details_content,fragment01);
			} else {
				transaction.show(fragment01);
			}
			break;
		case 1:
			mBtnFragment2.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color01));
			mView02.setVisibility(View.VISIBLE);
			if (fragment02 == null) {
				fragment02 = new PrivateTeamFragment();
				transaction.add(R.id.private_project_details_content,fragment02);
			} else {
				transaction.show(fragment02);
			}
			break;
		case 2:
			mBtnFragment3.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color01));
			mView03.setVisibility(View.VISIBLE);
			if (fragment03 == null) {
				fragment03 = new PrivateControlFragment();
				transaction.add(R.id.private_project_details_content,fragment03);
			} else {
				transaction.show(fragment03);
			}
			break;
		}
		// The commit is asynchronous, so the fragment is attached after this method returns.
		transaction.commit();
	}

	/***
	 * 重置Fragment按钮
	 */
	private void resetBtn() {
		// Resets all three tab buttons to the unselected colour and hides their indicator views.
		mBtnFragment1.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color02));
		mBtnFragment2.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color02));
		mBtnFragment3.setTextColor(getResources().getColorStateList(R.color.xt_details_tv_color02));
		mView01.setVisibility(View.GONE);
		mView02.setVisibility(View.GONE);
		mView03.setVisibility(View.GONE);
	}

	/**
	 * Fragement
	 * @param transaction
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are null and skipped, so a fragment is hidden only after it
		// has been added.
		if (fragment01 != null) {
			transaction.hide(fragment01);
		}
		if (fragment02 != null) {
			transaction.hide(fragment02);
		}
		if (fragment03 != null) {
			transaction.hide(fragment03);
		}
	}

	/** 获取网络数据 */
	public void getData() {
		//私募基金公告，起购金额，净值，近期净值与累计净值，年化收益率，收益模式等信息
		if (!NetConnect.isNetwork(this)) {
			Toast.makeText(this, "当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
		} else {
			// Fetches the notice, amounts, net values and profit tiers; the result is parsed by
			// JsonToStr.
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);
			params.put("version",
					CheckVersionUtil.getInstance(PrivateDetailsActivity.this)
							.getAppVersionName());
			params.put("appid", Constant.APPID);
			
			// Posted to a different endpoint from loadData but with the same parameters.
			fh.post(Constant.SMDETAILIp, params,
					new AjaxCallBack<Object>() {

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
							
							LogUtil.d("--private_details--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								if (data.getString("returncode").equals("1")) {
									JSONObject result = data
											.getJSONObject("ProData");
									// Only the ProData object is parsed into mode.
									JsonToStr(result.toString());
								}else {
									Toast.makeText(PrivateDetailsActivity.this,data.getString( "msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
						}

					});
		}
	}

	/**
	 * Fills mode and applies it to the view: button state, notice, floating or fixed income panel,
	 * comment and tier list.
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<PrivateDetailsMode>() {
		}.getType();
		// From here on the calculator's bank-rate term depends on mode.BankProfit.
		mode = gson.fromJson(strJson, type);
		// Only product state "32" changes the appointment buttons; for any other state they stay
		// as the layout defines them.
		if (mode != null) {
			//预约按钮
			if(mode.ProductState.equals("32")){
				// ----再次获取上线时间-日期比较
				String mtime = mode.EnableTime;
				// A ParseException from the date is only printed, leaving both buttons unchanged.
				try {
					boolean compare = DateUtil.DateCompare(mtime);
					// A false result enables consultation and shows the SMS order button. A true
					// result disables consultation, changes its text and colour, and hides the SMS
					// button.
					if (!compare) {
						mBtnAppointment.setClickable(true);
						mBtnAppointmentMessage.setVisibility(View.VISIBLE);
					} else {
						mBtnAppointment.setClickable(false);
						mBtnAppointment.setText("即将上线，敬请期待！");
						mBtnAppointment.setBackgroundResource(R.color.bottom_btn_color01);
						mBtnAppointmentMessage.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			
			//公告
			if (mode.Notice.equals("")) {
				// An empty notice hides the whole time/notice row.
				mLayoutTopTime.setVisibility(View.GONE);
			} else {
				mLayoutTopTime.setVisibility(View.VISIBLE);
				mTvTime.setText(mode.Notice);
			}
			
			//浮动收益
			if (mode.ProfitItemList != null && mode.ProfitItemList.size() > 0 && mode.ProfitItemList.get(0).YearIncomeRate.equals("-8888")) {
				// The floating panel is chosen only when the first tier's rate is "-8888";
				// otherwise the fixed panel is shown. Only one of the two is made visible here.
				mTvFdMoney.setVisibility(View.VISIBLE);
				//起始金额
				mTvQtMoney.setText(mode.MinAmount + "万");
				//单位净值
				mTvDwMoney.setText(mode.UnitValue + "");
				//累计净值
				mTvLjMoney.setText(StringUtils.String2Money(mode.CumulativeProfit)+"%");
				//今年累计收益
				mTvJnNow.setText(StringUtils.String2Money(mode.CurrentYearAccumulatedIncome)+"%");
			} else {
				//固定收益
				mTvGdMoney.setVisibility(View.VISIBLE);
				//起购金额
				mTvQtMoney2.setText(mode.MinAmount + "万");
			}
			// The comment row is shown only for a non-empty comment.
			if (!mode.Comment.equals("")) {
				mLayoutComment.setVisibility(View.VISIBLE);
				mTvComment.setText(mode.Comment);
			} else {
				mLayoutComment.setVisibility(View.GONE);
			}
			//收益模式
			if (mode.ProfitItemList != null && mode.ProfitItemList.size() > 0) {
				// Stored only together with the tiers, so the calculator never sees a mode without
				// tiers from this response.
				mProfitMode = mode.ProfitMode;
				// Appends rather than replaces; one call per onCreate fills the list once.
				list.addAll(mode.ProfitItemList);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Views of the most recent calculator dialog. getCalcultor reassigns them each time it opens,
	 * and textWatcher reads them.
	 */
	private ProfitItemListMode mProfitmode01;
	private TextView mPop_incomme;
	private TextView mPop_discount;
	private Button mPop_counter;		//计算按钮
	private TextView mPop_time;
	private EditText mPop_edittext;
	private LinearLayout mPop_finish;

	/***
	 * 
	 * 收益计算器弹窗
	 */
	public void getCalcultor() {
		
		// A new dialog is built on every button press; its views replace the mPop_* fields.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		// Moves the dialog 60 pixels up from its default window position.
		params.y = -60;// 设置y坐标
		win.setAttributes(params);

		View v = LayoutInflater.from(PrivateDetailsActivity.this).inflate(R.layout.item_popwindow_compute, null);  
		
		dialog.setContentView(v);	//自定义布局
		dialog.setCanceledOnTouchOutside(true);
		// Shown before the lookups below; the views come from the inflated layout v, not from the
		// activity.
		dialog.show();

		// 关闭弹窗
		mPop_finish = (LinearLayout) v.findViewById(R.id.popwindow_Imageview_clean);
		// 计算器
		mPop_counter = (Button) v.findViewById(R.id.popwindow_computer_item_button);
		// 输入框
		mPop_edittext = (EditText) v.findViewById(R.id.popwindow_edittext_amount);

		// 预期投资期限
		mPop_time = (TextView) v.findViewById(R.id.popwindow_counter_time);
		// Requires modeInfo and its ProductTerm. The calculator button only opens this dialog when
		// the term is a number of days or of months.
		if (modeInfo.ProductTerm.contains("个月")) {
			// "12个月" shows "12", the part before 个.
			mPop_time.setText(modeInfo.ProductTerm.split("个")[0]);
		} else {
			// A digits-only term counts days; "360" shows "12个月".
			mPop_time.setText(Integer.parseInt(modeInfo.ProductTerm) / 30+"个月");
		}
		// 收益
		mPop_incomme = (TextView) v.findViewById(R.id.popwindow_counter_incomme);
		// 折扣
		mPop_discount = (TextView) v.findViewById(R.id.popwindow_counter_discount);

		// 监听输入框
		mPop_edittext.addTextChangedListener(textWatcher);
		
		//关闭
		mPop_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/** EditText监听 */
	private TextWatcher textWatcher = new TextWatcher() {

		// Recomputes expected income and the bank-rate comparison on every change to the amount.
		// It reads the EditText, not s.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Empty input, or the literal hint text, resets both results to "0".
			if (mPop_edittext.getText().toString().equals("")
					|| mPop_edittext.getText().toString().equals("请输入投资金额")) {
				// 没有输入时设置为0
				mPop_incomme.setText("0");
				mPop_discount.setText("0");
			} else {
				// The amount is parsed with Integer.parseInt below, so only whole numbers lead to
				// a result.
				String amountText = mPop_edittext.getText().toString();
				
				if (modeInfo.ProductTerm.contains("个月")) {
					mProductterm = modeInfo.ProductTerm;
				} else {
					mProductterm = Integer
							.parseInt(modeInfo.ProductTerm) / 30 + "个月";
				}
				//投资期限（月）
				String termText = modeInfo.ProductTerm.toString();
				// For "12个月" this gives "12", which is used as months. For "360" there is no 个, so
				// the whole string is kept and divided by 30, giving 12.
				String monthsText = termText.split("个")[0];
				// time is the term in months and feeds every income formula below.
				int time = termText.contains("个月") ? Integer.parseInt(monthsText) : Integer.parseInt(monthsText) / 30;
				
				//各个额额度
				String startAmountText;
				String endAmountText;
				//年化收益率
				String yearRateText;
				//判断收益模式-结构化
				if ("1".equals(mProfitMode)) {
					// Tier walk: the first tier holding the amount gives the rate. An amount below
					// a tier's start takes tier 0's rate. Past the last tier, the last tier's rate
					// is used if its end is "-1", otherwise tier 0's.
					System.out.println("来自结构化");
					// Tiers are visited in list order, so the order from the server decides which
					// tier matches first.
					for (int i = 0; i < list.size(); i++) {
						mProfitmode01 = list.get(i);
						//起始金额
						startAmountText = mProfitmode01.StartAmount.toString();
						//截至金额
						endAmountText = mProfitmode01.EndAmount.toString();
						//付费率
						mProfitmode01.RebateChargeRate.toString();
						//上限收益率
						yearRateText = mProfitmode01.YearIncomeRate.toString();
						// The body does not use j; it repeats the same check for this tier until
						// it returns, and then moves on to the next tier.
						for (int j = 0; j < i + 1; j++) {
							if (amountText == null || amountText.equals("")) {
								
							} else {
								//输入投资金额
								int money = Integer.parseInt(amountText);
								// Tier bounds are parsed as ints; an end of "-1" becomes -1, so no
								// amount satisfies money <= endAmount for that tier.
								int startAmount = Integer.parseInt(startAmountText);
								int endAmount = Integer.parseInt(endAmountText);
								double yearRate = Double.parseDouble(yearRateText);
								// Bank rate from mode, so getData must have answered before the
								// first keystroke.
								double bankRate = Double.parseDouble(mode.BankProfit.toString());
								
								// Example: amount 100, rate 8, term 12 months gives
								// 100*8/100*12/12*10000 = 80000. The 10000 factor matches the 万
								// unit in which the page shows amounts.
								if (money >= startAmount && money <= endAmount) {
									Log.d("-----1----", "jkjk");
									//预期收益
									double shouyi = money * yearRate / 100 * time / 12 * 10000;
									//银行年化收益率
									double discount = money * bankRate / 100  * time/ 12 * 10000;
									// The discount field is the same formula with mode.BankProfit
									// in place of the tier rate.
									Log.d("--shouyia-", shouyi + "");
									Log.d("--discounta-", discount + "");
									//浮动就不显示预期收益
									if (yearRateText.contains("-8888")) {
										// A tier rate of "-8888" shows 浮动 instead of a number, but
										// the bank-rate figure is still shown.
										mPop_incomme.setText("浮动");
									} else {
										mPop_incomme.setText(StringUtils.String2Money(shouyi + ""));
									}
									mPop_discount.setText(StringUtils.String2Money(discount + ""));
									// Returning stops both loops once a result is shown.
									return;
								} else if (money < startAmount) {
									//最小收益
									mProfitmode01 = list.get(0);
									// Example: tiers start at 100; input 50 is below tier 0's
									// start and takes tier 0's rate.
									mProfitmode01.RebateChargeRate.toString();
									yearRateText = mProfitmode01.YearIncomeRate.toString();
									if (amountText == null || amountText.equals("")) {
										
									} else {
										double tierYearRate = Double.parseDouble(yearRateText);
										// 预期收益
										double shouyi = money * tierYearRate / 100
												* time / 12 * 10000;
										double discount = money * bankRate / 100
												* time / 12 * 10000;
										Log.d("--shouyia-", shouyi + "");
										Log.d("--discounta-", discount + "");
										if (yearRateText.contains("-8888")) {
											mPop_incomme.setText("浮动");
										} else {
											mPop_incomme.setText(StringUtils.String2Money(shouyi + ""));
										}
										mPop_discount.setText(StringUtils.String2Money(discount+ ""));
										return;
									}
								} else if (i == list.size() - 1) {
									// Reached only on the last tier. Example: tiers 100-300 at 7
									// and 300 to -1 at 8; input 500 misses tier 0, reaches tier 1,
									// is above -1, and takes rate 8.
									if (money > endAmount) {
										// The check is a substring test on the end text, so any
										// end containing "-1" counts as open-ended.
										if (endAmountText.contains("-1")) {
											// 最大收益
											mProfitmode01 = list.get(i);
											mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText == null || amountText.equals("")) {
												
											} else {
												double tierYearRate = Double.parseDouble(yearRateText);
												// 预期收益
												double shouyi = money * tierYearRate / 100
														* time / 12 * 10000;
												double discount = money * bankRate / 100
														* time / 12 * 10000;
												Log.d("--shouyia-", shouyi + "");
												Log.d("--discounta-", discount + "");
												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme.setText(StringUtils.String2Money(shouyi+ ""));
												}
												mPop_discount.setText(StringUtils.String2Money(discount+ ""));
												return;
											}
										} else {
											Log.d("-----4----", "jkjk");
											// With a closed last tier, an amount above every bound
											// falls back to tier 0's rate.
											mProfitmode01 = list.get(0);
											mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText == null || amountText.equals("")) {
												
											} else {
												double tierYearRate = Double.parseDouble(yearRateText);
												// 预期收益
												double shouyi = money * tierYearRate / 100
														* time / 12 * 10000;
												double discount = money * bankRate / 100
														* time / 12 * 10000;
												Log.d("--shouyia-", shouyi + "");
												Log.d("--discounta-", discount + "");
												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme.setText(StringUtils.String2Money(shouyi+ ""));
												}
												mPop_discount.setText(StringUtils.String2Money(discount+ ""));
												return;
											}
										}
									} else {
										// Repeats the tier 0 calculation for the remaining case on
										// the last tier.
										mProfitmode01 = list.get(0);
										startAmountText = mProfitmode01.StartAmount
												.toString();
										endAmountText = mProfitmode01.EndAmount
												.toString();
										mProfitmode01.RebateChargeRate
												.toString();
										yearRateText = mProfitmode01.YearIncomeRate
												.toString();
										if (amountText == null || amountText.equals("")) {
											
										} else {
											double tierYearRate = Double.parseDouble(yearRateText);
											// 预期收益
											double shouyi = money * tierYearRate / 100
													* time / 12 * 10000;
											double discount = money * bankRate / 100
													* time / 12 * 10000;
											Log.d("--shouyia-", shouyi + "");
											Log.d("--discounta-", discount + "");
											if (yearRateText.contains("-8888")) {
												mPop_incomme.setText("浮动");
											} else {
												mPop_incomme.setText(StringUtils.String2Money(shouyi+ ""));
											}
											mPop_discount.setText(StringUtils.String2Money(discount+ ""));

											return;

										}

									}

								}
							}

						}
					}
				} else if ("2".equals(mProfitMode)) {
					//私募基金收益模式2
					for (int i = 0; i < list.size(); i++) {
						// Mode "2" walks the tiers with the same rules and formulas as mode "1".
						mProfitmode01 = list.get(i);
						startAmountText = mProfitmode01.StartAmount.toString();
						endAmountText = mProfitmode01.EndAmount.toString();
						mProfitmode01.RebateChargeRate.toString();
						yearRateText = mProfitmode01.YearIncomeRate.toString();
						// As in mode "1", j is unused; each matching path returns.
						for (int j = 0; j < i + 1; j++) {
							if (amountText == null || amountText.equals("")) {
								
							} else {
								int money = Integer.parseInt(amountText);
								int startAmount = Integer.parseInt(startAmountText);
								int endAmount = Integer.parseInt(endAmountText);
								double yearRate = Double.parseDouble(yearRateText);
								double bankRate = Double.parseDouble(mode.BankProfit.toString());
								// Example: tier 50-200 at 6, input 100, term 6 months:
								// 100*6/100*6/12*10000 = 30000.
								if (money >= startAmount && money <= endAmount) {
									// 预期收益
									double shouyi = money * yearRate / 100 * time / 12 * 10000;
									double discount = money * bankRate / 100 * time / 12 * 10000;
									Log.d("--shouyia-", shouyi + "");
									if (yearRateText.contains("-8888")) {
										mPop_incomme.setText("浮动");
									} else {
										mPop_incomme.setText(StringUtils
												.String2Money(shouyi + ""));
									}
									mPop_discount.setText(StringUtils.String2Money(discount+ ""));
									return;
								} else if (money < startAmount) {
									// 最小收益
									mProfitmode01 = list.get(0);
									mProfitmode01.RebateChargeRate.toString();
									yearRateText = mProfitmode01.YearIncomeRate.toString();
									if (amountText == null || amountText.equals("")) {
										
									} else {
										double tierYearRate = Double.parseDouble(yearRateText);

										// 预期收益
										double shouyia = money * tierYearRate / 100 * time / 12 * 10000;
										double discounta = money * bankRate / 100 * time / 12 * 10000;
										Log.d("--shouyia-", shouyia + "");
										Log.d("--discounta-", discounta + "");
										if (yearRateText.contains("-8888")) {
											mPop_incomme.setText("浮动");
										} else {
											mPop_incomme.setText(StringUtils
													.String2Money(shouyia + ""));
										}
										mPop_discount.setText(StringUtils.String2Money(discounta + ""));

										return;

									}
								} else if (i == list.size() - 1) {
									// The last tier with an end of "-1" takes its own rate; any
									// other last tier falls back to tier 0's rate.
									if (money > endAmount) {
										if (endAmountText.contains("-1")) {
											// 最大收益

											mProfitmode01 = list.get(i);
											mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText == null || amountText.equals("")) {
												
											} else {
												double tierYearRate = Double
														.parseDouble(yearRateText);

												// 预期收益
												double shouyia = money * tierYearRate
														/ 100 * time / 12 * 10000;
												double discounta = money * bankRate
														/ 100 * time / 12 * 10000;
												Log.d("--shouyia-", shouyia
														+ "");
												Log.d("--discounta-", discounta
														+ "");
												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme
															.setText(StringUtils
																	.String2Money(shouyia
																			+ ""));
												}
												mPop_discount
														.setText(StringUtils.String2Money(discounta
																+ ""));

												return;

											}
										} else {
											mProfitmode01 = list.get(0);
											mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText == null || amountText.equals("")) {
												
											} else {
												double tierYearRate = Double
														.parseDouble(yearRateText);

												// 预期收益
												double shouyia = money * tierYearRate
														/ 100 * time / 12 * 10000;
												double discounta = money * bankRate
														/ 100 * time / 12 * 10000;
												Log.d("--shouyia-", shouyia
														+ "");
												Log.d("--discounta-", discounta
														+ "");
												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme
															.setText(StringUtils
																	.String2Money(shouyia
																			+ ""));
												}
												mPop_discount
														.setText(StringUtils.String2Money(discounta
																+ ""));

												return;

											}
										}
									} else {
										// Same tier 0 fallback as in mode "1".
										mProfitmode01 = list.get(0);
										mProfitmode01.RebateChargeRate
												.toString();
										yearRateText = mProfitmode01.YearIncomeRate
												.toString();
										if (amountText == null || amountText.equals("")) {
											
										} else {
											double tierYearRate = Double.parseDouble(yearRateText);

											// 预期收益
											double shouyia = money * tierYearRate / 100
													* time / 12 * 10000;
											double discounta = money * bankRate / 100
													* time / 12 * 10000;
											
											Log.d("--shouyia-",shouyia + "");
											Log.d("--discounta-",discounta + "");
											
											if (yearRateText.contains("-8888")) {
												mPop_incomme.setText("浮动");
											} else {
												mPop_incomme .setText(StringUtils.String2Money(shouyia+ ""));
											}
											mPop_discount.setText(StringUtils.String2Money(discounta+ ""));

											return;

										}

									}

								}
							}

						}
					}
				}
			}
		}

		// Only logs; all work happens in onTextChanged.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};
	/**
	 * Lists the profit tiers from the activity's list: amount range, expected yearly rate and fee
	 * rate per row.
	 */
	public class PrivateDetailsIncomeListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public PrivateDetailsIncomeListAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			// 0 until getData's response adds tiers to list.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_private_details_income, null);
			}
			TextView mTvRgMoney = ViewHolderUtils.get(convertView,
					R.id.item_private_details_income_tv_rgmoney);
			TextView mTvYqIncome = ViewHolderUtils.get(convertView,
					R.id.item_private_details_income_tv_yqincome);
			TextView mTvFyfRate = ViewHolderUtils.get(convertView,
					R.id.item_private_details_income_tv_fyfrate);

			// An end amount of "-1" shows an open range, e.g. start 300 gives "300以上"; otherwise
			// "100-300".
			if (list.get(position).EndAmount.equals("-1")) {
				mTvRgMoney
						.setText(list.get(position).StartAmount + "以上");
			} else {
				mTvRgMoney
						.setText(list.get(position).StartAmount
								+ "-"
								+ list.get(position).EndAmount);
			}
			// The same "-8888" marker used by the income panel and calculator shows 浮动 here.
			if (list.get(position).YearIncomeRate.equals("-8888")) {
				mTvYqIncome.setText("浮动");
			} else {
				mTvYqIncome
						.setText((StringUtils.String2Money(list.get(position).YearIncomeRate) + "%"));
			}
			// The fee rate is always formatted with String2Money and followed by %.
			mTvFyfRate.setText(StringUtils.String2Money(list.get(position).RebateChargeRate) + "%");
			return convertView;
		}
	}

	/** 获取分享数据 */
	public void getWXData() {

		// Unlike the other two requests, this one shows no toast when offline; the share items
		// just stay null.
		if (NetConnect.isNetwork(this)) {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);
			params.put("version",
					CheckVersionUtil.getInstance(PrivateDetailsActivity.this)
							.getAppVersionName());
			params.put("appid", Constant.APPID);
			// The extra Type "2" is sent only to the share endpoint.
			params.put("Type", "2");

			fh.post(Constant.SMSHAREINCOIp, params,
					new AjaxCallBack<Object>() {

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

							Log.d("=private_details_share=", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								if (data.getString("returncode").equals("1")) {
									// The whole response text, not ProData, is mapped by Gson,
									// because the share list sits at the top level.
									JsonToStr2(JsonStr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
						}

					});
		}
	}

	/**
	 * Picks the WeChat friend and circle share items out of ProList by their Type.
	 */
	public void JsonToStr2(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<PrivateDetailsShareMode>() {
		}.getType();
		sMode = gson.fromJson(strJson, type);
		// A missing or empty ProList leaves both items null, so the share button only shows a
		// toast.
		if (sMode != null && sMode.ProList != null && sMode.ProList.size() > 0) {
			for (int i = 0; i < sMode.ProList.size(); i++) {
				// If several items share a Type, the last one in the list wins.
				if (sMode.ProList.get(i).Type.equals("3")) {
					wxFriendItem = sMode.ProList.get(i);
				} else if (sMode.ProList.get(i).Type.equals("4")) {
					wxCircleItem = sMode.ProList.get(i);
				}

			}
		}

	}

	/** 分享底部点击事件 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Posts the share prepared by setShareContent to the platform matching the tapped row.
		public void onClick(View v) {

			// The menu is dismissed for every tap, including taps on rows that match no case.
			sharePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_share_layout_frient:
				// 微信好友
				if (wxFriendItem != null) {
					// Uses the content set by setShareContent just before the menu opened.
					mController.postShare(PrivateDetailsActivity.this,
							SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA arg0,
										int eCode, SocializeEntity arg2) {

								}
							});
				}
				break;
			case R.id.dialog_share_layout_circle:
				// 微信朋友圈
				if (wxCircleItem != null) {

					mController.postShare(PrivateDetailsActivity.this,
							SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA arg0,
										int eCode, SocializeEntity arg2) {

								}
							});

				}
				break;

			default:
				break;
			}
		}
	};

	/** 添加微信平台 */
	private void addWXPlatfrom() {
		// The same app id and secret are registered for both the friend and the circle handler.
		String appId = "WX_APP_ID_PLACEHOLDER";
		String appSecret = "WX_APP_SECRET_PLACEHOLDER";

		// 添加微信好友
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		// Called on every share-button press, so the handlers are registered again each time the
		// menu opens.
		wxHandler.addToSocialSDK();
		wxHandler.showCompressToast(false);

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// This handler targets the circle; the first one targets friends.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.showCompressToast(false);
	}

	/**
	 * Must run after both share items are set; onClick's check makes sure of this.
	 */
	private void setShareContent() {
		// 设置微信朋友圈的分享内容
		UMImage urlImage = new UMImage(PrivateDetailsActivity.this,
				wxCircleItem.ImagePath);

		CircleShareContent circleMedia = new CircleShareContent();
		Log.d("----context--", wxCircleItem.ShareContent);
		Log.d("----Title--", wxCircleItem.Title);
		circleMedia.setShareContent(wxCircleItem.ShareContent);
		circleMedia.setTitle(wxCircleItem.ShareContent);
		circleMedia.setShareMedia(urlImage);
		// The target link is the share path with this product's id appended, e.g. id 42 gives
		// "...?productid=42".
		circleMedia.setTargetUrl(wxCircleItem.SharePath + "?productid=" + productid);
		mController.setShareMedia(circleMedia);

		// 设置微信好友分享内容
		UMImage urlImage2 = new UMImage(PrivateDetailsActivity.this,
				wxFriendItem.ImagePath);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(wxFriendItem.ShareContent);
		weixinContent.setTitle(wxFriendItem.Title);
		weixinContent.setTargetUrl(wxFriendItem.SharePath + "?productid="
				+ productid);
		weixinContent.setShareMedia(urlImage2);
		// Set after the circle content; the controller receives both media objects in turn.
		mController.setShareMedia(weixinContent);
	}

	/**
	 * Hands activity results to the social SDK so sign-in for sharing can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request codes that the SDK has a handler for are forwarded; other results are
		// ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
