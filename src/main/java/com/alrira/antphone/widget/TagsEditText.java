/*
 * Recipient field: each number typed and ended with a space, comma, semicolon or new line (or the
 * keyboard's action key) turns into a tag drawn as a chip; deleting into a chip removes that tag.
 * The text reads as the tags each followed by a space, then what is being typed. The listener hears
 * every change of the tag list, whether typed or set with setTags.
 */
package com.alrira.antphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TagsEditText extends AppCompatEditText {
    /**
     * Any of these ends the number being typed. The action key adds a newline, which also ends
     * editing.
     */
    private static final String SEPARATORS = " ,;\n";

    /**
     * The last list reported to the listener; changeTags compares against it to avoid repeat
     * events.
     */
    private final List<String> tags = new ArrayList<>();
    private TagsEditListener tagsListener;
    /**
     * True while render writes the text. render's own replace triggers afterTextChanged, and this
     * flag stops parse from running again on that output.
     */
    private boolean updating;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    parse(s);
                }
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.tagsListener = listener;
    }

    public List<String> getTags() {
        // Returns a copy, so callers cannot change the list this view compares against.
        return new ArrayList<>(tags);
    }

    /** Replaces all tags (null clears them) and drops any half-typed text. */
    public void setTags(String... newTags) {
        List<String> list = new ArrayList<>();
        if (newTags != null) {
            for (String tag : newTags) {
                // Trims each entry and drops null or blank ones; duplicates stay.
                if (tag != null && tag.trim().length() > 0) {
                    list.add(tag.trim());
                }
            }
        }
        // The text is rebuilt before the listener hears of the new list, and the listener hears
        // nothing if the list is unchanged.
        render(list, "");
        changeTags(list);
    }

    @Override
    public void onEditorAction(int actionCode) {
        Editable text = getText();
        if (text != null) {
            // The newline reaches afterTextChanged first and ends the current number as a tag,
            // then super runs the normal action. Example: "123" plus the action key becomes
            // "123\n", which gives tag "123" and onEditingFinished.
            text.append('\n');
        }
        super.onEditorAction(actionCode);
    }

    private void parse(Editable s) {
        TagSpan[] spans = s.getSpans(0, s.length(), TagSpan.class);
        // Sorting by start keeps tags in the order they appear in the text.
        Arrays.sort(spans, new Comparator<TagSpan>() {
            @Override
            public int compare(TagSpan a, TagSpan b) {
                return s.getSpanStart(a) - s.getSpanStart(b);
            }
        });
        List<String> list = new ArrayList<>();
        boolean broken = false;
        boolean[] covered = new boolean[s.length()];
        for (TagSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // A chip counts only while its text is still exactly tag + space. Deleting the space
            // or a digit breaks it, and then neither the tag nor its leftover characters survive,
            // so one delete into a chip removes the whole tag. Example: deleting the space of chip
            // "555 " leaves the span over "555", which is broken and dropped.
            if (start >= 0 && end <= s.length() && s.subSequence(start, end).toString().equals(span.tag + " ")) {
                list.add(span.tag);
                for (int i = start; i < end; i++) {
                    covered[i] = true;
                }
            } else {
                broken = true;
                // A broken span's leftover range is still marked as covered, clamped to the text
                // length, so its characters do not come back as typed text.
                if (start >= 0 && end >= start) {
                    for (int i = start; i < end && i < covered.length; i++) {
                        covered[i] = true;
                    }
                }
            }
        }
        // What remains is the text typed outside intact chips, in order, including text typed
        // between chips.
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (!covered[i]) {
                typed.append(s.charAt(i));
            }
        }
        boolean separated = false;
        boolean finished = false;
        StringBuilder piece = new StringBuilder();
        // Splits the typed text at separators. Each non-empty piece becomes a new tag after all
        // intact chips, wherever it was typed; runs of separators add nothing, and the last
        // unseparated piece stays as text being typed. Example: "12, 34 5" gives tags 12 and 34
        // and leaves "5".
        for (int i = 0; i < typed.length(); i++) {
            char c = typed.charAt(i);
            if (SEPARATORS.indexOf(c) >= 0) {
                separated = true;
                // Only a newline (typed, or from the action key) finishes editing; a space, comma
                // or semicolon just ends a tag.
                finished |= c == '\n';
                if (piece.length() > 0) {
                    list.add(piece.toString());
                    piece.setLength(0);
                }
            } else {
                piece.append(c);
            }
        }
        // Plain typing with no separator and no broken chip leaves the text untouched, so ordinary
        // editing does not rebuild it.
        if (!broken && !separated) {
            return;
        }
        render(list, piece.toString());
        changeTags(list);
        // onEditingFinished comes after onTagsChanged, so the listener already has the final list.
        if (finished && tagsListener != null) {
            tagsListener.onEditingFinished();
        }
    }

    /**
     * Builds the text as each tag plus a space under an EXCLUSIVE_EXCLUSIVE chip span, so
     * characters typed right after a chip stay outside it, followed by the remainder.
     */
    private void render(List<String> list, String remainder) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String tag : list) {
            int start = builder.length();
            builder.append(tag).append(' ');
            builder.setSpan(new TagSpan(tag), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(remainder);
        // Cleared in finally, so an exception does not leave parsing switched off.
        updating = true;
        try {
            Editable text = getText();
            if (text == null) {
                setText(builder);
            } else {
                // a chip that covers the whole old text would survive the replace and cover the new text too
                for (TagSpan span : text.getSpans(0, text.length(), TagSpan.class)) {
                    text.removeSpan(span);
                }
                text.replace(0, text.length(), builder);
            }
            // Puts the caret after the remainder, where typing continues.
            setSelection(getText().length());
        } finally {
            updating = false;
        }
    }

    private void changeTags(List<String> list) {
        // List.equals compares contents in order, so the same tags again send no event.
        if (list.equals(tags)) {
            return;
        }
        tags.clear();
        tags.addAll(list);
        if (tagsListener != null) {
            tagsListener.onTagsChanged(new ArrayList<>(tags));
        }
    }

    public interface TagsEditListener {
        void onTagsChanged(List<String> tags);

        void onEditingFinished();
    }

    /** Draws one tag (the text it covers is the tag and one space) as a rounded chip. */
    private static class TagSpan extends ReplacementSpan {
        private static final int CHIP_COLOR = 0xFFE3F2FD;
        private static final int CHIP_TEXT_COLOR = 0xFF0D47A1;
        final String tag;
        private final RectF rect = new RectF();

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            float pad = paint.getTextSize() / 2f;
            return Math.round(paint.measureText(tag) + pad * 3);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            float pad = paint.getTextSize() / 2f;
            // The paint is shared with the rest of the text, so its color is restored after
            // drawing.
            int color = paint.getColor();
            rect.set(x, top + 2, x + paint.measureText(tag) + pad * 2, bottom - 2);
            paint.setColor(CHIP_COLOR);
            canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, paint);
            paint.setColor(CHIP_TEXT_COLOR);
            // Draws the tag, not the covered text, so the trailing space never shows.
            canvas.drawText(tag, x + pad, y, paint);
            paint.setColor(color);
        }
    }
}
