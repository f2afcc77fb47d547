/*
 * Drives playback of the animation tasks that the native layer loads for an SView. Opening reads
 * the animation file through AnimationNatives, extracts resources from an svlx archive into a disk
 * cache, and fills animationTasks and animationTasksWithProcess. The play methods rebuild
 * workTaskList under the static lockObject and start two timer tasks: one advances the native
 * animation every 50 ms, the other runs HandlerTask every 200 ms. HandlerTask activates the head
 * of the queue, seeks it to pausePos, removes it when finished and notifies the listeners. Loop,
 * step and speed settings are kept in the "config" shared preferences.
 */
package ht.svbase.animation;

import android.content.Context;
import android.content.SharedPreferences;

import ht.svbase.base.BaseConstant;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationPlayer {

	public SharedPreferences sp;
	/**
	 * Static, so the synchronized playback methods and the timer tasks of every player share this
	 * one lock.
	 */
	static final Object lockObject = new Object();
	private List<AnimationTaskListener> animationTaskListeners = new CopyOnWriteArrayList<AnimationTaskListener>();

	private AnimationTask activeTask = null;
	/**
	 * Queue consumed by HandlerTask, whose head is the task being played; addTask fills it and
	 * closeTaskList empties it.
	 */
	private List<AnimationTask> workTaskList=Collections.synchronizedList(new ArrayList<AnimationTask>());

	/**
	 * Filled in place by the native layer in animationGetInfo; getProcess, getAllProcess and
	 * filterTasks search it for processes and their steps.
	 */
	private List<AnimationTask> animationTasksWithProcess = new ArrayList();
	/**
	 * Ordered flat list of tasks; positions in it define the segments used by getPercent,
	 * setPercent and next/previous navigation.
	 */
	private List<AnimationTask> animationTasks = new ArrayList();

	/**
	 * Percent within the first queued task at which HandlerTask starts it; -1 after a stop or
	 * clear means no seek, and it is reset to 0 once used.
	 */
	public float pausePos = 0.0f;
	/**
	 * Own percent of the active task as last sampled by getPercent; pause copies it into pausePos.
	 */
	float temPausePos = 0.0f;
	private boolean isLoop = false;
	private boolean isStep = false;
	private float speed;
	private AnimationTimerTask animationTimerTask = null;
	private NativeAnimationTickTask nativeAnimationTickTask = null;
	private HandlerTask handlerTask = new HandlerTask();
	public List<AnimationTask> Process = new ArrayList();

	public List<AnimationTask> getAnimationTasksWithProcess()
	{
		return animationTasksWithProcess;
	}

	public void setAnimationTasksWithProcess(List<AnimationTask> animationTasksWithProcess)
	{
		this.animationTasksWithProcess = animationTasksWithProcess;
	}

	SView sView;
	public List<AnimationTask> Tasks = new ArrayList();
	private Timer taskTimer = new Timer();
	private final AnimationManager animationManager;
	int priPercent = -1;
	/**
	 * 穿戴动画的task列表
	 */
	List<AnimationTask> sWearingPartAnimationTaskList  = new ArrayList<AnimationTask>();
	/**
	 * 标记当前穿戴部件的播放位置
	 */
	private int     curSWearingPartAniPos       = -1;
	/**
	 * 标记是否穿戴部件
	 */
	private boolean isSWearingPartAni           =  false;
	/**
	 * 记录动画的播放位置是否为人为设置的
	 */
	private boolean isAniSetPosByUser            = true;
    public  boolean openState;
	/**
	 * Builds the output name by replacing everything after the last dot, e.g. "model.svl" becomes
	 * "model.animation", and a name without a dot gives just "animation". Nothing is written when
	 * the path is empty or does not exist.
	 */
	public void write(String file) {
		if (UIHelper.isNull(file) || !UIHelper.isExists(file))
			return;
		String aniName = new File(file).getName();
		int index = aniName.lastIndexOf(".");
		aniName = aniName.substring(0, index + 1);
		aniName += "animation";
		AnimationNatives.writeToFile(aniName, sView.getNativeViewID());
		addAnimationToSVLX(aniName);
	}

	private void addAnimationToSVLX(String aniName) {
	}

	/**
	 * Names match case-insensitively and unknown names are ignored; every setter is called with
	 * persistence on. Boolean values are true only for "true" in any case, and a non-numeric Speed
	 * throws NumberFormatException from Float.valueOf.
	 */
	public void setParameter(String name, String value) {
		if ("Repeat".equalsIgnoreCase(name)) {
			boolean loop = false;
			if ("true".equalsIgnoreCase(value)) {
				loop = true;
			}
			setLoop(loop, true);
		} else if ("Speed".equalsIgnoreCase(name)) {
			float speed = Float.valueOf(value);
			setSpeed(speed, true);
		} else if ("AutoWalkCamera".equalsIgnoreCase(name)) {
			boolean autoWakeCamera = false;
			if ("true".equalsIgnoreCase(value)) {
				autoWakeCamera = true;
			}
			setAutoWalkCamera(autoWakeCamera, true);
		} else if ("Step".equalsIgnoreCase(name)) {
			boolean step = false;
			if ("true".equalsIgnoreCase(value)) {
				step = true;
			}
			setStep(step, true);
		}
	}

	@Deprecated
	public void SetParameter(String name, String value) {
		this.setParameter(name, value);
	}

	/**
	 * Returns the current value as text, or null for an unknown name.
	 */
	public String getParameter(String name) {
		if ("Repeat".equalsIgnoreCase(name)) {
			return String.valueOf(isLoop());
		} else if ("Speed".equalsIgnoreCase(name)) {
			return String.valueOf(getSpeed());
		} else if ("AutoWalkCamera".equalsIgnoreCase(name)) {
			return String.valueOf(getAutoWalkCamera());
		} else if ("Step".equalsIgnoreCase(name)) {
			return String.valueOf(isStep());
		}

		return null;
	}

	/**
	 * Also true when no task is loaded; in this mode next and previous move by 5 percent instead
	 * of by segment.
	 */
	public boolean isSingleAnimation() {
		return getAnimationTasks().size() <= 1;
	}

	/**
	 * 构造函数
	 */
	public AnimationPlayer(SView sv) {
		this.sView = sv;
		sView.getHandlerManager().setsView(sView);
		animationManager = new AnimationManager(sView);
		// With load on demand, Open only requests the data; this listener finishes the open once
		// the view reports that the "animation" load succeeded.
		sv.addSVCallBackListener(new SView.SVCallBackListener() {
			@Override
			public void onCallBack(String callBackType, int param, String mesage) {
				if ("animation".equals(mesage) && param == BaseConstant.IntSuccess) {
					initNativeAniData(getFile());
				}
			}
		});
	}

	/**
	 * 动画状态监听接口
	 */
	public interface AnimationTaskListener {

		void onExecute(Object sender, Object object);

		void onActive(Object sender, Object object);

		void onTick(Object sender, Object object);

		void onStopTask(Object sender, Object object);
	}

	/**
	 * 添加一个状态监听器
	 *
	 * @param listener 状态监听器
	 * @return 是否添加成功
	 */
	public boolean addTaskListener(AnimationTaskListener listener) {
		// Null and duplicates are rejected, so each listener is notified once per event.
		boolean added = false;
		if (listener != null && !animationTaskListeners.contains(listener)) {
			animationTaskListeners.add(listener);
			added = true;
		}

		return added;
	}


	/**
	 * 删除所有状态监听器
	 *
	 * @return 操作是否成功
	 */
	public boolean clearTaskListeners() {
		animationTaskListeners.clear();
		return true;
	}

	/**
	 * 删除一个状态监听器
	 *
	 * @param listener 状态监听器
	 * @return 是否删除成功
	 */
	public boolean removeTaskListeners(AnimationTaskListener listener) {
		boolean bl = false;
		if (listener != null && animationTaskListeners.contains(listener)) {
			animationTaskListeners.remove(listener);
			bl = true;
		}

		return bl;
	}

	/**
	 * 查找所有动画任务
	 *
	 * @return list
	 */
	public List<AnimationTask> getAnimationTasks() {
		return animationTasks;
	}

	public void setAnimationTasks(List<AnimationTask> animationTasks) {
		this.animationTasks = animationTasks;
	}

	public AnimationTask getTask(int index) {
		AnimationTask task = null;
		if (index >= 0 && index < animationTasks.size())
			task = animationTasks.get(index);
		return task;
	}

	/**
	 * Only tasks whose Type() is 1 are queued; null and every other type are dropped without
	 * notice.
	 */
	private void addTask(AnimationTask task) {
		if (task == null)
			return;
		if (task.Type() == 1) {

			workTaskList.add(task);
		}
	}

	public void playAll() {
		// The queue is closed first so the new tasks do not append to an old queue and the running
		// task is paused.
		synchronized (lockObject) {
			closeTaskList();
			for (AnimationTask task : animationTasks) {
				addTask(task);
			}
			executeTaskList();
		}
	}

	public void pause() {
		synchronized (lockObject) {
			// Closing pauses the active task before it is sampled, so the recorded percent is
			// where playback stopped; HandlerTask seeks the next started task to pausePos.
			closeTaskList();
			getPercent();
			pausePos = temPausePos;
		}
	}


	public void Continue() {
		synchronized (lockObject) {
			// Replays from the active task onward; the pausePos stored by pause is applied when
			// the timer starts that task.
			playNextAll();
		}
	}


	public void playProcess() {
		synchronized (lockObject) {
			closeTaskList();
			// An active process queues its own steps; an active step queues all steps of its
			// parent process, and if there are none the active task is cleared and the empty queue
			// just reports a stop.
			AnimationTask task = getActiveTask();
			if (UIHelper.notNull(task)) {
				if (task instanceof AnimationProcess) {
					List<AnimationTask> stepList = filterTasks(((AnimationProcess) task).getId());
					for (AnimationTask step : stepList) {
						addTask((step));
					}
				} else if (task instanceof AnimationStep) {
					List<AnimationTask> stepList = filterTasks(((AnimationStep) task).getProcessId());
					if (stepList.size() > 0) {
						for (AnimationTask step : stepList) {
							addTask((step));
						}
					} else
						setActiveTask(null);

				}
			}
			executeTaskList();
		}
	}

	public void playPrevious() {
		synchronized (lockObject) {
			if (isSingleAnimation()) {
				// Moves back 5 percent of the whole animation, clamped at 0; e.g. 3 becomes 0.
				float p = getPercent();
				p -= 5;
				if (p < 0)
					p = 0;
				setPercent(p);
			} else {
				playPreSeg();
			}
		}
	}

	public void playPreSeg() {
		synchronized (lockObject) {
			closeTaskList();
			// Selects the previous segment through getPreTask; step mode plays only that task,
			// continuous mode plays it and all tasks after it.
			setActiveTask(getPreTask(getActiveTask()));
			if (isStep) {
				play();
			} else {
				playNextAll();
			}
		}
	}

	public void playNext() {
		synchronized (lockObject) {
			if (isSingleAnimation()) {
				float p = getPercent();
				// Past the end wraps to the start: 98 becomes 103 and then 0.
				p += 5;
				if (p > 100)
					p = 0;
				setPercent(p);
			} else {
				playNextSeg();
			}
		}
	}

	public void playNextAll() {
		synchronized (lockObject) {
			closeTaskList();
			// In wearing-part mode the task list is replaced by the wearing list, and a user-set
			// position is applied once: the flag is cleared, so later calls keep the current
			// active task.
			if (isSWearingPartAni()){
				setAnimationTasks(getsWearingPartAnimationTaskList());
				if (isAniSetPosByUser()){
					setAniSetPosByUser(false);
					setActiveTask(getsWearingPartAnimationTaskList().get(getCurSWearingPartAniPos()));
				}
			}
			// Without an active task every task is queued; otherwise the active task and all tasks
			// after it.
			if (getActiveTask() == null) {
				playAll();
			} else {
				int index = animationTasks.indexOf(getActiveTask());
				int end = animationTasks.size() - 1;
				if (index >= 0 && index <= end) {
					play(index, animationTasks.size());
				} else {
					playAll();
				}
			}
			// Repeated calls to executeTaskList only re-enable HandlerTask, since the timers are
			// scheduled just once.
			executeTaskList();
		}
	}

	public void playNextSeg() {
		synchronized (lockObject) {
			closeTaskList();
			// getNextTask wraps from the last segment back to the first.
			setActiveTask(getNextTask(getActiveTask()));
			if (isStep) {
				play();
			} else {
				playNextAll();
			}
		}
	}

	public void play(int start, int end) {
		synchronized (lockObject) {
			closeTaskList();
			// The range is half-open [start, end); an invalid range is logged and the empty queue
			// is still started, so HandlerTask reports a stop.
			if (start < end && start >= 0 && end <= animationTasks.size()) {
				for (int i = start; i < end; i++) {
					addTask(animationTasks.get(i));
				}
			} else {
				Log.e("指定动画区域无效");
			}
			executeTaskList();
		}
	}

	public void playSeg() {
		// An active task whose Type() is not 1 is not queued, so the timer only reports a stop;
		// without an active task everything plays.
		synchronized (lockObject) {
			closeTaskList();
			AnimationTask task = getActiveTask();
			if (UIHelper.notNull(task)) {
				if (task.Type() == 1)
					addTask(task);
				executeTaskList();
			} else {
				playAll();
			}
		}
	}

	public void play() {
		synchronized (lockObject) {
			closeTaskList();
			if (getActiveTask() != null) {
				addTask(getActiveTask());
				executeTaskList();
			} else {
				playAll();
			}
		}
	}

	public float getSpeed() {
		// Always reloads the stored "anim_speed" preference, default 1.0, and overwrites the
		// field, so a speed set without persistence is not reported here.
		String speed = getValue("anim_speed", "1.0");
		this.speed = Float.valueOf(speed);
		return this.speed;
	}

	private void setSpeed(float speed) {
		this.speed = speed;
		AnimationNatives.animationPlaySpeed(speed, sView.getNativeViewID());
	}

	/**
	 * The native speed changes at once; bl decides only whether it is also stored for getSpeed.
	 */
	public void setSpeed(float speed, boolean bl) {
		synchronized (lockObject) {
			this.speed = speed;
			AnimationNatives.animationPlaySpeed(speed, sView.getNativeViewID());
			if (bl) {
				saveValue("anim_speed", String.valueOf(speed));
			}
		}
	}

	public AnimationTask getActiveTask() {
		return activeTask;
	}

	/**
	 * Listeners get onActive on every call, even when the task is unchanged or null.
	 */
	public void setActiveTask(AnimationTask activeTask) {
		this.activeTask = activeTask;
		for (AnimationTaskListener listener : animationTaskListeners) {
			listener.onActive(this, this.activeTask);
		}
	}

	public void reset() {
		synchronized (lockObject) {
			stopPlayer();
		}
	}

	//动画任务的定时器
	public class AnimationTimerTask extends TimerTask {

		/**
		 * Runs on the Timer thread every 200 ms after executeTaskList schedules it.
		 */
		@Override
		public void run() {
			handlerTask.execute();
		}
	}

	//animation runing tick
	public class NativeAnimationTickTask extends TimerTask {

		/**
		 * Advances the native animation every 50 ms; holding the shared lock keeps a tick from
		 * interleaving with queue changes.
		 */
		@Override
		public void run() {
			synchronized (AnimationPlayer.lockObject) {
				AnimationNatives.animationOnTimerTick(sView.getNativeViewID());
			}
		}
	}

	/**
	 * 动画任务主要操作
	 */
	public class HandlerTask {
		/**
		 * Head of workTaskList being played; null makes the next tick pick up the head again.
		 */
		public AnimationTask currentWorkTask = null;
		/**
		 * Makes onStopTask fire once per stop instead of on every idle tick.
		 */
		private boolean stoped = false;
		/**
		 * Set by executeTaskList and cleared by closeTaskList; while false the tick takes the stop
		 * branch even with a filled queue.
		 */
		public boolean canBegin = false;

		public void execute() {

			synchronized (lockObject) {

				AnimationPlayer player = AnimationPlayer.this;

				// Each tick either advances the queue or, when it is empty or disabled, handles
				// the stop.
				if (player.workTaskList.size() > 0 && canBegin) {


					if (currentWorkTask == null) {

						currentWorkTask = player.workTaskList.get(0);

						// A head task that is already running is left alone; only one that is not
						// running is activated, sought and played.
						if (!currentWorkTask.isRun()) {
							currentWorkTask.active();

							// 暂停
							if (player.pausePos >= 0 && currentWorkTask != null) {
								currentWorkTask.setPercent(player.pausePos);
								player.pausePos = 0;
							}

							if (currentWorkTask != null) {
								currentWorkTask.play();
							}

							player.setActiveTask(currentWorkTask);


							for (AnimationTaskListener listener : animationTaskListeners) {
								listener.onExecute(player, player.getActiveTask());
							}
						}


					} else {
						// In step mode a finished task stays at the head: with loop on, clearing
						// currentWorkTask makes the next tick start it again; otherwise pause
						// closes the queue.
						if (isStep()) {
							if (!currentWorkTask.isRun()) {
								if (player.isLoop()) {
									currentWorkTask = null;
								} else {
									player.pause();
								}
							}
						} else {
							// In continuous mode a finished task is removed, so the next tick
							// starts the following one.
							if (!currentWorkTask.isRun()) {
								player.workTaskList.remove(currentWorkTask);
								currentWorkTask = null;
							}
						}
					}

					for (AnimationTaskListener listener : animationTaskListeners) {
						listener.onTick(player, player.getActiveTask());
					}

					stoped = false;
				} else {

					currentWorkTask = null;
					if (!stoped) {
						stoped = true;
						for (AnimationTaskListener listener : animationTaskListeners) {
							listener.onStopTask(player, player.getActiveTask());
						}

						// loop playback
						if (player.getPercent() > 99.99) {
							player.pausePos = 0;
							player.setActiveTask(null);
							if (player.isLoop()) {
								player.reset();
								player.playAll();
							}
						}

					}
				}

			}
		}
	}

	/**
	 * Besides closing the queue, cancels both timer tasks so a later play schedules fresh ones,
	 * clears the wearing-part state and tells the native layer to exit all animations.
	 */
	public void stopPlayer() {
		closeTaskList();
		if (getActiveTask() != null)
			setActiveTask(null);
		// -1 makes the next start play from the beginning without seeking.
		pausePos = -1f;
		temPausePos =0.0f;
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
            animationTimerTask = null;
        }
        if (nativeAnimationTickTask != null) {
            nativeAnimationTickTask.cancel();
            nativeAnimationTickTask = null;
        }
        curSWearingPartAniPos = -1;
        isSWearingPartAni           =  false;
        isAniSetPosByUser =true;
        AnimationNatives.nativeRemoveAllHudModel(sView.getNativeViewID());
        AnimationNatives.nativeExitAllAni(sView.getNativeViewID());
	}


	/**
	 * Timers are created only when none exist. The first HandlerTask tick comes after 100 ms, the
	 * first native tick after 10 ms.
	 */
	private void executeTaskList() {
		this.handlerTask.canBegin = true;
		if (animationTimerTask == null) {
			animationTimerTask = new AnimationTimerTask();
			taskTimer.schedule(animationTimerTask, 100, 200);
			nativeAnimationTickTask = new NativeAnimationTickTask();
			taskTimer.schedule(nativeAnimationTickTask, 10, 50);
		}
	}

	/**
	 * Must run before a queue is rebuilt: it disables the handler and drops its current task so
	 * the next tick starts from the new head.
	 */
	private void closeTaskList() {
		this.handlerTask.canBegin = false;
		this.handlerTask.currentWorkTask = null;
		workTaskList.clear();
		if (getActiveTask() != null) {
			getActiveTask().pause();
		}

		AnimationNatives.nativeRemoveAllHudModel(sView.getNativeViewID());

	}

	private Boolean isTransition() {
		return AnimationNatives.animationTransitionIsPlaying(sView.getNativeViewID());
	}


	public boolean OpenFile() {
		String aniFile = getFile();
		return Open(aniFile);
	}
	public boolean Open(String aniFile) {
		// Once opened, later calls report success without reloading; clearTmp resets this flag.
		if(openState){
			return true;
		}
        boolean isOpenSucc = false;
		// With load on demand and the data not yet loaded, the load is started and true is
		// returned before any task exists; the constructor's listener completes the open.
		if (sView.getParameters().isUseLoadOnDemand()) {
			if (sView.getLoadState().isLoadAnimation()){
				isOpenSucc = initNativeAniData(aniFile);
			}else {
				// the data is loaded later and handed over through the callback listener
				sView.loadAniData();
				return true;
			}
		}
		else {
			isOpenSucc = initNativeAniData(aniFile);
		}
		return isOpenSucc;

	}

	/**
	 * Success means the native open worked and at least one entry was read into
	 * animationTasksWithProcess; openState is set even when that list is empty. Path animations
	 * become executable animations when pathToScene returns true and are deleted otherwise.
	 */
	private boolean initNativeAniData(String aniFile) {

		if (AnimationNatives.animationOpen(sView, aniFile, sView.getNativeViewID())){

			extractAnimation();
			animationGetInfo();
			if (animationManager.pathToScene()) {
				animationManager.createPathExecutiveAnimation();
				animationManager.clearAnimationPath();

			} else {
				animationManager.deletePathAnimation();
			}
			boolean isOpenSucc = (animationTasksWithProcess.size() > 0 ? true : false);
			openState = true;
			Log.i("Open AniFileTask--size:" + isOpenSucc);
			return isOpenSucc;
		} else{
			Log.i("Open AniFile failure :" + aniFile);
            // On failure the native side is still prepared for playback, and false is returned.
            AnimationNatives.tempInitAnimationPlay(sView.getNativeViewID());
		}
		return false;
	}

	/**
	 * Resets openState so the next Open reloads, then clears native data, the extraction cache and
	 * the task lists.
	 */
	public void clearTmp() {
		openState = false;
		clearCTmpData();
		clearLocalTmpData();
	}

	public void clearLocalTmpData() {
		String cacheDir = SDCardHelper.getDiskCacheDir(sView.getContext()) + "Ani" + "/";
		if (UIHelper.isExists(cacheDir)) {
			FileHelper.deleteDirectory(cacheDir);
		}
		clearData();
	}

	public void clearCTmpData() {
		AnimationNatives.clearData(sView.getNativeViewID());
	}


	/**
	 * Closes the queue as well; the timers keep running and simply see an empty queue.
	 */
	private void clearData() {
		closeTaskList();
		animationTasks.clear();
		animationTasksWithProcess.clear();
		sWearingPartAnimationTaskList.clear();
		setActiveTask(null);
		pausePos = -1.0f;
		temPausePos = 0.0f;
		curSWearingPartAniPos      = -1 ;
		isSWearingPartAni          = false;
		isAniSetPosByUser =true;

	}

	/**
	 * Runs only for models opened from an .svlx archive. Entries under "sares/" go into
	 * "<cache>Ani/<name>_sares" and entries under "ChildrenAnimation/" into the "Ani" cache
	 * directory itself, keeping their archive paths; the bare directory entries are skipped. E.g.
	 * "/x/car.svlx" uses the "car_sares" folder.
	 */
	private void extractAnimation() {
		if (UIHelper.notNull(sView.getRealPath())
				&& UIHelper.isExt(sView.getRealPath(),
				"svlx")) {// svlx file;
			// try to extract animation decoder
			String svlx = sView.getRealPath();
			String cacheDir = SDCardHelper.getDiskCacheDir(sView.getContext())
					+ "Ani" + "/";
			String fname = svlx.substring(svlx.lastIndexOf("/") + 1,
					svlx.lastIndexOf("."));
			String resDecoder = "sares";
			String out = cacheDir + fname + "_" + resDecoder;
			File file = new File(out);
			if (!UIHelper.isExists(out)) {
				file.mkdirs();
			}

			file = new File(cacheDir);
			if (!UIHelper.isExists(cacheDir)) {
				file.mkdirs();
			}

			ZipFile zipFile;
			List<FileHeader> fileHeaderList;

			// Any failure while reading or extracting is printed, and the native temp path is then
			// not set.
			try {
				zipFile = new ZipFile(svlx);
				zipFile.setFileNameCharset("utf-8");
				fileHeaderList = zipFile.getFileHeaders();

				List<String> filter = new ArrayList<String>();
				List<String> filterAni = new ArrayList<String>();
				for (int i = 0; i < fileHeaderList.size(); i++) {

					FileHeader header = fileHeaderList.get(i);
					if (header.getFileName().equals(resDecoder + "/")) {
						continue;
					}
					if (header.getFileName().startsWith(resDecoder + "/"))
						filter.add(header.getFileName());
					else if (header.getFileName().equals("ChildrenAnimation" + "/"))
						continue;
					else if (header.getFileName()
							.startsWith("ChildrenAnimation" + "/")) {
						filterAni.add(header.getFileName());
					}

				}

				if (filter.size() > 0) {
					for (String h : filter) {
						// Entries whose path would resolve outside the target directory are not
						// extracted.
						if (isInsideDir(out, h)) {
							zipFile.extractFile(h, out);
						}
					}
				}
				if (filterAni.size() > 0) {
					for (String h : filterAni) {
						if (isInsideDir(cacheDir, h)) {
							zipFile.extractFile(h, cacheDir);
						}
					}
				}

				AnimationNatives.setTempPath(cacheDir, sView.getNativeViewID());
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * Compares canonical paths and requires the base plus a separator as prefix, so "../x" and a
	 * sibling such as "Ani2/x" next to "Ani" are rejected, as is the base itself. If the canonical
	 * path cannot be built, the entry is refused.
	 */
	private static boolean isInsideDir(String baseDir, String entryName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, entryName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Clears all state first, then lets the native layer fill both lists in place, so callers
	 * holding these list references see the new tasks.
	 */
	public void animationGetInfo() {
		clearData();
		AnimationNatives.animationGetTasksInfoT(
				sView.getNativeViewID()
				,sView
				,animationTasksWithProcess
				,animationTasks
		);
	}

	/**
	 * Builds tasks from JSON descriptions: a Process goes only into animationTasksWithProcess, a
	 * Step into both lists with "--;;--" in its StepInfo turned into line breaks. An entry that
	 * fails to parse is skipped, and other types are ignored.
	 */
	private void setupTasks() {

		clearData();

		Map<String, AnimationProcess> processMap = new HashMap<String, AnimationProcess>();

		for (String taskInfo : AnimationNatives.animationGetTasksInfo(sView.getNativeViewID())) {

			try {
				JSONObject info = new JSONObject(taskInfo);
				String type = info.getString("TaskType");
				if (type.equals("Process")) {

					AnimationProcess process = new AnimationProcess(sView);
					String id = info.get("TaskId").toString();
					String taskName = info.getString("Name");
					process.setId(id);
					process.setName(taskName);
					process.setNativeTask(info.getInt("TaskId"));

					animationTasksWithProcess.add(process);
				} else if (type.equals("Step")) {

					AnimationStep step = new AnimationStep(sView);
					String id = info.get("TaskId").toString();
					String taskName = info.getString("Name");
					step.setId(id);
					step.setName(taskName);
					int taskId = Integer.parseInt(info.get("TaskId").toString());
					step.setNativeTask(taskId);
					String ms = info.get("ProcessId").toString();
					step.setProcessId(ms);
					String stepInfo = info.getString("StepInfo");
					stepInfo = stepInfo.replaceAll("--;;--", "\n");
					step.setStepInfo(stepInfo);
					animationTasks.add(step);
					animationTasksWithProcess.add(step);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the task before currentTask and stays on the first task at the start; with no
	 * current task it steps back from the last index, so with three tasks null gives index 1.
	 * Expects a non-empty list.
	 */
	private AnimationTask getPreTask(AnimationTask currentTask) {
		int index = animationTasks.size() - 1;
		if (currentTask != null)
			index = animationTasks.indexOf(currentTask);
		index--;
		if (index >= 0)
			return animationTasks.get(index);
		else
			return animationTasks.get(0);
	}

	/**
	 * With no current task it returns the first; after the last it wraps to the first. Expects a
	 * non-empty list.
	 */
	private AnimationTask getNextTask(AnimationTask currentTask) {
		int index = -1;
		if (currentTask != null)
			index = animationTasks.indexOf(currentTask);
		index += 1;
		if (index < animationTasks.size())
			return animationTasks.get(index);
		else
			return animationTasks.get(0);
	}

	/**
	 * Collects Type 1 tasks from the flat list whose process id matches, then the sub-steps of
	 * every process whose process id matches, or else of its direct sub-processes whose id
	 * matches.
	 */
	public List<AnimationTask> filterTasks(String processId) {
		List<AnimationTask> list = new ArrayList<AnimationTask>();
		for (AnimationTask task : animationTasks) {
			// not use process
			if (task.Type() == 1
					&& processId.equals(task.getProcessId())) {
				list.add(task);
			}
		}

		for (AnimationTask task : animationTasksWithProcess) {
			if (!(task instanceof AnimationProcess))
				continue;
			AnimationProcess process = (AnimationProcess) task;
			if (UIHelper.notNull(process.getProcessId())
					&& processId.equals(process.getProcessId())) {
				for (AnimationStep step : process.getSubStep()) {
					list.add(step);
				}
			} else {
				List<AnimationProcess> subProcesses = process.getSubProcesses();
				for (AnimationProcess subProc : subProcesses) {
					if (processId.equals(subProc.getId())) {
						for (AnimationStep step : subProc.getSubStep()) {
							list.add(step);
						}
					}
				}

			}

		}

		return list;
	}

	/**
	 * While a macro is being recorded the in-memory flag is used; otherwise the stored "anim_loop"
	 * preference, default false.
	 */
	public boolean isLoop() {
		if (sView.getMacrosManager().isRecord()) {
			return isLoop;

		}
		return getBooleanVaule("anim_loop");
	}

	/**
	 * The native continuous-play switch is always set to false here; looping is done by the stop
	 * branch of HandlerTask.
	 */
	public void setLoop(boolean isLoop, boolean bl) {
		this.isLoop = isLoop;
		if (sView != null) {
			AnimationNatives.animationContinuousPlay(false, sView.getNativeViewID());
		}
		if (bl) {
			saveBooleanValue("anim_loop", isLoop);
		}
	}

	/**
	 * Same source rule as isLoop, using the "anim_step" preference.
	 */
	public boolean isStep() {
		if (sView.getMacrosManager().isRecord()) {
			return isStep;
		}
		return getBooleanVaule("anim_step");
	}

	/**
	 * While playing, the queue is rebuilt in place without closing it: step mode keeps only the
	 * active task, continuous mode the active task and all after it, or every task when none is
	 * active.
	 */
	public void setStep(boolean isStep, boolean bl) {
		this.isStep = isStep;
		synchronized (lockObject) {
			if (isPlaying()) {
				if (isStep) {
					workTaskList.clear();
					AnimationNatives.nativeRemoveAllHudModel(sView.getNativeViewID());
					workTaskList.add(getActiveTask());
				} else {
					workTaskList.clear();
					if (getActiveTask() == null) {
						for (AnimationTask task : animationTasks) {
							addTask(task);
						}
					} else {
						int index = animationTasks.indexOf(getActiveTask());
						int end = animationTasks.size();

						if (index < end && index >= 0 && end <= animationTasks.size()) {
							for (int i = index; i < end; i++) {
								addTask(animationTasks.get(i));
							}
						} else {
							Log.e("指定动画区域无效");
						}
					}

				}
			}
		}
		if (bl) {
			saveBooleanValue("anim_step", isStep);
		}
	}

	public void setAutoWalkCamera(boolean useCamera, boolean bl) {
		sView.getParameters().setUseCameraWhenPlayAnimate(useCamera);
	}

	public boolean getAutoWalkCamera() {
		return sView.getParameters().getUseCameraWhenPlayAnimate();
	}

	/**
	 * Takes the part after the last backslash and turns ".svl" into "SA" plus ".xml"; e.g.
	 * "C:\m\car.svl" gives "carSA.xml". A null model file gives an empty name.
	 */
	public String getFile() {

		String modelFile = sView.getModelFile();
		if (modelFile != null) {
			int index = modelFile.lastIndexOf("\\");
			modelFile = modelFile.substring(index + 1);
			modelFile = modelFile.replace(".svl", "SA")
					+ ".xml";

		} else {
			modelFile = "";
		}
		
		return modelFile;
	}

	public boolean isPlaying() {
		return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
	}

	/**
	 * Percent of the active task alone, unlike getPercent, which spans all tasks.
	 */
	public float getTaskPercent() {
		if (getActiveTask() != null) {
			return getActiveTask().percent();
		}
		return 0;
	}

	/**
	 * With several tasks each covers an equal share; e.g. 4 tasks with index 2 active at 50
	 * percent give 25 * (0.5 + 2) = 62.5. It also records the active task's own percent in
	 * temPausePos and returns 0 without an active task.
	 */
	public float getPercent() {
		float percent = 0;
		if (animationTasks.size() == 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				percent = task.percent();
				temPausePos = percent;
			}

		} else if (animationTasks.size() > 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				int actIndex = animationTasks.indexOf(task);
				percent = 100f / (float) animationTasks.size()
						* (float) (task.percent() / 100.0 + actIndex);
				temPausePos = task.percent();
			}

		}

		return percent;
	}

	public void setTick(float tick) {

		setPercent(tick);
	}

	public float getTick() {

		return getPercent();
	}

	/**
	 * Inverse of getPercent: one task takes the percent directly; with several, the segment is
	 * selected, playback restarts from it, and the offset is stored in pausePos for the timer to
	 * seek to. E.g. 4 tasks and 62.5 give step 2 and pausePos (62.5 - 50) * 100 / 25 = 50; a value
	 * of 100 or more, or below 0, changes nothing.
	 */
	public void setPercent(float percent) {
		if (animationTasks.size() == 1) {
			AnimationTask task = animationTasks.get(0);
			if (task != null) {
				task.setPercent(percent);
				pausePos = percent;
			}
		} else if (animationTasks.size() > 1) {
			int step = (int) Math.floor(percent
					/ (100f / (float) animationTasks.size()));
			if (step < animationTasks.size() && step >= 0) {
				AnimationTask task = animationTasks.get(step);
				synchronized (lockObject) {
					setActiveTask(task);
					if (isStep) {
						play();
					} else {
						playNextAll();
					}
					// position inside the selected task, in percent of that task
					pausePos = (percent - step*(100f / (float) animationTasks.size()))*100
							/ (100f / (float) animationTasks.size());
				}
				
			}
		}
	}

	/**
	 * The last matching process wins, since the loop does not stop at the first hit.
	 */
	public AnimationProcess getProcess(String id) {
		AnimationProcess result = null;
		for (AnimationTask task : animationTasksWithProcess) {
			if (task instanceof AnimationProcess) {
				if (task.getId().equals(id))
					result = (AnimationProcess) task;
			}
		}
		return result;
	}

	public List<AnimationProcess> getAllProcess() {
		List<AnimationProcess> result = new ArrayList<AnimationProcess>();
		for (AnimationTask task : animationTasksWithProcess) {
			if (task instanceof AnimationProcess) {
				result.add((AnimationProcess) task);
			}
		}
		return result;
	}

	/**
	 * Matches the step id by suffix and returns the first hit, or null.
	 */
	public AnimationStep getAniStep(String processId, String stepId) {

		List<AnimationTask> tasks = filterTasks(processId);
		for (AnimationTask task : tasks) {
			if (task instanceof AnimationStep
					) {
				AnimationStep s = (AnimationStep) task;
			    if(s.getId().endsWith(stepId)){
                    return (AnimationStep) task;
                }

			}
		}

		return null;
	}

	/**
	 * The preferences are opened lazily from the view's context, and commit writes them
	 * synchronously.
	 */
	public void saveValue(
			String key
			, String value) {
		if (sp == null) {
			sp = sView.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		sp.edit().putString(key, value).commit();
	}

	public String getValue(String key, String defaultValue) {
		if (sp == null) {
			sp = sView.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return sp.getString(key, defaultValue);

	}

	public void saveBooleanValue(String key, boolean value) {
		if (sp == null) {
			sp = sView.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanVaule(String key) {
		if (sp == null) {
			sp = sView.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}

		return sp.getBoolean(key, false);
	}


	/**
	 * Does nothing unless the native layer reports playing; otherwise it stops and records a
	 * "Stop" macro.
	 */
	public void closeAnimation() {
		if (isPlaying()) {
			stopPlayer();
			SMacrosRecorder.stopAnimationMacro(sView,
					"Stop");
		}
	}
	/**
	 * 得到穿戴动画任务列表
	 * @return
	 */
	public List<AnimationTask> getsWearingPartAnimationTaskList() {
		return sWearingPartAnimationTaskList;
	}
	/**
	 * 记录穿戴动画的任务列表
	 * @param sWearingPartAnimationTaskList
	 */
	public void setsWearingPartAnimationTaskList(List<AnimationTask> sWearingPartAnimationTaskList) {
		this.sWearingPartAnimationTaskList = sWearingPartAnimationTaskList;
	}
	/**
	 * 记录是否为穿戴的动画
	 * @return
	 */
	public boolean isSWearingPartAni() {
		return isSWearingPartAni;
	}
	/**
	 * 设置穿戴动画
	 * @param SWearingPartAni
	 */
	public void setSWearingPartAni(boolean SWearingPartAni) {
		isSWearingPartAni = SWearingPartAni;
	}
	/**
	 * 得到动画列表中播放的当前位置下标
	 */
	public int getCurSWearingPartAniPos() {
		return curSWearingPartAniPos;
	}
	/**
	 * 设置当前播放的动画列表中当前位置下标
	 */
	public void setCurSWearingPartAniPos(int curSWearingPartAniPos) {
		this.curSWearingPartAniPos = curSWearingPartAniPos;
	}
	/**
	 * 记录动画借口设置位置是否设置为默认
	 * @return
	 */
	public boolean isAniSetPosByUser() {
		return isAniSetPosByUser;
	}
	/**
	 * 设置记录默认的位置
	 * @param aniSetPosByUser
	 */
	public void setAniSetPosByUser(boolean aniSetPosByUser) {
		isAniSetPosByUser = aniSetPosByUser;
	}

}
