/*
 * Draws A to Z in a vertical strip and, on touch, turns the touch height into a letter index and
 * moves the attached list to that letter. Until setListView supplies the list and its index map,
 * and for letters absent from the map, touches are consumed and nothing else happens.
 */
package com.orange.contacts.component.cuslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

/**
 * The letters beside the contact list. Touching a letter selects the first list position that the
 * index map holds for it (key 0 for A up to 25 for Z).
 */
public class SideSelector extends View {

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private ListView mListView;
    private Map<Integer, Integer> mIndexed;
    private Paint mPaint;

    public SideSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView, Map<Integer, Integer> indexed) {
        mListView = listView;
        mIndexed = indexed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height, with its baseline at 0.8 of its slice.
        // For example, a height of 520 gives slices of 20, and A's baseline sits at 16.
        float letterHeight = getHeight() / (float) ALPHABET.length;
        mPaint.setTextSize(letterHeight * 0.8f);
        for (int i = 0; i < ALPHABET.length; i++) {
            canvas.drawText(String.valueOf(ALPHABET[i]), getWidth() / 2f, letterHeight * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The y position is scaled to 26 slots: with a height of 520, y=130 gives 6, which is G.
        // Clamping keeps touches above or below the view on A or Z.
        int index = (int) (event.getY() * ALPHABET.length / getHeight());
        index = Math.max(0, Math.min(ALPHABET.length - 1, index));
        if (mListView != null && mIndexed != null && mIndexed.get(index) != null) {
            mListView.setSelection(mIndexed.get(index));
        }
        // Returning true claims the gesture, so the view keeps receiving its move events.
        return true;
    }
}
