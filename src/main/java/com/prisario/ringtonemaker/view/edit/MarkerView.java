/*
 * Turns raw input on one marker into listener calls. A touch down focuses the marker and starts a
 * drag, which the move and up events continue and end. D-pad left and right report a nudge, and
 * center or enter report markerEnter. Every key release reports markerKeyUp and every draw reports
 * markerDraw. Touches and keys call the listener without a null check, so setListener must come
 * before any input; focus and draw skip a missing listener.
 */
package com.prisario.ringtonemaker.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A focusable marker image that passes touches, focus and D-pad keys to its listener. Touch x is
 * the raw screen x, so it stays steady while the marker itself moves.
 */
public class MarkerView extends ImageView {
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        void markerEnter(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    private MarkerListener mListener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without focusability the marker could neither take focus on touch nor receive D-pad
        // keys.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    /**
     * A touch also takes focus, so the touched marker becomes the one the nudge buttons move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            requestFocus();
            mListener.markerTouchStart(this, event.getRawX());
            break;
        case MotionEvent.ACTION_MOVE:
            mListener.markerTouchMove(this, event.getRawX());
            break;
        case MotionEvent.ACTION_UP:
            mListener.markerTouchEnd(this);
            break;
        default:
            break;
        }
        // Consuming every action, down included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported; losing it is silent.
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
    }

    /**
     * The velocity grows with the key's repeat count: 1, 2, 2, 2, 3 and so on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int velocity = 1 + (int) Math.sqrt(event.getRepeatCount());
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            mListener.markerLeft(this, velocity);
            // Consuming the arrow key keeps focus on the marker instead of letting it move to a
            // neighbouring view.
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            mListener.markerRight(this, velocity);
            return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            mListener.markerEnter(this);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Sent for every released key, including ones that onKeyDown left to the default handling.
        mListener.markerKeyUp();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            mListener.markerDraw();
        }
    }
}
