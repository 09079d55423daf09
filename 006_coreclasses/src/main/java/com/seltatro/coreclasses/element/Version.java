/*
 * Holds a version made of up to four numeric levels, an optional build number, an id and a release
 * date. The values can come from explicit arguments, a dotted string, a list or an XML element.
 * Every constructor ends in setValues, which stores copies, and the getters return copies again,
 * so no caller shares the mutable Date. getName renders the levels as dotted text with trailing
 * zero levels trimmed. getVersionValue folds the levels into one weighted number that compareTo
 * uses, while equals looks only at the id.
 */
package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.XmlHelper;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

public class Version implements IId, IXmlable, Comparable {
   private int id_;

   /**
    * Levels may be null: getName shows a null level as 0, getVersionValue counts it as 0, and
    * asXmlElement writes it as an empty attribute.
    */
   private Integer level1_;
   private Integer level2_;
   private Integer level3_;
   private Integer level4_;
   private Integer build_;
   /**
    * asXmlElement writes this as an empty attribute and fromXml never reads it, so it does not
    * survive an XML round trip.
    */
   private Date releaseDate_;

   // XML header constants
   public static final String ID_HD = "VersionId";
   public static final String LEVEL1_HD = "Level1";
   public static final String LEVEL2_HD = "Level2";
   public static final String LEVEL3_HD = "Level3";
   public static final String LEVEL4_HD = "Level4";
   public static final String BUILD_HD = "Build";
   public static final String REL_DATE_HD = "ReleaseDate";

   public Version(int id,
                  Integer level1,
                  Integer level2,
                  Integer level3,
                  Integer level4,
                  Integer build,
                  Date releaseDate) {
      super();
      this.setValues(id, level1, level2, level3, level4, build, 
                     releaseDate);
   }

   /**
    * Parses up to four dot-separated levels; a part that is not an integer stays 0, so " 1.x.3 "
    * gives 1.0.3.0. The id is 0 and the build and date are null. Parts past the fourth are
    * ignored.
    */
   public Version(String versionString) {
      super();
      versionString = versionString.trim();
      String[] values = versionString.split("\\.");

      Integer[] levels = new Integer[]{new Integer(0),
                                       new Integer(0),
                                       new Integer(0),
                                       new Integer(0)};
      for (int i = 0; i != values.length && i != levels.length; i++) {
         String value = values[i];
         if (StrHelper.isInteger(value)) {
            levels[i] = new Integer(value);
         }
      }

      this.setValues(0, levels[0], levels[1], levels[2], levels[3], null, 
                     null);
   }

   /**
    * Takes the levels from list positions 0 to 3, which must hold Integer objects. A two-entry
    * list such as [3, 1] leaves levels 3 and 4 null, and any entries past the fourth are ignored.
    */
   public Version(List versions) {
      super();

      this.setValues(0, this.getIntAtLevel(versions, 1), 
                     this.getIntAtLevel(versions, 2), this.getIntAtLevel(versions, 3), 
                     this.getIntAtLevel(versions, 4), null, null);
   }
   
   /**
    * All constructors store their state here; each value passes through duplicate, so later
    * changes to a caller's Date do not reach this object.
    */
   private void setValues(int id,
                          Integer level1,
                          Integer level2,
                          Integer level3,
                          Integer level4,
                          Integer build,
                          Date releaseDate) {
      this.id_ = id;
      this.level1_ = this.duplicate(level1);
      this.level2_ = this.duplicate(level2);
      this.level3_ = this.duplicate(level3);
      this.level4_ = this.duplicate(level4);
      this.build_ = this.duplicate(build);
      this.releaseDate_ = this.duplicate(releaseDate);
   }

   /**
    * Maps the 1-based level to a 0-based index and returns null when the list is too short, so
    * level 3 of a two-entry list is null rather than an exception.
    */
   private Integer getIntAtLevel(List versions,
                                 int level) {
      Integer value = null;
      int index = level - 1;
      if (versions.size() >= level) {
         value = (Integer)versions.get(index);
      }
      return value;
   }

   /**
    * Two versions are equal when their ids match, whatever their levels; both parsing constructors
    * set id 0, so any two parsed versions are equal here.
    */
   public boolean equals(Object o2) {
      boolean equals = true;

      if (null == o2) {
         equals = false;
      }
      else if (o2 == this) {
         equals = true;
      }
      else if (!(o2 instanceof Version)) { // must be of correct type
         equals = false;
      }
      else if (((Version)o2).getId() != this.getId()) {
         equals = false;
      }

      return equals;
   }

   /**
    * Orders by getVersionValue, not by id. An argument that is not a Version makes the cast fail,
    * and the exception message is passed to StrHelper.throwProgExcept.
    */
   public int compareTo(Object o) {
      int compare = 0;
      try {
         Double multi2 = ((Version)o).getVersionValue();
         Double multi1 = this.getVersionValue();
         compare = multi1.compareTo(multi2);
      }
      catch (Exception ex) {
         StrHelper.throwProgExcept(ex.getMessage());
      }

      return compare;
   }

/**
 * Gets a double value indicating the relative value of this version.
 *
 * @return The version value.
 */
   public Double getVersionValue() {
      int mult1 = 1000000;
      int mult2 = 10000;
      int mult3 = 100;
      int mult4 = 1;
      double mult5 = 0.001;

      
      double value =(this.getCheckNullInt(level1_)*mult1)
                    +(this.getCheckNullInt(level2_)*mult2)
                    +(this.getCheckNullInt(level3_)*mult3)
                    +(this.getCheckNullInt(level4_)*mult4)
                    +(this.getCheckNullInt(build_)*mult5);
                    
      return new Double(value);
   }

