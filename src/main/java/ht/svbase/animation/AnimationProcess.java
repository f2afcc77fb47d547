/*
 * An animation task of type PROCESS that holds child processes and child steps in two lists,
 * forming a tree, and records which task comes first. The add methods skip nulls. The setters
 * replace a list with the caller's own list object, so later changes through either side are
 * shared. Playback methods are inherited unchanged from AnimationTask.
 */
package ht.svbase.animation;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class AnimationProcess extends AnimationTask {

    public List<AnimationProcess> mSubProcesses = new ArrayList<>();
    public List<AnimationStep> mSubStep = new ArrayList<>();
    private AnimationTask first;

    public AnimationProcess(SView sView) {
        super(sView);
    }

    public List<AnimationStep> getSubStep() {
        return mSubStep;
    }

    public void setSubStep(List<AnimationStep> mSteps) {
        this.mSubStep = mSteps;
    }

    public void addSubStep(AnimationStep step) {
        if (UIHelper.notNull(step)) {
            mSubStep.add(step);
        }
    }

    public List<AnimationProcess> getSubProcesses() {
        return mSubProcesses;
    }

    public void setSubProcesses(List<AnimationProcess> mSubs) {
        this.mSubProcesses = mSubs;
    }

    public void addSubProcess(AnimationProcess process) {
        if (UIHelper.notNull(process)) {
            mSubProcesses.add(process);
        }
    }

    @Override
    public int Type() {
        return PROCESS;
    }

    public AnimationTask getFirstTask() {
        return first;
    }

    /**
     * Not checked against either list; any task can be set as first.
     */
    public void setFirstTask(AnimationTask first) {
        this.first = first;
    }

}
