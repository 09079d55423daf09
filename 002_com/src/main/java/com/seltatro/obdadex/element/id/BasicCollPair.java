package com.seltatro.obdadex.element.id;


/**
 * Pairs a server-side and a design-side Collector; either may be null, and the design side wins
 * when both are set.
 */
public class BasicCollPair implements ICollPair
{
  /**
   * Both fields are set only by the constructor; no setter changes them.
   */
  private Collector svrColl_;
  private Collector designColl_;

  // full ctor

  public BasicCollPair(Collector svrColl, Collector designColl)
  {
    svrColl_ = svrColl;
    designColl_ = designColl;
  } // end of ctor()


  public Collector getDesignColl()
  {
    return designColl_;
  }

  public Collector getSvrColl()
  {
    return svrColl_;
  }

  public String getClz()
  {
    // The design collector decides the class name when it is set, because getNotNullColl picks it
    // first.
    return getNotNullColl().getMapName();
  } // end of getClz()


  /**
   * Falls back to the server collector; if both are null, callers such as getClz() throw
   * NullPointerException.
   */
  private Collector getNotNullColl()
  {
    if (designColl_ != null)
    {
      return designColl_;
    }

    return svrColl_;
  } // end of getNotNullColl()

} // end of class
