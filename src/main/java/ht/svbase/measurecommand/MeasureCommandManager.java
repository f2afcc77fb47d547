/*
 * Creates, caches and runs the measurement and note commands of one SView. getCommand keeps at
 * most one command per command type value and builds each lazily on first use. excuateCmmand pairs
 * that command with a fresh measure from createMeasure, registers it with the view's command
 * manager and executes it, while excuteCommand reuses an existing measure for editing. The running
 * command is kept in currentCommand, which undo and closeCurrentCommand act on. closeAllCommand
 * closes the cached commands and empties the cache, so the next run builds new ones.
 */
package ht.svbase.measurecommand;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.measure.MeasureDiameter;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.measurecommand.SMeasureCommand.MeasureCommandType;
import ht.svbase.model.SShape;
import ht.svbase.note.CommonNote;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class MeasureCommandManager {
	/**
	 * toString value of a command that closeAllCommand leaves unclosed.
	 */
	private static final String PORPERTYCOMMANDERSTR = "MeasureModelPorpertyCommand";
	/**
	 * Cache keyed by MeasureCommandType.getValue(), so each command object is reused across runs
	 * until closeAllCommand clears it.
	 */
	private Map<Integer, SMeasureCommand> commandsMap = new HashMap<Integer, SMeasureCommand>();
	private SMeasureCommand currentCommand = null;
	private SView sView;
	/**
	 * Type of the command last started; only closeAllCommand resets it to MEASURE_NONE.
	 */
	private MeasureCommandType measureCommandType = MeasureCommandType.MEASURE_NONE;

	public MeasureCommandManager(SView sView) {
		this.setSView(sView);

	}

	public SMeasureCommand getCurrentCommand() {
		return currentCommand;
	}

	public void setCurrentCommand(SMeasureCommand currentCommand) {
		this.currentCommand = currentCommand;
	}

	/**
	 * 取消当前测量编辑命令
	 */
	public void closeCurrentCommand() {
		// Does nothing when no command is running, and measureCommandType keeps its last value
		// either way.
		if (currentCommand != null) {
			currentCommand.close();
			this.currentCommand = null;
		}
	}

	private void setSView(SView sView) {
		this.sView = sView;
	}


	/**
	 * 执行编辑
	 */
	public void executeEditCommand() {
		closeCurrentCommand();
		// Restricts picking to note-base shapes before starting the edit command, which is given
		// measure type 0.
		sView.getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE_BASE);
		this.excuateCmmand(MeasureCommandType.MEASURE_EDIT, 0);
	}

	/**
	 * 关闭所有命令
	 */
	public void closeAllCommand() {
		this.currentCommand = null;
		measureCommandType = MeasureCommandType.MEASURE_NONE;
		for (Map.Entry<Integer, SMeasureCommand> entry : this.commandsMap
				.entrySet()) {
			SMeasureCommand cmd = entry.getValue();
			// The command whose toString is PORPERTYCOMMANDERSTR is not closed, yet it is still
			// dropped when the map is cleared below.
			if (cmd.toString().equals(PORPERTYCOMMANDERSTR)) {
				continue;
			}
			cmd.close();
		}
		this.commandsMap.clear();
	}

	/**
	 * 执行测量（单个标注）
	 * 
	 * @param type
	 *            命令类型
	 * @param measureType
	 *            定制类型
	 */
	public void excuateCmmand(MeasureCommandType type, int measureType) {
		// The "geometryAttribute" data is loaded into the view first, even when no command exists
		// for the type.
		this.sView.loadDataByTag("geometryAttribute");
		this.currentCommand = this.getCommand(type);
		if (currentCommand != null) {
			this.measureCommandType = type;
			sView.getCommandManager().addCommand(currentCommand);
			Measure m = createMeasure(type);
			// measureType is the specific measurement kind chosen by the caller, stored on the new
			// measure before the command receives it.
			m.setMeasureType(measureType);
			currentCommand.setMeasure(m);
			currentCommand.setMeasureCommandManager(this);
			currentCommand.execute();
		}
	}

	private Measure createMeasure(MeasureCommandType type) {
		Measure m = null;
		switch (type) {
		// MEASURE_LENGTH and MEASURE_SCENEBOX reuse MeasureDistance, both text-note types share
		// TextNote, and a type without a case returns null.
		case MEASURE_DIAMETER:
			m = new MeasureDiameter();
			break;
		case MEASURE_LENGTH:
		case MEASURE_DISTANCE:
			m = new MeasureDistance();
			break;
		case MEASURE_SCENEBOX:
			m = new MeasureDistance();
			break;
		case MEASURE_ANGLE:
			m = new MeasureAngle();
			break;
		case MEASURE_PROPERTY:
			m = new MeasureProperty();
			break;
		case MEASURE_TEXT_NOTE:
		case MEASURE_CT_TEXT_NOTE:
			m = new TextNote();
			break;
		case MEASURE_VOICE_NOTE:
			m = new VoiceNote();
			break;
		case MEASURE_SEQUENCE_NUM:
			m = new SequenceNumberNote();
			break;
		case MEASURE_COMMON_NOTE:
			m = new CommonNote(sView);
			break;
		case MEASURE_EDIT:
			m = new Measure();
			break;
		default:
			break;
		}
		if (m != null) {
			// Every created measure is bound to this view before it is handed to a command.
			m.setsView(sView);
		}
		return m;
	}

	/**
	 * 执行编辑
	 * 
	 * @param type
	 *            命令类型
	 * @param m
	 *            测量对象
	 */
	public void excuteCommand(MeasureCommandType type, Measure m) {
		// Unlike excuateCmmand, this loads no geometry data, takes the measure from the caller and
		// does not attach the manager to the command.
		this.currentCommand = this.getCommand(type);
		if (currentCommand != null) {
			this.measureCommandType = type;
			sView.getCommandManager().addCommand(currentCommand);
			currentCommand.setMeasure(m);
			currentCommand.execute();
		}
	}

	public MeasureCommandType getMeasureCommandType() {
		return this.measureCommandType;
	}

	/**
	 * 回退上一个操作
	 */
	public void undo() {
		// Undo goes only to the running command; with none, nothing happens.
		if (this.currentCommand != null) {
			currentCommand.undo();
		}
	}

	/**
	 * 获取测量编辑命令
	 * 
	 * @param type
	 * @return
	 */
	private SMeasureCommand getCommand(MeasureCommandType type) {
		switch (type) {
		case MEASURE_DIAMETER:
			// Each case creates its command only when none is cached for that type value, so
			// repeated calls return the same instance.
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_DIAMETER
						.getValue(), new MeasureDiameterCommand(sView));
			}
			break;
		case MEASURE_SCENEBOX:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_SCENEBOX
						.getValue(), new MeasureDistanceCommand(sView));
			}
			break;
		case MEASURE_ANGLE:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_ANGLE
						.getValue(), new MeasureAngleCommand(sView));
			}
			break;
		case MEASURE_PROPERTY:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_PROPERTY
						.getValue(), new MeasurePropertyCommand(sView));
			}
			break;
		case MEASURE_TEXT_NOTE:
		case MEASURE_CT_TEXT_NOTE:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(type
						.getValue(), new TextNoteCommand(sView));
			}
			break;
		case MEASURE_VOICE_NOTE:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_VOICE_NOTE
						.getValue(), new VoiceNoteCommand(sView));
			}
			break;
		case MEASURE_SEQUENCE_NUM:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_SEQUENCE_NUM
						.getValue(), new SequenceNumberNoteCommand(sView));
			}
			break;
		case MEASURE_COMMON_NOTE:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_COMMON_NOTE
						.getValue(), new CommonNoteCommand(sView));
			}
			break;
		case MEASURE_EDIT:
			if (null == this.commandsMap.get(type.getValue())) {
				this.commandsMap.put(MeasureCommandType.MEASURE_EDIT
						.getValue(), new MeasureEditCommand(sView));
			}
			break;
        case MEASURE_LENGTH:
            if (null == this.commandsMap.get(type.getValue())) {
                this.commandsMap.put(MeasureCommandType.MEASURE_LENGTH
                        .getValue(), new SLineLengthMeasureCommand(
                        sView));
            }
            break;
		default:
            // MEASURE_DISTANCE and every type without its own case land here; the
            // MeasureDistanceCommand is kept under the MEASURE_DISTANCE key only, so other types
            // get no command.
            if (null == this.commandsMap.get(MeasureCommandType.MEASURE_DISTANCE.getValue())) {
                this.commandsMap.put(MeasureCommandType.MEASURE_DISTANCE
                        .getValue(), new MeasureDistanceCommand(
                        sView));
			}
			break;
		}
		return this.commandsMap.get(type.getValue());
	}
}
