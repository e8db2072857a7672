/*
 * Shows a two-page product pager, with a trust list and a private list, under a horizontal tab
 * strip whose indicator bar (mLayout) is one third of the screen wide. onCreateView measures the
 * screen and builds the fragment list, then initNav makes one clickable label per fragment and
 * initViewPager attaches the adapter and jumps to the page index saved under Config.INDEX.
 * MyOnPageChangeListener moves the indicator with zero- or one-millisecond TranslateAnimations,
 * sharing beginPosition, endPosition, currentFragmentIndex and isEnd across its callbacks. The
 * selected index is written back to SPUtils on page selection and on tab clicks. onActivityResult
 * hands each result to one of the two child lists, chosen by result code.
 */
package net.melvero.iqianhe.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseFragment;
import net.melvero.iqianhe.activity.privates.PrivateListActivity;
import net.melvero.iqianhe.activity.trust.TrustListActivity;
import net.melvero.iqianhe.utils.SPUtils;

public class MainTab01 extends BaseFragment implements View.OnClickListener{

	
	private TextView mTitleCenterTv;

	private LinearLayout mLayout;
	private LinearLayout mLinearLayout;// 传作为大容器的里面的内容的layout
	private ViewPager pager;
	private ArrayList<Fragment> fragments;// Tab页面列表
	private TrustListActivity trustListFragment;
	private PrivateListActivity privateListFragment;
	private List<TextView> tViews = null;
	/**
	 * Index of the page last reported by onPageSelected; multiplied by item_width to get the
	 * indicator's resting x offset.
	 */
	private int currentFragmentIndex = 0;// 当前页卡编号
	/** 偏移量 */
	private int beginPosition = 0; // 初始位置
	/**
	 * X offset the indicator was last translated to; each new animation starts from here so the
	 * bar does not jump.
	 */
	private int endPosition = 0; // 末尾位置
	/**
	 * One third of the screen width in pixels, rounded; also the width of each tab cell and the
	 * indicator.
	 */
	private int item_width; // 横向滑动条宽度
	/**
	 * 是否是终点
	 */
	private boolean isEnd = false;
	private int mScreenWidth; // 滑动条总宽度
	private HorizontalScrollView mHorizontalScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View newsLayout = inflater.inflate(R.layout.main_tab_01, container,
				false);

		initViews(newsLayout);

		initEvents();

		/** 获取层动一列的容器 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) newsLayout
				.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) newsLayout.findViewById(R.id.hsv_content);
		mLayout = (LinearLayout) newsLayout.findViewById(R.id.layout1);
		// Example: a 1080 px wide screen gives 1080 / 3.0 + 0.5 = 360.5, truncated to 360.
		item_width = (int) ((mScreenWidth / 3.0) + 0.5);
		mLayout.getLayoutParams().width = item_width;

		pager = (ViewPager) newsLayout.findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		trustListFragment = new TrustListActivity();
		fragments.add(trustListFragment);
		privateListFragment = new PrivateListActivity();
		fragments.add(privateListFragment);
		// Must run after the fragment list is filled, because it makes one label per entry, and
		// after mScreenWidth and mLinearLayout are set.
		initNav();
		// Runs after initNav because setting the current item can fire onPageSelected, which
		// resizes the labels in tViews.
		initViewPager();
		return newsLayout;
	}

	protected void initViews(final View v) {
		mTitleCenterTv = (TextView)v.findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("钱加贝");
		mTitleCenterTv.setVisibility(View.VISIBLE);
	}

	protected void initEvents() {
	}

	protected void loadData() {
	}

	/**
	 * 初始化滑动内容
	 */
	private void initViewPager() {
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		pager.setAdapter(fragmentPagerAdapter);
		// Passes the same list again; since the adapter already holds it, each listed fragment is
		// removed in a transaction that is executed at once before the list is reassigned and the
		// pager notified.
		fragmentPagerAdapter.setFragments(fragments);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		if (!SPUtils.contains(getActivity(), Config.INDEX)) {
			pager.setCurrentItem(0);
		} else {
			// The saved index is stored as a string; a value that is not a number makes
			// Integer.parseInt throw NumberFormatException.
			pager.setCurrentItem(Integer.parseInt(SPUtils
					.get(getActivity(), Config.INDEX, "").toString())); // 获取存储的条目进行跳转
		}

	}

	/**
	 * 初始化滑动导航行
	 */
	private void initNav() {
		tViews = new ArrayList<TextView>();
		for (int i = 0; i < fragments.size(); i++) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			TextView view = new TextView(getActivity());
			view.setGravity(Gravity.CENTER);
			// Only indexes 0 and 1 get a caption; any further entry would get an empty label.
			if (i == 0) {
				view.setText("信托产品");
			} else if (i == 1) {
				view.setText("私募产品");
			}
			tViews.add(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Integer division happens before the 0.5f is added, so 1000 px gives 333 + 0.5 =
			// 333.5, cast to 333; the cell height is a fixed 60 px.
			mLinearLayout.addView(layout, (int) ((mScreenWidth / 3) + 0.5f), 60);
			layout.setOnClickListener(this);
			layout.setTag(i);
		}

		// Gives the first label the larger textsize dimension to match page 0, which is selected
		// at start; later selections are redrawn in onPageSelected.
		for (int i = 0; i < tViews.size(); i++) {
			if (i == 0) {
				tViews.get(0).setTextSize(
						getResources().getDimension(R.dimen.textsize));
			} else {
				tViews.get(i).setTextSize(
						getResources().getDimension(
								R.dimen.textsize1));
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

			// Dragging re-enables tracking in onPageScrolled.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 手势滑动
				isEnd = false;

			} else if (state == ViewPager.SCROLL_STATE_SETTLING) { // 界面切换
				isEnd = true;
				beginPosition = currentFragmentIndex * (item_width);
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mLayout.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							item_width * currentFragmentIndex, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mLayout.startAnimation(animation);

					mHorizontalScrollView.invalidate();
					endPosition = item_width * currentFragmentIndex;
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While dragging toward the next page, position equals the current index: with width
			// 360, index 0 and offset 0.25, endPosition = 0 + 90 = 90. Toward the previous page,
			// position is one less: index 1 and offset 0.75 give 360 - 90 = 270.
			if (!isEnd) { // 判断手势是否终止
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mLayout.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();

				// Makes the next frame's animation start where this one stopped.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the bar from its last offset straight to the new page's slot and records that
			// slot as the new start point.
			Animation animation = new TranslateAnimation(endPosition,
					item_width * (position), 0, 0);
			beginPosition = item_width * (position);
			currentFragmentIndex = position;
			SPUtils.put(getActivity(), Config.INDEX, position + "");
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(0);// 动画时间
				mLayout.startAnimation(animation);
				// 向左移动减一，向右移动不变
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
			}
			for (int i = 0; i < tViews.size(); i++) {
				if (i == position) {
					tViews.get(position).setTextSize(
							getResources().getDimension(
									R.dimen.textsize));
				} else {
					tViews.get(i).setTextSize(
							getResources().getDimension(
									R.dimen.textsize1));
				}
			}
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size(); // 两个Fragment
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed, so
			// notifyDataSetChanged rebuilds them all.
			return POSITION_NONE;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the index set in initNav; changing the item fires onPageSelected, which also
		// saves the index.
		pager.setCurrentItem((Integer) v.getTag());
		SPUtils.put(getActivity(), Config.INDEX, (Integer) v.getTag() + "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 30 goes to the trust list; any other code goes to the private list.
		if (resultCode == 30) {
			trustListFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			privateListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
