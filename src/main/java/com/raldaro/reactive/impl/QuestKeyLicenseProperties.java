/*
 * Holds one set of license attributes as plain mutable fields: the constructor fills all thirteen
 * at once, each getter returns its field and each setter replaces it, with no checks and no
 * derived values. Instances can be handed to licenseQuestKeyEvent on the product client as its
 * IQuestKeyLicenseProperties argument. The public string constants give one key name per
 * attribute.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IQuestKeyLicenseProperties;

import java.util.Date;

public class QuestKeyLicenseProperties implements IQuestKeyLicenseProperties
{

  /**
   * One key string per attribute, declared in the same order as the fields; none of them is read
   * inside this class.
   */
  public static final String QUESTKEY_LICENSE_VERSION_KEY = "QuestKeyVersion";
  public static final String QUESTKEY_LICENSE_EXPIRY_KEY = "QuestKeyExpiry";
  public static final String QUESTKEY_LICENSE_DATEDTRIAL_KEY = "QuestKeyDatedTrial";
  public static final String QUESTKEY_LICENSE_TRIAL_LIMIT_OVERRIDE_KEY = "QuestKeyTrialLimitOverride";
  public static final String QUESTKEY_LICENSE_SYSDATE_TRIAL_KEY = "QuestKeySysDateTrial";
  public static final String QUESTKEY_LICENSE_TERM_KEY = "QuestKeyTerm";
  public static final String QUESTKEY_LICENSE_ENTERPRISE_KEY = "QuestKeyEnterprise";
  public static final String QUESTKEY_LICENSE_TRIAL_LIMIT_KEY = "QuestKeyTrialLimit";
  public static final String QUESTKEY_LICENSE_FREEWARE_KEY = "QuestKeyFreeware";
  public static final String QUESTKEY_LICENSE_SITE_KEY = "QuestKeySite";
  /**
   * Its value lacks the SysDate part that the constant's name has, so refer to it through this
   * constant rather than building the string from the field name.
   */
  public static final String QUESTKEY_LICENSE_SYSDATE_TRIAL_LENGTH_KEY = "QuestKeyTrialLength";
  public static final String QUESTKEY_LICENSE_MAGNITUDE_KEY = "QuestKeyMagnitude";
  public static final String QUESTKEY_LICENSE_UOM_KEY = "QuestKeyUOM";

  private String version;

  /**
   * The Date is kept by reference, so later changes to the object passed in show through
   * getExpiry.
   */
  private Date expiry;

  private boolean datedTrial;

  private boolean trialLimitOverride;

  private boolean sysDateTrial;

  private boolean term;

  private boolean enterprise;

  /**
   * No range is enforced on the int fields; zero or negative values are stored as given.
   */
  private int trialLimit;

  private boolean freeware;

  private boolean site;

  private int sysDateTrialLength;

  private int magnitude;

  private String uom;

  /**
   * Parameters follow the field order, with seven booleans and three ints interleaved; arguments
   * match by position only, so two swapped flags or counts still compile.
   */
  public QuestKeyLicenseProperties(String version, Date expiry, boolean datedTrial, boolean trialLimitOverride,
                                   boolean sysDateTrial, boolean term, boolean enterprise, int trialLimit,
                                   boolean freeware, boolean site, int sysDateTrialLength, int magnitude, String uom)
  {
    this.version = version;
    this.expiry = expiry;
    this.datedTrial = datedTrial;
    this.trialLimitOverride = trialLimitOverride;
    this.sysDateTrial = sysDateTrial;
    this.term = term;
    this.enterprise = enterprise;
    this.trialLimit = trialLimit;
    this.freeware = freeware;
    this.site = site;
    this.sysDateTrialLength = sysDateTrialLength;
    this.magnitude = magnitude;
    this.uom = uom;
  }

  @Override
  public String getVersion()
  {
    return version;
  }

  /**
   * This setter and the ones below replace a single attribute after construction with no
   * validation, so null is accepted for the String and Date fields.
   */
  public void setVersion(String version)
  {
    this.version = version;
  }

  @Override
  public Date getExpiry()
  {
    return expiry;
  }

  public void setExpiry(Date expiry)
  {
    this.expiry = expiry;
  }

  @Override
  public boolean isDatedTrial()
  {
    return datedTrial;
  }

  public void setDatedTrial(boolean datedTrial)
  {
    this.datedTrial = datedTrial;
  }

  @Override
  public boolean isTrialLimitOverride()
  {
    return trialLimitOverride;
  }

  public void setTrialLimitOverride(boolean trialLimitOverride)
  {
    this.trialLimitOverride = trialLimitOverride;
  }

  @Override
  public boolean isSysDateTrial()
  {
    return sysDateTrial;
  }

  public void setSysDateTrial(boolean sysDateTrial)
  {
    this.sysDateTrial = sysDateTrial;
  }

  @Override
  public boolean isTerm()
  {
    return term;
  }

  public void setTerm(boolean term)
  {
    this.term = term;
  }

  @Override
  public boolean isEnterprise()
  {
    return enterprise;
  }

  public void setEnterprise(boolean enterprise)
  {
    this.enterprise = enterprise;
  }

  @Override
  public int getTrialLimit()
  {
    return trialLimit;
  }

  public void setTrialLimit(int trialLimit)
  {
    this.trialLimit = trialLimit;
  }

  @Override
  public boolean isFreeware()
  {
    return freeware;
  }

  public void setFreeware(boolean freeware)
  {
    this.freeware = freeware;
  }

  @Override
  public boolean isSite()
  {
    return site;
  }

  public void setSite(boolean site)
  {
    this.site = site;
  }

  @Override
  public int getSysDateTrialLength()
  {
    return sysDateTrialLength;
  }

  public void setSysDateTrialLength(int sysDateTrialLength)
  {
    this.sysDateTrialLength = sysDateTrialLength;
  }

  @Override
  public int getMagnitude()
  {
    return magnitude;
  }

  public void setMagnitude(int magnitude)
  {
    this.magnitude = magnitude;
  }

  @Override
  public String getUom()
  {
    return uom;
  }

  public void setUom(String uom)
  {
    this.uom = uom;
  }

}
