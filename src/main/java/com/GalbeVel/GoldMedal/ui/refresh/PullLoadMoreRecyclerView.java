/*
 * Wraps a RecyclerView in a SwipeRefreshLayout built in code and forwards pull-to-refresh and
 * end-of-list events to one listener. loadingMore and the refresh spinner together keep only one
 * load running: a load-more is skipped while either is active. setPullLoadMoreCompleted clears
 * both, so the host must call it when every load ends, whether it succeeds or fails.
 */
package com.GalbeVel.GoldMedal.ui.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list with pull-to-refresh: pulling down calls onRefresh, reaching the end of the list calls
 * onLoadMore. Each load is ended by setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    /**
     * True from the moment onLoadMore is called until setPullLoadMoreCompleted runs.
     */
    private boolean loadingMore;
    /** Also load more on an upward swipe when the rows do not fill the list. */
    private boolean lessDataLoadMore;
    private float downY;
    private final int touchSlop;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires when the list is scrolling down and can scroll no further, that is, when
                // its last row is in view.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A short list cannot scroll, so onScrolled never fires for it. Instead, a finger lifted
        // more than touchSlop above where it went down counts as a swipe up. For example, down at
        // y=800 and up at y=700 with touchSlop 24 gives 100 > 24, which loads more.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && lessDataLoadMore
                && downY - ev.getY() > touchSlop && !recyclerView.canScrollVertically(1)) {
            loadMore();
        }
        // Always passes the event on, so the child views still get normal touch handling.
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        // Skipped while a refresh is showing, so a load-more cannot overlap a reload of page one.
        if (listener != null && !loadingMore && !swipeRefreshLayout.isRefreshing()) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setLessDataLoadMore() {
        lessDataLoadMore = true;
    }

    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
