package com.raldaro.reactive.api;

import java.util.Map;
import java.util.UUID;

/**
 * SubProduct-Specific Reactive Client Interface.
 * <p>
 * All methods of this interface are {@link #isForSame(UUID, UUID, String) same} predicate restricted.
 * <p>
 * The {@link com.raldaro.reactive.api.IReactiveClient IReactiveClient} defines the base feature and the opt-in/opt-out functionality.
 */
public interface ISubProductReactiveClient extends IReactiveClient {
    /**
     * Adds an <em>AppStart Event</em> with value <em>null</em> for this SubProduct "Product Goes Live".
     * <p>
     * Sends a new session id to identify and record the start and stop times.
     * <p>
     * Should be invoked as early as possible in the Product Runtime environment.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param optionalValues Collection of optional values, <b>may be null</b>
     * @return A unique SessionId
     */
    public UUID appStartEvent(Map<String, String> optionalValues);

    /**
     * Adds an <em>AppStart Event</em> with value <em>null</em> for this SubProduct "Product Goes Live".
     * <p>
     * Sends a new session id to identify and record the start and stop times.
     * <p>
     * Should be invoked as early as possible in the Product Runtime environment.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @return A unique SessionId, <b>may be null</b>
     */
    public UUID appStartEvent();

    /**
     * Adds an <em>AppStop Event</em> with value <em>null</em> for this SubProduct "Product Goes Dark".
     * <p>
     * Relies on the implicit session id from AppStart Event for the current SubProduct to associate the start and stop times.
     * <p>
     * On Product termination this should be invoked as late as possible in the Product Runtime environment.
     * <p>
     * Prepares finally the queue for transmission.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void appStopEvent(Map<String, String> optionalValues);

    /**
     * Adds an <em>AppStop Event</em> with value <em>null</em> for this SubProduct "Product Goes Dark".
     * <p>
     * Relies on the implicit session id from AppStart Event for the current SubProduct to associate the start and stop times.
     * <p>
     * On Product termination this should be invoked as late as possible in the Product Runtime environment.
     * <p>
     * Prepares finally the queue for transmission.
     * <p>
     * See the Reactive API documentation for details.
     */
    public void appStopEvent();

    /**
     * Explicit and generic not-eventSessionId specific AppStop Event.
     * <p>
     * Prepares finally the queue for transmission.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idSession SessionId, <b>must match the id of the AppStart Event!</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void appStopEvent(UUID idSession, Map<String, String> optionalValues);

    /**
     * Explicit and generic not-eventSessionId specific AppStop Event.
     * <p>
     * Prepares finally the queue for transmission.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idSession SessionId, <b>must match the id of the AppStart Event!</b>
     */
    public void appStopEvent(UUID idSession);

