/*
 * Draws a 3x3 pattern-lock grid and turns one touch gesture into an ordered list of cells. A down
 * event clears the last pattern and calls onPatternStart. Down and move points, including batched
 * historical ones, pass through addCellAt, which adds a touched cell plus any cell jumped over. On
 * up, a copy of the list goes to onPatternDetected. mPattern keeps the order and mDrawLookup the
 * membership of the same selection, and onDraw paints both in colors chosen by mDisplayMode.
 */
package net.melvero.iqianhe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.R;

/**
 * 手势密码九宫格：按下后依次划过的点连成图案，松手时交给OnPatternListener
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点，row、column为0-2 */
	public static class Cell {
		/**
		 * Nine shared instances built once, so Cell.of returns the same object for the same
		 * position.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}
		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * A row or column outside 0-2 throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/** Correct:正常颜色  Wrong:红色，表示图案错误 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Any value other than 0 or 1 behaves as 2 in onMeasure.
	 */
	private final int mAspect;// 0 square, 1 lockWidth, 2 lockHeight
	private final Drawable mBtnNormal;
	private final Drawable mBtnTouched;
	private final Drawable mCircleNormal;
	private final Drawable mCircleGreen;
	private final Drawable mCircleRed;
	private final int mLineColor;
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Cells in touch order; each cell enters at most once, so there are never more than nine.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * True exactly for the cells in mPattern; addCellAt and clearPattern update both together.
	 */
	private final boolean[][] mDrawLookup = new boolean[3][3];
	/**
	 * Last touch point, used while mInProgress to draw the loose line from the last cell to the
	 * finger.
	 */
	private float mInProgressX;
	private float mInProgressY;
	private boolean mInProgress = false;
	private boolean mInputEnabled = true;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mOnPatternListener;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		mAspect = a.getInt(R.styleable.LockPatternView_aspect, 0);
		// This blue is used when the layout sets no line color.
		mLineColor = a.getColor(R.styleable.LockPatternView_line, 0xff6fa8dc);
		// onDraw draws all five drawables without checks, so the layout must supply each.
		mBtnNormal = a.getDrawable(R.styleable.LockPatternView_btnNormal);
		mBtnTouched = a.getDrawable(R.styleable.LockPatternView_btnTouched);
		mCircleNormal = a.getDrawable(R.styleable.LockPatternView_circleNormal);
		mCircleGreen = a.getDrawable(R.styleable.LockPatternView_circleGreen);
		mCircleRed = a.getDrawable(R.styleable.LockPatternView_circleRed);
		a.recycle();
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mOnPatternListener = listener;
	}

	/**
	 * The mode stays until the next clearPattern, which a new touch-down triggers.
	 */
	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void setInputEnabled(boolean enabled) {
		mInputEnabled = enabled;
	}

	/**
	 * New rows empty the lookup, and the mode goes back to Correct so a red pattern turns normal
	 * on the next touch.
	 */
	public void clearPattern() {
		mPattern.clear();
		mDrawLookup[0] = new boolean[3];
		mDrawLookup[1] = new boolean[3];
		mDrawLookup[2] = new boolean[3];
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/** 图案转成字符串保存，每个点记为 row*3+column */
	public static String patternToString(List<Cell> pattern) {
		// Cells (0,0), (1,1), (2,2) give "048".
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For a 900x600 spec, aspect 0 gives 600x600, aspect 1 gives 900x600 and aspect 2 gives
		// 600x600. Spec modes are ignored.
		if (mAspect == 0) {
			width = height = Math.min(width, height);
		} else if (mAspect == 1) {
			height = Math.min(width, height);
		} else {
			width = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so this view gets no more of its events.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			mInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched points are replayed so a fast swipe over a cell still selects it.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			mInProgress = false;
			// A touch that never hit a circle reports nothing. The copy lets the listener keep the
			// list after the next clearPattern.
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		}
		// Recorded after every event for the loose line end in onDraw.
		mInProgressX = event.getX();
		mInProgressY = event.getY();
		invalidate();
		return true;
	}

	private void addCellAt(float x, float y) {
		// Cells are thirds of the view. In a 300x300 view, a touch at (160,40) maps to row 0,
		// column 1; its distance to center (150,50) is about 14, within 35, so it selects.
		float w = getWidth() / 3f, h = getHeight() / 3f;
		int row = (int) (y / h), column = (int) (x / w);
		// 只有落在点的圆圈范围内才算选中
		if (row < 0 || row > 2 || column < 0 || column > 2 || mDrawLookup[row][column]
				|| Math.hypot(x - (column + 0.5f) * w, y - (row + 0.5f) * h) > Math.min(w, h) * 0.35f) {
			return;
		}
		// Between two cells, if neither delta is ±1, both deltas are 0 or ±2, so half of each
		// names the cell passed over.
		if (!mPattern.isEmpty()) {
			// 跨过中间的点时，中间点一并选中
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = row - last.row, dColumn = column - last.column;
			// From (0,0) to (0,2) the middle is (0,1), and to (2,2) it is (1,1). A move like (0,0)
			// to (1,2) has |dRow| 1 and adds nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				// A middle cell already chosen is not added twice.
				if (!mDrawLookup[middle.row][middle.column]) {
					mDrawLookup[middle.row][middle.column] = true;
					mPattern.add(middle);
				}
			}
		}
		// The target is appended after its middle cell so the list follows the path drawn.
		mDrawLookup[row][column] = true;
		mPattern.add(Cell.of(row, column));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f, h = getHeight() / 3f;
		// Radius is 35% of the smaller cell side, the same circle addCellAt tests. A 300x300 view
		// gives w 100 and r 35.
		int r = (int) (Math.min(w, h) * 0.35f);
		// 连线
		Path path = new Path();
		for (int i = 0; i < mPattern.size(); i++) {
			Cell cell = mPattern.get(i);
			float x = (cell.column + 0.5f) * w, y = (cell.row + 0.5f) * h;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		// The loose end to the finger is drawn only during the gesture.
		if (mInProgress && !mPattern.isEmpty()) {
			path.lineTo(mInProgressX, mInProgressY);
		}
		mPathPaint.setColor(mDisplayMode == DisplayMode.Wrong ? 0xffd9433b : mLineColor);
		// Line width scales with the circle, for example 8.75 px when r is 35.
		mPathPaint.setStrokeWidth(r / 4f);
		// The path is drawn before the nine cells so circles and buttons sit on top of the line.
		canvas.drawPath(path, mPathPaint);
		// 九个点：外圈表示是否选中及对错，中间是按钮
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int x = (int) ((j + 0.5f) * w), y = (int) ((i + 0.5f) * h);
				boolean on = mDrawLookup[i][j];
				// Unselected cells use the normal circle; selected ones are red in Wrong mode and
				// green otherwise.
				Drawable circle = !on ? mCircleNormal : mDisplayMode == DisplayMode.Wrong ? mCircleRed : mCircleGreen;
				circle.setBounds(x - r, y - r, x + r, y + r);
				circle.draw(canvas);
				Drawable btn = on ? mBtnTouched : mBtnNormal;
				// The button is a third of the radius with integer division, so r 35 gives an 11
				// px half-size.
				btn.setBounds(x - r / 3, y - r / 3, x + r / 3, y + r / 3);
				btn.draw(canvas);
			}
		}
	}
}
