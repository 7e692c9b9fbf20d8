/*
 * Checks that each activity can be created, started and resumed by Robolectric without throwing.
 * Each is given the static Const state a logged-in user leaves behind and the intent extras its
 * callers pass. Const is filled first: a token, a salt, an approval with a school name, and a post
 * with empty comment and like lists. A small PNG is written for the crop screen, and finally
 * IndexActivity is opened and its four tabs are walked.
 */
package com.zalrenor.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.flyco.tablayout.CommonTabLayout;
import com.zalrenor.bean.ApproveMsg;
import com.zalrenor.bean.ConmentLikes;
import com.zalrenor.bean.ConmentMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Every screen opens on its own, with the extras its callers give it, as after a login. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        // Const fields are static and persist across every open call, so they are filled once
        // here, before any screen is built.
        Const.user_msg.setToken("token");
        Const.user_msg.setSalt("salt");
        Const.user_msg.setAvatar("");
        Const.approveMsg = new ApproveMsg();
        Const.approveMsg.setSname("北京大学");
        SchoolCircleMsg post = new SchoolCircleMsg();
        post.setArrayList_con(new ArrayList<ConmentMsg>());
        post.setArrayList_likes(new ArrayList<ConmentLikes>());
        post.setAvatar("");
        Const.schoolCirMsg = post;
        // A real 64×64 PNG in the cache directory gives EditHeadActivity a readable file through
        // its img_url extra.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        open(LoginActivity.class);
        open(RegisterActivity.class);
        open(ForgetActivity.class);
        open(ApproveActivity.class);
        open(ApproveSelectActivity.class, "select_title", 1);
        open(MyApproveActivity.class);
        open(ConmentDetailActivity.class);
        open(PublishActivity.class);
        open(MyPageActivity.class);
        open(AddfriendsActivity.class);
        open(RequestAvtivity.class, "id", 2);
        open(ByagreeFriendsActivity.class);
        open(PassVerifyActivity.class, "frid", 3, "remark", "同学");
        open(FriendsActivity.class, "id", 2, "respon", 0, "phone", "13800000002");
        open(ChangeRemakesActivity.class, "fid", 2, "oldmark", "同学");
        open(MyMsgActivity.class);
        open(ChangeNickActivity.class, "old_nick", "小明");
        open(PersonSignActivity.class, "old_sign", "你好");
        open(MyAddressActivity.class, "type", 1);
        open(AddAddressActivity.class);
        open(MySettingActivity.class);
        open(AboutActivity.class);
        open(HeadingActivity.class, "adapter", 1);
        open(HeadingActivity.class, "adapter", 2);
        open(EditHeadActivity.class, "img_url", picture.getAbsolutePath());

        // Each tab is selected on both the tab strip and the pager, so all four pages get visited.
        // The asserts then check that one view from each page is in the hierarchy.
        IndexActivity index = open(IndexActivity.class);
        CommonTabLayout tabs = index.findViewById(R.id.tab_layout);
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentTab(tab);
            ((android.support.v4.view.ViewPager) index.findViewById(R.id.view_pager)).setCurrentItem(tab);
        }
        assertNotNull(index.findViewById(R.id.get_univercity));
        assertNotNull(index.findViewById(R.id.friends_spild));
        assertNotNull(index.findViewById(R.id.navigate));
        assertNotNull(index.findViewById(R.id.gold_con));
    }

    /**
     * Extras come as key, value pairs. Integer values go in with putInt, and anything else is cast
     * to String, so another value type throws ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException. For example, open(X, "id", 2) gives a bundle {id=2}. With no
     * extras the intent carries no bundle. setup() takes the activity through create, start,
     * resume and visible.
     */
    private static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras.length > 0) {
            intent.putExtras(bundle);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