    /**
     * Adds an <em>Exception Event</em> for the current Product and SubProduct.
     * <p>
     * The <em>text</em> parameter should be the name of the reported Exception.
     * <p>
     * The <em>value</em> parameter may contain both the exception text and the stack trace.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the reported Exception, <b>may be null</b>
     * @param value Text of the reported Exception, contains message and stack trace, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void exceptionEvent(String text, String value, Map<String, String> optionalValues);

    /**
     * Adds an <em>Exception Event</em> for the current Product and SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the reported Exception, <b>may be null</b>
     * @param value Text of the reported Exception, contains message and stack trace, <b>may be null</b>
     */
    public void exceptionEvent(String text, String value);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param featureEventType Type of the <em>Event</em> as a FeatureEventType
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureEvent(String text, FeatureEventType featureEventType, Map<String, String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for this Product and SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param eventType Type of the <em>Event</em> as a FeatureEventType
     */
    public void featureEvent(String text, FeatureEventType eventType);

    /**
     * Adds an <em>Feature Enter Event</em> for the current Product and this SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     * @return A unique SessionId
     */
    public UUID featureEnterEvent(String text, Map<String, String> optionalValues);

    /**
     * Adds an <em>Feature Enter Event</em> for the current Product and this SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @return A unique SessionId
     */
    public UUID featureEnterEvent(String text);

    /**
     * Adds an <em>FeatureExit Event</em> for the current Product and this SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idSession SessionId, <b>must match the id of the AppStart Event!</b>
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureExitEvent(UUID idSession, String text, Map<String, String> optionalValues);

    /**
     * Adds an <em>FeatureExit Event</em> for the current Product and this SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param idSession SessionId, <b>must match the id of the AppStart Event!</b>
     * @param text Name of the Feature, <b>may be null</b>
     */
    public void featureExitEvent(UUID idSession, String text);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Indicates that a Feature has changed a value.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param oldValue Old value of the modified Feature, <b>may be null</b>
     * @param newValue New value of the modified Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureChangeEvent(String text, String oldValue, String newValue, Map<String, String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Indicates that a Feature has changed a value.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param oldValue Old value of the modified Feature, <b>may be null</b>
     * @param newValue New value of the modified Feature, <b>may be null</b>
     */
    public void featureChangeEvent(String text, String oldValue, String newValue);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Indicates that a Feature has been used.
     * <p>
     * This method can be used for indicating that a feature (button, navigation link, menu item etc.) has been used.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureClickStreamEvent(String text, Map<String, String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Indicates that a Feature has been used.
     * <p>
     * This method can be used for indicating that a feature (button, navigation link, menu item etc.) has been used.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     */
    public void featureClickStreamEvent(String text);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Method makes no assumptions on the semantics of the <em>Event</em> but only transmits the data for later analysis.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void featureCustomEvent(String text, Map<String, String> optionalValues);

    /**
     * Adds an <em>Feature Event</em> for the current Product and this SubProduct.
     * <p>
     * Method makes no assumptions on the semantics of the <em>Event</em> but only transmits the data for later analysis.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the Feature, <b>may be null</b>
     */
    public void featureCustomEvent(String text);

    /**
     * Adds an <em>Config Event</em> for the current Product and this SubProduct.
     * <p>
     * Can be used to record configuration export and transfer from one install to the other.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the configuration export file
     * @param value Category of the export: Install/Update/Export/Sync
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void configEvent(String text, String value, Map<String, String> optionalValues);

    /**
     * Adds an <em>Config Event</em> for the current Product and this SubProduct.
     * <p>
     * Can be used to record configuration export and transfer from one install to the other.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the configuration export file
     * @param value Category of the export: Install/Update/Export/Sync
     */
    public void configEvent(String text, String value);

    /**
     * Adds an <em>License Consumption Event</em> for the current Product and this SubProduct.
     * <p>
     * This method can be used to indicate the SubProduct usage of licenses.
     * The method does not require actual license information. <p>
     * See the Reactive API documentation for details.
     * 
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void licenseEvent(Map<String, String> optionalValues);

    /**
     * Adds an <em>License Consumption Event</em> for the current Product and this SubProduct.
     * <p>
     * This method can be used to record License Consumption for the SubProduct.
     * The License Consumption is calculated based on a Quest Key and sent as EventText field and EventValue field.
     * The EventText field can be overwritten by the Product in the "optionalEventValues" (see: {@link Core#KEY_LICENSE_GROUP_NAME}).
     * The general License Entitlements and Consumption are owned and approved upon by licensing.
     * Reactive Client Consumption Algorithm is owned and implemented in {@link QuestKeyLicenseConsumptionAlgorithm} by Reactive.
     * All Reactive Client Consumption Algorithm Teams are welcomed to modify this class and informed Reactive for consumption algorithms changes.<p>
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param licenseProperties Object containing the Quest Key License Properties.
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, Map<String, String> optionalValues);

    /**
     * Adds an <em>License Consumption Event</em> for the current Product and this SubProduct.
     * <p>
     * This method can be used to record License Consumption for the SubProduct.
     * The License Consumption is calculated based on a Quest Key and sent as EventText field and EventValue field.
     * The general License Entitlements and Consumption are owned and approved upon by licensing.
     * Reactive Client Consumption Algorithm is owned and implemented in {@link QuestKeyLicenseConsumptionAlgorithm} by Reactive.
     * All Reactive Client Consumption Algorithm Teams are welcomed to modify this class and informed Reactive for consumption algorithms changes.<p>
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param licenseProperties Object containing the Quest Key License Properties.
     */
    public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties);

    /**
     * Adds an <em>System Profile Event</em> for the current Product and this SubProduct.
     * <p>
     * The SubProduct value is restricted to find out which versions of the Product are running where.
     * <p>
     * The optional values may contain specifics like the versions of .NET Framework, Java, the operating system etc.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void systemProfileEvent(Map<String, String> optionalValues);

    /**
     * Adds an <em>System Profile Event</em> for the current Product and this SubProduct.
     * <p>
     * This method can be used to record Profile information for the SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     */
    public void systemProfileEvent();

    /**
     * Adds an <em>System Profile Event</em> for the current Product and this SubProduct, for custom SubProduct EventValues.
     * <p>
     * This method can be used to record Profile information for the current SubProduct.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the SubProduct-specific SystemProfile
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void customSystemProfileEvent(String text, Map<String, String> optionalValues);

    /**
     * Adds an <em>Target System Profile Event</em> for the current Product and this SubProduct.
     * <p>
     * The SubProduct value is restricted to the target system: SharePoint, MS SQL, Oracle, Azure etc.
     * <p>
     * The optional values may contain connection specifics like credentials etc.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the target system
     * @param value Version of the target system
     * @param extraText Extra text of the target system
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void targetSystemProfileEvent(String text, String value, String extraText, Map<String, String> optionalValues);

    /**
     * Adds an <em>Target System Profile Event</em> for the current Product and this SubProduct.
     * <p>
     * The SubProduct value is restricted to the target system: SharePoint, MS SQL, Oracle, Azure etc.
     * <p>
     * See the Reactive API documentation for details.
     * 
     * @param text Name of the target system
     * @param value Version of the target system
     * @param extraText Extra text of the target system
     */
    public void targetSystemProfileEvent(String text, String value, String extraText);

    /**
     * Adds an <em>Event</em> for the current Product and this SubProduct.
     * <p>
     * This method implements the HTTPS/REST on-premise API.
     * <p>
     * See the reactive API documentation for details.
     * 
     * @param eventType Event type selector
     * @param text <b>Event type specific</b> text, <b>may be null</b>, check the Reactive API documentation
     * @param value <b>Event type specific</b> value, <b>may be null</b>, check the Reactive API documentation
     * @param optionalValues Collection of optional values, <b>may be null</b>
     */
    public void sendEvent(EventType eventType, String text, String value, Map<String, String> optionalValues);

    /**
     * Adds an <em>Event</em> for the current Product and this SubProduct.
     * <p>
     * This method implements the HTTPS/REST on-premise API.
     * <p>
     * See the reactive API documentation for details.
     * 
     * @param eventType Event type selector
     * @param text <b>Event type specific</b> text, <b>may be null</b>, check the Reactive API documentation
     * @param value <b>Event type specific</b> value, <b>may be null</b>, check the Reactive API documentation
     */
    public void sendEvent(EventType eventType, String text, String value);

    /**
     * Checks whether the reactive SubProductClient and its computed data is valid for the given product token, sub product token and user name.
     * The user name can be <em>null</em>.
     * 
     * @param idProduct productToken
     * @param idSubProduct subProductToken
     * @param idUser userName
     * @return true if the client belongs to the given tokens and user name
     */
    public boolean isForSame(UUID idProduct, UUID idSubProduct, String idUser);
}
