/*
 * Shows one trust product's details. onCreate reads the product id from the intent, builds the
 * views, then sends two HTTP posts: one for the product details and one for the WeChat share
 * entries. JsonToStr parses the detail response into mode and the income-tier list, which fill the
 * header fields, the tier adapter and the appointment button state. JsonToStr2 fills wxFriendItem
 * and wxCircleItem from the share response. A calculator dialog reads mode and the tier list to
 * compute expected income and a deduction as the user types, and the share popup posts through the
 * Umeng service once both WeChat entries have loaded.
 */
package net.melvero.iqianhe.activity.trust;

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
import net.melvero.iqianhe.entity.ProfitItemListMode;
import net.melvero.iqianhe.entity.ShareItemMode;
import net.melvero.iqianhe.entity.TrustDetailsMode;
import net.melvero.iqianhe.entity.TrustDetailsShareMode;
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

/**
 * Serves as the click listener for the title bar, both tabs, the calculator and both appointment
 * buttons, so every such tap goes through onClick.
 */
public class TrustDetailsActivity extends FragmentActivity implements
View.OnClickListener {

	/**
	 * Income tiers of the loaded product. The adapter renders them and the calculator watcher
	 * picks a tier from them; only JsonToStr fills the list.
	 */
	private List<ProfitItemListMode> list;
	private TrustDetailsIncomeListAdapter adapter;
	/**
	 * Parsed detail response. It stays null until the detail request succeeds, which is why the
	 * calculator and the message appointment check it first.
	 */
	private TrustDetailsMode mode;

	private int layoutTop;

	private IsOrNotScrollView mScrollView;

	private SListView mListView;
	private Button mBtnFragment1;
	private Button mBtnFragment2;
	private Button mBtnCalculator;
	private Button mBtnAppointment;
	private Button mBtnAppointmentMessage;
	private LinearLayout mTitleLayoutLeft;
	private LinearLayout mTitleLayoutRight;
	private ImageView mTitleLeftIv;
	private ImageView mTitleRightIv;

	/**
	 * Stays empty when the intent carries no id, and both requests are then still sent with an
	 * empty productid.
	 */
	private String productid = "";

	private View mView01, mView02;
	private boolean isScoll = false;
	private String ProductName = "";
	private FragmentManager fragmentManager;

	private TrustProjectMessageFragment fragment01;
	private TrustControlFragment fragment02;
	private LinearLayout mMianLayout;

	private TextView mTvTime, mTvQtMoney, mTvDzMoney, mTvZmMoney, mTvTzTime;
	private TextView mTvComment;
	private LinearLayout mLayoutComment;
	private LinearLayout mLayoutBottom;
	private LinearLayout mLayoutTopTime;
	/**
	 * Tab index used for the first setTabSelection call in initViews, so the project tab is
	 * selected on launch.
	 */
	private int current = 0;
	private TextView mTitleCenterTv;

	private SharePopWindow sharePopWindow;
	/**
	 * Umeng share service created when the activity is constructed. setShareContent fills its
	 * media and the popup's item listener posts from it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Whole parsed share response; the two WeChat items below are picked out of its ProList.
	 */
	private TrustDetailsShareMode sMode;
	private ShareItemMode wxFriendItem;
	private ShareItemMode wxCircleItem;

	/**
	 * Reads the extras, builds views and listeners, then starts both requests, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trust_details);
		Intent intent = getIntent();
		if (intent.hasExtra("productid")) {
			productid = intent.getStringExtra("productid");
			// Besides being kept in the field that both requests send, the id is written through
			// SPUtils under the key xt_projectid.
			SPUtils.put(TrustDetailsActivity.this, "xt_projectid", productid);
		}
		// ProductName has to be read before initViews, because initViews puts it into the title.
		if (intent.hasExtra("ProductName")) {
			ProductName = intent.getStringExtra("ProductName");
		}
		// initViews must run before initEvents, since the listeners are attached to views it looks
		// up. Both requests come after, because their callbacks write into those views and into
		// list.
		initViews();
		initEvents();

		getData();
		getWXData();

	}

	/**
	 * Dispatches by view id. Buttons that need loaded data (calculator, message appointment) do
	 * nothing until that data exists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chpt_project_details_bt_fragment_01:
			setTabSelection(0);
			break;
		case R.id.chpt_project_details_bt_fragment_02:
			setTabSelection(1);
			break;
		case R.id.trust_details_bt_calculator:
			// The calculator needs ProductTerm for its term label and for the month count, so taps
			// before the details arrive are ignored.
			if (mode != null && mode.ProductTerm != null) {
				getCalcultor();
			}
			break;
		case R.id.trust_details_bt_appointment:// 预约
			// A stored citizenid that is empty or equal to the literal text citizenid counts as
			// not logged in. The user is then sent to LoginActivity with a login flag and the
			// product id, instead of to the appointment screen.
			if (SPUtils.get(TrustDetailsActivity.this, "citizenid", "")
					.toString().equals("")
					|| SPUtils.get(TrustDetailsActivity.this, "citizenid", "")
							.toString().equals("citizenid")) {
				SPUtils.put(TrustDetailsActivity.this, "login", "login");
				Intent intent = new Intent(TrustDetailsActivity.this,
						LoginActivity.class);
				intent.putExtra("type", "tell");// 电话预约
				intent.putExtra("urls", Constant.XTSAVEAGREEMENTIp);// 协议
				intent.putExtra("productid", productid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(TrustDetailsActivity.this,
						AppointmentConsultantActivity.class);
				intent.putExtra("urls", Constant.XTSAVEAGREEMENTIp);// 协议
				intent.putExtra("productid", productid);
				startActivity(intent);
			}
			break;
		case R.id.trust_details_bt_appointment_message:// 信息预约
			// The extras below read MinAmount, IncreaseAmount and ProductID from mode, so nothing
			// happens until the details are parsed.
			if (mode == null) {// 产品详情未到
				break;
			}
			// Same login test as the phone appointment. Both branches forward the same amounts and
			// id; only the target activity and the type extra differ.
			if (SPUtils.get(TrustDetailsActivity.this, "citizenid", "")
					.toString().equals("")
					|| SPUtils.get(TrustDetailsActivity.this, "citizenid", "")
							.toString().equals("citizenid")) {
				SPUtils.put(TrustDetailsActivity.this, "login", "login");
				Intent intent = new Intent(TrustDetailsActivity.this,
						LoginActivity.class);
				intent.putExtra("type", "message");
				intent.putExtra("urls", Constant.XTSAVEAGREEMENTIp);// 协议
				intent.putExtra("minmoney", mode.MinAmount);// 起投
				intent.putExtra("increasemoney", mode.IncreaseAmount);// 递增
				intent.putExtra("productid", mode.ProductID);// 产品id
				startActivity(intent);
			} else {
				Intent intent = new Intent(TrustDetailsActivity.this,
						MessageAppointmentActivity.class);
				intent.putExtra("urls", Constant.XTSAVEAGREEMENTIp);// 协议
				intent.putExtra("minmoney", mode.MinAmount);// 起投
				intent.putExtra("increasemoney", mode.IncreaseAmount);// 递增
				intent.putExtra("productid", mode.ProductID);// 产品id
				startActivity(intent);
			}
			break;

		// The back arrow behaves exactly like the system back key.
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:

			// Sharing needs both WeChat entries, because setShareContent reads fields from
			// wxFriendItem and wxCircleItem without checks.
			if (wxFriendItem == null || wxCircleItem == null) {
				Toast.makeText(TrustDetailsActivity.this, "没有获取分享信息", Toast.LENGTH_SHORT).show();
			} else {
				// Platforms and media are set again on every open, after the popup shows and
				// before the user picks an item, so each post uses what setShareContent has just
				// set.
				sharePopWindow.showAsDropDown(mMianLayout, 0, 0);
				Map<String, String> map = new HashMap<>();
				map.put("Trust_Share", "信托分享");
				MobclickAgent.onEventValue(TrustDetailsActivity.this,
						"Android_Trust_id", map, 10);
				addWXPlatfrom();
				setShareContent();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Looks up every view, creates the popup and adapter, selects the first tab and installs the
	 * scroll listener that hides and restores the bottom bar.
	 */
	@SuppressLint("NewApi")
	protected void initViews() {
		// The popup is built with itemsOnClick, so taps on its items go to that listener rather
		// than to onClick.
		sharePopWindow = new SharePopWindow(TrustDetailsActivity.this,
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
		mTitleRightIv.setBackgroundResource(R.drawable.icon_share);

		// list must exist before the adapter is attached, because getCount reads it as soon as the
		// list view asks for rows.
		list = new ArrayList<ProfitItemListMode>();

		mListView = (SListView) findViewById(R.id.trust_details_income_remind_listview);
		adapter = new TrustDetailsIncomeListAdapter(TrustDetailsActivity.this);
		mListView.setAdapter(adapter);

		mBtnFragment1 = (Button) findViewById(R.id.chpt_project_details_bt_fragment_01);
		mBtnFragment2 = (Button) findViewById(R.id.chpt_project_details_bt_fragment_02);
		mView01 = findViewById(R.id.trust_details_view_01);
		mView02 = findViewById(R.id.trust_details_view_02);

		fragmentManager = getSupportFragmentManager();
		// Needs fragmentManager, both tab buttons and both indicator views, so it stays after
		// their lookups. With current at 0 it adds the project fragment on first launch.
		setTabSelection(current);

		mTvTime = (TextView) findViewById(R.id.trust_details_tv_time);// 时间
		mTvQtMoney = (TextView) findViewById(R.id.trust_details_tv_qtmoney);// 起投金额
		mTvDzMoney = (TextView) findViewById(R.id.trust_details_tv_dzmoney);// 递增金额
		mTvZmMoney = (TextView) findViewById(R.id.trust_details_tv_zmmoney);// 总募金额
		mTvTzTime = (TextView) findViewById(R.id.trust_details_tv_tz_time);// 投资期限
		mTvComment = (TextView) findViewById(R.id.trust_details_tv_comment);// 备注

		mBtnCalculator = (Button) findViewById(R.id.trust_details_bt_calculator);
		mBtnAppointment = (Button) findViewById(R.id.trust_details_bt_appointment);
		mBtnAppointmentMessage = (Button) findViewById(R.id.trust_details_bt_appointment_message);
		mLayoutComment = (LinearLayout) findViewById(R.id.trust_details_layout_comment);
		mLayoutTopTime = (LinearLayout) findViewById(R.id.trust_details_top_layout_time);
		mLayoutBottom = (LinearLayout) findViewById(R.id.trust_details_layout_bottom);
		mScrollView = (IsOrNotScrollView) findViewById(R.id.trust_details_scrollview);

		/**
		 * 监听ScrollView滚动
		 */
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			// Scroll offset seen at the previous check; comparing it with the current offset shows
			// whether scrolling has stopped.
			private int lastY = 0;
			// Message code that marks these polling messages, so handleMessage reacts only to
			// them.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// If the offset is unchanged between two checks 5 ms apart, the scroll has
						// ended and the bottom bar comes back. Otherwise the handler records the
						// new offset and polls again.
						if (lastY == scroller.getScrollY()) {

							mLayoutBottom.setVisibility(View.VISIBLE);

						} else {

							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();

						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isScoll = false;
				int eventAction = event.getAction();
				// Every touch event hides the bottom bar; it returns only through the polling
				// started on ACTION_UP.
				mLayoutBottom.setVisibility(View.GONE);
				switch (eventAction) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:

					// Polling starts after the finger lifts, because the view may keep scrolling
					// after release.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				}
				// Returning false leaves the event to the scroll view, so scrolling itself still
				// works.
				return false;
			}
		});

	}

	/**
	 * Routes all tappable views to this activity's onClick; it runs after initViews, which assigns
	 * them.
	 */
	protected void initEvents() {

		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);

		mBtnFragment1.setOnClickListener(this);
		mBtnFragment2.setOnClickListener(this);
		mBtnCalculator.setOnClickListener(this);
		mBtnAppointment.setOnClickListener(this);
		mBtnAppointmentMessage.setOnClickListener(this);
	}

	protected void loadData() {
	}

	/**
	 * Highlights one tab and shows its fragment in a single transaction. Index 0 is the project
	 * details fragment and 1 the trust control fragment; any other value only hides both.
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Resetting first leaves only the selected tab with the highlight colour and the visible
		// indicator.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both fragments are hidden before one is shown. Each fragment is created on its first
		// selection and kept afterwards, so switching back shows the existing instance instead of
		// adding a new one.
		hideFragments(transaction);
		switch (index) {
		case 0:// 项目详情
			mBtnFragment1.setTextColor(getResources().getColorStateList(
					R.color.xt_details_tv_color01));
			mView01.setVisibility(View.VISIBLE);
			if (fragment01 == null) {
				fragment01 = new TrustProjectMessageFragment();
				transaction.add(R.id.trust_project_details_content, fragment01);
			} else {
				transaction.show(fragment01);
			}
			break;
		case 1:// 信托管控

			mBtnFragment2.setTextColor(getResources().getColorStateList(
					R.color.xt_details_tv_color01));
			mView02.setVisibility(View.VISIBLE);
			if (fragment02 == null) {
				fragment02 = new TrustControlFragment();
				transaction.add(R.id.trust_project_details_content, fragment02);
			} else {
				transaction.show(fragment02);
			}
			break;

		default:
			break;
		}

		transaction.commit();
	}

	/**
	 * Puts both tabs back to the unselected colour and hides both indicator views.
	 */
	private void resetBtn() {
		mBtnFragment1.setTextColor(getResources().getColorStateList(
				R.color.xt_details_tv_color02));

		mBtnFragment2.setTextColor(getResources().getColorStateList(
				R.color.xt_details_tv_color02));

		mView01.setVisibility(View.GONE);
		mView02.setVisibility(View.GONE);
	}

	/**
	 * Hides only the fragments that were already created; a null one has never been added, so
	 * there is nothing to hide.
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (fragment01 != null) {
			transaction.hide(fragment01);
		}

		if (fragment02 != null) {
			transaction.hide(fragment02);
		}
	}

	/**
	 * 信托计划相关详情接口
	 */
	public void getData() {
		// Without a network only a toast appears and nothing retries, so the detail fields stay
		// empty for this screen.
		if (!NetConnect.isNetwork(TrustDetailsActivity.this)) {
			Toast.makeText(TrustDetailsActivity.this, "当前无网络连接，请您在联网状态下连接",
					Toast.LENGTH_SHORT).show();
		} else {

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);
			params.put("version", CheckVersionUtil.getInstance(
					TrustDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);

			// Sends productid, app version and APPID. On returncode 1 only the ProData object goes
			// to JsonToStr; any other code shows the server's msg text.
			fh.post(Constant.XTDETAILIp, params, new AjaxCallBack<Object>() {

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
					LogUtil.d("---trust_details--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {

							JSONObject result = data.getJSONObject("ProData");
							JsonToStr(result.toString());

						} else {
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(TrustDetailsActivity.this,
									data.getString("msg"), 0).show();
						}
					} catch (JSONException e) {
						// A malformed body is only logged, and mode stays null.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failures are only printed; mode stays null, so the buttons that depend on it
					// keep doing nothing.
					System.out.println("errorNo:" + errorNo);

				}

			});
		}
	}

	/**
	 * 解析信托详情数据并刷新界面
	 * 
	 * @param strJson
	 */
	public void JsonToStr(String strJson) {
		// Gson maps ProData onto TrustDetailsMode. The method then sets the button state from
		// ProductState, fills the header fields and appends the tiers.
		Gson gson = new Gson();

		TypeToken<TrustDetailsMode> token = new TypeToken<TrustDetailsMode>() {
		};
		Type type = token.getType();
		mode = gson.fromJson(strJson, type);

		if (mode != null) {
			// For state 32 the result depends on EnableTime. When DateCompare returns false both
			// appointment buttons are enabled; otherwise the main button is disabled with the
			// coming-soon text and the message button is hidden. State 34 disables it with the
			// closed text, and any other state leaves the buttons as laid out.
			if (mode.ProductState.equals("32")) {
				String mtime = mode.EnableTime;
				try {
					boolean compare = DateUtil.DateCompare(mtime);
					if (!compare) {
						// 调用预约和留言
						mBtnAppointment.setClickable(true);
						mBtnAppointmentMessage.setVisibility(View.VISIBLE);

					} else {
						mBtnAppointment.setClickable(false);
						mBtnAppointment.setText("即将上线，敬请期待！");
						mBtnAppointment
								.setBackgroundResource(R.color.bottom_btn_color01);

						mBtnAppointmentMessage.setVisibility(View.GONE);
					}

				} catch (ParseException e) {
					// An unparsable EnableTime leaves both buttons as laid out.
					e.printStackTrace();
				}

			} else if (mode.ProductState.equals("34")) {// 募款结束
				mBtnAppointment.setClickable(false);
				mBtnAppointment.setText("募款结束，来迟一步!");
				mBtnAppointment.setBackgroundResource(R.color.bottom_btn_color01);

				mBtnAppointmentMessage.setVisibility(View.GONE);
			}
			// ProductState, Notice and Comment are used without null checks, so the response has
			// to carry them. An empty Notice hides the top time row.
			if (mode.Notice.equals("")) {
				mLayoutTopTime.setVisibility(View.GONE);
			} else {
				mLayoutTopTime.setVisibility(View.VISIBLE);
				mTvTime.setText(mode.Notice);
			}
			// Amounts get the 万 suffix exactly as received, and ProductTerm is shown as its raw
			// text.
			mTvQtMoney.setText(mode.MinAmount + "万");
			mTvDzMoney.setText(mode.IncreaseAmount + "万");
			mTvZmMoney.setText(mode.TotalAmount + "万");
			mTvTzTime.setText(mode.ProductTerm + "");
			if (!mode.Comment.equals("")) {
				mLayoutComment.setVisibility(View.VISIBLE);
				mTvComment.setText(mode.Comment);
			} else {
				mLayoutComment.setVisibility(View.GONE);
			}

			// The first tier's profit mode decides which branch the calculator takes. addAll
			// appends, so each call of JsonToStr adds the tiers again; onCreate triggers it once.
			if (mode.ProfitItemList != null && mode.ProfitItemList.size() > 0) {
				mProfitMode = mode.ProfitItemList.get(0).ProfitMode;
				list.addAll(mode.ProfitItemList);
				adapter.notifyDataSetChanged();

			}

		}

	}

	// 分享弹窗
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Closes the popup for any tap. Each post runs only when its WeChat entry has loaded, and
		// both listener callbacks ignore the result.
		public void onClick(View v) {
			sharePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_share_layout_frient:
				// 微信好友
				if (wxFriendItem != null) {

					// Posts the WeiXinShareContent that setShareContent last set on mController.
					mController.postShare(TrustDetailsActivity.this,
							SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA arg0, int eCode,
										SocializeEntity arg2) {

								}
							});
				}
				break;
			case R.id.dialog_share_layout_circle:
				// 微信朋友圈
				if (wxCircleItem != null) {
					// Posts the CircleShareContent that setShareContent last set for the moments
					// target.
					mController.postShare(TrustDetailsActivity.this,
							SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(SHARE_MEDIA arg0, int eCode,
										SocializeEntity arg2) {

								}
							});
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copy of ProductTerm, rewritten on every calculation.
	 */
	private String mProductterm;

	/**
	 * Profit mode of the first tier, set in JsonToStr. The watcher compares it with 1 and 2.
	 */
	private String mProfitMode;

	/**
	 * Tier under examination in the watcher, overwritten on every pass.
	 */
	private ProfitItemListMode mProfitmode01;

	/**
	 * Views of the most recent calculator dialog. getCalcultor reassigns them on each call, so the
	 * shared textWatcher always writes into the latest dialog.
	 */
	private TextView mPop_incomme;

	private TextView mPop_discount;

	private Button mPop_counter;

	private LinearLayout mPop_finish;

	private TextView mPop_time;

	private EditText mPop_edittext;

	/**
	 * Builds a new dialog on each call, fills the term label from mode.ProductTerm and attaches
	 * the shared textWatcher. onClick calls it only when mode and ProductTerm are non-null.
	 */
	public void getCalcultor() {
		final Dialog dialog = new Dialog(TrustDetailsActivity.this,
				R.style.CustomDialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = -60;
		win.setAttributes(params);

		View v = LayoutInflater.from(TrustDetailsActivity.this).inflate(
				R.layout.item_popwindow_compute, null);
		dialog.setContentView(v);
		// Tapping outside closes the dialog too, besides the click handler on the clean layout
		// below.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		mPop_finish = (LinearLayout) v
				.findViewById(R.id.popwindow_Imageview_clean);
		mPop_counter = (Button) v.findViewById(R.id.popwindow_computer_item_button);
		mPop_edittext = (EditText) v.findViewById(R.id.popwindow_edittext_amount);
		mPop_time = (TextView) v.findViewById(R.id.popwindow_counter_time);
		mPop_time.setText(mode.ProductTerm);
		mPop_incomme = (TextView) v.findViewById(R.id.popwindow_counter_incomme);
		mPop_discount = (TextView) v
				.findViewById(R.id.popwindow_counter_discount);

		mPop_edittext.addTextChangedListener(textWatcher);
		mPop_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shared by every calculator dialog. Only onTextChanged does any work, and it recomputes both
	 * results from the whole field text rather than from the changed characters.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		// 输入金额变化时计算预期收益和预扣费
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");

			// Empty input, or text equal to the hint string, resets both results to 0 without
			// touching the tiers.
			if (mPop_edittext.getText().toString().equals("")
					|| mPop_edittext.getText().toString().equals("请输入投资金额")) {
				mPop_incomme.setText("0");
				mPop_discount.setText("0");
				return;
			} else {

				String amountText = mPop_edittext.getText().toString();
				mProductterm = mode.ProductTerm;
				String termText = mode.ProductTerm.toString();

				// The month count is the text before the first 个, so a term of 24个月 gives 24.
				// Integer.parseInt throws an uncaught NumberFormatException when that part is not
				// a plain integer.
				String monthsText = termText.split("个")[0];

				int time = Integer.parseInt(monthsText);

				// mProfitMode comes from the first income tier in JsonToStr. If no tiers were
				// loaded it is still null and nothing is computed. Modes "1" and "2" are
				// handled identically.
				if ("1".equals(mProfitMode)) {
					System.out.println("来自结构化");
					// Tiers are checked in list order, and the first one whose
					// StartAmount..EndAmount range contains the amount supplies the rates. An
					// amount below the examined tier's start takes the first tier. Past the last
					// tier's end, the last tier applies when its EndAmount text contains -1, and
					// the first tier otherwise. The inner j loop repeats the same test on the same
					// tier, and every branch that sets results returns.
					for (int i = 0; i < list.size(); i++) {
						mProfitmode01 = list.get(i);
						String startAmountText = mProfitmode01.StartAmount.toString();// 每一个起投金额
						String endAmountText = mProfitmode01.EndAmount.toString();// 每一个封顶金额
						String rebateRateText = mProfitmode01.RebateChargeRate.toString();
						String yearRateText = mProfitmode01.YearIncomeRate.toString();// 每一个的年化收益率

						for (int j = 0; j < i + 1; j++) {
							if (amountText != null && !amountText.equals("")) {
								// Input and bounds are parsed as whole numbers, so an entry such
								// as 10.5 throws NumberFormatException. The input is compared with
								// the bounds in the same unit.
								int money = Integer.parseInt(amountText);// 输入金额
								int startAmount = Integer.parseInt(startAmountText);// 起投1
								int endAmount = Integer.parseInt(endAmountText);// 封顶1
								double yearRate = Double.parseDouble(yearRateText);// 年化
								double rebateRate = Double.parseDouble(rebateRateText);// 预扣费
								// 第一种情况
								if (money >= startAmount && money <= endAmount) {
									// Income is amount × annual rate / 100 × months / 12 × 10000.
									// For example, 100 at 8 for 12 months gives 100 × 8 / 100 × 12
									// / 12 × 10000 = 80000. The deduction applies the same formula
									// to RebateChargeRate.
									Log.d("-----1----", "jkjk");
									// 一个收益数值
									double shouyi = money * yearRate / 100 * time / 12
											* 10000;

									// The deduction uses the tier's RebateChargeRate.
									double discount = money * rebateRate / 100 * time / 12
											* 10000;
									Log.d("--shouyia-", shouyi + "");
									Log.d("--discounta-", discount + "");
									// A rate text containing -8888 shows 浮动 in place of an income
									// figure, while the deduction is still formatted as a number.
									if (yearRateText.contains("-8888")) {
										mPop_incomme.setText("浮动");
									} else {
										mPop_incomme.setText(StringUtils.String2Money(shouyi+""));
									}
									mPop_discount.setText(StringUtils.String2Money(discount+""));

									return;

								}

								// With tiers 100–300 and 300 to -1, an input of 50 is below the
								// first tier and takes that tier's rates here.
								if (money < startAmount) {
									mProfitmode01 = list.get(0);
									String tierRebateRateText = mProfitmode01.RebateChargeRate
											.toString();
									yearRateText = mProfitmode01.YearIncomeRate
											.toString();
									if (amountText != null && !amountText.equals("")) {
										double tierYearRate = Double.parseDouble(yearRateText);// 年化
										double tierRebateRate = Double.parseDouble(tierRebateRateText);// 预扣费

										double shouyia = money * tierYearRate / 100 * time
												/ 12 * 10000;
										double discounta = money * tierRebateRate / 100 * time
												/ 12 * 10000;
										Log.d("--shouyia-", shouyia + "");
										Log.d("--discounta-", discounta + "");
										if (yearRateText.contains("-8888")) {
											mPop_incomme.setText("浮动");
										} else {
											mPop_incomme
													.setText(StringUtils.String2Money(shouyia + ""));

										}
										mPop_discount
												.setText(StringUtils.String2Money(discounta + ""));

										return;

									}

								} else {
									// An input of 500 misses 100–300 and is not below 300. On the
									// last tier 500 > -1 and the text contains -1, so the last
									// tier's rates apply.
									if (i == list.size() - 1) {
										if (money > endAmount) {
											// Parsing -1 gives -1, so for an open last tier every
											// non-negative amount that reaches this point counts
											// as above its end.
											if (endAmountText.contains("-1")) {

												mProfitmode01 = list.get(i);
												String tierRebateRateText = mProfitmode01.RebateChargeRate
														.toString();
												yearRateText = mProfitmode01.YearIncomeRate
														.toString();
												if (amountText != null
														&& !amountText.equals("")) {
													double tierYearRate = Double
															.parseDouble(yearRateText);// 年化
													double tierRebateRate = Double
															.parseDouble(tierRebateRateText);// 预扣费

													double shouyia = money * tierYearRate
															/ 100 * time / 12
															* 10000;
													double discounta = money * tierRebateRate
															/ 100 * time / 12
															* 10000;
													Log.d("--shouyia-",
															shouyia + "");
													Log.d("--discounta-",
															discounta + "");

													if (yearRateText
															.contains("-8888")) {
														mPop_incomme.setText("浮动");
													} else {
														mPop_incomme
																.setText(StringUtils.String2Money(shouyia + ""));

													}
													mPop_discount
															.setText(StringUtils.String2Money(discounta + ""));

													return;

												}
											} else {
												// When the amount exceeds a last tier that has a
												// finite end, the first tier's rates are used.
												Log.d("-----4----", "jkjk");
												mProfitmode01 = list.get(0);
												String tierRebateRateText = mProfitmode01.RebateChargeRate
														.toString();
												yearRateText = mProfitmode01.YearIncomeRate
														.toString();
												if (amountText != null
														&& !amountText.equals("")) {
													double tierYearRate = Double
															.parseDouble(yearRateText);// 年化
													double tierRebateRate = Double
															.parseDouble(tierRebateRateText);// 预扣费

													double shouyia = money * tierYearRate
															/ 100 * time / 12
															* 10000;
													double discounta = money * tierRebateRate
															/ 100 * time / 12
															* 10000;
													Log.d("--shouyia-",
															shouyia + "");
													Log.d("--discounta-",
															discounta + "");

													if (yearRateText
															.contains("-8888")) {
														mPop_incomme.setText("浮动");
													} else {
														mPop_incomme
																.setText(StringUtils.String2Money(shouyia + ""));

													}
													mPop_discount
															.setText(StringUtils.String2Money(discounta + ""));

													return;

												}
											}
										} else {
											mProfitmode01 = list.get(0);
											startAmountText = mProfitmode01.StartAmount
													.toString();
											endAmountText = mProfitmode01.EndAmount
													.toString();
											String tierRebateRateText = mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText != null
													&& !amountText.equals("")) {
												double tierYearRate = Double
														.parseDouble(yearRateText);// 年化
												double tierRebateRate = Double
														.parseDouble(tierRebateRateText);// 预扣费

												double shouyia = money * tierYearRate / 100
														* time / 12 * 10000;
												double discounta = money * tierRebateRate
														/ 100 * time / 12 * 10000;
												Log.d("--shouyia-", shouyia
														+ "");
												Log.d("--discounta-",
														discounta + "");

												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme
															.setText(StringUtils.String2Money(shouyia + ""));

												}
												mPop_discount
														.setText(StringUtils.String2Money(discounta + ""));

												return;

											}

										}
									}

								}
							}
						}

					}

				} else if ("2".equals(mProfitMode)) {
					// This branch matches the mode 1 branch case for case, so any change to the
					// tier rules or the formula has to be made in both. Any mode other than 1 or 2
					// leaves both results at their previous text.
					for (int i = 0; i < list.size(); i++) {
						mProfitmode01 = list.get(i);

						String startAmountText = mProfitmode01.StartAmount.toString();// 每一个起投金额
						String endAmountText = mProfitmode01.EndAmount.toString();// 每一个封顶金额
						String rebateRateText = mProfitmode01.RebateChargeRate.toString();
						String yearRateText = mProfitmode01.YearIncomeRate.toString();// 每一个的年化收益率

						for (int j = 0; j < i + 1; j++) {
							if (amountText != null && !amountText.equals("")) {
								int money = Integer.parseInt(amountText);// 输入金额
								int startAmount = Integer.parseInt(startAmountText);// 起投1
								int endAmount = Integer.parseInt(endAmountText);// 封顶1
								double yearRate = Double.parseDouble(yearRateText);// 年化率
								double rebateRate = Double.parseDouble(rebateRateText);// 预扣费
								// 第一种情况
								if (money >= startAmount && money <= endAmount) {
									// 一个收益数值
									double shouyi = money * yearRate / 100 * time / 12
											* 10000;

									double discount = money * rebateRate / 100 * time / 12
											* 10000;
									Log.d("--shouyia-", shouyi + "");

									if (yearRateText.contains("-8888")) {
										mPop_incomme.setText("浮动");
									} else {
										mPop_incomme.setText(StringUtils.String2Money(shouyi+""));
									}
									mPop_discount.setText(StringUtils.String2Money(discount+""));
									return;

								}

								if (money < startAmount) {
									mProfitmode01 = list.get(0);
									String tierRebateRateText = mProfitmode01.RebateChargeRate
											.toString();
									yearRateText = mProfitmode01.YearIncomeRate
											.toString();
									if (amountText != null && !amountText.equals("")) {
										double tierYearRate = Double.parseDouble(yearRateText);// 年化
										double tierRebateRate = Double.parseDouble(tierRebateRateText);// 预扣费

										double shouyia = money * tierYearRate / 100 * time
												/ 12 * 10000;
										double discounta = money * tierRebateRate / 100 * time
												/ 12 * 10000;
										Log.d("--shouyia-", shouyia + "");
										Log.d("--discounta-", discounta + "");

										if (yearRateText.contains("-8888")) {
											mPop_incomme.setText("浮动");
										} else {
											mPop_incomme
													.setText(StringUtils.String2Money(shouyia + ""));

										}
										mPop_discount
												.setText(StringUtils.String2Money(discounta + ""));

										return;

									}

								} else {
									if (i == list.size() - 1) {
										if (money > endAmount) {
											if (endAmountText.contains("-1")) {

												mProfitmode01 = list.get(i);
												String tierRebateRateText = mProfitmode01.RebateChargeRate
														.toString();
												yearRateText = mProfitmode01.YearIncomeRate
														.toString();
												if (amountText != null
														&& !amountText.equals("")) {
													double tierYearRate = Double
															.parseDouble(yearRateText);// 年化
													double tierRebateRate = Double
															.parseDouble(tierRebateRateText);// 预扣费

													double shouyia = money * tierYearRate
															/ 100 * time / 12
															* 10000;
													double discounta = money * tierRebateRate
															/ 100 * time / 12
															* 10000;
													Log.d("--shouyia-",
															shouyia + "");
													Log.d("--discounta-",
															discounta + "");

													if (yearRateText
															.contains("-8888")) {
														mPop_incomme.setText("浮动");
													} else {
														mPop_incomme
																.setText(StringUtils.String2Money(shouyia + ""));

													}
													mPop_discount
															.setText(StringUtils.String2Money(discounta + ""));

													return;

												}
											} else {
												mProfitmode01 = list.get(0);
												String tierRebateRateText = mProfitmode01.RebateChargeRate
														.toString();
												yearRateText = mProfitmode01.YearIncomeRate
														.toString();
												if (amountText != null
														&& !amountText.equals("")) {
													double tierYearRate = Double
															.parseDouble(yearRateText);// 年化
													double tierRebateRate = Double
															.parseDouble(tierRebateRateText);// 预扣费

													double shouyia = money * tierYearRate
															/ 100 * time / 12
															* 10000;
													double discounta = money * tierRebateRate
															/ 100 * time / 12
															* 10000;
													Log.d("--shouyia-",
															shouyia + "");
													Log.d("--discounta-",
															discounta + "");

													if (yearRateText
															.contains("-8888")) {
														mPop_incomme.setText("浮动");
													} else {
														mPop_incomme
																.setText(StringUtils.String2Money(shouyia + ""));

													}
													mPop_discount
															.setText(StringUtils.String2Money(discounta + ""));

													return;

												}
											}
										} else {
											mProfitmode01 = list.get(0);
											String tierRebateRateText = mProfitmode01.RebateChargeRate
													.toString();
											yearRateText = mProfitmode01.YearIncomeRate
													.toString();
											if (amountText != null
													&& !amountText.equals("")) {
												double tierYearRate = Double
														.parseDouble(yearRateText);// 年化
												double tierRebateRate = Double
														.parseDouble(tierRebateRateText);// 预扣费

												double shouyia = money * tierYearRate / 100
														* time / 12 * 10000;
												double discounta = money * tierRebateRate
														/ 100 * time / 12 * 10000;
												Log.d("--shouyia-", shouyia
														+ "");
												Log.d("--discounta-",
														discounta + "");

												if (yearRateText.contains("-8888")) {
													mPop_incomme.setText("浮动");
												} else {
													mPop_incomme
															.setText(StringUtils.String2Money(shouyia + ""));

												}
												mPop_discount
														.setText(StringUtils.String2Money(discounta + ""));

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

		}
	};

	// 获取微信分享信息
	public void getWXData() {
		// Without a network nothing is requested or shown. The share entries stay null, and the
		// share button later shows its toast.
		if (NetConnect.isNetwork(TrustDetailsActivity.this)) {

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);
			params.put("version", CheckVersionUtil.getInstance(
					TrustDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("Type", "2");
			fh.post(Constant.XTSHAREINCOIp, params, new AjaxCallBack<Object>() {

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
					System.out.println("=trust_details_share_JsonStr==" + JsonStr);

					JSONObject data;
					try {
						data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {
							// Unlike getData, the whole response is passed on, because JsonToStr2
							// reads ProList from the full share model.
							JsonToStr2(JsonStr);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failures are only printed, and the share entries stay null.
					System.out.println("errorNo:" + errorNo);

				}

			});
		}
	}

	/**
	 * 解析分享数据
	 * 
	 * @param strJson
	 */
	public void JsonToStr2(String strJson) {
		// Picks the entries with Type 3 and Type 4 out of ProList. When several entries share a
		// type the last one wins, and entries of other types are ignored.
		Gson gson = new Gson();
		TypeToken<TrustDetailsShareMode> token = new TypeToken<TrustDetailsShareMode>() {
		};
		Type type = token.getType();
		sMode = gson.fromJson(strJson, type);

		if (sMode != null && sMode.ProList != null && sMode.ProList.size() > 0) {
			int count = sMode.ProList.size();

			for (int i = 0; i < count; i++) {
				if (sMode.ProList.get(i).Type.equals("3")) {
					wxFriendItem = sMode.ProList.get(i);// 微信朋友
				} else if (sMode.ProList.get(i).Type.equals("4")) {
					wxCircleItem = sMode.ProList.get(i);// 微信朋友圈
				}

			}

		}

	}

	// 添加微信平台分享
	private void addWXPlatfrom() {
		// Both handlers use the same credentials. The second is flagged for the moments target,
		// and both are registered with the social SDK every time the share popup opens.
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(TrustDetailsActivity.this, appId,
				appSecret);
		wxHandler.addToSocialSDK();

		wxHandler.showCompressToast(false);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(TrustDetailsActivity.this,
				appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.showCompressToast(false);
	}

	/**
	 * 设置分享内容
	 */
	private void setShareContent() {
		// 设置分享图片，参数2为图片的url地址
		UMImage urlImage = new UMImage(TrustDetailsActivity.this,
				wxCircleItem.ImagePath);
		// Both media build their link from SharePath with this product's id appended as the
		// productid query parameter, and use the entry's ImagePath as the image.
		CircleShareContent circleMedia = new CircleShareContent();// 朋友圈
		Log.d("----context--",wxCircleItem.ShareContent);
		Log.d("----Title--",wxCircleItem.Title);
		circleMedia.setShareContent(wxCircleItem.ShareContent);// 内容
		circleMedia.setTitle(wxCircleItem.ShareContent);// 标题
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(wxCircleItem.SharePath + "?productid=" + productid);// 跳转链接
		mController.setShareMedia(circleMedia);

		UMImage urlImage2 = new UMImage(TrustDetailsActivity.this,
				wxFriendItem.ImagePath);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(wxFriendItem.ShareContent);// 内容
		weixinContent.setTitle(wxFriendItem.Title);// 标题
		weixinContent.setTargetUrl(wxFriendItem.SharePath + "?productid=" + productid);// 跳转链接
		weixinContent.setShareMedia(urlImage2);
		mController.setShareMedia(weixinContent);

	}

	/**
	 * Passes the activity result to the Umeng SSO handler registered for this request code, if
	 * there is one, so that platform authorisation can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads the activity's list directly, so after notifyDataSetChanged it shows whatever
	 * JsonToStr appended.
	 */
	public class TrustDetailsIncomeListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public TrustDetailsIncomeListAdapter(Context cxt) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in; the three text views are
			// then fetched from the row through ViewHolderUtils.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_trust_details_income, null);
			}
			TextView mTvRgMoney = ViewHolderUtils.get(convertView,
					R.id.item_trust_details_income_tv_rgmoney);

			TextView mTvYqIncome = ViewHolderUtils.get(convertView,
					R.id.item_trust_details_income_tv_yqincome);
			TextView mTvFyfRate = ViewHolderUtils.get(convertView,
					R.id.item_trust_details_income_tv_fyfrate);

			// An EndAmount of -1 is shown as an open range, so start 300 reads 300以上; otherwise
			// the row shows both bounds, such as 100-300.
			if (list.get(position).EndAmount.equals("-1")) {
				mTvRgMoney.setText(list.get(position).StartAmount + "" + "以上");
			} else {
				mTvRgMoney.setText(list.get(position).StartAmount + "" + "-"
						+ list.get(position).EndAmount + "");
			}
			// A rate of -8888 shows 浮动. Other income rates, and every deduction rate, are
			// formatted by String2Money with a percent sign.
			if (list.get(position).YearIncomeRate.equals("-8888")) {
				mTvYqIncome.setText("浮动");
			} else {
				mTvYqIncome.setText(StringUtils.String2Money(list.get(position).YearIncomeRate)
						+ "%");
			}
			mTvFyfRate.setText(StringUtils.String2Money(list.get(position).RebateChargeRate) + "%");
			return convertView;
		}

	}

}
