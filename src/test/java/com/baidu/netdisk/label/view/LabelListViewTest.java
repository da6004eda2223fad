/*
 * Drives LabelListView through setData, a measure and layout at a fixed width, and clicks, then
 * checks which children are visible and what the click listener receives. The tests rely on the
 * view holding one child per label and, when a line limit is given, one extra "more" child at the
 * end whose click reports position -1; a limit of 0 adds no such child.
 */
package com.baidu.netdisk.label.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.label.entity.CharacterLabel;
import com.baidu.netdisk.label.view.base.BaseLabelListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The label rows of the user page and the label search: labels wrap into rows, a line limit hides
 * the rest behind a "…" label, and taps tell the label and its place.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelListViewTest {

    /**
     * Records the title and position of each click in order; long clicks are ignored.
     */
    private static final class Clicks implements BaseLabelListView.IOnItemClickListener {
        final List<String> titles = new ArrayList<String>();
        final List<Integer> positions = new ArrayList<Integer>();

        @Override
        public void onItemClick(String title, int position) {
            titles.add(title);
            positions.add(position);
        }

        @Override
        public void onItemLongClick(String title, int position) {
        }
    }

    private static List<CharacterLabel> labels(int count) {
        List<CharacterLabel> labels = new ArrayList<CharacterLabel>();
        for (int i = 0; i < count; i++) {
            CharacterLabel label = new CharacterLabel();
            label.setName("标签" + i);
            labels.add(label);
        }
        return labels;
    }

    private static void layout(View view, int width) {
        // The exact width makes rows wrap at that width, while the unspecified height lets the
        // view grow as tall as its rows need.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laid out at the origin, so child tops can be compared with the list's top padding.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static int shownLabels(ViewGroup list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    private static TextView text(ViewGroup list, int index) {
        // Returns a child's inner text view; the tests click this view rather than the child
        // itself.
        return (TextView) list.getChildAt(index).findViewById(R.id.character_label);
    }

    @Test
    public void withoutALimitEveryLabelShowsAndATapTellsWhichOne() {
        LabelListView list = new LabelListView(RuntimeEnvironment.getApplication());
        Clicks clicks = new Clicks();
        list.setclickListener(clicks);
        list.setData(labels(12), 0, Gravity.CENTER);
        layout(list, 400);

        // A limit of 0 means no limit: 12 labels give exactly 12 children, all visible.
        assertEquals(12, list.getChildCount());
        assertEquals(12, shownLabels(list));
        text(list, 3).performClick();
        assertEquals("标签3", clicks.titles.get(0));
        // The position passed is the label's index in the data, 3 here.
        assertEquals(3, clicks.positions.get(0).intValue());
    }

    @Test
    public void aLineLimitHidesTheRestBehindAMoreLabelAtPositionMinusOne() {
        LabelListView list = new LabelListView(RuntimeEnvironment.getApplication());
        Clicks clicks = new Clicks();
        list.setclickListener(clicks);
        list.setData(labels(30), 1, Gravity.START);
        layout(list, 400);

        View more = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        int shown = shownLabels(list);
        // At least one label plus the "more" label is shown, but fewer than all 31 children, so
        // some labels are hidden.
        assertEquals(true, shown > 1 && shown < 31);
        // every shown label sits on the first row
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(list.getPaddingTop(), list.getChildAt(i).getTop());
            }
        }
        text(list, list.getChildCount() - 1).performClick();
        // The "more" label reports -1 instead of an index, so a listener can tell it from a real
        // label.
        assertEquals(-1, clicks.positions.get(0).intValue());
    }

    @Test
    public void labelsThatFitTheLimitNeedNoMoreLabel() {
        LabelListView list = new LabelListView(RuntimeEnvironment.getApplication());
        list.setData(labels(2), 2, Gravity.CENTER);
        layout(list, 2000);

        // Child 2 is the "more" label after the two labels; with both fitting in 2000 pixels
        // within two lines, it stays GONE.
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());
        assertEquals(2, shownLabels(list));
    }
}
