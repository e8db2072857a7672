/*
 * Tests the trust details screen and supplies helpers that the private details test reuses. open
 * starts the screen with the list's extras, and calculate drives the income dialog key by key.
 * share opens the share popup and reads what the sharing service received, and
 * tapAndLeaveBeforeTheReplies leaves a screen while its requests are held. The tests cover the
 * header and two tabs, the booking buttons for each product state, downloading and caching a
 * sale-flow PDF, the calculator tiers and sharing. all flattens the window's texts in order, so
 * assertions compare whole runs of labels and values.
 */
package net.melvero.iqianhe.activity.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 信托详情：表头与两个页签、按产品状态的预约按钮、销售流程 PDF、收益计算器、分享到微信 */
public class TrustDetailsTest extends AppTestBase {

	/** 以列表点行时的 intent 打开详情，等表头到齐 */
	static TrustDetailsActivity open(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrustDetailsActivity.class)
				.putExtra("productid", id).putExtra("ProductName", name);
		TrustDetailsActivity a = Robolectric.buildActivity(TrustDetailsActivity.class, intent).setup().get();
		// The starting-amount field is set from the reply, so a non-empty value means the header
		// has loaded.
		waitFor(() -> text(a, R.id.trust_details_tv_qtmoney).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String all(Activity a) {
		return texts(a.getWindow().getDecorView()).toString();
	}

	/** 打开收益计算器，逐个键入 keys 里的字符再清空；每一步记下“预期收益/第二个数” */
	public static List<String> calculate(Activity a, int buttonId, String keys) {
		// The click opens the calculator as a dialog, which is then picked up as the latest
		// dialog.
		a.findViewById(buttonId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) d.findViewById(R.id.popwindow_edittext_amount);
		List<String> out = new ArrayList<String>();
		// The first entry is the term the dialog shows before any typing.
		out.add(((TextView) d.findViewById(R.id.popwindow_counter_time)).getText().toString());
		// A backspace marker is appended so the last step clears the field; "3000" yields the term
		// plus five entries.
		for (char c : (keys + "\b").toCharArray()) {
			if (c == '\b') {
				amount.setText("");
			} else {
				// Appending one character at a time changes the text once per key, so each partial
				// amount gets its own result.
				amount.append(String.valueOf(c));
			}
			out.add(((TextView) d.findViewById(R.id.popwindow_counter_incomme)).getText() + "/"
					+ ((TextView) d.findViewById(R.id.popwindow_counter_discount)).getText());
		}
		return out;
	}

	/** 点右上角分享（分享信息到了才弹出），在弹窗里点 targetId，返回友盟收到的分享 */
	public static String share(Activity a, int targetId) {
		// The share button is clicked again on each poll because the popup only opens once the
		// share data has arrived.
		waitFor(() -> {
			a.findViewById(R.id.include_top_layout_right).performClick();
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(targetId).performClick();
		// Choosing a target must also close the popup.
		assertFalse(popup.isShowing());
		// lastShare holds the most recent share handed to the sharing service, and the caller
		// compares it as a string.
		return UMSocialService.lastShare.toString();
	}

	@Test
	public void detailsAndTabs() {
		TrustDetailsActivity a = open("XT002", "长安·安泰1号集合资金信托计划");
		waitFor(() -> all(a).contains("信托合同"));
		assertTrue(all(a), all(a).startsWith("[长安·安泰1号集合资金信托计划, 起投金额, 100万, 递增金额, 10万, 总募集金额, 15000万, "
				+ "投资期限, 24个月, 收益说明, 认购金额(万), 预期年化收益, 返佣费率, 100-300, 8.50%, 1%, 300以上, 9%, 1.20%, "
				+ "项目详情, 信托管控, 发行机构, 浦东安泰置业有限公司, 发行地区, 上海市 - 浦东新区, 信托类型, 贷款类, "
				+ "发行日期, 2015-02-15, 还款方式, 按季付息, 单向配比, 两大一小, 投资领域, 基础设施, "));
		assertTrue(all(a), all(a).contains(", 开户行, 中国农业银行北京分行营业部, 销售流程, 认购风险申明书, 信托合同, 收益计算, 立即预约, 留言预约]"));

		a.findViewById(R.id.chpt_project_details_bt_fragment_02).performClick();
		waitFor(() -> all(a).contains("产品描述"));
		assertTrue(all(a), all(a).contains("信托管控, 产品描述, 信托公司对项目资金实行专户监管、专款专用。, 还款来源, 融资方项目销售回款及经营收入。, "
				+ "风险控制, 存在市场风险、信用风险及流动性风险。, 融资方, 融资方为当地知名企业。, 融资方介绍, 融资方资产规模逾30亿元，经营稳健。, "
				+ "担保描述, 融资方实际控制人提供连带责任保证担保。, 抵押描述, 以项目土地使用权提供抵押，抵押率不超过50%。, "
				+ "资金监管, 银行全程监管资金使用。, 收益计算"));
		// The first tab's labels are gone after switching, so tab content replaces rather than
		// stacks.
		assertFalse(all(a).contains("发行机构"));
	}

	/** 详情未到时点留言预约：什么也不打开；两个页签的“产品不存在”在离开页面后才到，不再提示 */
	public static void tapAndLeaveBeforeTheReplies(Class<? extends Activity> details, String id, int messageId) throws Exception {
		// Requests are held so that none of the screen's replies arrive while it is on screen.
		holdRequests();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), details).putExtra("productid", id);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(details, intent).setup();
		c.get().findViewById(messageId).performClick();
		// With no details loaded, message booking must start nothing.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.get().findViewById(R.id.chpt_project_details_bt_fragment_02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is taken through pause, stop and destroy before release lets the held replies
		// through, so they are handled only after the screen is gone.
		c.pause().stop().destroy();
		release();
	}

	@Test
	public void tappedAndLeftBeforeTheReplies() throws Exception {
		tapAndLeaveBeforeTheReplies(TrustDetailsActivity.class, "XT999", R.id.trust_details_bt_appointment_message);
	}

	@Test
	public void bookingButtonsFollowTheProductState() {
		TrustDetailsActivity ahead = open("XT001", "中融·鑫荣1号集合资金信托计划");
		assertEquals("即将上线，敬请期待！", text(ahead, R.id.trust_details_bt_appointment));
		// A product that is not yet online shows a non-clickable booking button and hides message
		// booking; a closed product below does the same with different text.
		assertFalse(ahead.findViewById(R.id.trust_details_bt_appointment).isClickable());
		assertEquals(View.GONE, ahead.findViewById(R.id.trust_details_bt_appointment_message).getVisibility());

		TrustDetailsActivity full = open("XT003", "华澳·汇金1号集合资金信托计划");
		assertEquals("募款结束，来迟一步!", text(full, R.id.trust_details_bt_appointment));
		assertFalse(full.findViewById(R.id.trust_details_bt_appointment).isClickable());
		assertEquals(View.GONE, full.findViewById(R.id.trust_details_bt_appointment_message).getVisibility());

		// 已上线：两个预约都开着，未登录时先去登录
		TrustDetailsActivity open = open("XT002", "长安·安泰1号集合资金信托计划");
		assertEquals("立即预约", text(open, R.id.trust_details_bt_appointment));
		assertTrue(open.findViewById(R.id.trust_details_bt_appointment).isClickable());
		open.findViewById(R.id.trust_details_bt_appointment).performClick();
		Intent tell = shadowOf(open).getNextStartedActivity();
		// Without a login, booking first goes to the login screen, which carries the booking type,
		// save url and product id for afterwards.
		assertEquals(LoginActivity.class.getName(), tell.getComponent().getClassName());
		assertEquals("tell " + Constant.XTSAVEAGREEMENTIp + " XT002",
				tell.getStringExtra("type") + " " + tell.getStringExtra("urls") + " " + tell.getStringExtra("productid"));
		open.findViewById(R.id.trust_details_bt_appointment_message).performClick();
		Intent message = shadowOf(open).getNextStartedActivity();
		// Message booking passes the minimum and step amounts in 万, here 100 and 10, which the
		// message form checks against.
		assertEquals("message 100 10 XT002", message.getStringExtra("type") + " " + message.getStringExtra("minmoney") + " "
				+ message.getStringExtra("increasemoney") + " " + message.getStringExtra("productid"));
	}

	@Test
	public void saleFlowPdfIsDownloadedOnceThenOpenedFromTheCache() {
		TrustDetailsActivity a = open("XT005", "四川·嘉禾1号集合资金信托计划");
		waitFor(() -> all(a).contains("信托合同"));
		// The expected cache name embeds both the FileID and the document url, so a second
		// document under the same FileID gets its own file.
		File cached = new File(Config.DATA_PDF + "/aaXT005-2127.0.0.1:18431filesXT005-2.pdfabcda.pdf");
		assertFalse(cached.exists());

		TrustSaleFlowPdfActivity pdf = openDocument(a, "信托合同");
		// A page info of 1/4 means the four-page PDF has been rendered.
		waitFor(() -> text(pdf, R.id.pageInfo).equals("1/4"));
		assertTrue(ShadowToast.showedToast("开始下载") && ShadowToast.showedToast("下载完成"));
		assertEquals("信托合同", text(pdf, R.id.include_top_tv_center));
		assertEquals(View.GONE, pdf.findViewById(R.id.loading).getVisibility());
		assertTrue(cached.exists());

		int toasts = ShadowToast.shownToastCount();
		TrustSaleFlowPdfActivity again = openDocument(a, "信托合同");
		assertEquals("1/4", text(again, R.id.pageInfo));
		// An unchanged toast count on the second open shows that no new download started and the
		// cached file was used.
		assertEquals(toasts, ShadowToast.shownToastCount());

		// another document under the same FileID is its own download
		Intent other = new Intent(a, TrustSaleFlowPdfActivity.class).putExtra("title", "认购风险申明书")
				.putExtra("url", Constant.Ip + "files/XT005-1.pdf").putExtra("FileID", "XT005-2");
		TrustSaleFlowPdfActivity one = Robolectric.buildActivity(TrustSaleFlowPdfActivity.class, other).setup().get();
		// A document with the same FileID but a different url still downloads and shows its own
		// single page.
		waitFor(() -> text(one, R.id.pageInfo).equals("1/1"));
	}

	/** 在项目详情页签的销售流程里点标题为 title 的文件 */
	private static TrustSaleFlowPdfActivity openDocument(TrustDetailsActivity a, String title) {
		ViewGroup files = (ViewGroup) a.findViewById(R.id.trust_sale_flow_listview);
		// Rows are matched by their text, not by position.
		for (int i = 0; i < files.getChildCount(); i++) {
			if (texts(files.getChildAt(i)).contains(title)) {
				files.getChildAt(i).findViewById(R.id.item_trust_sale_flow_list2_layout).performClick();
				return next(a);
			}
		}
		// If no row has the title, the test ends with an assertion error naming it.
		throw new AssertionError("no " + title);
	}

	@Test
	public void incomeCalculator() {
		// Tracing "3000": 3万 × 8.5% × 2 years = 5,100 and 3万 × 1% × 2 = 600. At 3000万 the top tier
		// applies, so 9% × 2 gives 5,400,000 and 1.2% × 2 gives 720,000.
		TrustDetailsActivity a = open("XT002", "长安·安泰1号集合资金信托计划");
		// 100-300万 8.5%，300万以上 9%，24个月；第二个数按5%预扣费。低于起投按第一档，超过顶档（-1）按顶档
		assertEquals("[24个月, 5,100/600, 51,000/6,000, 510,000/60,000, 5,400,000/720,000, 0/0]",
				calculate(a, R.id.trust_details_bt_calculator, "3000").toString());
		// One 万, below the 100万 start, still uses the first tier: 10,000 × 8.5% × 2 = 1,700 and
		// 10,000 × 1% × 2 = 200.
		assertEquals("[24个月, 1,700/200, 0/0]", calculate(a, R.id.trust_details_bt_calculator, "1").toString());
	}

	@Test
	public void shareToWeChatFriendsAndMoments() {
		TrustDetailsActivity a = open("XT002", "长安·安泰1号集合资金信托计划");
		String url = " url=http://127.0.0.1:18431/share/?productid=XT002 image=http://127.0.0.1:18431/img/XT002.png";
		// Friends get the product name as the title; moments get the platform slogan as both title
		// and text.
		assertEquals("WEIXIN title=长安·安泰1号集合资金信托计划 text=我在钱加贝发现了一款好产品，快来看看吧！" + url,
				share(a, R.id.dialog_share_layout_frient));
		assertEquals("WEIXIN_CIRCLE title=钱加贝：专业的信托与私募理财平台。 text=钱加贝：专业的信托与私募理财平台。" + url,
				share(a, R.id.dialog_share_layout_circle));
	}
}
