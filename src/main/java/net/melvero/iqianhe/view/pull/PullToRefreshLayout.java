/*
 * Stacks a head view, the single content child and a foot view vertically, all shifted by pullY,
 * so dragging past the content's scroll limit reveals the head or foot. dispatchTouchEvent turns
 * finger moves into pullY at half speed and advances state. Releasing past the head or foot height
 * pins it open and calls onRefresh or onLoadMore. The caller then calls refreshFinish or
 * loadmoreFinish, which shows the result for a second before the back runnable eases pullY to zero
 * and returns to state 0.
 */
package net.melvero.iqianhe.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melvero.iqianhe.R;

/**
 * 下拉刷新、上拉加载。唯一的子View是列表，头部和底部由本类加入。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	// 状态：0 拉动中，1 松开即刷新/加载，2 正在刷新/加载，3 成功，4 失败
	private static final int[][] TEXTS = {
			{ R.string.pull_to_refresh, R.string.release_to_refresh, R.string.refreshing, R.string.refresh_succeed, R.string.refresh_fail },
			{ R.string.pullup_to_load, R.string.release_to_load, R.string.loading, R.string.load_succeed, R.string.load_fail } };
	private OnRefreshListener mListener;
	private View mContent;
	/**
	 * Index 0 holds head parts and 1 holds foot parts, matching side and the rows of TEXTS.
	 */
	private View[] mViews = new View[2], mIcons = new View[2], mSpinners = new View[2];
	private TextView[] mTexts = new TextView[2];
	private int state, side; // side：0 头部，1 底部
	private float pullY, lastY; // pullY>0 下拉距离，<0 上拉距离

	private final Runnable back = new Runnable() {
		@Override
		public void run() {
			// Each step keeps two thirds and snaps to zero under 8 px, every 10 ms: 120, 80, 53.3,
			// 35.6, 23.7, 15.8, 10.5, 7.0, then 0.
			pullY = Math.abs(pullY) < 8 ? 0 : pullY * 2 / 3;
			requestLayout();
			if (pullY != 0) {
				postDelayed(this, 10);
			} else {
				// State 0 is restored only once the views are fully back.
				setState(0);
			}
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the first child; it is read before the head and foot are appended
		// after it.
		mContent = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated against this layout for its params but not attached; addView attaches them.
		mViews[0] = inflater.inflate(R.layout.allview_refresh_head, this, false);
		mViews[1] = inflater.inflate(R.layout.allview_load_more, this, false);
		mIcons[0] = mViews[0].findViewById(R.id.pull_icon);
		mIcons[1] = mViews[1].findViewById(R.id.pullup_icon);
		mSpinners[0] = mViews[0].findViewById(R.id.refreshing_icon);
		mSpinners[1] = mViews[1].findViewById(R.id.loading_icon);
		mTexts[0] = (TextView) mViews[0].findViewById(R.id.state_tv);
		mTexts[1] = (TextView) mViews[1].findViewById(R.id.loadstate_tv);
		addView(mViews[0]);
		addView(mViews[1]);
	}

	private void setState(int s) {
		state = s;
		// setState uses the current side, so side must be set before calling it.
		mTexts[side].setText(TEXTS[side][s]);
		// The arrow shows in states 0 and 1 and flips when entering 1; the spinner shows only in
		// 2.
		mIcons[side].setVisibility(s < 2 ? VISIBLE : INVISIBLE);
		mIcons[side].clearAnimation();
		if (s == 1) {
			mIcons[side].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
		}
		mSpinners[side].setVisibility(s == 2 ? VISIBLE : INVISIBLE);
		mSpinners[side].clearAnimation();
		if (s == 2) {
			mSpinners[side].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are halved, so a 40 px finger move pulls 20 px.
			float dy = (ev.getY() - lastY) / 2; // 拉动阻力
			lastY = ev.getY();
			// Pulling starts only before a refresh or load is running, when the content can scroll
			// no further that way, and continues while already pulled.
			if (state < 2 && (pullY != 0 || dy > 0 && !mContent.canScrollVertically(-1)
					|| dy < 0 && !mContent.canScrollVertically(1))) {
				float y = pullY + dy;
				// A pull can shrink to zero but not cross it in one move. For example, pullY 10
				// with dy -25 gives 0; from zero, the sign of dy picks the direction.
				pullY = pullY > 0 ? Math.max(0, y) : pullY < 0 ? Math.min(0, y) : y;
				if (pullY != 0) {
					// Side is kept when pullY returns to zero.
					side = pullY > 0 ? 0 : 1;
				}
				// With a 100 px head, a pull of 100 or more reaches state 1, "release to refresh".
				int s = Math.abs(pullY) >= mViews[side].getHeight() ? 1 : 0;
				if (s != state) {
					setState(s);
				}
				// The event is then turned into a cancel so the list stops handling this touch.
				requestLayout();
				// 拉动时列表不再处理这次触摸
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == 1) {
				setState(2);
				// Snaps to exactly the head or foot height to keep it shown while the listener
				// works.
				pullY = side == 0 ? mViews[0].getHeight() : -mViews[1].getHeight();
				requestLayout();
				if (mListener != null) {
					if (side == 0) {
						mListener.onRefresh(this);
					} else {
						mListener.onLoadMore(this);
					}
				}
			} else if (state == 0 && pullY != 0) {
				// States 2 to 4 keep their offset here; finish schedules their return.
				post(back);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 刷新结束，0 成功 */
	public void refreshFinish(int refreshResult) {
		finish(0, refreshResult);
	}

	/** 加载结束，0 成功 */
	public void loadmoreFinish(int refreshResult) {
		finish(1, refreshResult);
	}

	/**
	 * Side is set from the finish kind, not from the last pull, so the result text appears on the
	 * matching view.
	 */
	private void finish(int s, int result) {
		side = s;
		// Result 0 shows the success text; any other value shows the failure text.
		setState(result == 0 ? 3 : 4);
		postDelayed(back, 1000);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The head's bottom edge sits at pullY, the content starts there, and the foot follows the
		// content. At pullY 0, the head lies above the view and the foot below it.
		int y = (int) pullY, h = mContent.getMeasuredHeight();
		mViews[0].layout(0, y - mViews[0].getMeasuredHeight(), mViews[0].getMeasuredWidth(), y);
		mContent.layout(0, y, mContent.getMeasuredWidth(), y + h);
		mViews[1].layout(0, y + h, mViews[1].getMeasuredWidth(), y + h + mViews[1].getMeasuredHeight());
	}
}
