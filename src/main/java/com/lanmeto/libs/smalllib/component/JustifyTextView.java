/*
 * TextView that replaces the framework drawing with its own. It walks the lines of the built
 * Layout. Each non-final line that does not end in a newline is drawn character by character, with
 * the leftover width spread evenly between characters so the line reaches the measured view width.
 * Other lines are drawn as they are. The baseline field carries the vertical position from onDraw
 * into drawJustifiedLine and is reset on every draw.
 */
package com.lanmeto.libs.smalllib.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class JustifyTextView extends TextView {

    public static final Companion Companion = new Companion(null);

    private static final String TWO_CHINESE_BLANK = "  ";

    private int viewWidth;
    private int baseline;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float textWidth) {
        float x = 0;

        // Two leading spaces, on a line of more than three characters, are drawn as the constant
        // at its natural width and removed before spacing is computed.
        if (startsWithTwoChineseBlanks(lineStart, line)) {
            canvas.drawText(JustifyTextView.TWO_CHINESE_BLANK, x, baseline, getPaint());
            x += StaticLayout.getDesiredWidth(JustifyTextView.TWO_CHINESE_BLANK, getPaint());
            line = line.substring(2);
        }
        int charactersCount = line.length() - 1;
        float firstBlankWidth = 0;

        int i = 0;
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            i = 2;
            String twoChineseBlanks = line.substring(0, 2);
            firstBlankWidth = StaticLayout.getDesiredWidth(twoChineseBlanks, getPaint());
            canvas.drawText(twoChineseBlanks, x, baseline, getPaint());
            x += firstBlankWidth;
        }

        // Each gap follows a character, e.g. width 300, text 250 and 11 characters give 50 / 10 =
        // 5 px, so the last character ends at the right edge.
        float gap = (viewWidth - textWidth) / charactersCount;

        while ((i < line.length())) {

            String letter = String.valueOf(line.charAt(i));

            float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, x, baseline, getPaint());
            x += (letterWidth + gap);

            i += 1;
        }
    }

    private boolean startsWithTwoChineseBlanks(int lineStart, String line) {
        return (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ');
    }

    private boolean needsJustify(String line) {
        // Layout lines keep their trailing newline, so a line ending in a newline closes a
        // paragraph and stays unstretched.
        return (line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n');
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        TextPaint textPaint = this.getPaint();
        // Set by hand because super.onDraw is never called, so the paint's colour and state must
        // be matched to the view here.
        textPaint.setColor(this.getCurrentTextColor());
        textPaint.drawableState = this.getDrawableState();
        viewWidth = this.getMeasuredWidth();

        String text = this.getText().toString();

        baseline = 0;

        float textHeight = getTextSize();
        // The first baseline sits one text size below the top.
        baseline += textHeight;

        Layout textLayout = this.getLayout();
        if (textLayout == null) {
            // No layout yet means there is nothing measured to draw.
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textLineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // E.g. ascent -40 and descent 10 give 50; with multiplier 1.2 and add 4 this is 64,
        // truncated to an int.
        int lineHeight = (int) (textLineHeight * textLayout.getSpacingMultiplier() + textLayout.getSpacingAdd());
        int count = textLayout.getLineCount();

        for (int i = 0; i < count; ++i) {

            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            // Natural width of the whole line, the basis for the gap in drawJustifiedLine.
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            // The last line ends the text, and so its paragraph: it is not stretched either.
            if (i < count - 1 && this.needsJustify(line)) {
                drawJustifiedLine(canvas, lineStart, line, lineWidth);
            } else {
                canvas.drawText(line, 0, baseline, textPaint);
            }

            baseline += lineHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTWO_CHINESE_BLANK() {
            return JustifyTextView.TWO_CHINESE_BLANK;
        }
    }
}
