/*
 * Adds text notes. A tap picks a point on the model, a dialog collects the text, and confirming
 * creates the note, records it as a macro and starts another text-note command. Touches go through
 * processEditAndDrag first, so a type-150 measure opens the dialog only on a click that selects
 * nothing. The author comes from the "loginNickname" preference, falling back to the device model.
 */
package ht.svbase.measurecommand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.EmojiUtil;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class TextNoteCommand extends SMeasureCommand {
	private String notetext;
	/**
	 * Opened from the "Conference" preferences file and read only for the author name.
	 */
	private SharedPreferences sp;
	/**
	 * Not cancellable, so the dialog can be left only through its two buttons.
	 */
	private AlertDialog editTextalertDialog;

	public TextNoteCommand(SView sView) {
		super(sView);
		this.setCommandType(MeasureCommandType.MEASURE_TEXT_NOTE);
		if (sp == null) {
			sp = sView.getContext().getSharedPreferences("Conference",
					Context.MODE_PRIVATE);
		}
	}

	@Override
	public void close() {
		clearTmpSource();
		super.close();
	}

	/**
	 * Resets the step and, for a type-150 TextNote, removes the native shape whose ID is stored as
	 * its first shape; this happens on every close, after a successful create too.
	 */
	private void clearTmpSource() {
		Measure measure = getMeasure();
		measureStep = 0;
		if (measure == null) {
			return;
		}

		if (measure.getMeasureType() == Measure.MEASURE_TEXT_NOTE
				&& measure instanceof TextNote) {
			int dImageID = ((TextNote) measure).getFirstShape();
			if (dImageID != -1) {
				ShapeNatives.RemoveShape(dImageID, getsView().getNativeViewID());
			}

		}
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		int editResult = processEditAndDrag(sender, event);
		boolean isHandle = false;
		if (editResult == 1) {
			return true;
		} else if (editResult == 2) {
			return false;
		}
		Measure measure = getMeasure();
		if (measure == null) {
			return false;
		}
		// Only a type-150 measure is handled; any other type leaves the event unconsumed.
		switch (measure.getMeasureType()) {
		case Measure.MEASURE_TEXT_NOTE:
			textNote(event);
			isHandle = true;
			break;
		default:
			break;
		}
		return isHandle;
	}

	private void textNote(MotionEvent event) {
		switch (measureStep) {
		case 0:
			textNoteStep0(event);
			break;
		default:
			break;
		}

	}

	private void textNoteStep0(MotionEvent event) {
		TextNote measure = (TextNote) getMeasure();
		SShape.ShapeType type = SShape.ShapeType.SHAPE_POINT;
		if (SShape.ShapeType.SHAPE_POINT == type) {
			float x = event.getX();
			float y = event.getY();
			int shapeID = selectedPnt(x, y, isUseFeaturePnt());
			if (shapeID != -1) {
				measure.setFirstShape(shapeID);
				int height = getsView().getHeight();
				measure.setAnchorX(x);
				// The anchor is pushed 100 pixels away from the vertical centre; on an
				// 800-pixel-high view a tap at y=300 gives 200.
				if (y < height / 2) {
					measure.setAnchorY(y - 100);
				} else {
					measure.setAnchorY(y + 100);
				}
				getNoteText();
			}
		}
	}

	/**
	 * Returns as soon as the dialog is shown, and the buttons carry the flow on later. The
	 * positive button passes the text to textNoteStep2. The negative button clears the text and
	 * closes the command through cancel. Both post message 500 to UIHelper.mHandler.
	 */
	public void getNoteText() {
		notetext = "";
		final Context context = getsView().getContext();
		final EditText edit = new EditText(context);
		edit.setHint(UIHelper.getStr("annotatewords"));
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		 edit.addTextChangedListener(new TextWatcher() {

			@Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
                // resetText is set by the rollback below, so the change caused by that setText is
                // skipped once and the flag is cleared.
                if(!resetText)
                {  
                    //处理输入表情或其他字符的处理 
                    if(count>=2){//表情符号的字符长度最小为2  
                        // The inserted slice is s[start, start+count); for example, two characters
                        // typed at position 4 give s[4, 6).
                        CharSequence input = s.subSequence(start, count+start);  
                        if(EmojiUtil.containsEmoji(input.toString())){  
                            resetText = true;  
                            //是表情符号就将文本还原为输入表情符号之前的内容  
                            UIHelper.showMacroMessage(getsView().getContext(), UIHelper.getStr("unSupportEmoji"));  
                            // Restores the text saved in beforeTextChanged, which drops the whole
                            // insertion, then moves the cursor to the end.
                            edit.setText(inputAfterText);  
                            CharSequence Charcontext = edit.getText();  
                            if (Charcontext instanceof Spannable) {  
                                Spannable spanText = (Spannable)Charcontext;  
                                Selection.setSelection(spanText, Charcontext.length());  
                            }  
                        }  
                    }  
                }else{  
                    resetText = false;  
                }  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                if(!resetText)
                {  
                    cursorPos = edit.getSelectionEnd();  
                    // 这里用s.toString()而不直接用s是因为如果用s，  
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，  
                    // inputAfterText也就改变了，那么表情过滤就失败了  
                    inputAfterText = s.toString();  
                }  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {               
            } 
        }); 
		// show() returns the dialog, which is kept so that its window can be asked for the
		// keyboard.
		editTextalertDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_menu_edit).setView(edit)
				.setTitle(UIHelper.getStr("notation")).setCancelable(false)
				.setPositiveButton(UIHelper.getStr("sure"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								notetext = edit.getText().toString();
								textNoteStep2();
								UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
							}
						})
				.setNegativeButton(UIHelper.getStr("cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								edit.setText("");
								notetext = "";
								cancel();
								UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
							}
						}).show();
		// The keyboard is made visible as the dialog opens, so typing can start at once.
		editTextalertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void textNoteStep2() {
		TextNote measure = (TextNote) getMeasure();
		// Blank text becomes a single space, so an empty confirmation still creates a note.
		if (notetext.equals(""))
			notetext = " ";
		measure.setText(notetext);
		measure.setAuthor(sp.getString("loginNickname", Build.MODEL));
		measure.setCreateDate(TimerHelper.getDateFromString(TimerHelper
				.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
		SShape.ShapeType type = SShape.ShapeType.SHAPE_COORDINATE;
		if (SShape.ShapeType.SHAPE_COORDINATE == type) {
			// On success the note is also recorded through MacroFactory before the command closes;
			// on failure nothing is saved and the command stays open.
			if (measure.create()) {
				measureStep = 0;
				saveMeasure(measure);

				MacroFactory.addTextNote(this.getsView(), measure);
				int beforeType = measure.getMeasureType();
				close();
				executeNew(beforeType);

			}
		}
	}

	@Override
	public void cancel() {
		onUndo();
	}

	@Override
	public void undo() {
		onUndo();
	}

	private void onUndo() {
		close();
	}

	/**
	 * inputAfterText holds the text before the latest edit, and resetText makes the watcher skip
	 * the edit caused by its own rollback.
	 */
	private boolean resetText;
	private int cursorPos;
	private String inputAfterText;
}