   private Integer duplicate(Integer intg) {
      return intg == null ? null : new Integer(intg.intValue());
   }

   private Date duplicate(Date date) {
      return date == null ? null : new Date(date.getTime());
   }

   /**
    * Writes null as "0", so getName always has four dot-separated parts before trimming.
    */
   private void appendNotNull(Integer i,
                              StringBuffer sb) {
      if (i != null) {
         sb.append(i.toString());
      }
      else {
         sb.append("0");
      }
   }

   private int getCheckNullInt(Integer i) {
      int value = 0;
      if (i == null) {
         value = 0;
      }
      else {
         value = i.intValue();
      }
      return value;
   }

   /**
    * Null becomes an empty string, which getNullableIntAttr reads back as null, so a missing level
    * stays missing across XML.
    */
   private String getNullIntStr(Integer i) {
      String value = "";
      if (i != null) {
         value = i.toString();
      }
      return value;
   }

   /**
    * Returns null for an absent or non-numeric attribute, since DOM getAttribute gives an empty
    * string for a missing one; only a non-empty value that fails to parse prints a message.
    */
   private static Integer getNullableIntAttr(Element node,
                                             String name) {
      String attr = node.getAttribute(name);
      Integer result = null;
      try {
         result = new Integer(attr);
      }
      catch (Exception ex) {
         if (!attr.equals("")) {
            System.out.println("Version could not parse as Integer: "
                               + attr);
         }
      }
      return result;
   }

   private String removeTrailers(String text) {
      String result = new String(text);

      boolean continue1 = true;
      while (continue1 && (result.length() >= 2)) {
         int len = result.length();
         String lastChar = result.substring(len - 1);
         String secondLastChar = result.substring(len - 2, len - 1);
         if (result.length() > 1) { // cant be empty
            if (lastChar.equals("0")) {
               if (secondLastChar.equals(".")) {
                  result = result.substring(0, len - 2);
               }
               else {
                  continue1 = false;
               }
            } // if last char is zero
            else {
               continue1 = false;
            }
         } // if length of result is > 1
         else {
            continue1 = false; // stop processing with no change
         }
      }
      return result;
   }

   public String toString() {
      return this.getName();
   }

   public static String clazz() {
      return "Version";
   }

   public Integer getLevel1() {
      return this.duplicate(level1_);
   }

   public Integer getLevel2() {
      return this.duplicate(level2_);
   }

   public Integer getLevel3() {
      return this.duplicate(level3_);
   }

   public Integer getLevel4() {
      return this.duplicate(level4_);
   }

   public Integer getBuild() {
      return this.duplicate(build_);
   }

   public Date getReleaseDate() {
      return this.duplicate(releaseDate_);
   }

   public String getDisplayName() {
      return this.getName();
   }

   public int getId() {
      return this.id_;
   }

   public String getName() {
      StringBuffer sb = new StringBuffer();
      this.appendNotNull(level1_, sb);
      sb.append(".");
      this.appendNotNull(level2_, sb);
      sb.append(".");
      this.appendNotNull(level3_, sb);
      sb.append(".");
      this.appendNotNull(level4_, sb);

      String name = this.removeTrailers(sb.toString());

      if (build_ != null) {
         name = name + " (" + build_.toString() + ")";
      }
      return name;
   }

   /**
    * Does nothing: the name is always derived from the levels and the build.
    */
   public void setName(String name) {
   }

   /**
    * Builds the element in a new document from XmlHelper, named by clazz(); the release date
    * attribute is always written empty.
    */
   public Element asXmlElement() {
      Element node = XmlHelper.getNewDocument().createElement(
         this.clazz());

      node.setAttribute(ID_HD, Integer.toString(id_));
      node.setAttribute(LEVEL1_HD, this.getNullIntStr(level1_));
      node.setAttribute(LEVEL2_HD, this.getNullIntStr(level2_));
      node.setAttribute(LEVEL3_HD, this.getNullIntStr(level3_));
      node.setAttribute(LEVEL4_HD, this.getNullIntStr(level4_));
      node.setAttribute(BUILD_HD, this.getNullIntStr(build_));
      node.setAttribute(REL_DATE_HD, "");

      return node;
   }

   /**
    * A missing or non-numeric id makes parseInt throw; the exception is caught and printed, so the
    * method returns null. Levels or a build that cannot be parsed only become null.
    */
   public static Version fromXml(Element node) {
      Version version = null;
      try {
         int id = Integer.parseInt(node.getAttribute(ID_HD));
         Integer level1 = getNullableIntAttr(node, LEVEL1_HD);
         Integer level2 = getNullableIntAttr(node, LEVEL2_HD);
         Integer level3 = getNullableIntAttr(node, LEVEL3_HD);
         Integer level4 = getNullableIntAttr(node, LEVEL4_HD);
         Integer build = getNullableIntAttr(node, BUILD_HD);

         // the release date is not read from XML
         Date date = null;

         version = new Version(id, level1, level2, level3, level4,
                               build, date);
      }
      catch (Exception ex) {
         System.out.println(ex.getMessage());
      }

      return version;
   }
}
