/*
 * Lays out one child view per adapter item on each layout pass, left to right at the view's full
 * height, and records how far that row is wider than the view. A GestureDetector fed from
 * onTouchEvent turns drags into horizontal scrolling limited to 0..maxScroll. It turns a tap into
 * performItemClick on the child under the finger, using the touch x plus the scroll offset.
 * Selection is not tracked.
 */
package com.bradano.slicephotowallart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's item views out in one row, scrolls sideways when they don't fit and reports
 * a tap on an item to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Row width minus view width, never below 0; onLayout sets it and onScroll reads it.
	 */
	private int maxScroll = 0;
	private GestureDetector gesture;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report scroll and tap
				// events for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so adding it scrolls the
				// content left. For example, with maxScroll 300, scrollX 290 and distanceX 20, the
				// sum of 310 is clamped to 300.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child bounds are in content coordinates, so the scroll offset is added to the
				// touch x before the hit test.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because onLayout adds
						// children in adapter order, starting from an empty view group.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at the left end of the row.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass drops all children and asks the adapter for fresh views, passing no
		// view to reuse.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int x = 0;
		int height = bottom - top;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// The unspecified width lets each child take its natural width, while the height is
			// forced to the view's own height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// For example, children totalling 1000 pixels in a 400 pixel wide view give maxScroll 600.
		maxScroll = Math.max(0, x - (right - left));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesture.onTouchEvent(event);
	}
}
