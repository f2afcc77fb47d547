/*
 * Letter index bar beside a contact list. It shows the letters given by initLetters (or the
 * distinct non-blank titles of initLettersBean, in order), highlights the current one, and while
 * the finger moves over it reports the letter under the finger to OnTouchingLetterChangedListener.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evsator.yiqiphone.bean.LetterBean;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    /**
     * Distinct, non-blank letters in display order; initLetters replaces the list as a whole.
     */
    private List<String> letters = new ArrayList<>();
    /**
     * The highlighted letter. It need not be in the list, and then no letter is highlighted.
     */
    private String curLetter = "";
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 每个字母的高度(px)
     */
    private final float itemH;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // 18 dp per row, which is both the drawn row height and the touch band of each letter.
        itemH = 18 * density;
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void initLetters(List<String> letters) {
        // Drops null, blank and repeated entries and keeps the first of each: [A, A, " ", B] gives
        // [A, B]. The match is exact, so "a" and "A" both stay.
        this.letters = new ArrayList<>();
        for (String letter : letters) {
            if (letter != null && !letter.trim().isEmpty() && !this.letters.contains(letter)) {
                this.letters.add(letter);
            }
        }
        requestLayout();
        invalidate();
    }

    public void initLettersBean(List<LetterBean> letterBeans) {
        List<String> titles = new ArrayList<>();
        for (LetterBean bean : letterBeans) {
            // Titles may be null or repeat; initLetters filters them out.
            titles.add(bean.title);
        }
        initLetters(titles);
    }

    public void setCurLetter(String letter) {
        // Redraws only on a real change; null is ignored and keeps the old highlight.
        if (letter != null && !letter.equals(curLetter)) {
            curLetter = letter;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width is 1.5 rows (27 dp) unless the spec fixes one.
        int w = getDefaultSize((int) (itemH * 1.5f), widthMeasureSpec);
        // Fits every letter plus padding: 26 letters at density 2 give 26 x 36 = 936 px, then the
        // padding.
        int wanted = (int) (letters.size() * itemH) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, resolveSize(wanted, heightMeasureSpec));
    }

    /**
     * 字母列在控件内垂直居中
     */
    private float getTopY() {
        // Centres the column in the view height without using padding. When the view is shorter
        // than the column, this is negative and the ends fall outside the view.
        return (getHeight() - letters.size() * itemH) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getTopY();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            boolean isCur = letter.equals(curLetter);
            paint.setColor(isCur ? Color.parseColor("#3E7CF7") : Color.parseColor("#666666"));
            paint.setFakeBoldText(isCur);
            // A baseline that centres each letter in its row, since ascent is negative.
            float y = top + itemH * i + itemH / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letter, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Converts the finger y to a row: with top 100 and itemH 36, y 190 gives (190 -
                // 100) / 36 = 2.5, truncated to 2. Clamping then keeps touches above or below the
                // column on the first or last letter.
                int index = (int) ((event.getY() - getTopY()) / itemH);
                index = Math.max(0, Math.min(letters.size() - 1, index));
                String letter = letters.get(index);
                // On DOWN the letter is always reported, even when it is already current, so a tap
                // on the highlighted letter still reaches the listener; during MOVE only changes
                // are reported.
                if (!letter.equals(curLetter) || event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCurLetter(letter);
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumed but changes nothing, so the highlight stays on the last letter touched.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
