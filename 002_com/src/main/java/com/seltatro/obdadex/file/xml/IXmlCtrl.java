/*
 * Shared attribute and tag names plus default debug-logging hooks for the XML controllers.
 * FkXmlCtrl implements it, uses NAME for key and table names, and brackets each write and each
 * read with the matching started and completed calls.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.util.LogStep;
import com.seltatro.obdadex.util.LogUtil;

/**
 * Generic XML controller interface for common elements.
 *
 */

public interface IXmlCtrl  {
  /**
   * FkXmlCtrl uses NAME for the key element and for both table elements.
   */
  String NAME = "nm";
  String ID = "id";
  String VERSION = "ver";
  String COMMENT = "Cm";
  String FILE_NM = "flnm";
  String SQL = "Sql";
  String SRC = "Src";
  String BK_COLOR = "bkCl";
  String CLASS_NM = "ClsNm";
  String FQN = "fqn";
  String SELECTED = "selected";

  /**
   * The writing hooks log through saveDesignDebug and the reading hooks through openDesignDebug.
   * Each overload passes STARTED or COMPLETED, with the optional instance name between.
   */
  default  void debugWritingStarted(String itemName) {
    LogUtil.saveDesignDebug("writing " + itemName, LogStep.STARTED);
  }

  default  void debugWritingStarted(String itemName, String instanceName) {
    LogUtil.saveDesignDebug("writing " + itemName, instanceName, LogStep.STARTED);
  }

  default  void debugWritingCompleted(String itemName) {
    LogUtil.saveDesignDebug("writing " + itemName, LogStep.COMPLETED);
  }

  default  void debugWritingCompleted(String itemName, String instanceName) {
    LogUtil.saveDesignDebug("writing " + itemName, instanceName, LogStep.COMPLETED);
  }

  default  void debugReadingStarted(String itemName) {
    LogUtil.openDesignDebug("reading " + itemName, LogStep.STARTED);
  }

  default  void debugReadingStarted(String itemName, String instanceName) {
    LogUtil.openDesignDebug("reading " + itemName, instanceName, LogStep.STARTED);
  }

  default  void debugReadingCompleted(String itemName) {
    LogUtil.openDesignDebug("reading " + itemName, LogStep.COMPLETED);
  }

  default  void debugReadingCompleted(String itemName, String instanceName) {
    LogUtil.openDesignDebug("reading " + itemName, instanceName, LogStep.COMPLETED);
  }
}
