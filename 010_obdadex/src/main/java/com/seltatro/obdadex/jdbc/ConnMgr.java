package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.MathUtil;

/**
 * This Singleton is a manager for our tool's current connection configuration.
 * Observers are notified whenever the current configuration changes.
 */
public class ConnMgr implements IObservable {


	////// Pointers to Application & other Objects ///////////////////////////////////////////////
	
  private static ConnMgr	      instance__   = new ConnMgr();

  private JdbcConfig            currentCfg_ = null;

	/**
	 * Observer handling is delegated to this object; the IObservable methods below only forward to
	 * it.
	 */
	private IObservable 	        observable_ = new BasicObservable();

  
	
	////// constructors - singleton pattern ensures one connection manager in the app //////////

  private ConnMgr() {}

  public static ConnMgr getInstance() { return instance__; }

  
  public  JdbcConfig   getCurrentCfg()  { return currentCfg_; }
  public  void setCurrentCfg(JdbcConfig cfg) { 
    
    // Observers are notified only when the new config differs from the current one, but the field
    // is always replaced.
    boolean changed = !MathUtil.isEquivalent(currentCfg_, cfg);
    currentCfg_ = cfg; 
    if (changed) notifyObservers(new UpdateChain(cfg));
    
  }

  
  
  ////// IObservable methods  ///////////////////////////////////////////////////////////////////

  public void addObserver(IObserver anObserver)  { observable_.addObserver(anObserver); }
  
  public int  getObserverCount()                 { return observable_.getObserverCount(); }
  
  public void removeAllObservers()               { observable_.removeAllObservers(); } 
  
  public void removeObserver(IObserver ob)       { observable_.removeObserver(ob); }
  
  public void notifyObservers(UpdateChain chain) { 
  	// This manager is added to the chain before forwarding, so observers can see where the update
  	// came from.
  	chain.add(this);
  	observable_.notifyObservers(chain);
  }

	  
}
