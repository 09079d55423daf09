package com.seltatro.coregui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.implementation.BasicIdentifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coregui.Icons;
import com.seltatro.util.FileHelper;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** This is a non-persistent implementation of an OptionMgr. */
public final class BasicOptionMgr implements IOptionMgr, IObservable
{
     private BasicObservable observable_ = new BasicObservable();
     private String name_;
     /**
      * Maps each option type's clazz() name to an inner map of options keyed by option name.
      */
     private Map outerMap_ = new TreeMap();
     private static String integerMapName__ = IntegerOption.clazz();
     private static String booleanMapName__ = BooleanOption.clazz();

     /** Make a new basic option manager.
     * @param name The name of the option manager
     * @param options The options to contain.
     */
     public BasicOptionMgr(String name, List options)
     {
      super();
      // The check comes before the maps are built, so a null name throws and no manager is
      // created.
      if (name == null)
       StrHelper.throwProgExcept("BasicOptionMgr's name can not be null.");
      name_ = name;
      buildMaps();
      loadMaps(options);
     }//end of constructor.

     /**
     * Gets the class name.
     * @return Class name.
     */
     public static String clazz()
     {
      return("BasicOptionMgr");
     }//end method.

    /**
     * Overridden from IOptionMgr
     * @return Name.
     */
    @Override
     public String getName()
      {
       return(name_);
      }//end method.

     /** Overridden from IOptionMgr
     @param newName Name to set.
     */
     @Override
     public void setName(String newName)
     {
      // Renaming is unsupported; the name stays the one given to the constructor.
      StrHelper.throwProgExcept(clazz() + " does not implement setName().");
     }

     /** Overridden from IPersistable.
     @return The XML.
     */
    @Override
     public Element asXmlElement()
     {
      // Each call builds a fresh Document, so the returned element belongs to a new owner document
      // every time.
      Document doc = XmlHelper.getNewDocument();
      Element element = doc.createElement(clazz());
      addXmlInternals(doc, element);
      return(element);
     }//end method.

     /** Adds the name and the options of this manager to the XML shell.
     @param doc XML doc.
     @param elmShell XML shell.
     */
     public void addXmlInternals(Document doc, Element elmShell)
     {
      // Integer options are written before boolean options. The order within each type follows the
      // inner maps' case-insensitive name order.
      XmlHelper.addElementSimple(doc, elmShell, "Name", getName() );
      BasicIdentifiable.addIdfMapXml(getInnerMap(integerMapName__), doc, elmShell);
      BasicIdentifiable.addIdfMapXml(getInnerMap(booleanMapName__), doc, elmShell);
    }//end method.

    /**
    * Gets a BasicOptMgr from the supplied XML.
    * @param element The XML element.
    * @return The BasicOptMgr.
    */
    public static BasicOptionMgr fromXml(Element element)
     {
      // All four tag names are read, each with its own parser. getElementsByTagName searches every
      // descendant, not just direct children. Options load in tag order (IntOpt, IntegerOption,
      // BoolOpt, BooleanOption), so a later option with the same name replaces an earlier one of
      // the same type.
      String name = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(element, "Name"));
      List options = new ArrayList();
      String className = "IntOpt";
      NodeList nodes = element.getElementsByTagName(className);
      for(int i = 0; i < nodes.getLength(); i++)
      {
       IOption option = IntegerOption.fromXml( (Element)nodes.item(i));
       options.add(option);
      }
      className = "IntegerOption";
      nodes = element.getElementsByTagName(className);
      for(int i = 0; i < nodes.getLength(); i++)
      {
       IOption option = IntegerOption.fromXmlPre141( (Element)nodes.item(i));
       options.add(option);
      }
      className = "BoolOpt";
      nodes = element.getElementsByTagName(className);
      for(int i = 0; i < nodes.getLength(); i++)
      {
       IOption option = BooleanOption.fromXml( (Element)nodes.item(i));
       options.add(option);
      }
      className = "BooleanOption";
      nodes = element.getElementsByTagName(className);
      for(int i = 0; i < nodes.getLength(); i++)
      {
       IOption option = BooleanOption.fromXmlPre140( (Element)nodes.item(i));
       options.add(option);
      }

