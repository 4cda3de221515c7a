/*
 * A ListView that watches touches in dispatchTouchEvent. A downward drag that starts at the top
 * grows a zero-height header, and releasing past 80dp starts a refresh through onRefresh. Its own
 * scroll listener calls onLoadMore when scrolling stops on the last row. Until the owner calls
 * onRefreshComplete, a running refresh blocks new pulls and page loads, and a running page load
 * blocks further page loads.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView. 第一行是下拉刷新的头部, 点击位置要减1.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header;
	private final float density;
	private OnRefreshListener onRefreshListener;
	// 下拉开始的位置, -1 表示没有在下拉
	private float downY = -1;
	private boolean refreshing = false;
	private boolean loadingMore = false;

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// 头部包一层, 收起时高度为0
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerLayout, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the header row is the first visible row and no refresh is
			// running; otherwise downY is -1 and the moves that follow are ignored.
			downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() > downY) {
				float pulled = ev.getY() - downY;
				header.setText(pulled >= 80 * density ? "松开刷新" : "下拉刷新");
				// The header grows at half the finger's travel, so a 200px drag gives a 100px
				// header.
				setHeaderHeight((int) (pulled / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is treated like a release. At density 2.0 the threshold is 160px
			// of travel.
			if (downY >= 0 && ev.getY() - downY >= 80 * density) {
				refreshing = true;
				header.setText("正在刷新...");
				setHeaderHeight((int) (40 * density));
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载下一页, 直到 onRefreshComplete 之前不再重复
		if (scrollState == SCROLL_STATE_IDLE && !loadingMore && !refreshing && onRefreshListener != null
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
			// The getCount check skips a list that holds only the header, which would otherwise
			// count as resting on its last row.
			loadingMore = true;
			onRefreshListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onRefreshComplete() {
		refreshing = false;
		loadingMore = false;
		header.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// A change to the layout params takes effect only after a new layout pass, so one is
		// requested here.
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
