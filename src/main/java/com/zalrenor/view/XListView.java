/*
 * Extends ListView with a pull-down refresh header and a load-more footer. The header sits in the
 * list's first row and grows as the user drags down at the top; a release past the threshold
 * starts a refresh that lasts until stopRefresh. Loading more starts from a footer tap or an
 * upward drag at the end, only when enabled, and lasts until stopLoadMore. Both call the listener
 * set through setXListViewListener.
 */
package com.zalrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新(头部为第0行)、上拉或点击底部加载更多的ListView
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The drag is divided by this, so the header grows about one pixel per 1.8 pixels of finger
     * travel.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * 60dp in pixels: the height the header must pass to refresh, and the height it keeps while
     * refreshing.
     */
    private final int refreshHeight;
    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean refreshing, loading, pullLoadEnable;
    /**
     * Raw Y of the previous touch event; reset to -1 when a gesture ends.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        LinearLayout headerBox = new LinearLayout(context);
        // The header starts at height 0, hidden until pulled.
        headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerBox, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("查看更多");
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerBox = new LinearLayout(context);
        footerBox.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        addFooterView(footerBox, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The drag is taken when at the top and the header is open or the finger moves
                // down, so an upward move first shrinks the header to 0 before the list scrolls.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (header.getLayoutParams().height > 0 || deltaY > 0)) {
                    // E.g. a 50-pixel header and a 36-pixel downward move give 50 + 36/1.8 = 70.
                    int height = Math.max(0, (int) (header.getLayoutParams().height + deltaY / PULL_RATIO));
                    setHeaderHeight(height);
                    header.setText(height > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                // An upward drag with the footer row visible asks for more; startLoadMore ignores
                // it while a load is running.
                if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            default:
                // Every action besides down and move ends the drag: past the threshold the header
                // stays at refreshHeight and a refresh starts; otherwise it collapses.
                lastY = -1;
                if (!refreshing && header.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    setHeaderHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
