/*
 * Pairs a server-side and a design-side Identifiable, at least one of which must be non-null.
 * Naming questions are answered from the design side when it exists, else from the server side. It
 * also compares the two names to tell whether an item was renamed, and builds a display string
 * showing both names or a null marker.
 */
package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.util.LogUtil;

public class BasicIdfPair implements IIdfPair
{
  private Identifiable svrIdf_;
  private Identifiable designIdf_;
  private String nmPrefix_;

  // full ctor
  // - nmPrefix_ is a prefix to be used when building the name

  public BasicIdfPair(Identifiable svrIdf, Identifiable designIdf, String nmPrefix)
  {
    svrIdf_ = svrIdf;
    designIdf_ = designIdf;
    // A pair with both sides null is rejected by logging and then calling
    // StrHelper.throwProgExcept; a single null side is allowed.
    if (svrIdf_ == null && designIdf_ == null)
    {
      LogUtil.logErr("BasicIdfPair.err: Both Idfs are null");
      StrHelper.throwProgExcept("");
    }
    nmPrefix_ = nmPrefix;
  } // end of ctor()


  @Override
  public Identifiable getDesignIdf()
  {
    return designIdf_;
  }

  @Override
  public Identifiable getSvrIdf()
  {
    return svrIdf_;
  }

  public boolean getWasRenamed(boolean validate)
  {
    if ((svrIdf_ == null) || (designIdf_ == null))
    {
      return false;
    } // end if

    // With validate set, a change only in letter case counts as a rename; without it, names are
    // compared ignoring case, so 'Order' vs 'ORDER' gives false.
    if (validate)
    {
      if (!(svrIdf_.getName().equals(designIdf_.getName())))
      {
        return true;
      }
    } // end if

    if (!svrIdf_.getName().equalsIgnoreCase(designIdf_.getName()))
    {
      return true;
    }
    return false;
  }

  public boolean getHasNull()
  {
    if ((svrIdf_ == null) || (designIdf_ == null))
    {
      return true;
    } // end if

    return false;
  } // end of getHasNull()


  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer(getClz() + "Pair: ");
    buf.append("<");
    if (svrIdf_ != null)
    {
      buf.append(svrIdf_.getName());
    }
    else
    {
      buf.append(StrHelper.NULL_STR);
    }
    buf.append(">/");

    buf.append("<");
    if (designIdf_ != null)
    {
      buf.append(designIdf_.getName());
    }
    else
    {
      buf.append(StrHelper.NULL_STR);
    }
    buf.append(">");
    return buf.toString();
  } // end of toString()


  @Override
  public String getClz()
  {
    return this.getNotNullIdf().getMapName();
  } // end of getClz()

  @Override
  public String getDisplayClzNm()
  {
    return this.getNotNullIdf().getDisplayClzNm();
  }

  @Override
  public String getDisplayClzPlural()
  {
    return getNotNullIdf().getDisplayClzPlural();
  }

  @Override
  public boolean getWasTransferred()
  {
    return false;
  }

  public String getName()
  {
    // A null or empty prefix yields the bare name; prefix 'sales' with name 'Item' gives
    // 'sales.Item'.
    if (this.nmPrefix_ != null)
    {
      if (nmPrefix_.length() > 0)
      {
        return nmPrefix_ + "." + getNotNullIdf().getName();
      }
    }

    return this.getNotNullIdf().getName();
  } // end of getName()


  private Identifiable getNotNullIdf()
  {
    if (designIdf_ != null)
    {
      return designIdf_;
    }

    return svrIdf_;
  } // end of getNotNullIdf()


} // end of class
