package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.util.LogUtil;

import java.util.HashMap;

/**
 * hashmap based class for converting a unique integer to/from Identifiable
 * objects
 */
public class IdfIdStore
{
  /**
   * Two maps must stay in step: idMap_ maps id to object, and objMap_ maps unique name to id.
   */
  private String storeNm_;
  /**
   * Ids only ever increase and are never reused, even after remove().
   */
  private int nextId_ = 0;
  private HashMap<Integer, Identifiable> idMap_ = new HashMap<>(); // <id, object>
  private HashMap<String, Integer> objMap_ = new HashMap<>(); // <object, id>

  public IdfIdStore(String name)
  {
    storeNm_ = name;
  } // end of ctor()

  /**
   * add an Identifiable to the store
   */
  public void add(Identifiable idf)
  {
    // Two objects with the same unique name both get ids, but objMap_ keeps only the later one, so
    // the earlier id becomes unreachable by name.
    Integer id = new Integer(nextId_);
    nextId_ ++;
    idMap_.put(id, idf);
    String nm = getUniqueNm(idf);
    objMap_.put(nm, id);
  } // end of add()

  /**
   * Keeps the old id but re-keys it by the new object's unique name, so a rename keeps its id.
   */
  public void update(Identifiable oldIdf, Identifiable newIdf)
  {
    String nm = getUniqueNm(oldIdf);
    // An unknown old object is logged and ignored; nothing is added.
    if (objMap_.containsKey(nm))
    {
      Integer idObj = objMap_.get(nm);
      idMap_.put(idObj, newIdf);

      // update the other map
      objMap_.remove(nm);
      String nm2 = getUniqueNm(newIdf);
      objMap_.put(nm2, idObj);
    }
    else
    {
      logError("update()", nm);
    }
  } // end of update()

  /**
   * Removes the entry from both maps so the two lookups stay consistent.
   */
  public void remove(Identifiable idf)
  {
    String nm = getUniqueNm(idf);
    if (objMap_.containsKey(nm))
    {
      Integer id = objMap_.get(nm);
      idMap_.remove(id);
      objMap_.remove(nm);
    }
    else
    {
      logError("remove", nm);
    }
  } // end of remove()

  /**
   * get the id for an Identifiable, -1 if not found
   */
  public int getId(Identifiable idf)
  {
    // -1 is never issued, since ids start at 0, so it can safely mean not found.
    int id = -1;
    String nm = getUniqueNm(idf);
    if (objMap_.containsKey(nm))
    {
      id = objMap_.get(nm).intValue();
    }
    else
    {
      logError("getId", nm);
    }

    return id;
  } // end of getId()

  /**
   * get the Identifiable for an id, null if not found
   */
  public Identifiable getIdf(int id)
  {
    Identifiable idf = null;
    Integer idInt = new Integer(id);
    if (idMap_.containsKey(idInt))
    {
      idf = idMap_.get(idInt);
    }
    else
    {
      logError("getIdf", Integer.toString(id));
    }
    return idf;
  } // end of getIdf()

  public boolean contains(int id)
  {
    boolean contains = false;
    Integer idInt = new Integer(id);
    if (idMap_.containsKey(idInt))
    {
      contains = true;
    }
    return contains;
  } // end of contains()

  public String getName()
  {
    return storeNm_;
  }

  /**
   * the unique name if the object implements IUniqueNm, else its name
   */
  private String getUniqueNm(Identifiable idf)
  {
    String nm = idf.getName();
    if (idf instanceof IUniqueNm)
    {
      IUniqueNm unm = (IUniqueNm) idf;
      nm = unm.getUniqueNm();
    }
    return nm;
  } // end of getUniqueNm()


  private void logError(String methodNm, String overrideNm)
  {
    LogUtil.logErr("IdfIdStore: " + this.getName() + ", "
            + methodNm + ", could not find object: " + overrideNm);
    // Logs every known key to help find a mismatch; for large stores this output can be long.
    String text = StrHelper.getCsvSet(objMap_.keySet());
    LogUtil.logErr("  key values: " + text);
  } // end of logError()
} // end of class
