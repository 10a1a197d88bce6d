package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellelio.browser.common.ui.CommonListRow10;
import com.ellelio.browser.common.ui.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single-choice list of the settings screen: the current row is marked, a pick is reported and closes it. */
@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    private int picked = -1;

    @Test
    public void pickReachesTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(new String[]{"Small", "Medium", "Large"}, 1);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked = position;
            }
        });
        dialog.show();

        ListView list = dialog.getListView();
        CommonListRow10 current = (CommonListRow10) list.getAdapter().getView(1, null, list);
        CommonListRow10 other = (CommonListRow10) list.getAdapter().getView(2, null, list);
        assertEquals("Medium", current.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, current.getImageRight().getVisibility());
        assertEquals(View.GONE, other.getImageRight().getVisibility());

        list.performItemClick(other, 2, 2);
        assertEquals(2, picked);
        assertFalse(dialog.isShowing());
    }
}
