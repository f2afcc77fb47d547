/*
 * Base node for animation tasks. It holds the task's identity (id, name, processId), a native task
 * handle and the SView whose native view ID native calls use. The handle starts at -1, and
 * taskValid counts only values of zero or more as attached. The playback methods here evaluate
 * taskValid and throw the result away, so a BASE task has no effect; AnimationStep overrides them.
 * Type() returns BASE, STEP or PROCESS so callers can tell the kinds apart.
 */
package ht.svbase.animation;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnimationTask {

    public static final int BASE = 0;
    public static final int STEP = 1;
    public static final int PROCESS = 2;

    /**
     * Starts as an empty string, while id and name start as null until set.
     */
    public String processId = "";
    private String id;
    private String name;
    private int nativeTask = -1;
    private List<AnimationTask> subAnimationTasks = new ArrayList<>();

    public SView sView;

    public AnimationTask(SView sView) {
        this.sView = sView;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNativeTask() {
        return nativeTask;
    }

    public void setNativeTask(int nativeTask) {
        this.nativeTask = nativeTask;
    }

    public List<AnimationTask> getSubAnimationTasks() {
        return subAnimationTasks;
    }

    public void setSubAnimationTasks(List<AnimationTask> subAnimationTasks) {
        this.subAnimationTasks = subAnimationTasks;
    }

    public boolean taskValid() {
        // -1 is the unset default, so a task counts as valid only after setNativeTask gives it a
        // non-negative handle.
        return (nativeTask >= 0);
    }

    public void play() {
        taskValid();
    }

    public void stop() {
        taskValid();
    }

    public void pause() {
        taskValid();
    }

    public float percent() {
        taskValid();
        return 0;
    }

    public void active() {
        taskValid();
    }

    public void setPercent(float per) {
        taskValid();
    }

    public int Type() {
        return BASE;
    }

    public boolean isRun() {
        // Asks whether the view as a whole is playing; the task's own handle is not consulted.
        return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison means a step never equals a process, even when all fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AnimationTask other = (AnimationTask) obj;
        // Equal only when the native handle, processId, name and id all match; name and id are
        // compared null-safely.
        return !(nativeTask != other.nativeTask
                || !processId.equals(other.processId)
                || !Objects.equals(name, other.name)
                || !Objects.equals(id, other.id));
    }

    @Override
    public int hashCode() {
        return Objects.hash(nativeTask, processId, name, id);
    }
}
