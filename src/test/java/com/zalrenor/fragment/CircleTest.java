/*
 * Robolectric tests of the circle tab: the nation, province, friends and school feeds, likes, a
 * post's detail with its comments and replies, publishing with pictures, and the user's own posts
 * with deleting. Each test makes approved users and publishes posts whose text carries an
 * uptimeMillis stamp, then finds those posts by their text. feed picks a fragment's list, and
 * posts reads the content of the items between the header and footer views. post and row map a
 * text back to its item and to its drawn row, and refresh keeps pulling down until the text
 * appears. Several tests end by asserting that Screens.plainRequests() is empty.
 */
package com.zalrenor.fragment;

import static com.zalrenor.Screens.await;
import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.layout;
import static com.zalrenor.Screens.loadMore;
import static com.zalrenor.Screens.pull;
import static com.zalrenor.Screens.pullDown;
import static com.zalrenor.Screens.publish;
import static com.zalrenor.Screens.showTab;
import static com.zalrenor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrenor.Screens;
import com.zalrenor.activity.ConmentDetailActivity;
import com.zalrenor.activity.IndexActivity;
import com.zalrenor.activity.MyPageActivity;
import com.zalrenor.activity.PublishActivity;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The circle tab: feeds, likes, post detail, publishing, my posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void feedsListRefreshAndLoadMore() {
        // A user made with 1 as the second argument, where the main user gets 0; the school feed
        // checked below must not hold this user's post.
        IndexActivity other = Screens.approvedUser(Screens.newPhone(), 1);
        // The stamp keeps this test's texts apart from any other posts the feeds carry, so
        // contains and indexOf match only posts made here.
        String tag = "feed" + SystemClock.uptimeMillis();
        publish(other, tag + " other school");
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        // Twenty posts numbered 0 to 19, published in order, so 19 is the newest and must head
        // each feed.
        for (int i = 0; i < 20; i++) {
            publish(index, tag + " " + i);
        }
        showTab(index, R.id.tab_layout, 2);
        XListView nation = feed(index, NationFragment.class);
        refresh(nation, tag + " 19");
        assertEquals(tag + " 19", posts(nation).get(0));
        // The first page holds 19 posts although 20 were made, so post 0 is only reached through
        // load more below.
        assertEquals(19, posts(nation).size());
        showTab(index, R.id.navigate, 1);
        assertEquals(tag + " 19", posts(feed(index, ProvinceFragment.class)).get(0));
        showTab(index, R.id.navigate, 3);
        assertEquals(tag + " 19", posts(feed(index, FriendsFragment.class)).get(0));
        showTab(index, R.id.navigate, 2);
        XListView school = feed(index, SchoolFragment.class);
        // Passes when the school page reached post 0 or is a full page of 19, whichever the feed
        // returns.
        assertTrue(posts(school).contains(tag + " 0") || posts(school).size() == 19);
        assertFalse(posts(school).contains(tag + " other school"));

        // load more: older posts, then none
        loadMore(nation);
        // A load more must add to the 19 shown and bring in post 0, the oldest.
        await(() -> posts(nation).size() > 19);
        assertTrue(posts(nation).contains(tag + " 0"));
        // a pull down, then more again
        refresh(nation, tag + " 19");
        loadMore(nation);
        await(() -> posts(nation).size() > 19);
        // Loads more at most 20 times and stops as soon as the decor view shows the no-more
        // message; if it never shows, awaitSnackbar below fails.
        for (int i = 0; i < 20 && !Screens.texts(index.getWindow().getDecorView()).contains("已经没有更多数据了"); i++) {
            int shown = posts(nation).size();
            loadMore(nation);
            await(() -> true);
            if (!Screens.texts(index.getWindow().getDecorView()).contains("已经没有更多数据了")) {
                // While more is still arriving, the list must not drop below what it showed before
                // this load.
                await(() -> posts(nation).size() >= shown);
            }
        }
        awaitSnackbar(index, "已经没有更多数据了");

        // pull down: a new post shows at the top
        publish(index, tag + " new");
        // The post made after all the paging must come first after a pull down.
        refresh(nation, tag + " new");
        assertEquals(tag + " new", posts(nation).get(0));
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void loadMoreOnEmptyListSaysNoMore() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        showTab(index, R.id.tab_layout, 3);
        click(index, R.id.mypage);
        MyPageActivity mine = Screens.next(index);
        // A new user's own list starts empty, so load more has nothing to fetch.
        XListView list = mine.findViewById(R.id.my_page_list);
        await(() -> list.getAdapter() != null);
        loadMore(list);
        awaitSnackbar(mine, "已经没有更多数据了");

        // A post is made so that the nation feed has something to empty on the pull down below.
        String text = "empty" + SystemClock.uptimeMillis();
        publish(index, text);
        XListView nation = feed(index, NationFragment.class);
        refresh(nation, text);
        // a pull down empties the feed until the server answers: the list is told so, and more
        // says there is none
        pull(nation);
        assertEquals(nation.getAdapter().getCount(), nation.getCount());
        loadMore(nation);
        awaitSnackbar(index, "已经没有更多数据了");
    }

    @Test
    public void likeAndTakeBack() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        String text = "like" + SystemClock.uptimeMillis();
        publish(index, text);
        showTab(index, R.id.tab_layout, 2);
        XListView nation = feed(index, NationFragment.class);
        refresh(nation, text);
        View row = row(nation, text);
        TextView count = row.findViewById(R.id.good_times);
        assertEquals("0", count.getText().toString());
        // The count changes on the click itself, before the server answers.
        row.findViewById(R.id.good).performClick();
        assertEquals("1", count.getText().toString());
        // Then the server's copy must agree: refresh pulls down again until the post's like count
        // reads 1.
        await(() -> refresh(nation, text).getLike() == 1);
        // The row is looked up again because the pull down may have drawn the post in a different
        // row.
        View liked = row(nation, text);
        liked.findViewById(R.id.good).performClick();
        assertEquals("0", ((TextView) liked.findViewById(R.id.good_times)).getText().toString());
        await(() -> refresh(nation, text).getLike() == 0);

        // a like on one post, then on another: each counts its own
        publish(index, text + " other");
        refresh(nation, text + " other");
        // One like on each of two posts: each must count 1, so a like is not added to the wrong
        // post.
        row(nation, text).findViewById(R.id.good).performClick();
        row(nation, text + " other").findViewById(R.id.good).performClick();
        await(() -> refresh(nation, text).getLike() == 1 && post(nation, text + " other").getLike() == 1);
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void postDetailCountsViewAndTakesCommentAndReply() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        String text = "detail" + SystemClock.uptimeMillis();
        publish(index, text);
        showTab(index, R.id.tab_layout, 2);
        XListView nation = feed(index, NationFragment.class);
        refresh(nation, text);
        ConmentDetailActivity detail = openPost(index, nation, text);
        assertEquals(text, ((TextView) detail.findViewById(R.id.publish)).getText().toString());
        click(detail, R.id.reply);
        // An empty reply is refused with a prompt before anything is sent.
        awaitSnackbar(detail, "请输入内容");
        type(detail, R.id.replt_edit, "写得好");
        click(detail, R.id.reply);
        awaitSnackbar(detail, "成功");

        // The comment count from the server must reach 1 before the feed is checked.
        await(() -> refresh(nation, text).getComment() == 1);
        // Opening the detail once counts as one view, and the feed row shows that count.
        assertEquals("浏览1次", ((TextView) row(nation, text).findViewById(R.id.browse)).getText().toString());
        detail = openPost(index, nation, text);
        android.widget.ListView comments = detail.findViewById(R.id.conment_detail_list);
        // getView with no view to reuse builds a fresh row for the first comment, apart from what
        // is on screen.
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("写得好", ((TextView) comment.findViewById(R.id.publish)).getText().toString());
        comment.findViewById(R.id.reply).performClick();
        // The reply box for a comment opens as a popup window, reached through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View replyBox = popup.getContentView();
        replyBox.findViewById(R.id.reply).performClick();
        // The empty-reply prompt is looked for among the texts under the popup's root view, not as
        // a snackbar on the detail screen.
        await(() -> Screens.texts(replyBox.getRootView()).contains("请输入内容"));
        ((TextView) replyBox.findViewById(R.id.replt_edit)).setText("谢谢");
        replyBox.findViewById(R.id.reply).performClick();
        awaitSnackbar(detail, "成功");

        await(() -> refresh(nation, text).getComment() == 2);
        detail = openPost(index, nation, text);
        comments = detail.findViewById(R.id.conment_detail_list);
        // The reply comes at position 1, after the comment at 0, and its reply label reads 回复
        // followed by the comment author's nick.
        View reply = comments.getAdapter().getView(1, null, comments);
        assertEquals("谢谢", ((TextView) reply.findViewById(R.id.publish)).getText().toString());
        String author = ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.user_nick)).getText().toString();
        assertEquals("回复" + author, ((TextView) reply.findViewById(R.id.reply)).getText().toString());
    }

    @Test
    public void publishTextAndTwoPictures() throws Exception {
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        showTab(index, R.id.tab_layout, 2);
        click(index, R.id.write_more);
        PublishActivity publish = Screens.next(index);
        click(publish, R.id.publish_but);
        awaitSnackbar(publish, "请填写发布内容");
        // The location, visibility and notify rows each show only the same dialog message, with no
        // screen of their own.
        for (int row : new int[]{R.id.location, R.id.can_see, R.id.notify}) {
            click(publish, row);
            assertEquals("正在开发，敬请期待", Screens.dialogMessage());
        }

        Screens.pickTwoPictures(publish);
        // Two pictures give three cells in the upload grid: one more than the pictures picked.
        assertEquals(3, ((GridView) publish.findViewById(R.id.grid_upload)).getAdapter().getCount());

        String text = "pictures" + SystemClock.uptimeMillis();
        type(publish, R.id.publish_con, text);
        click(publish, R.id.publish_but);
        PublishActivity published = publish;
        // Publishing closes the screen; the feed is read only after that.
        await(published::isFinishing);

        XListView nation = feed(index, NationFragment.class);
        refresh(nation, text);
        // The post keeps its pictures as one comma-separated annex: two names for two pictures.
        assertEquals(2, post(nation, text).getAnnex().split(",").length);
        GridView shown = row(nation, text).findViewById(R.id.img_show);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The row's picture grid is visible with one cell per picture.
        assertEquals(2, shown.getAdapter().getCount());
        // the pictures load from OSS as the feed draws them
        ImageView first = shown.getChildAt(0).findViewById(R.id.id_item_image);
        await(() -> first.getDrawable() != null);

        // a post without pictures, drawn in the row that showed them, shows none
        publish(index, text + " plain");
        refresh(nation, text + " plain");
        assertEquals(View.GONE, row(nation, text + " plain").findViewById(R.id.img_show).getVisibility());
    }

    @Test
    public void myPostsListAndDelete() {
        IndexActivity index = Screens.approvedUser(Screens.newPhone(), 0);
        String text = "mine" + SystemClock.uptimeMillis();
        publish(index, text + " 1");
        publish(index, text + " 2");
        showTab(index, R.id.tab_layout, 3);
        click(index, R.id.mypage);
        MyPageActivity mine = Screens.next(index);
        XListView list = mine.findViewById(R.id.my_page_list);
        await(() -> posts(list).size() == 2);
        // Newest first: the second post heads the list.
        assertEquals(text + " 2", posts(list).get(0));
        layout(list);
        // Adapter position 1, right after the header, is the newest post; held for three
        // long-press timeouts, the touch counts as a long press.
        touch(list, 1, Duration.ofMillis(3L * ViewConfiguration.getLongPressTimeout()));
        // only the dialog: the post's detail does not open too
        assertNull(shadowOf(mine).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除校园圈?", Screens.dialogMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSnackbar(mine, "已去除该校园圈");
        // After the delete, only the older post is left.
        assertEquals(List.of(text + " 1"), posts(list));

        showTab(index, R.id.tab_layout, 2);
        XListView nation = feed(index, NationFragment.class);
        refresh(nation, text + " 1");
        // The deleted post no longer appears in the nation feed either.
        assertFalse(posts(nation).contains(text + " 2"));
        assertEquals(List.of(), Screens.plainRequests());
    }

    /**
     * Returns the list of the first fragment that is an instance of the class, once that list has
     * an adapter; fails when the activity holds no such fragment.
     */
    private static XListView feed(IndexActivity index, Class<? extends Fragment> tab) {
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                XListView list = fragment.getView().findViewById(R.id.comment_list);
                await(() -> list.getAdapter() != null);
                return list;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /**
     * Reads each post's content in adapter order, skipping header and footer views: with one of
     * each and an adapter count of 21, i runs from 1 to 19 and yields 19 texts. A list with no
     * adapter yields an empty list.
     */
    private static List<String> posts(XListView list) {
        List<String> texts = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                texts.add(((SchoolCircleMsg) list.getAdapter().getItem(i)).getContent());
            }
        }
        return texts;
    }

    /**
     * Turns the text's index among the posts into an adapter position by adding the header views.
     */
    private static SchoolCircleMsg post(XListView list, String text) {
        return (SchoolCircleMsg) list.getAdapter().getItem(posts(list).indexOf(text) + list.getHeaderViewsCount());
    }

    /** The row of the post as the list shows it. */
    private static View row(XListView list, String text) {
        // A text not in the list gives -1 here, and the method returns null instead of a row.
        int position = posts(list).indexOf(text);
        if (position < 0) {
            return null;
        }
        // position + 1 is the adapter position when the list has one header view; the list scrolls
        // there and is laid out before its children are read.
        list.setSelection(position + 1);
        layout(list);
        // Children are numbered from the first visible position, so that is subtracted to find the
        // child index.
        View row = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    private static ConmentDetailActivity openPost(IndexActivity index, XListView list, String text) {
        int position = posts(list).indexOf(text) + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
        return Screens.next(index);
    }

    /** Pulls the feed down until it shows the post; the post as the feed has it. */
    private static SchoolCircleMsg refresh(XListView list, String text) {
        // Each try pulls down, waits until the adapter holds more than two entries, then checks
        // for the text; the outer await repeats tries until the text is there.
        await(() -> {
            pullDown(list);
            await(() -> list.getAdapter().getCount() > 2);
            return posts(list).contains(text);
        });
        return post(list, text);
    }

    /** A user's touch on the row at the position, held for the time. */
    private static void touch(XListView list, int position, Duration held) {
        // The touch lands in the middle of the row; y adds the row's top because the event goes to
        // the list, not to the row.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for the held time lets callbacks posted for that time run while
        // the finger is still down, such as the long-press check.
        shadowOf(Looper.getMainLooper()).idleFor(held);
        // The up event keeps the down event's time as its first argument, so both belong to one
        // gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One more second lets whatever the release started run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
