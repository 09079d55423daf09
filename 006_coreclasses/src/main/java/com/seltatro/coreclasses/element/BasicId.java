package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.help.StrHelper;

/**
 * Equality uses only the numeric id, so two BasicIds with different names but the same id are
 * equal.
 */
public final class BasicId implements IId
{
  private String name_;
  private String displayName_;
  private int id_;

  // simple version with displayName == name

  public BasicId(int id, String name)
  {
    this(id, name, name);
  }

  // full ctor

  public BasicId(int id, String name, String displayName)
  {
    id_ = id;
    name_ = name;
    displayName_ = displayName;

    // Runs after all fields are assigned, so a null name or display name fails construction.
    checkInput();
  } // end of ctor()


  private void checkInput()
  {
    if (name_ == null)
    {
      StrHelper.throwProgExcept("BasicId.name can not be null");
    }
    if (displayName_ == null)
    {
      StrHelper.throwProgExcept("BasicId.displayName can not be null");
    }

  } // end of checkInput()

  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    else if (obj == this) // if same object reference == true
    {
      return true;
    }
    else if (!(obj instanceof BasicId))
    {
      return false;
    }

    // cast type and compare
    BasicId idRef = (BasicId) obj;
    // Name and displayName are ignored here; hashCode also uses only the id.
    if (idRef.getId() != this.getId())
    {
      return false;
    }
    return true;
  } // end of equals()

  public int hashCode()
  {
    return id_;
  }

  public String getDisplayName()
  {
    return displayName_;
  }

  public int getId()
  {
    return id_;
  }

  public String getName()
  {
    return name_;
  }

  public String toString()
  {
    return getDisplayName();
  }
} // end of class
