/*
 * Wraps the caller's adapter in a ColumnAdapter that packs two items into each list row, so the
 * list itself only sees rows. A scroll listener set in the constructor forwards to overridable
 * hooks; onListScroll raises one load-more request when the last row comes into view, then waits
 * for onLoadMoreComplete before raising another. setAdapter detaches the previous wrapper's
 * observer before building a new one, so changes in the caller's adapter refresh the rows.
 */
package com.norrilix.tg.selfwidget.waterfall.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norrilix.tg.selfwidget.waterfall.internal.PLA_AbsListView;

/**
 * 两列列表：适配器的条目按顺序排进两列（每行两个条目，从左到右）。列表末尾露出时通知
 * OnLoadMoreListener加载下一页，调用onLoadMoreComplete后才会再次通知。
 */
public class MultiColumnListView extends PLA_AbsListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int COLUMNS = 2;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoadingMoreComplete = true;
	private ListAdapter mAdapter;
	private ColumnAdapter mColumnAdapter;

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setSelector(android.R.color.transparent);
		// A later setOnScrollListener call would replace this listener and stop load-more;
		// subclasses use the two hooks instead.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/** Called on every scroll, with positions of list rows (headers and footers included). */
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The flag blocks repeat requests while the last row stays visible; counts include headers
		// and footers, e.g. rows 5 to 9 of 10 visible gives 5 + 5 >= 10.
		if (mLoadMoreListener != null && mLoadingMoreComplete && mAdapter != null
				&& !mAdapter.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoadingMoreComplete = false;
			mLoadMoreListener.onLoadMore();
		}
	}

	protected void onListScrollStateChanged(int scrollState) {
	}

	/** Position in the caller's adapter of the first item shown in the given list row. */
	protected int getItemPositionOfRow(int row) {
		// Header rows map to 0; e.g. with one header, row 3 gives (3 - 1) * 2 = 4.
		return Math.max(0, (row - getHeaderViewsCount()) * COLUMNS);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mLoadingMoreComplete = true;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mColumnAdapter != null) {
			// Without this the old adapter would keep notifying a wrapper the list no longer uses.
			mColumnAdapter.mAdapter.unregisterDataSetObserver(mColumnAdapter.mObserver);
		}
		mAdapter = adapter;
		// mAdapter is set before the wrapper so onListScroll sees the new data; null clears the
		// list.
		mColumnAdapter = adapter == null ? null : new ColumnAdapter(adapter, COLUMNS);
		super.setAdapter(mColumnAdapter);
	}

	/** One list row per mColumns items of the wrapped adapter, side by side in equal widths. */
	private static class ColumnAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private final int mColumns;
		private final DataSetObserver mObserver;

		ColumnAdapter(ListAdapter adapter, int columns) {
			mAdapter = adapter;
			mColumns = columns;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			adapter.registerDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			// Rounds up so a trailing odd item still gets a row: 5 items give (5 + 1) / 2 = 3
			// rows.
			return (mAdapter.getCount() + mColumns - 1) / mColumns;
		}

		@Override
		public Object getItem(int row) {
			// A row stands for its leftmost item; ids are row indexes, not the wrapped adapter's
			// ids.
			return mAdapter.getItem(row * mColumns);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int row) {
			// The items handle their own clicks; the row itself is not selectable.
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			// Only a recycled RowLayout is reused; any other convert view is ignored and a new row
			// is built.
			RowLayout rowView = convertView instanceof RowLayout ? (RowLayout) convertView
					: new RowLayout(parent.getContext(), mColumns);
			for (int c = 0; c < mColumns; c++) {
				int position = row * mColumns + c;
				View old = rowView.getChildAt(c);
				View cell;
				if (position < mAdapter.getCount()) {
					int type = mAdapter.getItemViewType(position);
					// A column's old view goes back to the wrapped adapter only if the item shown
					// there before had the same view type, as getView's recycling expects.
					View convert = rowView.types[c] == type ? old : null;
					cell = mAdapter.getView(position, convert, rowView);
					rowView.types[c] = type;
				} else {
					// Slots past the last item get an invisible placeholder, reused if already
					// there, so the filled cells keep their share of the width.
					cell = rowView.types[c] == RowLayout.EMPTY ? old : new View(parent.getContext());
					cell.setVisibility(View.INVISIBLE);
					rowView.types[c] = RowLayout.EMPTY;
				}
				// Only a changed view is swapped in; a view still attached elsewhere is detached
				// first, since addView throws for a child that has a parent.
				if (cell != old) {
					if (cell.getParent() instanceof ViewGroup) {
						((ViewGroup) cell.getParent()).removeView(cell);
					}
					if (old != null) {
						rowView.removeViewAt(c);
					}
					// Width 0 with weight 1 splits the row equally among the columns.
					rowView.addView(cell, c, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			return rowView;
		}
	}

	private static class RowLayout extends LinearLayout {
		/**
		 * NONE marks a slot never filled and EMPTY one holding the placeholder; both are below -1,
		 * so they match no real item view type and not the ignore type either.
		 */
		static final int NONE = -3;
		static final int EMPTY = -2;
		final int[] types;

		RowLayout(Context context, int columns) {
			super(context);
			setOrientation(HORIZONTAL);
			// Baseline alignment is off so cells with text are not shifted to line up their
			// baselines.
			setBaselineAligned(false);
			types = new int[columns];
			java.util.Arrays.fill(types, NONE);
		}
	}
}
