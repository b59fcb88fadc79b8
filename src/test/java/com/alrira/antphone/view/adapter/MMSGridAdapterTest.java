/*
 * MMSGridAdapter: an add cell follows the images only while fewer than the maximum are picked, and
 * deleting the last image tells the screen the grid is empty.
 */
package com.alrira.antphone.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrira.antphone.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMSGridAdapterTest {
    /**
     * Each counter records how many calls one listener method gets.
     */
    private int adds;
    private int empties;

    @Test
    public void addCellWhileRoomAndEmptyAfterLastDelete() {
        MMSGridAdapter adapter = new MMSGridAdapter(RuntimeEnvironment.getApplication(), new MMSGridAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                adds++;
            }

            @Override
            public void onImgEmpty() {
                empties++;
            }
        });
        // The adapter holds this same list object. The test adds to it directly and later checks
        // the deletes against it.
        List<LocalMedia> list = new ArrayList<>();
        adapter.setList(list);
        // With a maximum of two, the add cell shows while the list holds zero or one image.
        adapter.setSelectMax(2);
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);
        layout(rv);
        // An empty list still gives one item, which is the add cell.
        assertEquals(1, adapter.getItemCount());
        rv.getChildAt(0).performClick();
        assertEquals(1, adds);

        LocalMedia first = new LocalMedia();
        first.setPath("/sdcard/a.jpg");
        LocalMedia second = new LocalMedia();
        second.setPath("/sdcard/b.jpg");
        list.add(first);
        list.add(second);
        adapter.notifyDataSetChanged();
        layout(rv);
        // Two images reach the maximum, so the add cell is gone and the count is just the images.
        assertEquals(2, adapter.getItemCount());

        // Deleting the second image leaves one image plus the add cell. The count stays 2, and
        // onImgEmpty is not called.
        rv.getChildAt(1).findViewById(R.id.tv_mms_delete).performClick();
        layout(rv);
        assertEquals(List.of(first), list);
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, empties);

        // Deleting the last image empties the list and calls onImgEmpty once. No relayout is
        // needed first, because the image row is still child 0.
        rv.getChildAt(0).findViewById(R.id.tv_mms_delete).performClick();
        assertEquals(0, list.size());
        assertEquals(1, empties);
    }

    /**
     * Measures the list at exactly 400 by 800 and lays it out, so the adapter binds its rows as
     * children. Without this pass getChildAt gives null, so it runs again after each change.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);
    }
}
