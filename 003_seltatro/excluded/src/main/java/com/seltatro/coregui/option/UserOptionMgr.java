package com.seltatro.coregui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.util.XmlHelper;

import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * It is a composite object of BasicOptionManager and IUser.
 * It delegrates to BasicOptionManager for functionality and manages changes made to the options.
 */
public final class UserOptionMgr implements IOptionMgr, IObservable
{
     //primary member data.

     private BasicOptionMgr basicMgr_;
     /**
      * save() calls this user, so a null user makes every saving call throw.
      */
     private IUser user_;

     /** Make a user option manager with the name, default options and user supplied.
     @param name The name.
     @param defaultOptions The default options for this manager.
     @param user The user. Needed in order to persist saved changes to user.
     */
     public UserOptionMgr(String name, List defaultOptions, IUser user)
     {
      super();
      user_ = user;
      basicMgr_ = new BasicOptionMgr(name, defaultOptions);
     }//end constructor.

     /**
     * Chooses to persist this object.
     */
     private void save()
     {
      user_.save();
     }//end method.

     /**
     * Gets the class name.
     * @return Class name.
     */
    public static String clazz()
     {
      return("UserOptionMgr");
     }//end method.

    /**
     * Overridden from IOptionMgr
     * @return Name.
     */
    @Override
     public String getName()
     {
      return(basicMgr_.getName());
     }//end method.

     /** Overridden from IOptionMgr
     @param newName Name to set.
     */
     @Override
     public void setName(String newName)
     {
      StrHelper.throwProgExcept(clazz() + " does not implement setName().");
     }//end method.

    /**
     * Gets object graph from XML.
     * @param element The Element containing the XML.
     * @param user The user that will receive persisted data.
     * @return The instance.
     */
    public static UserOptionMgr fromXml (Element element, IUser user)
     {
      // Parses into a temporary BasicOptionMgr and copies its name and options. The observers of
      // that temporary manager are not carried over.
      BasicOptionMgr mgr = BasicOptionMgr.fromXml(element);
      return(new UserOptionMgr(mgr.getName(), mgr.getAllOptions(), user));
     }//end method.

     /** Overridden from IPersistable.
     @return The XML.
     */
    @Override
     public Element asXmlElement()
     {
      Document doc = XmlHelper.getNewDocument();
      Element element = doc.createElement(clazz());
      // The root tag is "UserOptionMgr", but BasicOptionMgr.fromXml() reads options by descendant
      // tag names, so it can parse this element too.
      basicMgr_.addXmlInternals(doc, element);
      return(element);
     }//end method.

     /**
     * Overridden from IOptionMgr
     * Adds an option to the manager.
     * @param option Option to add.
     */
    @Override
     public void addOption(IOption option)
     {
      // Every add is saved, even if it only replaces an option with an identical one.
      basicMgr_.addOption(option);
      save();
     }//end method.

     /** Overridden from IOptionMgr
     * @param key The name of the option.
     * @return The value.
     */
    @Override
     public boolean getBoolValue(String key)
     {
      return(basicMgr_.getBoolValue(key));
     }//end method.

     /** Overridden from IOptionMgr
     * @param key The name of the option.
     * @return The value.
     */
    @Override
     public int getIntValue(String key)
     {
      return(basicMgr_.getIntValue(key));
     }//end method.

    /**
     * Overridden from IOptionMgr
     * @param mapName The name of the map to use.
     * @param key The name of the option to retrieve.
     * @return The object, or null if the map name is unknown.
     * @throws ProgrammerException If the option name is not found.
     * This is a safety measure, it would never happen under normal operating procedure.
     */
    @Override
     public IOption getOption(String mapName, String key)
     {
      return(basicMgr_.getOption(mapName, key));
     }//end method.

    /**
     * Overridden from IOptionMgr
     * @param mapName The name of the map to use.
     * @return The options. Do not alter.
     */
    @Override
     public List getOptions(String mapName)
     {
      return(basicMgr_.getOptions(mapName));
     }//end method.

    /**
     * Overridden from IOptionMgr
     * Gets all the options in this manager. Do not alter about the list.
     * @return The options.
     */
    @Override
     public List getAllOptions()
     {
      return(basicMgr_.getAllOptions());
     }//end method.

    /**
     * Overridden from IOptionMgr
     * Get colle ction of option names.
     * @return they collection of names.
     */
    @Override
     public List getAllOptionNames()
     {
      return(basicMgr_.getAllOptionNames());
     }//end method.

    /**
     * Overridden from IOptionMgr
     * Sets the value of the existing option.
     * The old option with the same key will be automatically removed.
     * @param key The key (name).
     * @param value The value.
     */
    @Override
     public void setBoolValue(String key, boolean value)
     {
      //only save when the value actually changes.
      boolean oldValue = basicMgr_.getBoolValue(key);
      basicMgr_.setBoolValue(key, value);
      // Saving happens only when the value actually changes, but basicMgr_ still notifies
      // observers on every call.
      if (oldValue != value)
       save();
     }//end method.

    /**
     * Overridden from IOptionMgr
     * Sets the value of the existing integer option.
     * The old option with the same key will be automatically removed.
     * @param key The key (name).
     * @param value The value.
     */
    @Override
     public void setIntValue(String key, int value)
     {
      //only save when the value actually changes.
      int oldValue = basicMgr_.getIntValue(key);
      basicMgr_.setIntValue(key, value);
      // Saving happens only when the value actually changes, but basicMgr_ still notifies
      // observers on every call.
      if (oldValue != value)
       save();
     }//end method.

     /**
     * Total size number of options.
     * @param mapName Specific map (type) to get count of.
     * @return The total number of options.
     */
    @Override
     public int size(String mapName)
     {
      return(basicMgr_.size(mapName));
     }//end method.

    /**
     * Gets the icon of the wrapped manager.
     */
    @Override
    public ImageIcon getIcon()
    {
        return basicMgr_.getIcon();
    }

    /**
     * Gets the title of the wrapped manager.
     */
    @Override
    public String getTitle()
    {
        return basicMgr_.getTitle();
    }

    /**
     * Gets the tool tip of the wrapped manager.
     */
    @Override
    public String getToolTip()
    {
        return basicMgr_.getToolTip();
    }

    @Override
    public int getObserverCount()
    {
        // Observers are held by basicMgr_. Notifications therefore add basicMgr_ to the update
        // chain, not this wrapper.
        return basicMgr_.getObserverCount();
    }

    @Override
    public void removeAllObservers()
    {
        basicMgr_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer)
    {
        basicMgr_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain)
    {
        basicMgr_.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer)
    {
        basicMgr_.removeObserver(observer);
    }
}//end class.
