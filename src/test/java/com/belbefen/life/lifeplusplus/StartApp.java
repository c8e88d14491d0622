package com.belbefen.life.lifeplusplus;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.entity.ExerciseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (mvn -B test -Dtest=StartApp): Robolectric hosts the app against the stub server and
 * this prints what the first screen shows. It is a launcher, not a test.
 */
public class StartApp extends LifeTestBase {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyListView rows = main.findViewById(R.id.mlv_activity_plan);
        waitFor(() -> rows.getAdapter().getCount() > 1);
        System.out.println("== " + text(main, R.id.tv_main_title));
        System.out.println(text(main, R.id.tv_activity_addday) + " | " + text(main, R.id.tv_activity_addwhat) + " "
                + text(main, R.id.tv_activity_addmin) + " | " + text(main, R.id.tv_activity_addcount));
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ExerciseActivity) {
                System.out.println("- " + ((ExerciseActivity) item).getTitle() + ": " + ((ExerciseActivity) item).getSlogan());
            }
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
