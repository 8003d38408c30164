/*
 * A ListView that asks for the next page once it has been scrolled to its end. onScroll records
 * the item count and the index just past the last visible row. When scrolling stops,
 * onScrollStateChanged compares the two values. If they match and no load is running or cancelled,
 * it shows the footer and calls onLoad(). isLoading then blocks further calls until
 * loadComplete().
 */
package com.ralsaria.tc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsaria.tc.passenger.R;

/**
 * 分页加载的ListView：滑到底部且停止滚动时显示底部“正在加载”并回调一次 onLoad()，
 * 直到 loadComplete()；setCancelLoad(true) 后不再加载。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private View footerLayout;
    private int totalItemCount;
    private int lastVisibleItem;
    private boolean isLoading;
    private boolean cancelLoad;
    private ILoadListener iLoadListener;

    // 底部布局里唯一的一行平时隐藏
    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.load_list_footer, null);
        footerLayout = footer.findViewById(R.id.load_list_footer_layout);
        footerLayout.setVisibility(View.GONE);
        // The footer counts as a list row, so totalItemCount includes it and the trigger fires
        // only when the footer itself is in view.
        addFooterView(footer);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 21 rows (20 items plus the footer), a first visible row of 15 and 6
        // visible rows give 15 + 6 = 21, which equals the total, so stopping there starts a load.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE
                && !isLoading && !cancelLoad) {
            isLoading = true;
            footerLayout.setVisibility(View.VISIBLE);
            // setInterface must have been called before the user can reach the bottom of the list.
            iLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index one past the last visible row, so it equals totalItemCount exactly when the last
        // row is on screen.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    /**
     * 本页加载结束
     */
    public void loadComplete() {
        isLoading = false;
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * true：没有更多数据，不再加载
     */
    public void setCancelLoad(boolean cancelLoad) {
        this.cancelLoad = cancelLoad;
        // Passing false allows loading again but leaves the footer hidden; it appears at the next
        // trigger.
        if (cancelLoad) {
            footerLayout.setVisibility(View.GONE);
        }
    }

    public interface ILoadListener {
        void onLoad();
    }
}
