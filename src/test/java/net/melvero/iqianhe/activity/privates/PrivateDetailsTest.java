/*
 * Opens the private-fund details screen with the same extras the list uses. It checks the header,
 * the three tabs, the income calculator and sharing, reusing the calculate, share and
 * tapAndLeaveBeforeTheReplies helpers from the trust details tests. open waits for the term field
 * to fill, and all flattens every text on the window into one list string so whole screens can be
 * compared in order. Two products cover both header layouts: SM002 with fixed rates, and SM001
 * with floating returns that is not yet online.
 */
package net.melvero.iqianhe.activity.privates;

import static net.melvero.iqianhe.activity.trust.TrustDetailsTest.calculate;
import static net.melvero.iqianhe.activity.trust.TrustDetailsTest.share;
import static net.melvero.iqianhe.activity.trust.TrustDetailsTest.tapAndLeaveBeforeTheReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 私募详情：表头与三个页签（第三个是私募管控）、收益计算器、分享到微信 */
public class PrivateDetailsTest extends AppTestBase {

	/** 以列表点行时的 intent 打开详情，等投资期限到齐 */
	private static PrivateDetailsActivity open(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateDetailsActivity.class)
				.putExtra("productid", id).putExtra("ProductName", name);
		PrivateDetailsActivity a = Robolectric.buildActivity(PrivateDetailsActivity.class, intent).setup().get();
		// The term field is filled from the loaded reply, so waiting for it means the header data
		// has arrived.
		waitFor(() -> ((TextView) a.findViewById(R.id.private_details_tv_tz_time)).getText().length() > 0);
		return a;
	}

	private static String all(Activity a) {
		return texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void tappedAndLeftBeforeTheReplies() throws Exception {
		// SM999 is passed to the shared helper, which taps message booking and leaves the screen
		// before any reply is handled.
		tapAndLeaveBeforeTheReplies(PrivateDetailsActivity.class, "SM999", R.id.private_details_bt_appointment_message);
	}

	@Test
	public void detailsAndThreeTabs() {
		PrivateDetailsActivity a = open("SM002", "远川投资宏观1期证券投资基金");
		waitFor(() -> all(a).contains("千合私募专户"));
		// 固定收益：起购金额；期限 365 天显示为 12个月
		assertTrue(all(a), all(a).startsWith("[远川投资宏观1期证券投资基金, 起购金额, 100万, 递增金额, 10万, 投资期限, 12个月, "
				+ "收益说明, 认购金额(万), 预期年化收益, 返佣费率, 100-300, 8%, 1%, 300以上, 9%, 1.50%, 项目详情, 管理团队, 私募管控, "
				+ "私募类型, 宏观策略, 私募规模, 2亿元, 托管方, 千合信托有限责任公司, "));
		assertTrue(all(a), all(a).endsWith("户名, 千合私募专户, 开户行, 招商银行上海分行, 收益计算, 立即预约, 留言预约]"));

		// Switching tabs replaces the tab content, so each wait looks for a word only the new tab
		// shows.
		a.findViewById(R.id.chpt_project_details_bt_fragment_02).performClick();
		waitFor(() -> all(a).contains("基金经理"));
		assertTrue(all(a), all(a).contains("私募管控, 基金经理:林远, 曾任券商自营部投资经理。, 私募公司:远川投资管理有限公司, "
				+ "以宏观对冲见长的私募机构。, 背景介绍, 宏观、商品、利率三条研究线。, 投资理念, 自上而下，顺势而为，严控回撤。, 收益计算"));

		a.findViewById(R.id.chpt_project_details_bt_fragment_03).performClick();
		waitFor(() -> all(a).contains("风控描述"));
		assertTrue(all(a), all(a).contains("私募管控, 风控描述, 托管银行每日估值，风控团队实时监控。, 收益来源, 基金投资组合的收益。, "
				+ "风险控制, 单一股票持仓不超过净值的10%，净值跌至0.8时止损。, 投资理念, 控制回撤优先，追求长期稳健收益。, "
				+ "止损机制, 净值预警线0.85，止损线0.80。, 收益计算"));

		// 浮动收益的产品：表头换成净值一栏，尚未上线
		PrivateDetailsActivity floating = open("SM001", "青岩资本股票1期证券投资基金");
		waitFor(() -> all(floating).contains("今年累计收益"));
		assertTrue(all(floating), all(floating).contains("公告：, 开放申购中，额度有限, 起始金额, 100万, 单位净值, 1.1000, 累计净值, 12.50%, "
				+ "今年累计收益, 3.10%, 递增金额, 10万, 投资期限, 12个月, 收益说明, 认购金额(万), 预期年化收益, 返佣费率, 100以上, 浮动, 1%, "
				+ "备注：, 第1期, "));
		assertTrue(all(floating), all(floating).endsWith("收益计算, 即将上线，敬请期待！]"));
	}

	/**
	 * Typing 3, then 30, then 300 (in 万): 30,000 at 8% for 12 months gives 2,400, and 30,000 at
	 * 1.75% gives 525; the clear step gives 0/0. For the floating product the first number reads
	 * 浮动 and only the bank-rate figure is computed, so 300,000 at 1.75% gives 5,250.
	 */
	@Test
	public void incomeCalculator() {
		// 100-300万 8%，12个月；第二个数按银行年化 1.75%
		assertEquals("[12个月, 2,400/525, 24,000/5,250, 240,000/52,500, 0/0]",
				calculate(open("SM002", "远川投资宏观1期证券投资基金"), R.id.private_details_bt_calculator, "300").toString());
		// 浮动收益只算第二个数（期限“12个月”在弹窗里只显示数字）
		assertEquals("[12, 浮动/525, 浮动/5,250, 0/0]",
				calculate(open("SM001", "青岩资本股票1期证券投资基金"), R.id.private_details_bt_calculator, "30").toString());
	}

	@Test
	public void shareToWeChatFriendsAndMoments() {
		PrivateDetailsActivity a = open("SM002", "远川投资宏观1期证券投资基金");
		// Both shares carry the same product link and image; only the title and text differ
		// between friends and moments.
		String url = " url=http://127.0.0.1:18431/share/?productid=SM002 image=http://127.0.0.1:18431/img/SM002.png";
		assertEquals("WEIXIN title=远川投资宏观1期证券投资基金 text=我在钱加贝发现了一款私募好产品，快来看看吧！" + url,
				share(a, R.id.dialog_share_layout_frient));
		assertEquals("WEIXIN_CIRCLE title=钱加贝：专业的信托与私募理财平台。 text=钱加贝：专业的信托与私募理财平台。" + url,
				share(a, R.id.dialog_share_layout_circle));
	}
}
