package com.prisario.ringtonemaker.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.mode.edit.soundfile.CheapSoundFile;

import java.util.Arrays;

/**
 * Draws a sound file's frame gains as one vertical line per pixel from the offset on, the
 * selection in the skin color. Positions are pixels at the current zoom level, where each pixel
 * stands for a fixed number of frames.
 */
public class WaveformView extends View {
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformDraw();
    }

    /**
     * Frames per pixel of each zoom level, from the farthest out to one frame per pixel.
     */
    private static final int[] ZOOM_FRAMES = { 16, 8, 4, 2, 1 };
    /**
     * A new file starts at 2 frames per pixel, about 19 pixels a second for a 44.1 kHz MP3.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 3;

    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private CheapSoundFile mSoundFile;
    /**
     * Line heights from 0 to 1, one per pixel, for each zoom level.
     */
    private float[][] mHeights;
    private int mZoomLevel;
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mOffset;
    private int mPlaybackPos = -1;
    private WaveformListener mListener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint.setColor(ColorManager.getInstance().getCurrentColor());
        mUnselectedPaint.setColor(0xff808080);
        mPlaybackPaint.setColor(0xffffa500);
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mZoomLevel = DEFAULT_ZOOM_LEVEL;
    }

    public boolean isInitialized() {
        return mSoundFile != null;
    }

    /**
     * Gains are in steps of 1.5 dB. The loudest frames (the top 1%, so that a lone spike does not
     * flatten the rest) get height 1, the quietest 5% get 0, and at least 12 steps lie between the
     * two. A pixel shows its loudest frame.
     */
    public void recomputeHeights(float density) {
        int numFrames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        int[] sorted = Arrays.copyOf(gains, numFrames);
        Arrays.sort(sorted);
        int high = sorted[numFrames - 1 - numFrames / 100];
        int low = Math.min(sorted[numFrames / 20], high - 12);
        mHeights = new float[ZOOM_FRAMES.length][];
        for (int level = 0; level < ZOOM_FRAMES.length; level++) {
            int frames = ZOOM_FRAMES[level];
            float[] heights = new float[(numFrames + frames - 1) / frames];
            for (int i = 0; i < numFrames; i++) {
                float height = Math.min(Math.max(gains[i] - low, 0) / (float) (high - low), 1f);
                heights[i / frames] = Math.max(heights[i / frames], height);
            }
            mHeights[level] = heights;
        }
        mPlaybackPaint.setStrokeWidth(density);
    }

    /**
     * The last pixel, where the file ends.
     */
    public int maxPos() {
        return (mSoundFile.getNumFrames() + ZOOM_FRAMES[mZoomLevel] - 1) / ZOOM_FRAMES[mZoomLevel];
    }

    private double pixelsPerSecond() {
        return mSoundFile.getSampleRate() / (double) (mSoundFile.getSamplesPerFrame() * ZOOM_FRAMES[mZoomLevel]);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * pixelsPerSecond() / 1000 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000 / pixelsPerSecond() + 0.5);
    }

    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public int getStart() {
        return mSelectionStart;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * -1 hides the playhead.
     */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
        postInvalidate();
    }

    public boolean canZoomIn() {
        return mZoomLevel < ZOOM_FRAMES.length - 1;
    }

    public boolean canZoomOut() {
        return mZoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(mZoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(mZoomLevel - 1);
        }
    }

    /**
     * Rescales the positions by the ratio of frames per pixel, so they keep their time.
     */
    private void setZoomLevel(int level) {
        int from = ZOOM_FRAMES[mZoomLevel];
        int to = ZOOM_FRAMES[level];
        mZoomLevel = level;
        mSelectionStart = Math.min(mSelectionStart * from / to, maxPos());
        mSelectionEnd = Math.min(mSelectionEnd * from / to, maxPos());
        mOffset = mOffset * from / to;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
            default:
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeights != null) {
            float[] heights = mHeights[mZoomLevel];
            int width = getMeasuredWidth();
            int center = getMeasuredHeight() / 2;
            for (int x = 0; x < width && mOffset + x < heights.length; x++) {
                int pos = mOffset + x;
                int half = (int) (heights[pos] * center);
                Paint paint = pos >= mSelectionStart && pos < mSelectionEnd ? mSelectedPaint : mUnselectedPaint;
                canvas.drawLine(x, center - half, x, center + half + 1, paint);
            }
            if (mPlaybackPos >= mOffset && mPlaybackPos < mOffset + width) {
                canvas.drawLine(mPlaybackPos - mOffset, 0, mPlaybackPos - mOffset, center * 2, mPlaybackPaint);
            }
        }
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }
}