      BasicOptionMgr behalfMgr = new BasicOptionMgr(name, options );
      return(behalfMgr);
     }//end method.

     //private instance methods.
     private void buildMaps()
     {
      // The inner maps are case-insensitive, so "Foo" and "foo" are the same option; adding one
      // replaces the other.
      Comparator comparator = String.CASE_INSENSITIVE_ORDER;
      outerMap_.put(integerMapName__, new TreeMap(comparator));
      outerMap_.put(booleanMapName__, new TreeMap(comparator));
     }//end method.

     private void loadMaps(List options)
     {
      Iterator it = options.iterator();
      while(it.hasNext())
      {
       Object obj = it.next();
       addOption((IOption) obj);
      }
     }//end method.

     /** Add an option to the map.
     * Options whose map name is unknown are ignored.
     * @param option The option to add.
     */
    @Override
     public void addOption(IOption option)
     {
      // An option whose map name has no inner map is silently dropped. A duplicate name replaces
      // the existing entry.
      Map map = (Map)outerMap_.get(option.getMapName());
      if (map != null)
       map.put(option.getName(), option);
     }//end method.

     /** Gets back an option..
     * @param mapName The name of the map to use.
     * @param optionName The name of the option to retrieve.
     * @return The object, or null if the map name is unknown.
     * @throws ProgrammerException If the option name is not found.
     * This is a safety measure, it would never happen under normal operating procedure.
     */
    @Override
     public IOption getOption(String mapName, String optionName)
     {
      // An unknown map name returns null. A known map with an unknown option name throws instead
      // of returning null.
      Map map = (Map)outerMap_.get(mapName);
      IOption option = null;
      if (map != null)
      {
       option = (IOption)map.get(optionName);
       if (option == null)
        StrHelper.throwProgExcept("Could not find option: " + optionName + "\n" +
               "Valid option names are: " + map.keySet().toString() + ".");
      }//end if
      return(option);
     }//end method.

    /**
     * Gets all the options in this manager. Do not alter about the list.
     * @return The options.
     */
    @Override
     public List getAllOptions()
     {
      // Builds a new list on each call: integer options first, then boolean options, each sorted
      // case-insensitively by name.
      List allOptions = new ArrayList();
      allOptions.addAll(getOptions(integerMapName__));
      allOptions.addAll(getOptions(booleanMapName__));
      return(allOptions);
     }//end method.

    /**
     * Get colle ction of option names.
     * @return they collection of names.
     */
    @Override
     public List getAllOptionNames()
     {
      List names = new ArrayList();
      Iterator it = getAllOptions().iterator();
      while(it.hasNext() )
      {
       IOption option = (IOption)it.next();
       names.add(option.getName());
      }//end while
      return(names);
     }//end method.

     /**
     * Determines whether the collection contains a bool option.
     * @param optionName Option to search for.
     * @return Whether the collation contains such a boolean option.
     */
     public boolean containsBoolOption(String optionName)
     {
      // The lookup is case-insensitive and, unlike getOption(), returns false rather than throwing
      // when the name is missing.
      Map map = (Map)outerMap_.get(booleanMapName__);
      IOption option = (IOption)map.get(optionName);
      if (option == null)
       return(false);
      return(true);
     }//end method.

    /**
     * Gets the BooleanOption of an option.
     * @param key The name the option.
     * @return The boolean option.
     */
     public BooleanOption getBooleanOption(String key)
     {
      return((BooleanOption)getOption(booleanMapName__, key));
     }//end method.

    /**
     * Gets the IntegerOption of an option.
     * @param key The name of the option.
     * @return The integer option.
     */
     public IntegerOption getIntegerOption(String key)
     {
      return((IntegerOption)getOption(integerMapName__, key));
     }//end method.

    /**
     * Get all IOption objects from this manager of the given mapName.
     * @param mapName The name of the map to use.
     * @return The resulting objects.
     */
    @Override
     public List getOptions(String mapName)
     {
      Map map = (Map)outerMap_.get(mapName);
      if (map != null)
        return(new ArrayList(map.values()));
      return(new ArrayList());
     }//end method.

    /**
     * Total size number of options.
     * @param mapName Specific map (type) to get count of.
     * @return The total number of options.
     */
    @Override
     public int size(String mapName)
     {
      Map map = (Map)outerMap_.get(mapName);
      if (map != null)
       return(map.size());
      return(0);
     }//end method.

    /**
     * Gets the boolean option with the specified key.
     * @param key The key or name of the option.
     * @return The value.
     */
    @Override
     public boolean getBoolValue(String key)
     {
      // A missing key in the boolean map throws inside getOption(), so the false default applies
      // only when getOption() returns null.
      BooleanOption option = (BooleanOption)getOption(booleanMapName__, key);
      if (option != null)
       return(option.getValue() );
      else
       return(false);//for null, they expect false.
     }//an method.

    /**
     * Gets back the integer value of an option.
     * @param key The key or name of the option.
     * @return The int value.
     */
    @Override
     public int getIntValue(String key)
     {
      // -1 is returned only when getOption() returns null. A missing key throws first.
      IntegerOption option = (IntegerOption)getOption(integerMapName__, key);
      if (option != null)
       return(option.getValue() );
      else
       return(-1);
     }//an method.

     /**
     * Sets the value of the existing option.
     * The old option with the same key will be automatically removed.
     * @param key The key (name).
     * @param value The value.
     */
    @Override
     public void setBoolValue(String key, boolean value)
     {
      // The option is replaced, not mutated: a new BooleanOption keeps the old label and takes the
      // old option's place under the same key.
      IOption oldOption = getOption(booleanMapName__, key);
      if (oldOption != null)
      {
       String label = oldOption.getLabel();
       IOption newOption = new BooleanOption(key, label, value);
       addOption(newOption);
      }//end if
      // Observers are notified on every call, even when the value is unchanged.
      notifyObservers(null);
     }//end method.

    /**
     * Sets the value of the existing integer option.
     * The old option with the same key will be automatically removed.
     * @param key The key (name).
     * @param value The value.
     */
    @Override
     public void setIntValue(String key, int value)
     {
      IOption oldOption = getOption(integerMapName__, key);
      if (oldOption != null)
      {
       // The replacement IntegerOption is built from key and value only.
       IOption newOption = new IntegerOption(key, value);
       addOption(newOption);
      }//end if
      notifyObservers(null);
     }//end method.

     /**
      * Unlike getOption(), an unknown map name here throws rather than returning null.
      */
     private Map getInnerMap(String mapName)
     {
      Map map = (Map)outerMap_.get(mapName);
      if (map == null)
        StrHelper.throwProgExcept("Could not find mapName: " + mapName + ".\n" +
                                   "Valid map names are: " + outerMap_.keySet().toString() + "." );
      return(map);
     }//end method.

    /**
     * Access an option manager's boolean option without having to check for null first.
     * @param optionMgr The option manager.
     * @param optionKey The option name.
     * @param defaultvalue Value, if the manager is null.
     * @return The value of the boolean option, or the default value if the manager is null.
     */
    public static boolean getBoolValueSafe(IOptionMgr optionMgr, String optionKey, boolean defaultvalue)
    {
     // The default is used only when optionMgr is null. Otherwise the manager's own result is
     // returned, including any exception for an unknown key.
     boolean enabled = defaultvalue;
     if (optionMgr != null)
      enabled = optionMgr.getBoolValue(optionKey);
     return(enabled);
    }//end method.

    /**
     * Overriden from IObservable.
     * @return count of observers.
     */
    @Override
    public int getObserverCount()
    {
        return(observable_.getObserverCount());
    }//end method.

  /**
   * Removes all observers.
   */
  @Override
  public void removeAllObservers()
    {
        observable_.removeAllObservers();
    }//end method.

  /**
   * Add an observer.
   * @param observer The observer
   */
  @Override
  public void addObserver(IObserver observer)
    {
        observable_.addObserver(observer);
    }//end method.

  /** Notify the observers that something has changed. This is done automatically
   * for the option list. Other changes must be done manually.
   * @param chain The update chain.
   */
  @Override
  public void notifyObservers(UpdateChain chain)
    {
        // This manager is appended to the chain before notifying, so observers can see which
        // objects the update passed through.
        if (chain == null)
            chain = new UpdateChain();
        chain.add(this);
        observable_.notifyObservers(chain);
    }//end method.

  /**
   * Remove an observer.
   * @param observer Observer to remove.
   */
  @Override
  public void removeObserver(IObserver observer)
    {
        observable_.removeObserver(observer);
    }//end method.

    @Override
    public ImageIcon getIcon()
    {
        return Icons.OPTIONS;
    }

    @Override
    public String getTitle()
    {
        // The title and tooltip are resource keys built from the manager name. For example, a name
        // of "view" gives the key "view.title".
        return FileHelper.getRes(getName() + ".title");
    }

    @Override
    public String getToolTip()
    {
        return FileHelper.getRes(getName() + ".tooltip");
    }
}//end class.
