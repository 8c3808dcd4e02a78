package com.raldaro.reactive.api;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * All-In-One Product Reactive Client Interface.
 * <p>
 * This interface combines the Product level interface (see {@link com.raldaro.reactive.api.IProductReactiveClient IProductReactiveClient}).
 */
public interface IProductReactiveClient extends IReactiveClient {

    /**
     * Adds an <em>AppStart Event</em> with value <em>null</em> for this Product and SubProduct "Product Goes Live".
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * Sends a new session id to identify and record the start and stop times.
     * <p>
     * Should be invoked as early as possible in the Product Runtime environment.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     * @return A unique SessionId
     */
    public UUID appStartEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an <em>AppStop Event</em> with value <em>null</em> for this Product and SubProduct "Product Goes Dark".
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * The <b>session id must match the one sent from AppStart</b> to associate the start and stop times.
     * <p>
     * On Product termination this should be invoked as late as possible in the Product Runtime environment.
     * <p>
     * Prepares finally the queue for transmission.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param idSession SessionId, <b>must match the id of the AppStart Event</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void appStopEvent(UUID idProduct, UUID idSession, Date timestamp, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an AppStop Event for this Product and SubProduct, like the overload above but without a
     * SessionId. Because no session is passed, a caller that needs the stop tied to one particular
     * AppStart session should use the overload that takes idSession. If this Product has no
     * SubProducts, the default SubProduct null applies. idProduct must be available at enrollment.
     * A null timestamp means the current UTC date and time. idUser may be null for purely
     * anonymous Events. optionalValues may be null.
     */
    public void appStopEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an <em>Exception Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * Both parameters <em>text</em> and <em>value</em> are recommended.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the reported Exception, <b>may be null</b>
     * @param value Text of the reported Exception, contains message and stack trace, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void exceptionEvent(UUID idProduct, Date timestamp, String idUser, String text, String value, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * See the Reactive API documentation for details.
     * <p>
     * This is a convenience method for the <b>enter</b>, <b>exit</b>, and <b>change</b> event.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param featureEventType Type of the <em>Event</em> as a FeatureEventType
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureEvent(UUID idProduct, Date timestamp, String idUser, FeatureEventType featureEventType, String text, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     * @return A unique SessionId
     */
    public UUID featureEnterEvent(UUID idProduct, Date timestamp, String idUser, String text, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * The <b>session id must match the one sent from AppStart</b> or <b>FeatureEnter</b> to associate the start and stop times.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param idSession SessionId, <b>must match the id of the AppStart or FeatureEnter Event</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureExitEvent(UUID idProduct, UUID idSession, Date timestamp, String idUser, String text, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * Indicates that a Feature has changed a value.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param oldValue Old value of the modified Feature, <b>may be null</b>
     * @param newValue New value of the modified Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureChangeEvent(UUID idProduct, Date timestamp, String idUser, String text, String oldValue, String newValue, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * Indicates that a Feature has been used.
     * <p>
     * This method can be used for indicating that a feature (button, navigation link, menu item etc.) has been used.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureClickStreamEvent(UUID idProduct, Date timestamp, String idUser, String text, Map<String,String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * Method makes no assumptions on the semantics of the <em>Event</em> but only transmits the data for later analysis.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureCustomEvent(UUID idProduct, Date timestamp, String idUser, String text, Map<String,String> optionalValues);

    /**
     * Adds an <em>Config Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * The <em>text</em> parameter is recommended.
     * <p>
     * Can be used to record configuration export and transfer from one install to the other.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the Feature, <b>may be null</b>
     * @param value Name of the configuration export file
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void configEvent(UUID idProduct, Date timestamp, String idUser, String text, String value, Map<String,String> optionalValues);

    /**
     * Adds an <em>License Consumption Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * This method can be used to indicate the usage of licenses. The method does not require actual license information.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void licenseEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an <em>License Consumption Event</em> for this Product and SubProduct.<p>
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.<p>
     * <p>
     * This method can be used to record license consumption.
     * The license consumption is calculated based on the given license properties and sent as EVENT TYPE 'value' field and EVENT TEXT 'text' field.
     * In order to use the 'text' field of license consumption properly License Group Name should be provided.
     * This can be done in two ways:
     * - If Optional Values contains a key named "LicenseGroupName"
     *   the given value will be set as Event Text and Reactive Client will do not change it
     * - If Optional Values does not contain a key named "LicenseGroupName"
     *   Event Text will be searched with given Quest Key by Reactive Client
     * The general License Entitlements and Consumption are owned and approved upon by Licensing Team.
     * Reactive Client Consumption Algorithm is owned by Reactive Team.
     * All Reactive Client Consumption Algorithm Teams are welcomed to modify this method and
     * contact the Reactive Team for Consumption Algorithm Changes.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param licenseProperties License properties object to calculate license consumption from
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void licenseQuestKeyEvent(UUID idProduct, Date timestamp, IQuestKeyLicenseProperties licenseProperties, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an <em>System Profile Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * The SubProduct value is restricted to find out which versions of the Product are running where.
     * <p>
     * The optional values may contain specifics like the versions of .NET Framework, Java, the operating system etc.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void systemProfileEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> optionalValues);

    /**
     * Adds an <em>Target System Profile Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * The SubProduct value is restricted to the target product (e.g. SharePoint, MS SQL, Oracle) or service (e.g. Azure, MS Outlook)
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param idUser UserId, <b>may be null</b> for purely anonymous <em>Events</em>
     * @param text Name of the target product/service to which the current Product or SubProduct connects
     * @param value Version of the target product/service to which the current Product or SubProduct connects
     * @param extraText Extra information about the target product/service to which the current Product or SubProduct connects e.g. role of the target service or product
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void targetSystemProfileEvent(UUID idProduct, Date timestamp, String idUser, String text, String value, String extraText, Map<String,String> optionalValues);

    /**
     * Adds an <em>Event</em> for this Product and SubProduct.
     * <p>
     * If this Product has no SubProducts, the default SubProduct <em>null</em> applies.
     * <p>
     * This method implements the HTTPS/REST on-premise API.
     * <p>
     * See the reactive API documentation for details.
     * 
     * @param idProduct Product GUID Token, <b>must be available at enrollement</b>
     * @param timestamp Timestamp, current UTC date/time if <b>null</b>
     * @param eventType Event type selector
     * @param idUser UserId, <b>may be null</b> for purely anonymous Events
     * @param text <b>Event type specific</b> text, <b>may be null</b>, check the Reactive API documentation
     * @param value <b>Event type specific</b> value, <b>may be null</b>, check the Reactive API documentation
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void sendEvent(UUID idProduct, Date timestamp, EventType eventType, String idUser, String text, String value, Map<String,String> optionalValues);

    /**
     * Adds an Event for this Product and SubProduct, like the seven-argument sendEvent but without
     * a text argument, so only the event type specific value is supplied. If this Product has no
     * SubProducts, the default SubProduct null applies. idProduct must be available at enrollment.
     * A null timestamp means the current UTC date and time. eventType selects the kind of Event.
     * idUser may be null for purely anonymous Events. value is event type specific and may be
     * null. optionalValues may be null.
     */
    public void sendEvent(UUID idProduct, Date timestamp, EventType eventType, String idUser, String value, Map<String,String> optionalValues);
}
