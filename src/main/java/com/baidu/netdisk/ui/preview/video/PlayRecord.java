package com.baidu.netdisk.ui.preview.video;

/**
 * Where the playing video is (seconds): its duration, the last position the player showed, the
 * position to resume at, and the target a seek gesture or the seek bar is moving to. A position of
 * -1 marks a video played to its end.
 */
public class PlayRecord {

    /** What a seek to an unusable target returns (the panel's INVALID_SEEK_PROGRESS). */
    private static final int INVALID_SEEK_PROGRESS = -9;

    private static final int NO_SEEK = -1;

    private int mDuration;

    private int mCurrentProgress;

    private int mPlayPosition;

    private int mSeekPosition = NO_SEEK;

    private boolean mComplete;

    private int mGestureTarget = INVALID_SEEK_PROGRESS;

    /** The position saved for this video: shown as the resume hint and sought to once it plays. */
    public void setRecordPosition(int position) {
        mPlayPosition = Math.max(position, 0);
        mSeekPosition = position > 0 ? position : NO_SEEK;
    }

    /** A new load of the video: not complete any more. */
    public void onLoadStart() {
        mComplete = false;
    }

    /** The video played to its end. */
    public void onStop() {
        mComplete = true;
        mCurrentProgress = mDuration;
        mPlayPosition = -1;
    }

    public boolean isPlayComplete() {
        return mComplete;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void updateProgress(int progress) {
        mCurrentProgress = progress;
        if (progress < mDuration) {
            mComplete = false;
        }
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    /** Takes the shown position as the play position (-1 once played to the end). */
    public void updatePosition() {
        mPlayPosition = mComplete ? -1 : mCurrentProgress;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    /** The position still to seek to once the video plays, -1 none. */
    public int getSeekPosition() {
        return mSeekPosition;
    }

    public void clearSeekPosition() {
        mSeekPosition = NO_SEEK;
    }

    /** The seek bar's target when it is within the video, else INVALID. */
    public int getSeekProgress(int progress) {
        if (mDuration <= 0 || progress < 0 || progress > mDuration) {
            return INVALID_SEEK_PROGRESS;
        }
        mCurrentProgress = progress;
        return progress;
    }

    /** A scroll gesture starts from the shown position. */
    public void onGestureBegin() {
        mGestureTarget = mCurrentProgress;
    }

    /** Moves the gesture's target a step forward or back (kept within the video) and returns it. */
    public int speed(boolean forward, int step) {
        if (mGestureTarget == INVALID_SEEK_PROGRESS) {
            mGestureTarget = mCurrentProgress;
        }
        mGestureTarget = clamp(mGestureTarget + (forward ? step : -step));
        return mGestureTarget;
    }

    /** Where the scroll gesture ended, INVALID without one (or without a duration). */
    public int getScrollSeekProgress() {
        int target = mGestureTarget;
        mGestureTarget = INVALID_SEEK_PROGRESS;
        if (target == INVALID_SEEK_PROGRESS || mDuration <= 0) {
            return INVALID_SEEK_PROGRESS;
        }
        mCurrentProgress = target;
        return target;
    }

    /** A fling's target: a step from the shown position, INVALID without a duration. */
    public int getFlingSeekProgress(boolean forward, int step) {
        if (mDuration <= 0) {
            return INVALID_SEEK_PROGRESS;
        }
        mCurrentProgress = clamp(mCurrentProgress + (forward ? step : -step));
        return mCurrentProgress;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mDuration));
    }

    /** A new video: nothing known. */
    public void reset() {
        mDuration = 0;
        mCurrentProgress = 0;
        mPlayPosition = 0;
        mSeekPosition = NO_SEEK;
        mComplete = false;
        mGestureTarget = INVALID_SEEK_PROGRESS;
    }
}
