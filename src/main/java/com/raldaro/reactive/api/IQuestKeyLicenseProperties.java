package com.raldaro.reactive.api;

import java.util.Date;

/**
 * Interface to describe a Quest® Key Object.
 * <p>
 * Each product delivered inside a Quest® Key Object must implement this Interface.
 * For every product there is a new implementation of this Interface, but all products have the same set of Properties (flags).
 * <p>
 * The Quest® Key Object is signed by licensing and comes with a signature, so its values are trustworthy.
 * <p>
 */

public interface IQuestKeyLicenseProperties {

    /**
     * <p>
     * Version of the Quest® Key Object to this no License Consumption can be assigned with the given Algorithm.
     * <p>
     *
     * @return Version of the Quest® Key Object
     */
    public String getVersion();

    /**
     * <p>
     * Expiry period of the Quest® Key Object to this no License Consumption can be assigned with the given Algorithm.
     * <p>
     *
     * @return Expiry period of the Quest® Key Object
     */
    public Date getExpiry();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product with time limited trial and a given expiry date.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isDatedTrial();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product where the DatedTrial is limited by this date count..
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isTrialLimitOverride();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product with time limited trial starting always at the date of installation.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isSysDateTrial();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product which is only valid within the term of support and maintaining.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isTerm();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product delivered with an unlimited enterprise license.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isEnterprise();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product with a unlimited trial.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public int getTrialLimit();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a freeware product.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isFreeware();

    /**
     * <p>
     * Flag/Property of the Quest® Key Object.
     * <p>
     * Indicates a product limited to the server name. For desktop smartphone, and tablet products only.
     * <p>
     *
     * @return Flag/Property of the Quest® Key Object
     */
    public boolean isSite();

    /**
     * <p>
     * Can be used to indicate the term of a SysDateTrial.
     * <p>
     *
     * @return Term of a SysDateTrial
     */
    public int getSysDateTrialLength();

    /**
     * <p>
     * Magnitude for the License Entitlement for the consumption.
     * Must be provided as this library does not provide a possibility to extract this data out of .NET Assemblies.
     * <p>
     *
     * @return Magnitude for the License Entitlement.
     */
    public int getMagnitude();

    /**
     * <p>
     * Unit of measurement for the License Entitlement Magnitude for the consumption.
     * Must be provided as this library does not provide a possibility to extract the unit-of-measurement (UOM) out of .NET Assemblies.
     * <p>
     *
     * @return Unit-Of-Measurement for the License Entitlement Magnitude.
     */
    public String getUom();

}
