/*
 * Extends CMetadataImpl with repository ID and name fields that every constructor sets, defaulting
 * both to empty strings, and uses the description as its display text.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.metadata.impl.CMetadataImpl;

import java.util.Vector;

//A metadata object returned as a find result, carrying the ID and name of the
//repository it came from and, optionally, attribute/value pairs to show with it.

public class WAFindMetadata extends CMetadataImpl {
  private String reposID;
  private String reposName;
  /**
   * Stays null unless the seven-argument constructor supplies it; there is no setter, and the
   * getter hands back this same vector.
   */
  private Vector attrValPairShow = null;


  public WAFindMetadata() {
    reposID = "";
    reposName = "";
  }

  public WAFindMetadata(String name, String id, String desc) {
    // Parameters arrive as name, id, but the superclass receives them as id, name.
    super(id, name);
    m_strDesc = desc;
    reposID = "";
    reposName = "";
  }


  public WAFindMetadata(String reposID, String reposName, String name, String id,
                        String type, String desc) {
    super(type, id, name);
    m_strDesc = desc;
    this.reposID = reposID;
    this.reposName = reposName;
  }


  public WAFindMetadata(String reposID, String reposName, String name, String id,
                        String type, String desc, Vector attrValPairShow) {
    super(type, id, name);
    m_strDesc = desc;
    this.reposID = reposID;
    this.reposName = reposName;
    this.attrValPairShow = attrValPairShow;
  }

  public String toString() {
    // Uses the inherited description, which the constructors write directly into m_strDesc.
    return getDesc();
  }


  public void setRepositoryID(String reposID) {
    this.reposID = reposID;
  }

  public String getRepositoryID() {
    return reposID;
  }

  public void setRepositoryName(String reposName) {
    this.reposName = reposName;
  }

  public String getRepositoryName() {
    return reposName;
  }

  public Vector getRepositoryAttrValPairShow() {
    return attrValPairShow;
  }

}
