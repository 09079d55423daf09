package com.seltatro.coregui.dialog;

import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.display.IParentMdi;

import java.awt.Frame;

/**
 * This values to get the parent frame or the MDI parent frame for dialogs and
 * other windows that wish to have a true parent frame or mdi.
 */
public final class ParentFrameSvr
{
   /**
    * Created eagerly at class load, so instance never returns null.
    */
   private static ParentFrameSvr ref__ = new ParentFrameSvr();

   //-- Parent frame 
   private Frame parentFrame_ = null;

   //-- MDI Parent.
   private IParentMdi parentMdi_ = null;

   //-- Command chain. This is for convenience. It allows you to perform commands
   // without referencing the parentMdi or parentFrame.
   private CommandChain cmdChain_ = null;   

   //-- Constructor. Empty
   private ParentFrameSvr() {}

   //-- Singleton data member.
   public static ParentFrameSvr instance(){ return ref__; }
   
   /**
    * Get the parent frame.
    */
   public Frame getParentFrame(){ return parentFrame_; }

   /**
    * Set the parent frame for this class.
    */
   public void setParentFrame(Frame parentFrame){ this.parentFrame_ = parentFrame; }

   /**
    * Get the mdi parent frame for this class.
    */
   public IParentMdi getParentMdi(){ return parentMdi_; }

   /**
    * Set the mdi parent frame for this class.
    */
   public void setParentMdi(IParentMdi parentMdi){ this.parentMdi_ = parentMdi; }

   /**
    * Get the command chain to perform a filtered command.
    * @deprecated
    */
   @Deprecated
   public CommandChain getCommandChain(){ return cmdChain_; }

   /**
    * Set the command chain.
    * @deprecated
    */
   @Deprecated
   public void setCommandChain(CommandChain cmdChain){ this.cmdChain_ = cmdChain; }
   
}
