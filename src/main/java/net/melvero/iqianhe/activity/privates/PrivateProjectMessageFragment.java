/*
 * Shows the detail fields of one private fund product. The product id saved under "sm_projectid"
 * is posted with the app version and app id, and on returncode "1" the ProData object goes to
 * JsonToStr, which parses it into a PrivateProjectMessageMode and fills the text views from its
 * fields. onCreateView runs initViews before loadData because the text views must be looked up
 * before a response can be written into them. Other return codes show the server's msg, and a
 * failed request only prints its error number.
 */
package net.melvero.iqianhe.activity.privates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.entity.FileListMode;
import net.melvero.iqianhe.entity.PrivateProjectMessageMode;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;
import net.melvero.iqianhe.http.afinal.http.AjaxParams;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.LogUtil;
import net.melvero.iqianhe.utils.NetConnect;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私募-详情-项目消息-fragment
 */
public class PrivateProjectMessageFragment extends BaseFragment implements
		OnClickListener {
	private TextView mTvSmlx;
	private TextView mTvSmgm;
	private TextView mTvTgf;
	private TextView mTvTzfw;
	private TextView mTvDzje;
	private TextView mTvClrq;
	private TextView mTvKfqi;
	private TextView mTvFbq;
	private TextView mTvCxq;
	private TextView mTvFxrq;
	private TextView mTvTzqx;
	private TextView mTvSyfp;
	private TextView mTvFcbl;
	private TextView mTvTcfy;
	private TextView mTvGlfy;
	private TextView mTvQtfy;
	private TextView mTvDkzh;
	private TextView mTvHm;
	private TextView mTvKhh;
	/**
	 * Last parsed product; only JsonToStr writes it.
	 */
	private PrivateProjectMessageMode mode;
	private List<FileListMode> list;
	private String productid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_project_message,
				container, false);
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
		// The id comes from the value stored under "sm_projectid"; when none is stored, the empty
		// default is posted as productid.
		productid = SPUtils.get(getActivity(), "sm_projectid", "")
				.toString();
		mTvSmlx = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_smlx);
		mTvSmgm = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_smgm);
		mTvTgf = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_tgf);
		mTvTzfw = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_tzfw);
		mTvDzje = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_dzje);
		mTvClrq = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_clrq);
		mTvKfqi = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_kfrq);
		mTvFbq = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_fbq);
		mTvCxq = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_cxq);
		mTvFxrq = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_fxrq);
		mTvTzqx = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_tzqx);
		mTvSyfp = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_syfp);
		mTvFcbl = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_fcbl);
		mTvTcfy = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_tcfy);
		mTvGlfy = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_glfy);
		mTvQtfy = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_qtfy);
		mTvDkzh = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_dkzh);
		mTvHm = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_hm);
		mTvKhh = (TextView) v
				.findViewById(R.id.fragment_private_project_messaget_tv_khh);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void loadData() {
		// With no connection only a toast is shown, and nothing in this fragment repeats the
		// request later.
		if (!NetConnect.isNetwork(getActivity())) {
			Toast.makeText(getActivity(), "当前无网络连接，请您在联网状态下连接",
					Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("productid", productid);
			params.put(
					"version",
					CheckVersionUtil.getInstance(getActivity())
							.getAppVersionName());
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
					LogUtil.d("---private_details_message--", JsonStr);
					JSONObject data;
					try {
						data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {
							// Only the ProData object is passed on, turned back into a string so
							// that JsonToStr can parse it with Gson.
							JSONObject result = data.getJSONObject("ProData");
							JsonToStr(result.toString());
						} else if (getActivity() != null) {// 页面已离开时不提示
							Toast.makeText(getActivity(),
									data.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);

				}
			});
		}
	}

	/**
	 * Parses one ProData object and copies its fields into the text views. Most values are shown
	 * as sent, so a null field leaves its view empty, while a null result from Gson leaves every
	 * view as it was.
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<PrivateProjectMessageMode> token = new TypeToken<PrivateProjectMessageMode>() {
		};
		Type type = token.getType();
		mode = gson.fromJson(strJson, type);
		if (mode != null) {
			mTvSmlx.setText(mode.ProductKindName);
			mTvSmgm.setText(mode.Scale);
			mTvTgf.setText(mode.Issuer);
			mTvTzfw.setText(mode.InvestScope);
			// The amount is shown with the 万 unit added after a space.
			mTvDzje.setText(mode.IncreaseAmount + " 万");
			// split(" ")[0] keeps the text before the first space, so a date-time value shows only
			// its date part. A value without a space is shown whole, and a null one leaves the
			// view as laid out.
			if (mode.BuildDate!=null) {
				mTvClrq.setText(mode.BuildDate.split(" ")[0]);
			}
			mTvKfqi.setText(mode.OpenDate);
			mTvFbq.setText(mode.ClosurePeriod);
			mTvCxq.setText(mode.Duration);
			if (mode.IssueDate!=null) {					
				mTvFxrq.setText(mode.IssueDate.split(" ")[0]);
			}
			// ProductTerm is either text such as "12个月", shown as it is, or a whole number of days
			// that is divided by 30 with integer division. For example, "365" becomes "12个月" and
			// "20" becomes "0个月".
			if (mode.ProductTerm == null || !mode.ProductTerm.matches("\\d+")) {
				mTvTzqx.setText(mode.ProductTerm);
			}else{
				// the term is given in days; show it in months
				mTvTzqx.setText((Integer.parseInt(mode.ProductTerm)/30)+"个月");
			}
			mTvSyfp.setText(mode.DistributionMode);
			mTvFcbl.setText(mode.SplitRatio);
			mTvTcfy.setText(mode.ExitFee);
			mTvGlfy.setText(mode.ManageFee);
			mTvQtfy.setText(mode.OtherFee);
			mTvDkzh.setText(mode.BankAccount);
			mTvHm.setText(mode.BankAccountName);
			mTvKhh.setText(mode.BankName);
		}
	}
}
