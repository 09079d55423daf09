/*
 * Contract for objects exposing named links in a diagram and renaming them by exact name or by
 * prefix.
 */
package com.seltatro.sketch.interfaces;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.sketch.core.Diagram;

public interface ILinkSource
{
  public NamedList getLinks(Diagram d);
  public NamedList updateLinkNms(Diagram d, String oldNm, String newNm);
  public NamedList updateLinkNmsByPrefix(Diagram d, String oldNm, String newNm);
}
