/*
 * Drives the placement of a text annotation through touch input and a text dialog. Each touch goes
 * first to processEditAndDrag. When that leaves it unhandled and the current annotation is of the
 * base type, the step counter mStep picks the action: the first touch fixes the first anchor, and
 * the second fixes the second and third anchors and opens the dialog. Confirming the dialog styles
 * and creates the annotation, records it through MacroFactory, resets the steps and starts a new
 * command of the same type. Cancelling tears the command down and also starts a new one.
 */
package ht.svbase.sannotationcommand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.util.EmojiUtil;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class STextAnnotationCommand extends SAnnotationCommand {
	private AlertDialog editTextalertDialog;
	private String notetext;

	/**
	 * Placement step: 0 waits for the first anchor, 1 waits for the second, and 2 means the dialog
	 * is open, where annotationSteps does nothing; clearTmpSource sets it back to 0.
	 */
	private int mStep = 0;

	private int cursorPos;
	/**
	 * Text as it stood before the latest edit, restored when an inserted chunk contains emoji.
	 */
	private String inputAfterText;
	/**
	 * True while the watcher is restoring text itself, so the callbacks fired by that setText are
	 * skipped.
	 */
	private boolean resetText;

	public STextAnnotationCommand(SView view) {
		super(view);
		setAnnotationCommandType(AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_BASE);
	}

	@Override
	public boolean onTouchHandle(Object view, MotionEvent event) {
		// A result of 1 means editing or dragging consumed the touch and it is reported handled; 2
		// means it is reported unhandled; any other value falls through to placement.
		int ret = processEditAndDrag(view, event);
		if (ret == 1)
			return true;
		else if (ret == 2)
			return false;

		boolean bMacro = false;
		// Placement needs an existing annotation of the base type; otherwise the touch is left to
		// other handlers.
		if (!UIHelper.notNull(getAnnotation())
				|| getAnnotation().getAnnotationType() != AnnotationType.ANNOTATION_TYPE_BASE
						.getValue())
			return false;

		annotationSteps(event);
		bMacro = true;
		return bMacro;
	}

	private void annotationSteps(MotionEvent event) {
		if (mStep == 0) {
			annotationStep0(event);
		} else if (mStep == 1) {
			annotationStep1(event);
		}
	}

	/**
	 * Applies the default colours, a leader line and an envelope without a stub, and a position
	 * that is not fixed, then builds the annotation. Only when create() succeeds is it recorded as
	 * a macro, the temporary points cleared, mStep reset and a fresh command started for the same
	 * annotation type.
	 */
	private void annotationStep2(STextAnnotation xannotation) {
		xannotation.setFillColor(SAnnotation.defaultFillColor);
		xannotation.setFrameColor(SAnnotation.defaultFrameColor);
		xannotation.setHaveLenderLine(true);
		xannotation.setHaveEnvelope(true);
		xannotation.setHaveStub(false);
		xannotation.setFixed(false);
		if (xannotation.create()) {
			MacroFactory.addTextAnnotation(sView, xannotation);

			clearTmpSource();
			executeNew(xannotation.getAnnotationType());
		}
	}

	private void annotationStep1(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_POINT == SShape.ShapeType.SHAPE_POINT) {
			STextAnnotation xannotation = (STextAnnotation) getAnnotation();
			float x = event.getX();
			float y = event.getY();

			xannotation.setSecondAnchorX(x);
			xannotation.setSecondAnchorY(y);
			xannotation.createSecondPoint();

			// The third anchor sits 50 pixels beyond the second, on the side away from the first
			// anchor: with a first x of 100, a touch at x 200 gives 250 and a touch at x 40 gives
			// -10. When the x values are equal it points toward the view's horizontal centre, so x
			// 100 in a 1000-pixel view gives 150.
			if (x > xannotation.getFirstAnchorX()) {
				xannotation.setThirdAnchorX(x + 50);
			} else if (x < xannotation.getFirstAnchorX()) {
				xannotation.setThirdAnchorX(x - 50);
			} else {
				if (x < sView.getWidth() / 2) {
					xannotation.setThirdAnchorX(x + 50);
				} else {
					xannotation.setThirdAnchorX(x - 50);
				}
			}
			xannotation.setThirdAnchorY(y);

			// Moving to step 2 before the dialog opens stops further touches from moving anchors
			// while text is entered.
			mStep += 1;
			getNoteText();
		}
	}

	/**
	 * 标注设置取第一个锚点位置
	 * 
	 * @param event
	 */
	private void annotationStep0(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_POINT == SShape.ShapeType.SHAPE_POINT) {

			STextAnnotation xannotation = (STextAnnotation) getAnnotation();
			float x = event.getX();
			float y = event.getY();
			xannotation.setFirstAnchorX(x);
			xannotation.setFirstAnchorY(y);
			// When the touch hits a point that selectedPnt finds, the first anchor is bound to
			// that shape index, and a positive model ID from preSelect is stored. Otherwise a free
			// point is created at the touch.
			int indexPntVec = selectedPnt(x, y, isUseFeaturePnt());
			if (indexPntVec != -1) {
				xannotation.setFirstShape(indexPntVec);

				int modelID = sView.preSelect(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN
						.getValue());
				if (modelID > 0)
				{
					xannotation.pModelID = modelID;
				}
			} else
				xannotation.createFirstPoint();

			boolean haveLeader = _haveLeaderLine;
			UIHelper.mHandler.sendEmptyMessage(1501);

			mStep += 1;
		}
	}

	public void getNoteText() {
		notetext = "";
		AlertDialog.Builder xalert;
		Context context = sView.getContext();
		final EditText edit = new EditText(context);
		edit.setHint(UIHelper.getDefaultContext().getString(
				ResUtil.getStringId(UIHelper.getDefaultContext(),
						"annotatewords")));

		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();

		// Rejects multi-character input that contains emoji. beforeTextChanged takes a snapshot of
		// the text. When onTextChanged finds emoji in the inserted characters, it restores the
		// snapshot, warns the user and moves the cursor to the end.
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// Only insertions of two or more UTF-16 units are inspected; an emoji outside
					// the Basic Multilingual Plane is a surrogate pair, so it always counts as
					// two.
					if (count >= 2) {

						CharSequence input = s.subSequence(start, start + count);
						if (EmojiUtil.containsEmoji(input.toString())) {
							// Set before setText, so the nested beforeTextChanged keeps the old
							// snapshot and the nested onTextChanged only clears the flag again.
							resetText = true;
							UIHelper.showMacroMessage(sView.getContext(),
									UIHelper.getStr("unSupportEmoji"));
							edit.setText(inputAfterText);
							CharSequence text = edit.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}

					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					cursorPos = edit.getSelectionEnd();
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		xalert = new AlertDialog.Builder(context);
		// The dialog can't be cancelled by back or outside taps, so it closes only through one of
		// its two buttons, and each button ends the current placement.
		editTextalertDialog = xalert.setIcon(android.R.drawable.ic_menu_edit).setView(edit)
				.setTitle(UIHelper.getStr("notation")).setCancelable(false)
				.setPositiveButton(UIHelper.getStr("sure"), new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 确定按钮的响应事件
								notetext = edit.getText().toString(); // 获取输入框的内容
								// The entered text, possibly empty, is stored on the annotation
								// before annotationStep2 creates it.
								STextAnnotation xannotation = (STextAnnotation) getAnnotation();
								xannotation.setText(notetext);
								annotationStep2(xannotation);

								UIHelper.mHandler
										.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

							}
						}).setNegativeButton(UIHelper.getStr("cancel"), new DialogInterface.OnClickListener() {// 取消按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the input, then cancel tears the command down (reaching
								// close and so clearTmpSource), and a new command of the same
								// annotation type is started.
								edit.setText("");
								notetext = "";
								cancel();
								executeNew(getAnnotationType().getValue());
							}
						}).show();
		// Keeps the soft keyboard visible while the dialog is up, so the focused field can be
		// typed into at once.
		editTextalertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void close() {

		clearTmpSource();
		super.close();
	}

	/**
	 * Both cancel and undo run the base behaviour first and then close through onUndo, which
	 * resets the step and the temporary points.
	 */
	@Override
	public void cancel() {
		super.cancel();
		onUndo();
	}

	private void onUndo() {
		close();
	}

	@Override
	public void undo() {
		super.undo();
		onUndo();
	}

	public void clearTmpSource() {
		// mStep is reset even when there is no annotation to clean, so the next touch always
		// starts at the first anchor.
		mStep = 0;

		SAnnotation xannotation = this.getAnnotation();
		if (!UIHelper.notNull(xannotation)
				|| xannotation.getAnnotationType() != AnnotationType.ANNOTATION_TYPE_BASE
						.getValue())
			return;

		// Temporary points are cleared only for a base-type STextAnnotation.
		if (xannotation instanceof STextAnnotation) {
			STextAnnotation _xannotation = (STextAnnotation) xannotation;
			_xannotation.clearTmpPoint();
		}
	}

	@Override
	protected void onAsyncExecute(String... params) {
		// After the base asynchronous work, an empty message with code 150 is posted to the shared
		// UI handler.
		super.onAsyncExecute(params);
		UIHelper.mHandler
				.sendEmptyMessage(150);
	}

}
