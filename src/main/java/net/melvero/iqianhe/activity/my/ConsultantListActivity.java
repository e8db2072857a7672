/*
 * Shows one consultant's profile, fetched from the server, as a list row with a button to call
 * them, and a title-bar menu that opens an unbind screen. onCreate builds the title bar and an
 * empty list bound to an adapter, wires the clicks, then calls getData. getData posts the stored
 * cookie and citizenid. When returncode is "1", JsonToStr parses the reply into a
 * MyAppointmentMode, copies its fields into one MyappointmentRegList, appends it to the shared
 * list and refreshes the adapter. The adapter reads that same list, so the list must exist before
 * any reply arrives.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.entity.MyAppointmentMode;
import net.melvero.iqianhe.entity.MyappointmentRegList;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DialogUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.view.actionsheet.ActionSheet;
import net.melvero.iqianhe.view.actionsheet.Method;
import net.melvero.iqianhe.view.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultantListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static reference assigned in onCreate to the latest instance so other code can reach this
	 * activity; nothing here ever clears it.
	 */
	public static ConsultantListActivity instance;

	private TextView mTitleCenterTv; // 标题
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private LinearLayout mTitleLayoutRight;
	private ImageView mTitleRightIv;
	/**
	 * Rows backing the adapter; only JsonToStr adds to it, one entry per successful reply.
	 */
	private List<MyappointmentRegList> list;
	private ConsultantListAdapter adapter;
	private ListView mListView;
	/**
	 * Last parsed server reply, still held after its fields are copied into a row.
	 */
	private MyAppointmentMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_list);
		// Order matters: initViews creates list and adapter, initEvents uses the title layouts
		// found there, and getData's callback appends to list.
		instance = this;
		initViews();
		initEvents();

		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			final ActionSheet actionSheet = new ActionSheet(this);
			// The sheet offers a single option, so index 0 is the only choice that opens
			// UnBindConsultantActivity; the sheet is hidden before the choice is handled.
			actionSheet.show("", new String[] { "解除绑定" }, new Method.Action1<Integer>() {

				@Override
				public void invoke(Integer index) {
					actionSheet.hide();
					if (index == 0) {
						Intent intent = new Intent(ConsultantListActivity.this, UnBindConsultantActivity.class);
						startActivity(intent);
					}
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		// 初始化头部
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("理财顾问");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right1);
		mTitleRightIv.setVisibility(View.VISIBLE);
		list = new ArrayList<MyappointmentRegList>();
		mListView = (ListView) findViewById(R.id.consultant_listview);
		adapter = new ConsultantListAdapter(ConsultantListActivity.this);
		mListView.setAdapter(adapter);

	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	/**
	 * Renders each MyappointmentRegList in the outer list; count and items come straight from that
	 * list, and a row's id is its position.
	 */
	public class ConsultantListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public ConsultantListAdapter(Context cxt) {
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
			// Every call inflates a new row, and ViewHolderUtils looks up the child views in that
			// new row.
			View view = mInflater.inflate(R.layout.item_appointment_consultant, null);
			TextView mTvName = ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_name);
			TextView mTvNameText = ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_name_text);
			TextView mTvText = ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_text);
			RoundedImageView2 mIvIcon = ViewHolderUtils.get(view, R.id.item_appointment_consultant_iv_icon);
			RelativeLayout layout = ViewHolderUtils.get(view, R.id.item_appointment_consultant_layout_phone);
			LinearLayout mLayoutText = ViewHolderUtils.get(view, R.id.item_appointment_consultant_layout_text);
			TextView mTvCode= ViewHolderUtils.get(view, R.id.item_appointment_consultant_tv_code);
			// The name label is the employee name plus a fixed suffix; the invitation code itself
			// goes in its own view.
			mTvName.setText(list.get(position).EmployeeName +" 邀请码");
			mTvCode.setText(list.get(position).InvitationCode);
			mTvNameText.setText(list.get(position).OrgName);
			mIvIcon.setImageUrl(list.get(position).HeadImgPath);
			// An empty or missing SelfEvaluation hides the text block.
			if (TextUtils.isEmpty(list.get(position).SelfEvaluation)) {
				mLayoutText.setVisibility(View.GONE);
			} else {
				mLayoutText.setVisibility(View.VISIBLE);
				mTvText.setText(list.get(position).SelfEvaluation);
			}
			
			// Tapping the phone icon first shows a DialogUtil confirmation with the number; only
			// ok() places the call, and cancle() does nothing.
			ImageView ivphone=ViewHolderUtils.get(view, R.id.consultant_iv_phone);
			ivphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.ShowDialog(new DialogUtil.CallBack() {
						
						@Override
						public void ok() {
							// position is final, so the callback dials the Telephone of the row
							// that was tapped; ACTION_CALL dials straight away and needs the
							// CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).Telephone));
							startActivity(intent);
						}
						
						@Override
						public void cancle() {
						}
					}, ConsultantListActivity.this, list.get(position).Telephone);
				}
			});
			return view;
		}
	}

	public void getData() {
		// With no network only a toast appears and no request is sent, so the list stays empty.
		if (!NetConnect.isNetwork(ConsultantListActivity.this)) {
			Toast.makeText(ConsultantListActivity.this,
					"当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp fh = new FinalHttp();
			// Cookie and citizenid are read from SPUtils with "" as the default, so the request is
			// still sent when neither is stored.
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "")
					.toString());
			AjaxParams params = new AjaxParams();
			params.put("citizenid", SPUtils.get(this, "citizenid", "")
					.toString());
			params.put("version", CheckVersionUtil.getInstance(
					ConsultantListActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.COMMONMYFIp, params, new AjaxCallBack<Object>() {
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
					// The reply body is treated as a String; if it is not valid JSON the exception
					// is printed and the list is left unchanged.
					String JsonStr = (String) t;
					LogUtil.d("---trust_appoint--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						// Only returncode "1" counts as success; any other code shows the server's
						// msg. A missing key makes getString throw, which ends in the catch.
						if (data.getString("returncode").equals("1")) {
							JsonToStr(JsonStr);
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
					// A failed request is only printed to standard output; the user sees no
					// message.
					System.out.println("errorNo:" + errorNo);

				}
			});
		}
	}

	/**
	 * Gson parses the whole reply as one MyAppointmentMode whose top-level fields hold the
	 * profile, and those six fields are copied into a new row. Each successful call adds another
	 * row, so a second getData would list the consultant twice. For example, a reply with
	 * EmployeeName "A" gives one row whose name label reads "A 邀请码".
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<?> token = new TypeToken<MyAppointmentMode>() {
		};
		Type type = token.getType();
		mode = gson.fromJson(strJson, type);
		MyappointmentRegList appoint = new MyappointmentRegList();
		appoint.EmployeeName = mode.EmployeeName;
		appoint.HeadImgPath = mode.HeadImgPath;
		appoint.OrgName = mode.OrgName;
		appoint.Telephone = mode.Telephone;
		appoint.SelfEvaluation = mode.SelfEvaluation;
		appoint.InvitationCode=mode.InvitationCode;
		list.add(appoint);
		adapter.notifyDataSetChanged();
	}
}
