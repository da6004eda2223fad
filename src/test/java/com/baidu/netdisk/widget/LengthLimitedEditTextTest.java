/*
 * Checks that LengthLimitedEditText, and any EditText handed to its static watch, cuts text that
 * runs past the limit and reports to an EditTextWatcher. Heard records each reported length and
 * counts over-length reports, so each test reads the last length and the over-length count after
 * its edits.
 */
package com.baidu.netdisk.widget;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A field with a length limit: longer text is cut, and the watcher hears the length and the cut.
 */
@RunWith(RobolectricTestRunner.class)
public class LengthLimitedEditTextTest {

    /**
     * Keeps every afterTextChanged length in order and counts the onTextOverLength calls.
     */
    static final class Heard implements LengthLimitedEditText.EditTextWatcher {
        final List<Integer> lengths = new ArrayList<Integer>();
        int overLength;

        @Override
        public void afterTextChanged(int length) {
            lengths.add(length);
        }

        @Override
        public void onTextOverLength() {
            overLength++;
        }
    }

    @Test
    public void textOverTheLimitIsCutAndReported() {
        LengthLimitedEditText field = new LengthLimitedEditText(RuntimeEnvironment.getApplication());
        field.setMaxLength(5);
        Heard heard = new Heard();
        field.setEditTextWatcher(heard);

        // Three characters are within the limit of 5, so nothing is reported as over length.
        field.setText("abc");
        assertEquals(0, heard.overLength);
        // Eight characters are 3 over the limit of 5, so the text is cut to its first five and
        // exactly one over-length report is heard.
        field.setText("abcdefgh");

        assertEquals("abcde", field.getText().toString());
        assertEquals(1, heard.overLength);
        // The last length heard is the one after the cut, 5, not 8.
        assertEquals(Integer.valueOf(5), heard.lengths.get(heard.lengths.size() - 1));
    }

    @Test
    public void anyFieldCanBeWatched() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        Heard heard = new Heard();
        LengthLimitedEditText.watch(field, 3, heard);

        // The empty text comes first; the count is only required to be at least one, which allows
        // more than one report for the plain field.
        field.setText("");
        field.setText("hello");

        // hello cut at 3 keeps hel.
        assertEquals("hel", field.getText().toString());
        assertTrue(heard.overLength >= 1);
        assertEquals(Integer.valueOf(3), heard.lengths.get(heard.lengths.size() - 1));
    }

    @Test
    public void aCharacterTypedAtTheLimitDoesNotMakeTheNextDeletionOverLength() {
        LengthLimitedEditText field = new LengthLimitedEditText(RuntimeEnvironment.getApplication());
        field.setMaxLength(5);
        // The text reaches the limit before the watcher is attached, so this setup is never heard.
        field.setText("abcde");
        Heard heard = new Heard();
        field.setEditTextWatcher(heard);

        // Appending at the limit makes six characters, which are cut back to five; the count after
        // that is saved for comparison.
        field.getText().append("f");
        int overLength = heard.overLength;
        // Deleting the last of five characters leaves four, under the limit, so the count must not
        // rise and the last length heard is 4.
        field.getText().delete(4, 5);

        assertEquals("abcd", field.getText().toString());
        assertEquals(overLength, heard.overLength);
        assertEquals(Integer.valueOf(4), heard.lengths.get(heard.lengths.size() - 1));
    }
}
