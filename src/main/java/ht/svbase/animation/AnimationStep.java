/*
 * A STEP task that controls playback through AnimationNatives on its SView's native view. Each
 * control runs only when the native task handle is zero or more and, except setPercent, the view
 * is non-null; otherwise it does nothing and percent returns 0. active() selects this step, using
 * the process ID parsed as an integer and the native handle. The other controls act on the view's
 * current animation, not on the handle.
 */
package ht.svbase.animation;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.views.SView;

public class AnimationStep extends AnimationTask {

    String stepInfo;

    public AnimationStep(SView sView) {
        super(sView);
    }

    @Override
    public void play() {
        if (taskValid() && (sView != null)) {
            AnimationNatives.animationPlay(sView.getNativeViewID());
        }
    }

    @Override
    public void stop() {
        if (taskValid() && (sView != null)) {
            AnimationNatives.animationRewind(sView.getNativeViewID());
        }
    }

    @Override
    public void active() {
        if (taskValid() && (sView != null)) {
            // Integer.valueOf throws NumberFormatException when processId is not a decimal
            // integer, including its default empty string.
            AnimationNatives.animationActiveStep(Integer.valueOf(processId), getNativeTask(), sView.getNativeViewID());
        }
    }

    // animationPlay toggles playback, so calling it while playing pauses
    @Override
    public void pause() {
        if (taskValid() && (sView != null)) {
            if (AnimationNatives.animationIsPlaying(sView.getNativeViewID())) {
                AnimationNatives.animationPlay(sView.getNativeViewID());
            }
        }
    }

    @Override
    public float percent() {
        if (taskValid() && (sView != null)) {
            // The native tick is returned directly as the percent, converted to float.
            return (float)AnimationNatives.animationGetTick(sView.getNativeViewID());
        }
        return 0;
    }

    @Override
    public void setPercent(float per) {
        if (taskValid()) {
            AnimationNatives.animationSetTick(per, sView.getNativeViewID());
        }
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    @Override
    public int Type() {
        return STEP;
    }
}
