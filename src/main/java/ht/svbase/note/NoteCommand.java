/*
 * Command for note actions, holding an SView, a note and a type that starts as NOTE_NONE; its
 * three execution hooks are empty, so running it does no work here.
 */
package ht.svbase.note;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.model.SNote;
import ht.svbase.views.SView;

public class NoteCommand extends SAsyncCommand
{
	/**
	 * Each constant carries an int code returned by getValue; the codes are 0, 1, 2 and 5, not
	 * consecutive.
	 */
	public enum NoteCommandType
	{
		NOTE_NONE(0),
		NOTE_TEXT_NOTE(1),
		NOTE_VOICD_NOTE(2),
		NOTE_EDIT(5);

		private final int value;

		NoteCommandType(final int i)
		{
			this.value = i;
		}

		public int getValue()
		{
			return this.value;
		}
	};
	private SView sView;
	private SNote measure;
	private NoteCommandType noteCommandType;

	public NoteCommandType getNoteCommandType()
	{
		return noteCommandType;
	}

	public void setNoteCommandType(NoteCommandType noteCommandType)
	{
		this.noteCommandType = noteCommandType;
	}

	public NoteCommand(final SView view)
	{
		this.sView = view;
		this.setNoteCommandType(NoteCommandType.NOTE_NONE);
	}

	@Override
	protected void onAsyncExecute(final String... params)
	{
	}

	@Override
	protected void onPostExecute()
	{
	}

	@Override
	protected void onPriExecute()
	{
	}

}
