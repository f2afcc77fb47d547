/*
 * Keeps one cached command per annotation command type and switches between them. executeCommand
 * fetches or lazily creates the command for a type and registers it with the view's command
 * manager. It then gives the command a newly built annotation of the matching class with the
 * requested annotation type, links the command back to this manager, and runs it. After each
 * finished annotation, the commands call executeNew, which leads back into executeCommand, so one
 * command instance is reused with a fresh annotation every time. closeAllCommand closes and drops
 * every cached command.
 */
package ht.svbase.sannotationcommand;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SComponentNameAnnotation;
import ht.svbase.SAnnotation.SSequenceNumberAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.model.SShape;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

/** Annotation class command to manage **/
public class SAnnotationCommandManager {

	private SView sView; 
	/**
	 * Command most recently started; null after closeCurrentCommand or closeAllCommand.
	 */
	private SAnnotationCommand currentCommand;

	/**
	 * Keyed by AnnotationCommandType.getValue(), so there is at most one command instance per
	 * type.
	 */
	private Map<Integer, SAnnotationCommand> commandMaps = new HashMap<Integer, SAnnotationCommand>(); 

	public SAnnotationCommandManager(SView sView) {
		this.sView = sView;
	}

	public SAnnotationCommand getCurrentCommand() {
		return currentCommand;
	}

	public void setCurrentCommand(SAnnotationCommand _currentCommand) {
		currentCommand = _currentCommand;
	}

	/** Closing the current command **/
	public void closeCurrentCommand() {
		if (UIHelper.notNull(currentCommand)) {
			currentCommand.close();
			// Only the reference is dropped; the command stays in commandMaps and is reused by the
			// next executeCommand of its type.
			currentCommand = null;
		}
	}

	public void executeEditCommand() {
		closeCurrentCommand();
		// Restricts selection to note shapes before entering the edit command.
		this.sView.getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE_BASE);
		executeCommand(AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_EDIT, AnnotationType.ANNOTATION_TYPE_BASE.getValue());
	}

	/**
	 * Closing all command
	 **/
	public void closeAllCommand() {
		// The current command normally comes from commandMaps, so the loop below closes it.
		currentCommand = null;
		for (Integer key : commandMaps.keySet()) {
			SAnnotationCommand command = commandMaps.get(key);
			command.close();
		}
		commandMaps.clear();
	}

	public void undo() {
		if (UIHelper.notNull(currentCommand)) {
			currentCommand.undo();
		}
	}

	/**
	 * Execute the command
	 * 
	 * @param mAnnotationCommandType
	 * @param mAnnotationType
	 */
	public void executeCommand(AnnotationCommandType mAnnotationCommandType, int mAnnotationType) {
		// currentCommand is overwritten even when getCommand returns null, for example for the
		// audio and gesture types, which create no command.
		currentCommand = getCommand(mAnnotationCommandType);
		if (currentCommand != null) {
			sView.getCommandManager().addCommand(currentCommand);
			// A new annotation is built on every call, so an annotation already created by the
			// previous run is left as it is.
			SAnnotation annotation = createAnnotation(mAnnotationCommandType);
			annotation.setAnnotationType(mAnnotationType);
			currentCommand.setAnnotation(annotation);
			currentCommand.setAnnotationCommandManager(this);
			// The annotation, manager and type must all be set before execute, because the
			// command's touch handling and executeNew read them.
			currentCommand.setAnnotationCommandType(mAnnotationCommandType);
			currentCommand.execute();
		}
	}

	/**
	 * Maps base to a text annotation, component name to a component-name annotation and order to a
	 * sequence-number annotation; all other types yield null.
	 */
	private SAnnotation createAnnotation(final AnnotationCommandType mAnnotationCommandType) {
		SAnnotation annotation = null;
		switch (mAnnotationCommandType) {
		case ANNOTATIONCOMMAND_TYPE_BASE: {
			annotation = new STextAnnotation(sView);
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_COMPONENTNAME: {
			annotation = new SComponentNameAnnotation(sView);
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_ORDER: {
			annotation = new SSequenceNumberAnnotation(sView);
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_AUDIO: {

		}
			break;
		case ANNOTATIONCOMMAND_TYPE_GESTURE: {

		}
			break;
		default:
			break;
		}
		return annotation;
	}

	/**
	 * Creates the command on first use and caches it. Two ORDER requests, for example, both return
	 * the SSequenceNumberCommand stored under key 2.
	 */
	private SAnnotationCommand getCommand(final AnnotationCommandType mAnnotationCommandType) {
		final int commandType = mAnnotationCommandType.getValue();
		switch (mAnnotationCommandType) {
		case ANNOTATIONCOMMAND_TYPE_BASE: {
			if (commandMaps.get(commandType) == null) {
				commandMaps.put(commandType, new STextAnnotationCommand(sView));
			}
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_COMPONENTNAME: {
			if (commandMaps.get(commandType) == null) {
				commandMaps.put(commandType, new SComponentNameCommand(sView));
			}
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_ORDER: {
			if (commandMaps.get(commandType) == null) {
				commandMaps.put(commandType, new SSequenceNumberCommand(sView));
			}
		}
			break;
		case ANNOTATIONCOMMAND_TYPE_AUDIO: {

		}
			break;
		case ANNOTATIONCOMMAND_TYPE_GESTURE: {

		}
			break;
		default:
			break;
		}
		return commandMaps.get(commandType);
	}
}
