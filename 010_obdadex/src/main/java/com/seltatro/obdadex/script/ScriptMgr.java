/*
 * Holds, in one shared instance, the complete script and the step currently selected in it. Each
 * setter stores the new value and notifies observers with an update chain that carries the value
 * followed by this manager. The script starts as the builder's empty script, and the step starts
 * as a placeholder.
 */
package com.seltatro.obdadex.script;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;

public class ScriptMgr implements IObservable
{
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static ScriptMgr instance__ = new ScriptMgr();
	private IScript fullScript_ = DatabaseScriptBuilder.getEmptyScript();
	/**
	 * A placeholder step, so getSelectedStep does not return null before any selection is made.
	 */
	private IStep selectedStep_ = new BasicStep("<empty step>"); 
	private IObservable observable_ = new BasicObservable();
	
	private ScriptMgr()
	{
		
	}
	
	public static ScriptMgr getInstance()
	{ return instance__; }
	
	public void setFullScript(IScript _script)
	{
		fullScript_ = _script;
		notifyObservers(new UpdateChain(_script)); 
	}
	
	public void setSelectedStep(IStep _step)
	{
		selectedStep_ = _step;
		notifyObservers(new UpdateChain(_step));
	}
	
	public IStep getSelectedStep()
	{ return selectedStep_; }
	public IScript getFullScript()
	{ return fullScript_; }
	
	public int getObserverCount()
	{ return observable_.getObserverCount(); }
	public void removeAllObservers()
	{ observable_.removeAllObservers(); }
	public void addObserver(IObserver observer)
	{ observable_.addObserver(observer); }
	/**
	 * A null chain is replaced with an empty one before this manager is added as the sender.
	 */
	public void notifyObservers(UpdateChain uc)
	{
		if(uc == null)
			uc = new UpdateChain();
		uc.add(this);
		observable_.notifyObservers(uc);
	}
	public void removeObserver(IObserver observer)
	{ observable_.removeObserver(observer); }
}
