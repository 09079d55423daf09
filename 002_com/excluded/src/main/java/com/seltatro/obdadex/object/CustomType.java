/*
 * Models a user-defined data type that belongs to a schema, serving both as a schema object and as
 * a data type descriptor. Name, notes and id live in fields. The schema link and engine-name
 * formatting are handed to a private BaseSchemaObj. As a data type it answers only the string-like
 * category, accepts length and scale without requiring them, and offers no defaults, unit text or
 * date formatter. Ordering is delegated to DataType.compareTo.
 */
package com.seltatro.obdadex.object;

import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.id.BaseSchemaObj;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

import java.text.DateFormat;
import java.util.Objects;

/**
 * A user-defined data type kept in a schema; it reports itself as string-like, with optional
 * length and scale.
 */
public class CustomType implements ISchemaObj, IDataType, IConfirmRemove {

  private String name = "";

  private String notes = "";

  /**
   * The constructor always overwrites the -1 default, and id takes no part in equals or hashCode.
   */
  private int id = -1;

  /**
   * Holds the schema reference; getSchema, setSchema, getCollector and getForEngNm all read or
   * write through this one instance.
   */
  private final BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();

  final public static String CLZ = "CustomType";
  final public static String CLZ_DISPLAY_PL = "Custom Types";
  final public static String CLZ_DISPLAY = "Custom Type";

  public CustomType(int id, String name, String notes) {
    this.id = id;
    setName(name);
    setNotes(notes);
  }

  /**
   * The collector is simply the owning schema, so it reflects whatever setSchema last stored.
   */
  public Collector getCollector() {
    return getSchema();
  }

  final public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getNotes() {
    return notes;
  }

  @Override
  public int hashCode() {
    // Mixes name then notes with multiplier 47, the same two fields equals compares, so equal
    // objects hash alike; two types both named "X" with empty notes but ids 1 and 2 collide and
    // compare equal.
    int hash = 3;
    hash = 47 * hash + Objects.hashCode(this.name);
    hash = 47 * hash + Objects.hashCode(this.notes);
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (!(o instanceof CustomType )) {
      return false;
    }
    
    CustomType other = (CustomType) o;

    // Equality uses only name and notes.
    if (!Objects.equals(other.getName(),
                        getName())) {
      return false;
    }
    if (!Objects.equals(other.getNotes(),
                        getNotes())) {
      return false;
    }

    return true;
  }

  public int getId() {
    return id;
  }

  @Override
  public String getMapName() {
    return CLZ;
  }

  @Override
  public String getDisplayClzNm() {
    // Returns the class key rather than CLZ_DISPLAY.
    return CLZ;
  }

  @Override
  public String getDisplayClzPlural() {
    return CLZ_DISPLAY_PL;
  }

  @Override
  public String getName() {
    return name;
  }

  public static String getClassName() {
    return CLZ;
  }

  /**
   * Removing a custom type is not flagged for user confirmation.
   */
  public boolean getConfirmRemove() {
    return false;
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  public Schema getSchema() {
    return baseSchemeObj_.getSchema();
  }

  @Override
  public void setSchema(Schema schema) {
    baseSchemeObj_.setSchema(schema);
  }

  @Override
  public String getForEngNm(String itemNm,
                            boolean dbmsSupportsSchemas,
                            boolean dblEnquoteOn,
                            IStrEscapeCtrl strEscapeCtrl) {
    return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn, strEscapeCtrl);
  }

  @Override
  public ISchemaObj getDupSchemaNull() {
    // Copies id, name and notes only; the copy gets a fresh BaseSchemaObj with no schema set, yet
    // still equals this object.
    CustomType typeDup = new CustomType(getId(),
                                        getName(),
                                        getNotes());
    return typeDup;
  }

  /**
   * Length and scale are both accepted but optional, and since the default getters return null a
   * caller must handle a missing value.
   */
  public boolean isLengthUsed() {
    return true;
  }

  public boolean isLengthRequired() {
    return false;
  }

  public boolean isScaleUsed() {
    return true;
  }

  public boolean isScaleRequired() {
    return false;
  }

  public DateFormat getFormmatter() {
    // No date formatter applies; callers must handle null.
    return null;
  }

  public String getLengthUnitsDesc() {
    return "";
  }

  public String getScaleUnitsDesc() {
    return "";
  }

  public Integer getDefaultLength() {
    return null;
  }

  public Integer getDefaultScale() {
    return null;
  }

  @Override
  public boolean isIntegerLikeType() {
    return false;
  }

  @Override
  public boolean isNumberLikeType() {
    return false;
  }

  @Override
  public boolean isDateLikeType() {
    return false;
  }

  @Override
  public boolean isStringLikeType() {
    return true;
  }

  @Override
  public boolean isBooleanLikeType() {
    return false;
  }

  @Override
  public boolean isBlobLikeType() {
    return false;
  }

  @Override
  public boolean isGeometricType() {
    return false;
  }

  @Override
  public boolean isInternetType() {
    return false;
  }

  @Override
  public boolean isStandardType() {
    return false;
  }

  @Override
  public int compareTo(Object obj) {
    // Sorting goes through the shared DataType comparison, so custom types order by the same rule
    // as other data types.
    return DataType.compareTo(this, obj);
  }

}
