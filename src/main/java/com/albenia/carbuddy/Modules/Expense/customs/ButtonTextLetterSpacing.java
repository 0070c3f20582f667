/*
 * Rebuilds the displayed text every time setText runs, keeping the unspaced text in originalText
 * so setLetterSpacing can space it again. Text set in code or from XML all passes through the
 * overridden setText.
 */
package com.albenia.carbuddy.Modules.Expense.customs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text gets extra space between letters (works below API 21 too): a no-break space,
 * scaled to letterSpacing / 5 of its width, goes between every two characters.
 */
public class ButtonTextLetterSpacing extends Button {

    /**
     * Stays 0 until setLetterSpacing is called, and 0 or less shows the text unchanged.
     */
    private int letterSpacing;
    private CharSequence originalText;

    public ButtonTextLetterSpacing(Context context) {
        super(context);
    }

    public ButtonTextLetterSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonTextLetterSpacing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        // Sets the unspaced text again under the new value, so the spacing can change after the
        // text was set.
        setText(originalText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also called from TextView's constructor, before this class's fields are set.
        originalText = text != null ? text : "";
        // Zero or negative spacing, or fewer than two characters, leaves nothing to space; the
        // text passes through with the caller's buffer type.
        if (letterSpacing <= 0 || originalText.length() < 2) {
            super.setText(originalText, type);
            return;
        }
        SpannableStringBuilder spaced = new SpannableStringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            spaced.append(originalText.charAt(i));
            if (i < originalText.length() - 1) {
                spaced.append('\u00A0');
                // The span covers only the space just appended; for example letterSpacing 10
                // scales it to 10 / 5 = 2.0 times a normal space's width, and 5 leaves it at 1.0.
                spaced.setSpan(new ScaleXSpan(letterSpacing / 5f), spaced.length() - 1, spaced.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // SPANNABLE keeps the ScaleXSpan marks; getText() now returns the spaced text, and the
        // unspaced text lives only in originalText.
        super.setText(spaced, BufferType.SPANNABLE);
    }
}
