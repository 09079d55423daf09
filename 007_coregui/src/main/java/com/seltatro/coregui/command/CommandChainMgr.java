/*
 * Holds one command chain for the whole process, created eagerly with a default chain; the static
 * convenience getter reaches it, and setCommandChain replaces it for all later callers.
 */
package com.seltatro.coregui.command;

public class CommandChainMgr
{
	public static CommandChainMgr getInstance()
	{
		return instance__;
	}

	// convenience
	public static CommandChain getCmdChain()
	{
		return getInstance().getCommandChain();
	}

	public CommandChain getCommandChain()
	{
		return cmdChain_;
	}

	public void setCommandChain(CommandChain cmdChain)
	{
		cmdChain_ = cmdChain;
	}

	private CommandChainMgr()
	{
		super();
		cmdChain_ = new CommandChain("defaultChain");
	}

	private static CommandChainMgr instance__ = new CommandChainMgr();
	private CommandChain cmdChain_;
}
