package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.help.StrHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A named set of IIds keyed by IId name; adding an id with an existing name replaces the earlier
 * one.
 */
public final class IdGroup
{

  /**
   * Internal Name that represents the info for which the IIds belong
   */
  private String name_;

  /**
   * Human readable name for the id group
   */
  private String displayName_;

  /**
   * the text abbreviation for the represented IIds
   */
  private String abbr_;

  /**
   * Always non-null once constructed, because buildIdMap and clearIds both assign a new map.
   */
  private Map idsMap_;

  // constructor

  //simple version (no ids provided)

  public IdGroup(String name, String abbr, String displayName)
  {
    this(name, abbr, displayName, new ArrayList());
  }

  /**
   * full ctor
   */

  public IdGroup(String name, String abbr, String displayName, List ids)
  {
    name_ = name;
    abbr_ = abbr;
    displayName_ = displayName;
    buildIdMap(ids);
  } // end of ctor()

  private void buildIdMap(List ids)
  {
    // Must run before the loop, because the map is created here; the loop would fail on a null
    // map.
    clearIds();
    Iterator iter = ids.iterator();
    while (iter.hasNext())
    {
      Object obj = iter.next();
      if (obj instanceof IId)
      {
        IId idRef = (IId) obj;
        idsMap_.put(idRef.getName(), idRef);
      }
      else
      {
        // Any non-IId element aborts construction; a null element throws NullPointerException at
        // getClass().
        StrHelper.throwProgExcept("Expected IIds only, found: " + obj.getClass().getName());
      } // end else
    } // end while()

  } // end of buildIdMap()

  public String getDisplayName()
  {
    return displayName_;
  }

  public String getName()
  {
    return name_;
  }

  public String getAbbr()
  {
    return abbr_;
  }

  public void addId(IId id)
  {
    idsMap_.put(id.getName(), id);
  }

  public void clearIds()
  {
    idsMap_ = new HashMap();
  }

  public void removeId(String name)
  {
    idsMap_.remove(name);
  }

  public IId getId(String name)
  {
    return (IId) idsMap_.get(name);
  }

  public List getIds()
  {
    // Returns a new list, so changing it does not alter the group; its order follows HashMap
    // iteration and is not stable.
    return new ArrayList(idsMap_.values());
  }

  public int getIdCount()
  {
    return idsMap_.size();
  }






}
