/*
 * Robolectric tests of contacts: searching for a user and sending a friend request, answering
 * requests, the friend list with its remarks, changing a remark, deleting a friend, and a friend's
 * page of posts. Several tests also check rows that getView reuses. Each test works with the
 * phones a and b, and each time it acts as a user it logs in again through a new LoginActivity.
 * The helpers chain into a friendship: request searches from the contacts tab and writes to the
 * first hit, requests opens the incoming list, accept agrees with a remark, and befriend runs
 * these for a and b. friendList and friendNames read the ConnectFriendFragment list, and sheet
 * long-presses its first row.
 */
package com.zalrenor.fragment;

import static com.zalrenor.Screens.await;
import static com.zalrenor.Screens.awaitSnackbar;
import static com.zalrenor.Screens.click;
import static com.zalrenor.Screens.type;
import static com.zalrenor.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.Screens;
import com.zalrenor.activity.AddfriendsActivity;
import com.zalrenor.activity.ByagreeFriendsActivity;
import com.zalrenor.activity.ChangeNickActivity;
import com.zalrenor.activity.ChangeRemakesActivity;
import com.zalrenor.activity.FriendsActivity;
import com.zalrenor.activity.IndexActivity;
import com.zalrenor.activity.LoginActivity;
import com.zalrenor.activity.MyMsgActivity;
import com.zalrenor.activity.PassVerifyActivity;
import com.zalrenor.activity.PublishActivity;
import com.zalrenor.activity.RequestAvtivity;
import com.zalrenor.collegial.R;
import com.zalrenor.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Contacts: search and request, accept, the friend list, remarks, delete, a friend's page. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own pair of phones.
     */
    private final String a = Screens.newPhone();
    private final String b = Screens.newPhone();

    @Test
    public void searchAndRequest() {
        // B is made first so that A's search can find B.
        Screens.approvedUser(b);
        IndexActivity index = Screens.approvedUser(a);
        showTab(index, R.id.tab_layout, 1);
        click(index, R.id.add_more);
        AddfriendsActivity add = Screens.next(index);
        click(add, R.id.search);
        awaitSnackbar(add, "请输入昵称或电话");
        type(add, R.id.search_id, b);
        click(add, R.id.search);
        ListView found = add.findViewById(R.id.friends);
        await(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // The one hit's nick reads b, the phone that was searched.
        assertEquals(b, text(found.getAdapter().getView(0, null, found), R.id.user_nick));

        RequestAvtivity request = open(add, found);
        // An empty check message is refused.
        type(request, R.id.checkMsg, "");
        click(request, R.id.send);
        awaitSnackbar(request, "请输入验证信息");
        type(request, R.id.checkMsg, "我是你同学");
        click(request, R.id.send);
        await(request::isFinishing);
        // The request screen's result is handed back to the add screen, which then shows the sent
        // message.
        Screens.returnResult(request, add);
        awaitSnackbar(add, "已发送，等待验证");

        // A second request to the same user, not yet answered, is refused with its own message.
        request = open(add, found);
        type(request, R.id.checkMsg, "再加一次");
        click(request, R.id.send);
        awaitSnackbar(request, "已经发送过 对方还未处理");

        // a nick with an ampersand is found as typed
        IndexActivity bIndex = login(b);
        showTab(bIndex, R.id.tab_layout, 3);
        click(bIndex, R.id.my_msg);
        MyMsgActivity profile = Screens.next(bIndex);
        click(profile, R.id.nick);
        ChangeNickActivity nick = Screens.next(profile);
        type(nick, R.id.change_nick, "B&B 同学");
        click(nick, R.id.save_nick);
        await(nick::isFinishing);
        // A fresh login of A searches the new nick with its ampersand and space, and exactly one
        // user must match.
        ListView byNick = search(login(a), "B&B 同学").findViewById(R.id.friends);
        assertEquals(1, byNick.getAdapter().getCount());
    }

    @Test
    public void requestsAndAccept() {
        IndexActivity index = Screens.approvedUser(a);
        // A's one post, which is looked for later on A's page.
        Screens.publish(index, "A的动态");
        Screens.approvedUser(b);
        request(login(a), b, "我是A");

        IndexActivity bIndex = login(b);
        ByagreeFriendsActivity requests = requests(bIndex);
        ListView list = requests.findViewById(R.id.last_times_friends);
        View row = list.getAdapter().getView(0, null, list);
        // B's request row shows A's phone as the nick, A's message as the remark, and the agree
        // button.
        assertEquals(a, text(row, R.id.friend_nick));
        assertEquals("我是A", text(row, R.id.remarks));
        assertEquals(View.VISIBLE, row.findViewById(R.id.agree).getVisibility());

        // the user leaves A's page before it has loaded
        list.performItemClick(null, 0, 0);
        // Builds A's page from the intent the click started and destroys it at once, before its
        // data can arrive.
        ActivityController<FriendsActivity> left = Robolectric.buildActivity(FriendsActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup();
        left.pause().stop().destroy();
        // One wall-clock second passes so that any answer for the destroyed page comes in while
        // the test is still running.
        long loaded = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > loaded);

        list.performItemClick(null, 0, 0);
        FriendsActivity page = Screens.next(requests);
        // A second visit must get as far as showing A's phone.
        await(() -> a.equals(text(page.getWindow().getDecorView(), R.id.user_phone)));

        row.findViewById(R.id.agree).performClick();
        Screens.await(() -> true);
        PassVerifyActivity verify = Screens.next(requests);
        // The verify screen starts with the request's message filled in as the remark.
        assertEquals("我是A", ((TextView) verify.findViewById(R.id.chan_remakes)).getText().toString());
        type(verify, R.id.chan_remakes, "老同学");
        click(verify, R.id.commit);
        await(verify::isFinishing);
        Screens.returnResult(verify, requests);
        // Once the result is back, the row's accepted status becomes visible.
        await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.hasagree).getVisibility() == View.VISIBLE);

        // a friend's page shows the friend's posts
        list.performItemClick(null, 0, 0);
        FriendsActivity friend = Screens.next(requests);
        ListView posts = friend.findViewById(R.id.comment_list);
        // Three entries, two beyond A's one post, with the post at position 1.
        await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);
        assertEquals("A的动态", text(posts.getAdapter().getView(1, null, posts), R.id.publish));

        // B's own request, still waiting, and A's, accepted: a row reused from one to the other
        String c = Screens.newPhone();
        Screens.approvedUser(c);
        request(login(b), c, "我是B");
        requests = requests(login(b));
        ListView both = requests.findViewById(R.id.last_times_friends);
        await(() -> both.getAdapter().getCount() == 2);
        // Finds which of the two rows is C's, B's own request that is still waiting, since their
        // order is not fixed.
        int waiting = text(both.getAdapter().getView(0, null, both), R.id.friend_nick).equals(c) ? 0 : 1;
        View reused = both.getAdapter().getView(waiting, null, both);
        assertEquals("等待验证", text(reused, R.id.hasagree));
        // The waiting row is passed in as the view to reuse for the other row; its status must
        // change to the accepted text rather than keep the waiting one.
        assertEquals("已添加", text(both.getAdapter().getView(1 - waiting, reused, both), R.id.hasagree));
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void friendListShowsRemark() {
        // A sees B under B's name, while B sees A under the remark given when accepting.
        befriend();
        assertEquals(List.of(b), friendNames(login(a)));
        assertEquals(List.of("老同学"), friendNames(login(b)));
    }

    @Test
    public void changeRemark() {
        befriend();
        IndexActivity index = login(b);
        // Sheet item 0 opens the remark editor, filled with the current remark.
        sheet(index, 0);
        ChangeRemakesActivity change = Screens.next(index);
        assertEquals("老同学", ((TextView) change.findViewById(R.id.change_remakes)).getText().toString());
        type(change, R.id.change_remakes, "班长");
        click(change, R.id.save_remake);
        await(change::isFinishing);
        Screens.returnResult(change, index);
        // The new remark shows on the same screen once the result is back, and after a new login.
        assertEquals(List.of("班长"), friendNames(index));
        assertEquals(List.of("班长"), friendNames(login(b)));
    }

    @Test
    public void deleteFriend() {
        befriend();
        IndexActivity index = login(b);
        // Sheet item 1 deletes the first friend.
        sheet(index, 1);
        await(() -> friendNames(index).isEmpty());
        assertEquals(List.of(), friendNames(login(b)));
        // The friendship is gone for A as well.
        assertEquals(List.of(), friendNames(login(a)));
        assertEquals(List.of(), Screens.plainRequests());
    }

    @Test
    public void reusedRowsAndPagingOfFriends() throws Exception {
        IndexActivity index = Screens.approvedUser(a);
        // A gets an avatar and 20 plain posts, then one post with two pictures, which is the
        // newest.
        Screens.uploadAvatar(index);
        for (int i = 0; i < 20; i++) {
            Screens.publish(index, "动态" + i);
        }
        click(index, R.id.write_more);
        PublishActivity publish = Screens.next(index);
        Screens.pickTwoPictures(publish);
        type(publish, R.id.publish_con, "照片");
        click(publish, R.id.publish_but);
        await(publish::isFinishing);
        String c = Screens.newPhone();
        Screens.approvedUser(c);
        Screens.approvedUser(b);
        request(login(a), b, "我是A");
        // A and C both ask B; B accepts A with the remark A, then C with the remark C from a new
        // requests screen.
        request(login(c), b, "我是C");
        IndexActivity bIndex = login(b);
        accept(requests(bIndex), a, "A");
        ByagreeFriendsActivity requests = requests(bIndex);
        accept(requests, c, "C");

        // the row that showed A's avatar, reused for C who has none
        IndexActivity again = login(b);
        ListView friends = friendList(again);
        assertEquals(2, friends.getAdapter().getCount());
        // A's remark is A, so its index picks the row that shows the avatar.
        int withAvatar = friendNames(again).indexOf("A");
        View reused = friends.getAdapter().getView(withAvatar, null, friends);
        ImageView head = reused.findViewById(R.id.head_myf);
        // the picture replaces the placeholder once it has loaded
        await(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
        // That row is handed back for C, who has no avatar, so the head must fall back to the
        // placeholder and not keep A's picture.
        friends.getAdapter().getView(1 - withAvatar, reused, friends);
        assertEquals(R.drawable.ic_launcher, shadowOf(head.getDrawable()).getCreatedFromResId());

        // A's page: the row of the post with pictures, reused for one without
        ListView list = requests.findViewById(R.id.last_times_friends);
        // The row whose nick is A's phone opens A's page.
        int rowOfA = text(list.getAdapter().getView(0, null, list), R.id.friend_nick).equals(a) ? 0 : 1;
        list.performItemClick(null, rowOfA, rowOfA);
        FriendsActivity page = Screens.next(requests);
        XListView posts = page.findViewById(R.id.comment_list);
        // 21 entries, two of them beyond the posts, so the first page shows 19 of A's 21 posts.
        await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 21);
        // Position 1 is the newest post, the one with pictures, so its grid is visible.
        View pictures = posts.getAdapter().getView(1, null, posts);
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.img_show).getVisibility());
        // The same row reused for position 2, a plain post, must hide the picture grid.
        posts.getAdapter().getView(2, pictures, posts);
        assertEquals(View.GONE, pictures.findViewById(R.id.img_show).getVisibility());

        // more, a pull down, then more again
        Screens.loadMore(posts);
        // Load more brings the last two posts for 23 entries; a pull down goes back to the first
        // page's 21, and loading more again returns to 23.
        await(() -> posts.getAdapter().getCount() == 23);
        Screens.pull(posts);
        await(() -> posts.getAdapter().getCount() == 21);
        Screens.loadMore(posts);
        await(() -> posts.getAdapter().getCount() == 23);
    }

    /** A asks B, B accepts with the remark 老同学. */
    private void befriend() {
        Screens.approvedUser(a);
        Screens.approvedUser(b);
        request(login(a), b, "我是A");
        accept(requests(login(b)), a, "老同学");
    }

    /** Accepts the request of the phone, with the remark. */
    private static void accept(ByagreeFriendsActivity requests, String phone, String remark) {
        // Clicks agree on every row whose nick is the phone, then takes the verify screen that
        // started; the result is not handed back to the requests screen.
        ListView list = requests.findViewById(R.id.last_times_friends);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.friend_nick).equals(phone)) {
                row.findViewById(R.id.agree).performClick();
            }
        }
        Screens.await(() -> true);
        PassVerifyActivity verify = Screens.next(requests);
        type(verify, R.id.chan_remakes, remark);
        click(verify, R.id.commit);
        await(verify::isFinishing);
    }

    private static IndexActivity login(String phone) {
        // A new LoginActivity for each call, logged in with abc12345, the password these tests
        // use.
        return Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc12345");
    }

    private static void request(IndexActivity index, String phone, String message) {
        // Opens the first hit of the search, so the phone has to be that hit.
        AddfriendsActivity add = search(index, phone);
        RequestAvtivity request = open(add, add.findViewById(R.id.friends));
        type(request, R.id.checkMsg, message);
        click(request, R.id.send);
        await(request::isFinishing);
    }

    /** Searches from the contacts tab: the add screen, with what it found. */
    private static AddfriendsActivity search(IndexActivity index, String text) {
        showTab(index, R.id.tab_layout, 1);
        click(index, R.id.add_more);
        AddfriendsActivity add = Screens.next(index);
        type(add, R.id.search_id, text);
        click(add, R.id.search);
        ListView found = add.findViewById(R.id.friends);
        await(() -> found.getAdapter() != null);
        return add;
    }

    /**
     * Opens the incoming requests from the contacts tab and waits until their list has an adapter.
     */
    private static ByagreeFriendsActivity requests(IndexActivity index) {
        showTab(index, R.id.tab_layout, 1);
        click(index, R.id.friends_n);
        ByagreeFriendsActivity requests = Screens.next(index);
        ListView list = requests.findViewById(R.id.last_times_friends);
        await(() -> list.getAdapter() != null);
        return requests;
    }

    private static RequestAvtivity open(AddfriendsActivity add, ListView found) {
        // Opens the first row of the results.
        found.performItemClick(null, 0, 0);
        return Screens.next(add);
    }

    /**
     * Shows the contacts tab and returns the list of the first ConnectFriendFragment once it has
     * an adapter; fails when there is none.
     */
    private static ListView friendList(IndexActivity index) {
        showTab(index, R.id.tab_layout, 1);
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConnectFriendFragment) {
                ListView list = fragment.getView().findViewById(R.id.comment_list);
                await(() -> list.getAdapter() != null);
                return list;
            }
        }
        throw new AssertionError("no friend list");
    }

    /**
     * Builds a fresh row for each position and reads its friend name, so the names follow the
     * adapter's data rather than the rows on screen.
     */
    private static List<String> friendNames(IndexActivity index) {
        ListView list = friendList(index);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.friend_name));
        }
        return names;
    }

    /** A long press on the first friend, then the sheet's item. */
    private static void sheet(IndexActivity index, int item) {
        ListView list = friendList(index);
        // The long-click listener is called directly, with no view, for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Screens.pickSheet(item);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
