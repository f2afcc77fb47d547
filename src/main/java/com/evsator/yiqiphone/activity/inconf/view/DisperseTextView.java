/*
 * Chat bubble text laid out justified (分散对齐): every full line is spread to the whole width.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DisperseTextView extends TextView {

    /**
     * Copy of the last text passed to setText(String); each laid-out line is cut from it by the
     * layout's offsets.
     */
    private String text = "";

    public DisperseTextView(Context context) {
        super(context);
    }

    public DisperseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisperseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this overload updates the copy, and null is turned into empty text.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        super.setText(this.text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Normal drawing is used when there is no layout yet, no text, or the shown text's length
        // differs from the copy, as after a setText overload other than setText(String).
        if (layout == null || text.isEmpty() || layout.getText().length() != text.length()) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // A line that ends in a newline closes its paragraph and, like the very last line,
            // stays left-aligned instead of being spread.
            boolean isLast = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            // A single character has no space between characters to spread the width into.
            if (isLast || line.length() < 2) {
                canvas.drawText(line, getPaddingLeft(), y, paint);
                continue;
            }
            // 把剩余宽度平均分到字符之间
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            // For a width of 300 px and a 4-character line that measures 240 px, the gap is 60 / 3
            // = 20 px, so the last character ends at the right edge.
            float x = getPaddingLeft();
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                // Characters are drawn one at a time, each advanced by its own measured width plus
                // the gap.
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
