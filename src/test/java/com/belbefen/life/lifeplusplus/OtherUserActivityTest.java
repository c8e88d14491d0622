/*
 * Opens another user's profile with the comfrom 1 and user_id extras that the detail screen's
 * avatar sends, then waits until the nickname matches. It checks the profile fields, the gender
 * icon and the grid of posts. The first test follows a grid tap into DynamicDetailActivity using
 * that test's static helpers. The last test deletes a post on the server and returns result 1 to
 * show that the grid reloads.
 */
package com.belbefen.life.lifeplusplus;

import static com.belbefen.life.lifeplusplus.DynamicDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OtherUserActivityTest extends LifeTestBase {

    private static OtherUserActivity start(int user, String nickname) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class).putExtra("comfrom", 1).putExtra("user_id", user);
        OtherUserActivity a = Robolectric.buildActivity(OtherUserActivity.class, i).setup().get();
        waitFor(() -> text(a, R.id.tv_other_user_nickname).equals(nickname));
        return a;
    }

    /**
     * Compound drawables are ordered left, top, right, bottom, so index 2 is the gender icon at
     * the nickname's right. It is identified by its source resource.
     */
    private static int icon(OtherUserActivity a) {
        TextView tv = a.findViewById(R.id.tv_other_user_nickname);
        return shadowOf(tv.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /**
     * Taps grid position pos with no view and returns the intent that was started.
     */
    private static Intent openPost(OtherUserActivity a, int pos) {
        GridView grid = a.findViewById(R.id.mgv_other_user_list);
        grid.performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsUserAndPostsAndAPostOpensItsDetail() {
        OtherUserActivity a = start(2, "小红");
        assertEquals("小红", text(a, R.id.tv_other_user_title));
        assertEquals(R.mipmap.icon_persnal_female, icon(a));
        assertEquals("上海", text(a, R.id.tv_other_user_addr));
        assertEquals("签名:久坐伤身", text(a, R.id.tv_other_user_sign));
        GridView grid = a.findViewById(R.id.mgv_other_user_list);
        assertEquals(2, grid.getCount());
        assertEquals("坚持一周了", text(grid.getAdapter().getView(0, null, grid), R.id.tv_cream_title));
        Intent next = openPost(a, 1);
        // Grid position 1 holds post 1, which the detail screen then opens by that id.
        assertEquals(1, next.getIntExtra("AMIC_ID", 0));
        DynamicDetailActivity d = DynamicDetailActivityTest.start(next);
        assertEquals("办公室颈椎操", text(d, R.id.tv_amic_detail_title));
    }

    @Test
    public void aUserWithoutSignatureShowsTheLabelAloneAndThePosts() {
        OtherUserActivity a = start(3, "老王");
        GridView grid = a.findViewById(R.id.mgv_other_user_list);
        waitFor(() -> grid.getCount() == 1);
        // With no signature, only the label text remains.
        assertEquals("签名:", text(a, R.id.tv_other_user_sign));
    }

    @Test
    public void gender1ShowsManAndAResult1ReloadsThePosts() {
        OtherUserActivity a = start(1, "小明");
        assertEquals(R.mipmap.icon_persnal_man, icon(a));
        GridView grid = a.findViewById(R.id.mgv_other_user_list);
        assertEquals(1, grid.getCount());
        Intent next = openPost(a, 0);
        DynamicDetailActivityTest.svc().deleleDynamic(next.getIntExtra("AMIC_ID", 0)).toBlocking().first();
        // This delivers result 1 as the detail screen does after a deletion, and the profile
        // answers by reloading its posts, now 0.
        shadowOf(a).receiveResult(next, 1, null);
        waitFor(() -> grid.getCount() == 0);
    }
}
