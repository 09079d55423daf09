/*
 * Couples a Collector with a map name and renders them as the collector's name, a dot, then the
 * plural display label the collector gives for that map name.
 */
package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Collector;

public class CollectorMapNm
{

  private Collector collector_;
  private String mapNm_;

  /**
   * full ctor
   */
  public CollectorMapNm(Collector coll, String mapNm)
  {
    collector_ = coll;
    mapNm_ = mapNm;
  }

  public Collector getCollector()
  {
    return collector_;
  }

  public String getMapNm()
  {
    return mapNm_;
  }

  public String getDotNote()
  {
    return collector_.getName() + "." + collector_.getDisplayPlural(mapNm_);
  }

}
