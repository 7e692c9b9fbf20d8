/*
 * Hosts a four-tab bar whose tabs switch between the nation, province, school and friends feed
 * fragments in the activity's mainFrameLayout container, plus a button that opens the publish
 * screen. lazyLoad binds the views and then builds the fragments and tabs. Tab selection goes
 * through switchContent, which hides the current fragment and adds or shows the chosen one, so
 * each fragment keeps its view and loaded data.
 */
package com.zalrenor.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalrenor.activity.PublishActivity;
import com.zalrenor.collegial.R;

import java.util.ArrayList;

public class PersonFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Titles, both icon arrays and mFragments are indexed by tab position, so a new tab needs an
     * entry in each and a matching loop bound in initDATA.
     */
    private String[] mTitles = {"全国", "全省", "本校","好友"};
    protected CommonTabLayout mTabLayout;
    private NationFragment nationFragment;
    private ProvinceFragment provinceFragment;
    private SchoolFragment schoolFragment;
    private FriendsFragment friendsFragment;
    public Fragment [] mFragments ;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Fragment now shown in mainFrameLayout; switchContent compares against it so that choosing
     * the shown tab again changes nothing.
     */
    private Fragment curFragment;
    private int[] mIconUnselectIds = {
            R.drawable.noselectbg, R.drawable.noselectbg,
            R.drawable.noselectbg, R.drawable.noselectbg};
    private int[] mIconSelectIds = {
            R.drawable.selectbg, R.drawable.selectbg,
            R.drawable.selectbg, R.drawable.selectbg};
    private ImageView write_more;
    @Override
    protected int setContentView() {
        return R.layout.fragment_person;
    }

    @Override
    protected void lazyLoad() {
        initUI();
        initDATA();
    }

    private void initDATA() {
        nationFragment=new NationFragment();
        provinceFragment=new ProvinceFragment();
        schoolFragment=new SchoolFragment();
        friendsFragment=new FriendsFragment();
        mFragments = new Fragment[]{nationFragment,
                provinceFragment, schoolFragment,friendsFragment};
        // The bound 4 matches the four titles and icons. mTabEntities is only appended to, so each
        // run of initDATA adds four more entries.
        for (int i = 0; i < 4; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        // Uses the activity's fragment manager, not a child manager, and replace clears whatever
        // sat in mainFrameLayout; the other three fragments are added only when their tab is first
        // chosen.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, nationFragment).commit();
        curFragment = nationFragment;
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (curFragment != null) {
                    // The tab position indexes mFragments directly, so tab order must match the
                    // array order.
                    switchContent(curFragment, mFragments[position]);
                } else {
                    for (int i = 0; i < mFragments.length; i++) {
                        if (!mFragments[i].isHidden()) {
                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void initUI() {
        mTabLayout= (CommonTabLayout) findViewById(R.id.navigate);
        write_more=(ImageView)  findViewById(R.id.write_more);
        write_more.setOnClickListener(this);
    }
    /**
     * @param from 当前页
     * @param to  下一页
     */
    private void switchContent(Fragment from, Fragment to) {
        // Example: on Nation, choosing Province hides Nation and adds Province; going back hides
        // Province and shows the already-added Nation without re-creating it.
        if (curFragment != to) {
            curFragment   = to;
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //判断to有没有被添加 如果没有被添加 则进行添加操作， 让变量from 隐藏  展示变量to
            //1 判断变量to 是否被添加 如果没有被添加 则to进行添加
            if(!curFragment.isAdded()){
                transaction.hide(from).add(R.id.mainFrameLayout, to).commit();
                //add方法 效果是  把你上一个Fragment存在的Fragment对象from  隐藏 添加新的变量to
            }else{//如果to被添加了 则操作下面方法  把from隐藏   直接显示to
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.write_more:
                Intent publish_activity=new Intent(getActivity(), PublishActivity.class);
                startActivity(publish_activity);
                break;
            default:
                break;
        }
    }
}
