/*
 * Hotspot action that picks an animation task from the view's animation player and plays it,
 * matching by animation name, by step id, or by process id with an optional sub-step, then shows
 * the animation name and description in the property dialog.
 */
package ht.svbase.hotspot;

import ht.svbase.animation.AnimationProcess;
import ht.svbase.animation.AnimationStep;
import ht.svbase.animation.AnimationTask;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.List;

public class SHotSpotOpenAniAction extends SHotSpotAction {
	private String aniName;
	private int processID;
	private int stepID;
	private String playMode;
	private String desc;

	public String getAniName() {
		return aniName;
	}

	public int getStepID() {
		return stepID;
	}

	public String getPlayMode() {
		return playMode;
	}

	public int getProcessID() {
		return processID;
	}

	public SHotSpotOpenAniAction(int id1, String type, String playMode, int processID, int stepID) {
		id = id1;
		this.type = type;
		this.playMode = playMode;
		this.processID = processID;
		this.stepID = stepID;
	}

	public SHotSpotOpenAniAction(int id1, String type, String playMode, int processID, String aniName, String desc, int stepid) {
		id = id1;
		this.type = type;
		this.playMode = playMode;
		this.processID = processID;
		this.stepID = stepid;
		this.aniName = aniName;
		this.desc = desc;
	}

	/**
	 * The int fields are set to -1 here, so only a task with the given name can match.
	 */
	public SHotSpotOpenAniAction(int id, String type, String aniName) {
		this.id = id;
		this.type = type;
		this.aniName = aniName;
		this.processID = -1;
		this.stepID = -1;
	}

	@Override
	public void execute(SView view) {
		super.execute(view);

		List<AnimationTask> animationTasks = view.getAnimationPlayer().getAnimationTasks();
		// Name or step matching applies only without a process id; the first task that matches
		// either is activated and played, and the loop stops there.
		if (processID < 0 && (UIHelper.notNull(aniName) || stepID > -1)) {
			for (AnimationTask task : animationTasks) {
				// match by animation name or by step id
				if ((UIHelper.notNull(aniName) && task.getName().equals(aniName))
						|| (stepID > -1 && Integer.valueOf(task.getId()) == stepID)) {
					view.getAnimationPlayer().setActiveTask(task);
					view.getAnimationPlayer().play();
					break;
				}
			}
		} else if (processID > -1) {
			List<AnimationTask> tasks = view.getAnimationPlayer().getAnimationTasksWithProcess();
			for (AnimationTask task : tasks) {
				if (task.Type() == 2 && Integer.valueOf(task.getId()) == processID) {
					if (stepID > -1) {
						// There is no break here, so every sub-step whose id matches is set active
						// and played in turn.
						for (AnimationStep step : ((AnimationProcess) task).mSubStep) {
							if (Integer.valueOf(step.getId()) == stepID) {
								view.getAnimationPlayer().setActiveTask(step);
								view.getAnimationPlayer().play();
							}
						}
					} else {
						view.getAnimationPlayer().setActiveTask(task);
						view.getAnimationPlayer().playProcess();
					}
				}
			}
		}

		// open Property.
		getPropertyDialog(view).setHotText(aniName, desc);
	}
}
