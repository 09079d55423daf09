/*
 * Wraps a glyph delete: execute builds a delete command for the selected glyphs on the diagram,
 * hands it this command's chain and runs it, then gives this command a new chain named dummyChain.
 * undo does nothing.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.sketch.core.Diagram;

import java.util.List;

import javax.swing.Action;

public class DbwDeleteGlyphsPrompt extends Command
{
private String cmdName_;
/** Glyphs selected for deletion. */
private List selectedGlyphsAll_;

private Diagram diagram_;

public DbwDeleteGlyphsPrompt( Diagram diagram,
																			List selectedGlyphsAll )
{
	super();

	diagram_ = diagram;
	selectedGlyphsAll_ = selectedGlyphsAll;

	buildCmd();
}

private void buildCmd()
{
	cmdName_ = "Prompt Delete Glyphs";
	setProps();
}

protected void execute()
{
	//yes by default
	boolean yes = true;
	Command cmd;

		// yes is set to true just above, so the delete runs on every execute.
		if ( yes )
		{
			cmd = new DwrDeleteGlyphsCmd( diagram_, selectedGlyphsAll_ );
			cmd.setCommandChain(getCommandChain());
			cmd.actionPerformed( null );
		}

    // Runs after the delete command has taken the current chain, so only this command's own chain
    // changes.
    setCommandChain(new CommandChain("dummyChain"));
}

protected void undo()
{}

public Command duplicate()
{
	DbwDeleteGlyphsPrompt cmd =
					new DbwDeleteGlyphsPrompt( diagram_, selectedGlyphsAll_ );
	cloneCommon( cmd );
	return cmd;
}

protected void setProps()
{
	String cmdName = cmdName_;
	putValue( Action.NAME, cmdName );
	putValue( Action.SHORT_DESCRIPTION, cmdName );
	putValue( Action.LONG_DESCRIPTION, cmdName );

	//mnemonic must be a letter to make sense, ie. unique within menu.
	Integer mk = new Integer( 'Q' );
	putValue( Action.MNEMONIC_KEY, mk );
}
}
