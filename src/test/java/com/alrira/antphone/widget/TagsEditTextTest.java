/*
 * TagsEditText: a typed number ended by a separator becomes a tag, a backspace into a tag removes
 * it, and the listener hears each change of the tag list.
 */
package com.alrira.antphone.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;

import com.alrira.antphone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagsEditTextTest {
    private TagsEditText edit;
    /**
     * Each list given to the listener is kept as it was passed. The final checks compare the lists
     * whole, so each must still hold the tags of its own moment.
     */
    private final List<List<String>> changes = new ArrayList<>();

    @Before
    public void setUp() {
        // The test runs under a plain Application, so the view gets the app theme through this
        // wrapper.
        edit = new TagsEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        edit.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(List<String> tags) {
                changes.add(tags);
            }

            @Override
            public void onEditingFinished() {
            }
        });
    }

    /**
     * Appends one character at a time, so the widget sees each keystroke as a separate edit, as it
     * would during typing.
     */
    private void type(String s) {
        for (char c : s.toCharArray()) {
            edit.getText().append(c);
        }
    }

    @Test
    public void typedNumbersBecomeTags() {
        // Digits without a separator stay plain text.
        type("5551234");
        assertEquals(List.of(), edit.getTags());
        // A comma ends one tag and the newline below ends the next. Both separators are dropped,
        // and each tag is followed by a space.
        type(",");
        type("+4420");
        type("\n");
        assertEquals(List.of("5551234", "+4420"), edit.getTags());
        assertEquals("5551234 +4420 ", edit.getText().toString());
        // Text typed after the tags stays plain, after the last space, and does not call the
        // listener.
        type("777");
        assertEquals("5551234 +4420 777", edit.getText().toString());
        assertEquals(List.of(List.of("5551234"), List.of("5551234", "+4420")), changes);
    }

    @Test
    public void backspaceIntoTagRemovesIt() {
        // setTags sets both tags at once. A tag may contain a space and still count as one tag.
        edit.setTags("Ann Lee", "5551234");
        Editable text = edit.getText();
        // Deletes only the space after the last tag, and the whole tag goes with it.
        text.delete(text.length() - 1, text.length());
        assertEquals(List.of("Ann Lee"), edit.getTags());
        assertEquals("Ann Lee ", edit.getText().toString());
        type("555,");
        assertEquals(List.of("Ann Lee", "555"), edit.getTags());

        // The cast passes null as the array itself rather than as one null element. The text
        // clears and an empty list is reported.
        edit.setTags((String[]) null);
        assertEquals("", edit.getText().toString());
        assertEquals(List.of(List.of("Ann Lee", "5551234"), List.of("Ann Lee"), List.of("Ann Lee", "555"), List.of()), changes);
    }
}
