/*
 * Drives the post detail screen under Robolectric against the stub server that the base class
 * starts for each test, checking what the screen shows and what its clicks, pulls and publish
 * button do. Each test opens the screen for a post id passed in the AMIC_ID extra, then runs the
 * main looper through waitFor until the server's answers have filled the views. Results are
 * checked in the UI, or on the server through blocking calls on the service that svc() builds. The
 * static helpers text, start and svc are package-visible, so OtherUserActivityTest uses them to
 * follow its own intent into this screen.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class DynamicDetailActivityTest extends LifeTestBase {

    /**
     * Builds a service proxy from the ServiceFactory singleton on every call. Tests use it with
     * toBlocking().first() to seed or read server state outside the activity.
     */
    static RxGankService svc() {
        return ServiceFactory.getInstance().createService(RxGankService.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so it works for any Activity and not only this
     * screen.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * setup() takes the activity through create, start and resume. The title is filled only once
     * the detail answer arrives, so a non-empty title is the sign that the post is shown. Comments
     * and praises may still be loading, and the tests wait for those separately.
     */
    static DynamicDetailActivity start(Intent i) {
        DynamicDetailActivity a = Robolectric.buildActivity(DynamicDetailActivity.class, i).setup().get();
        waitFor(() -> text(a, R.id.tv_amic_detail_title).length() > 0);
        return a;
    }

    /**
     * The post id goes into the int extra "AMIC_ID", which is the same key OtherUserActivity puts
     * on the intent it starts.
     */
    private static DynamicDetailActivity start(int amic) {
        return start(new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("AMIC_ID", amic));
    }

    private static Adapter list(Activity a, int id) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter();
    }

    /**
     * Calls getView with a null convertView, so row pos is built fresh and can be read even if the
     * list never laid it out.
     */
    private static String comment(Activity a, int pos) {
        AdapterView<?> lv = a.findViewById(R.id.mlv_amic_detail);
        return text(lv.getAdapter().getView(pos, null, lv), R.id.tv_discuss_content);
    }

    @Test
    public void showsPostAuthorPraisesCommentsAndOpensAuthorAndImage() {
        DynamicDetailActivity a = start(1);
        // Comments load apart from the post itself. Post 1 is seeded with two comments.
        waitFor(() -> list(a, R.id.mlv_amic_detail).getCount() == 2);
        assertEquals("每工作一小时做一遍，脖子轻松多了。", text(a, R.id.tv_amic_detail_detail));
        assertEquals("2024-05-01 09:30:00", text(a, R.id.tv_amic_time));
        assertEquals("小红", text(a, R.id.tv_amic_nickname));
        assertEquals("取消关注", text(a, R.id.tv_amic_focus));
        // The menu button is hidden because the post's author is user 2, not the logged-in user 1.
        // On post 2, in the last test, the button is visible.
        assertEquals(View.GONE, a.findViewById(R.id.ib_amic_share).getVisibility());
        assertEquals(2, list(a, R.id.mgv_amic_detail).getCount());
        assertEquals("很实用", comment(a, 0));
        a.findViewById(R.id.riv_amic_head).performClick();
        Intent head = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), head.getComponent().getClassName());
        // The avatar passes the author's id as user_id, along with comfrom 1.
        assertEquals(2, head.getIntExtra("user_id", 0));
        assertEquals(1, head.getIntExtra("comfrom", 0));
        a.findViewById(R.id.iv_amic_detail_img).performClick();
        Intent img = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), img.getComponent().getClassName());
        // The image URL travels in "view_img", the key PhotoViewActivityTest reads.
        assertEquals("http://localhost:8080/files/post1.png", img.getStringExtra("view_img"));
    }

    @Test
    public void commentPraiseAndFollowGoToTheServer() {
        DynamicDetailActivity a = start(1);
        waitFor(() -> list(a, R.id.mlv_amic_detail).getCount() == 2);
        TextView et = a.findViewById(R.id.et_amic_pub_content);
        // A comment of only spaces counts as empty and produces the toast asserted next.
        et.setText("  ");
        a.findViewById(R.id.tv_amic_publish).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        et.setText("好用");
        a.findViewById(R.id.tv_amic_publish).performClick();
        // A successful publish reloads the comment list with the new comment at position 0 and
        // clears the input.
        waitFor(() -> list(a, R.id.mlv_amic_detail).getCount() == 3);
        assertEquals("好用", comment(a, 0));
        assertEquals("", et.getText().toString());
        // The first tap removes user 1's existing praise (2 to 1), and the second adds it back (1
        // to 2). Praise is a toggle applied on the server.
        a.findViewById(R.id.iv_amic_detail_priase).performClick();
        waitFor(() -> list(a, R.id.mgv_amic_detail).getCount() == 1);
        a.findViewById(R.id.iv_amic_detail_priase).performClick();
        waitFor(() -> list(a, R.id.mgv_amic_detail).getCount() == 2);
        a.findViewById(R.id.tv_amic_focus).performClick();
        waitFor(() -> text(a, R.id.tv_amic_focus).equals("关注"));
        assertEquals(0, svc().getamicDetail(1).toBlocking().first().getData().getIs_follow());
        a.findViewById(R.id.tv_amic_focus).performClick();
        waitFor(() -> text(a, R.id.tv_amic_focus).equals("取消关注"));
    }

    @Test
    public void pullUpAppendsTheNextPagePullDownAndPublishingReloadTheFirst() {
        // Twenty extra comments plus post 3's seeded one make 21 in all. The first page shows 20,
        // and the seeded comment is the oldest, at position 20.
        for (int k = 0; k < 20; k++) {
            svc().sendDiscuss(3, "c" + k).toBlocking().first();
        }
        DynamicDetailActivity a = start(3);
        waitFor(() -> list(a, R.id.mlv_amic_detail).getCount() == 20);
        PullToRefreshScrollView psv = a.findViewById(R.id.psv_amic);
        // Pulling up appends the next page, so the list goes from 20 rows to 21.
        pull(psv, true);
        waitFor(() -> !psv.isRefreshing() && list(a, R.id.mlv_amic_detail).getCount() == 21);
        assertEquals("一起加油", comment(a, 20));
        // Pulling down reloads only the first page, so the appended row is dropped and the list
        // returns to 20.
        pull(psv, false);
        waitFor(() -> !psv.isRefreshing() && list(a, R.id.mlv_amic_detail).getCount() == 20);
        pull(psv, true);
        waitFor(() -> !psv.isRefreshing() && list(a, R.id.mlv_amic_detail).getCount() == 21);
        ((TextView) a.findViewById(R.id.et_amic_pub_content)).setText("新评论");
        a.findViewById(R.id.tv_amic_publish).performClick();
        waitFor(() -> comment(a, 0).equals("新评论"));
        // After publishing there are 22 comments, yet the list must hold 20 distinct rows. This
        // shows the first page replaced the list rather than being added onto the 21 rows shown
        // before.
        Set<String> rows = new HashSet<>();
        for (int k = 0; k < list(a, R.id.mlv_amic_detail).getCount(); k++) {
            assertTrue(rows.add(comment(a, k)));
        }
        assertEquals(20, rows.size());
    }

    @Test
    public void aPullEndsOnAFailedRequestAndARefusalShowsTheFailure() throws Exception {
        DynamicDetailActivity a = start(1);
        // The shared helper ends one pull with the server stopped and another with a server that
        // answers code 0. The refusal must also show the failure toast asserted next.
        pullsEndWhenFailedAndRefused(a.findViewById(R.id.psv_amic));
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unpraisingTheOnlyPraiseEmptiesTheGrid() {
        // Post 2 starts with no praises.
        DynamicDetailActivity a = start(2);
        assertEquals(0, list(a, R.id.mgv_amic_detail).getCount());
        a.findViewById(R.id.iv_amic_detail_priase).performClick();
        waitFor(() -> list(a, R.id.mgv_amic_detail).getCount() == 1);
        a.findViewById(R.id.iv_amic_detail_priase).performClick();
        waitFor(() -> list(a, R.id.mgv_amic_detail).getCount() == 0);
        // When the last praise goes, the grid's layout width is set to 0 as well as its adapter
        // emptied.
        assertEquals(0, a.findViewById(R.id.mgv_amic_detail).getLayoutParams().width);
    }

    @Test
    public void authorDeletesThePostAndTheScreenClosesWithResult1() {
        DynamicDetailActivity a = start(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_amic_share).getVisibility());
        a.findViewById(R.id.ib_amic_share).performClick();
        // Robolectric keeps the most recently shown popup, which is the menu the button just
        // opened.
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_do_del).performClick();
        waitFor(a::isFinishing);
        // Result code 1 is what OtherUserActivity reacts to by reloading its posts, as in
        // OtherUserActivityTest.
        assertEquals(1, shadowOf(a).getResultCode());
        // The server answers code 0 for the deleted post.
        assertEquals(0, svc().getamicDetail(2).toBlocking().first().getCode());
    }
}
