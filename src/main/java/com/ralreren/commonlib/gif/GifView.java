/*
 * Draws a GIF decoded by Movie, scaled uniformly to fit and pinned to the top-left corner. setGif
 * and play both reset the clock, so playback restarts at the next draw. onDraw picks the frame
 * from the time elapsed since then and, while playing, asks for the next frame. When stopped, it
 * shows the frame at time 0.
 */
package com.ralreren.commonlib.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an animated GIF file with android.graphics.Movie, scaled to fit the view.
 */
public class GifView extends View {

    private Movie mMovie;
    private long mStartTime;
    private boolean mPlaying;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGif(String filePath) {
        // Movie.decodeFile returns null for a file it can't read, and onDraw treats that the same
        // as no GIF.
        mMovie = filePath == null ? null : Movie.decodeFile(filePath);
        mStartTime = 0;
        invalidate();
    }

    /** True while playing. */
    public boolean getPlayFlag() {
        return mPlaying;
    }

    public void play() {
        mPlaying = true;
        mStartTime = 0;
        invalidate();
    }

    public void stop() {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
        mMovie = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Movie movie = mMovie;
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        // A zero duration would make the modulo below throw, so one second is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime(mPlaying ? (int) ((now - mStartTime) % duration) : 0);
        // For example, a 100x50 GIF in a 300x300 view scales by min(3, 6) = 3 and is drawn at
        // 300x150.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (mPlaying) {
            postInvalidateOnAnimation();
        }
    }
}
