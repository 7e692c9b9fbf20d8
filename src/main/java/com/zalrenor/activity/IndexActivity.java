/*
 * Hosts the four main pages in a ViewPager under a CommonTabLayout and keeps the two in step in
 * both directions. onCreate styles the status bar, registers the activity with AppManager so a
 * later finishAllActivity can close it, inflates the layout, then builds tabs and pages. Tab
 * titles, tab entries and fragments share one index order, so tab i always shows page i.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalrenor.adapter.ViewPagerAdapter;
import com.zalrenor.collegial.R;
import com.zalrenor.fragment.HomeFragment;
import com.zalrenor.fragment.MoreFragment;
import com.zalrenor.fragment.MsgFragment;
import com.zalrenor.fragment.PersonFragment;
import com.zalrenor.fragment.TabEntity;
import com.zalrenor.utils.AppManager;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 主界面: 首页、联系人、校园圈、我的 四个标签
 */
public class IndexActivity extends AppCompatActivity {
    /**
     * Order must match the fragments array in initDATA; the same titles are also passed to
     * ViewPagerAdapter.
     */
    private final String[] mTitles = {"首页", "联系人", "校园圈", "我的"};
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView in initUI, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        // Registered before the UI is built; AppManager keeps this reference until
        // finishAllActivity.
        AppManager.getAppManager().addActivity(this);
        initUI();
        initDATA();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initUI() {
        setContentView(R.layout.index_activity);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
    }

    private void initDATA() {
        Fragment[] fragments = {new HomeFragment(), new MsgFragment(), new PersonFragment(), new MoreFragment()};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : mTitles) {
            // Every tab gets the same pair of icons; only the title differs.
            tabEntities.add(new TabEntity(title, R.drawable.selectbg, R.drawable.noselectbg));
        }
        tabLayout.setTabData(tabEntities);
        // 四个标签页一直保留, 各页里的子页面放在自己的布局中
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager; swipes come back the other way through onPageSelected
                // below.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to the page that was swiped to.
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
