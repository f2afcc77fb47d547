/*
 * Records and plays back voice notes pinned to a touch point. A touch on measure type 151 while no
 * recording is in progress anchors the note at the touch position and creates it. It then shows a
 * recording dialog and starts a MediaRecorder on a pool thread, writing a .3gp file named after
 * the note's GUID. The dialog's complete or cancel button calls stopRecord, which keeps and saves
 * the note or deletes it, then starts a fresh 151 command. isCreateState blocks a second recording
 * until the first ends. Playback uses one MediaPlayer, reset between uses and released by
 * stopPlay.
 */
package ht.svbase.measurecommand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;

import ht.svbase.R;
import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.HttpU;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.BottomAskDialog;
import ht.svbase.views.SView;

import java.io.File;
import java.io.IOException;

public class VoiceNoteCommand extends SMeasureCommand {

	private Dialog playDialog;
	private BottomAskDialog playingDialog;
	/**
	 * Set by getVoiceNote before the recorder thread starts; both the recorder thread and
	 * stopRecord read it, so it must name the current note's file.
	 */
	String voicefilePath;

	public VoiceNoteCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_VOICE_NOTE);
	}

	@Override
	public void close() {
		clearTmpSource();
		super.close();
	}

	/**
	 * Resetting measureStep to 0 lets the next touch create a new note; nothing else is cleared,
	 * with or without a measure.
	 */
	private void clearTmpSource() {
		Measure measure = getMeasure();
		measureStep = 0;
		if (measure == null)
			return;
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		boolean isTouch = false;
		// Any result other than 1 or 2 falls through to note creation below.
		int editDragResult = processEditAndDrag(sender, event);
		if (editDragResult == 1) {// 为编辑操作等
			return true;
		} else if (editDragResult == 2) {// 无需再处理
			return false;
		}
		Measure measure = getMeasure();
		if (measure == null)
			return false;
		switch (measure.getMeasureType()) {
		// The touch is consumed even while a recording is running, but it only creates a note when
		// isCreateState is false.
		case Measure.MEASURE_VOICE_NOTE:
			isTouch = true;
			if (!isCreateState)
				createVoiceNote(event);
			break;

		default:
			break;
		}
		return isTouch;
	}

	public Handler myHandler = new Handler();

	/**
	 * True from anchoring a note until the dialog's complete or cancel button is pressed, or until
	 * the recorder fails to start.
	 */
	public boolean isCreateState = false;

	/**
	 * The permission check runs before anything else, so without it no note is anchored or
	 * created. Creation happens only while measureStep is 0.
	 */
	public synchronized void createVoiceNote(MotionEvent event) {
		if (!DeviceHelper.hasPermission("android.permission.RECORD_AUDIO")) {
			Log.e(String.format("prepare Recoder failed:%s", "No Permission."));
			UIHelper.showMessage(UIHelper.getStr("init_voice_recorder_error"));
			return;
		}
		if (measureStep == 0) {
			VoiceNote voicenote = (VoiceNote) getMeasure();
			voicenote.setAnchorX(event.getX());
			voicenote.setAnchorY(event.getY());
			isCreateState = true;
			getVoiceNote();
		}
	}

	public void getVoiceNote() {
		UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
		final VoiceNote voicenote = (VoiceNote) getMeasure();
		String guid = voicenote.getGUID();
		// For a GUID "abc" the path becomes <workingPath>data/voicenote/voicenote_abc.3gp; mkdirs
		// also creates any missing parent folders.
		String voicefilename = "voicenote_" + guid + ".3gp";

		String strPath = SView.getConfig().getWorkingPath() + "data/voicenote";
		File voiceDir = new File(strPath);
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}

		voicefilePath = String.format("%s/%s", voiceDir, voicefilename);
		voicenote.setFormat(Integer.toString(1));
		// If creation fails, isCreateState is cleared so a later touch can retry; no dialog or
		// recorder is started.
		if (!voicenote.create()) {
			isCreateState = false;
			return;
		}

		// The dialog appears before recording starts. Its complete button keeps the recording and
		// its cancel button discards it; both end the create state.
		final BottomAskDialog tapeingdialog = UIHelper.showBottomAskDialog(
				getsView().getContext(), R.string.tapeing,
				R.string.complete, -1, new BottomAskDialog.SureListener() {
					@Override
					public void onSure() {
						stopRecord((VoiceNote) getMeasure(), false);
						isCreateState = false;
					}
				}, new BottomAskDialog.CancelListener() {
					@Override
					public void onCancel() {
						stopRecord((VoiceNote) getMeasure(), true);
						isCreateState = false;
					}
				});

		// prepare and start run off the UI thread on a newly configured recorder. If either call
		// throws, the recorder is released, the note is deleted, the dialog is
		// dismissed and the create state is cleared.
		mRecordPending = true;
		HttpU.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (VoiceNoteCommand.this) {
				if (!mRecordPending) {
					return;
				}
				mRecordPending = false;
				if (mRecorder == null) {
					mRecorder = new MediaRecorder();
					mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
					mRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					mRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mRecorder.setOutputFile(voicefilePath);
				}
				try {
					mRecorder.prepare();
					mRecorder.start();
				} catch (Exception e) {
					mRecorder.release();
					mRecorder = null;

					Log.e(String.format("prepare Recoder failed:%s",
							e.getMessage()));
					UIHelper.showMessage(UIHelper.getStr("init_voice_recorder_error"));
					voicenote.delete();
					tapeingdialog.dismiss();
					isCreateState = false;
				}
				}
			}
		});
	}

	private MediaPlayer mPlayer = null;

	/**
	 * 播放
	 * 
	 * @param voicenote
	 */
	public void startPlay(VoiceNote voicenote) {
		if (voicenote == null) {
			return;
		}
		SView sView = getsView();
		playDialog = new AlertDialog.Builder(sView.getContext())
				.setTitle(UIHelper.getStr("phoneticnotation"))
				.setIcon(
						UIHelper.getDrawableID("sview_note_voicenote_play"))
				.setMessage(
						UIHelper.getStr( "playing"))
				.setNegativeButton(
						UIHelper.getStr( "cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								stopPlay();
							}
						}).create();
		// stopPlay releases and nulls the player, so after it a new player is built; otherwise the
		// old one is reset before it gets a new data source.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}

		// Natural end of playback dismisses the playing dialog and releases the player.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (UIHelper.notNull(playingDialog))
					playingDialog.dismiss();
				stopPlay();
			}
		});
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			String voicepath = voicenote.getVoicefile();
			if (UIHelper.isNull(voicepath)) {
				return;
			}
			mPlayer.setDataSource(voicepath);
			mPlayer.prepare();
			mPlayer.start();
			playingDialog = UIHelper.showBottomAskDialog(
					sView.getContext(), R.string.playing,
					R.string.cancel, -1, new BottomAskDialog.SureListener() {
						@Override
						public void onSure() {
							stopPlay();
						}
					}, null);
			// Only the dialog's sure button is kept, and it stops playback.
			playingDialog.hideCancelBtn();
		} catch (IOException e) {
			Log.i("startPlay Error: " + voicenote.getVoicefile());
		}
	}

	/**
	 * After release the field is nulled, so repeated calls do nothing and the next startPlay
	 * creates a new player.
	 */
	public void stopPlay() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.release();
		mPlayer = null;
	}

	private MediaRecorder mRecorder = null;
	private boolean mRecordPending = false;

	/**
	 * 停止录音
	 */
	public synchronized void stopRecord(VoiceNote voiceNote, boolean cancel) {
		if (mRecordPending) {
			mRecordPending = false;
			voiceNote.delete();
			executeNew(151);
			return;
		}
		if (mRecorder != null) {
			try {
				getsView();
				mRecorder.setOnErrorListener(null);
				mRecorder.setPreviewDisplay(null);
				try {
					mRecorder.stop(); // 停止录音
				} finally {
					mRecorder.release();
				}

				if (cancel) {
					setRecordPrompt(UIHelper.getStr("canceltape"));
					voiceNote.delete();
				} else {
					File voiceFile = new File(voicefilePath);
					if (voiceFile.exists()) {
						voiceNote.setVoicefile(voicefilePath);
						if (Natives.nativeIDValid(voiceNote.getID())) {
							voiceNote.setVoicefile(voicefilePath);
							saveMeasure(voiceNote);
						}

					} else {// 没有录音文件，需要删除
						voiceNote.delete();
					}
				}
				// Starts a new voice-note command so the user can place the next note.
				executeNew(151);
			} catch (Exception e) {
				e.printStackTrace();
				setRecordPrompt(UIHelper.getStr("canceltape"));
				voiceNote.delete();
				executeNew(151);
			}
			mRecorder = null;
		}
	}

	private void setRecordPrompt(String prompt) {
		UIHelper.showMacroMessage(getsView().getContext(), prompt);
	}

	@Override
	public void cancel() {
		onUndo();
	}

	@Override
	public void undo() {
		onUndo();
	}

	/**
	 * cancel and undo both route here: close resets the step, then a fresh 151 command replaces
	 * this one.
	 */
	private void onUndo() {
		close();
		executeNew(151);
	}
}
