/*
 * Holds one Identifiable, possibly null; get ignores its clientId argument and returns whatever
 * set last stored.
 */
package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;

public class BasicSettable implements Settable
{
  private Identifiable idf_ = null; // can be null

  public Identifiable get(String clientId)
  {
    return idf_;
  }

  public void set(Identifiable idf)
  {
    idf_ = idf;
  } // end of set()

}
