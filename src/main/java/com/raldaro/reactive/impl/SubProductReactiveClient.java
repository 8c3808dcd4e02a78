/*
 * Implements the sub-product variant of the reactive client. Each public event method stamps the
 * event with the current time via new Date() and forwards it, with the stored subProductId and
 * clientVersion, to the matching enqueue method inherited from ReactiveClient. The first
 * constructor builds the default queue, sender, temporary storage and sub-product permanent
 * storage, then delegates to the second constructor, which accepts them injected. Overloads
 * without an optionalValues map pass null in its place. isForSame checks whether this instance
 * already matches a given product, sub-product and version.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.FeatureEventType;
import com.raldaro.reactive.api.IEventQueue;
import com.raldaro.reactive.api.IEventSender;
import com.raldaro.reactive.api.IPermanentEventStorage;
import com.raldaro.reactive.api.IQuestKeyLicenseProperties;
import com.raldaro.reactive.api.ISubProductReactiveClient;
import com.raldaro.reactive.api.ITemporaryEventStorage;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class SubProductReactiveClient extends ReactiveClient implements ISubProductReactiveClient {

	/**
	 * Fixed at construction and attached to every event this client enqueues; the product id
	 * itself is held by the base class as productId.
	 */
	private UUID subProductId;
	private String clientVersion;

	/**
	 * The temporary storage gets only productId, while the permanent storage also gets
	 * subProductId. Two sub-product clients of the same product therefore point their temporary
	 * storage at the same productId folder under PATH_APPDATA_SERIALIZATION.
	 */
	public SubProductReactiveClient(UUID productId, UUID subProductId, String clientVersion, String tier) {
		this(new EventQueue(DEFAULT_QUEUE_CAPACITY), new EventSender(productId, DEFAULT_MAX_TRANSMISSION_FAILURES),
				new TemporaryEventStorage(productId, PATH_APPDATA_SERIALIZATION),
				new SubProductPermanentEventStorage(productId, subProductId, PATH_APPDATA_STORAGE), productId,
				subProductId, clientVersion, tier);
	}

	public SubProductReactiveClient(IEventQueue eventQueue, IEventSender eventSender,
			ITemporaryEventStorage eventStorage, IPermanentEventStorage permanentEventStorage, UUID productId,
			UUID subProductId, String clientVersion, String tier) {
		// The base class receives everything except subProductId and clientVersion, which only
		// this subclass keeps.
		super(eventQueue, eventSender, eventStorage, permanentEventStorage, productId, tier);
		this.subProductId = subProductId;
		this.clientVersion = clientVersion;
	}

	@Override
	public UUID appStartEvent(Map<String, String> optionalValues) {
		// The returned UUID comes from the base enqueue call; it is the value appStopEvent(UUID,
		// ...) accepts as its first argument.
		return enqueueAppStartEvent(subProductId, new Date(), clientVersion, optionalValues);
	}

	@Override
	public UUID appStartEvent() {
		return enqueueAppStartEvent(subProductId, new Date(), clientVersion, null);
	}

	@Override
	public void appStopEvent(UUID appStartEvent, Map<String, String> optionalValues) {
		// With a start-event UUID the stop goes to the _Duration enqueue variant; the overloads
		// below without one use the _NoDuration variant.
		enqueueAppStopEvent_Duration(subProductId, appStartEvent, new Date(), clientVersion, optionalValues);
	}

	@Override
	public void appStopEvent(UUID appStartEvent) {
		enqueueAppStopEvent_Duration(subProductId, appStartEvent, new Date(), clientVersion, null);
	}

	@Override
	public void appStopEvent(Map<String, String> optionalValues) {
		enqueueAppStopEvent_NoDuration(subProductId, new Date(), clientVersion, optionalValues);
	}

	@Override
	public void appStopEvent() {
		enqueueAppStopEvent_NoDuration(subProductId, new Date(), clientVersion, null);
	}

	@Override
	public void exceptionEvent(String exceptionMessage, String exceptionDescription,
			Map<String, String> optionalValues) {
		// The timestamp is captured at call time, and both exception strings are passed through
		// unchanged.
		enqueueExceptionEvent(subProductId, new Date(), exceptionMessage, exceptionDescription, clientVersion,
				optionalValues);
	}

	@Override
	public void exceptionEvent(String exceptionMessage, String exceptionDescription) {
		enqueueExceptionEvent(subProductId, new Date(), exceptionMessage, exceptionDescription, clientVersion, null);
	}

	@Override
	public void featureEvent(String featureIdentifier, FeatureEventType featureEventType,
			Map<String, String> optionalValues) {
		enqueueFeatureEvent(subProductId, new Date(), featureIdentifier, featureEventType, clientVersion,
				optionalValues);
	}

	@Override
	public void featureEvent(String featureIdentifier, FeatureEventType featureEventType) {
		enqueueFeatureEvent(subProductId, new Date(), featureIdentifier, featureEventType, clientVersion, null);
	}

	@Override
	public UUID featureEnterEvent(String featureIdentifier, Map<String, String> optionalValues) {
		// Like appStartEvent, this returns a UUID from the base enqueue; featureExitEvent takes
		// that UUID together with the feature identifier.
		return enqueueFeatureEnterEvent(subProductId, new Date(), featureIdentifier, clientVersion, optionalValues);
	}

	@Override
	public UUID featureEnterEvent(String featureIdentifier) {
		return enqueueFeatureEnterEvent(subProductId, new Date(), featureIdentifier, clientVersion, null);
	}

	@Override
	public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier,
			Map<String, String> optionalValues) {
		// The exit call receives the enter-event UUID, the identifier and a fresh timestamp;
		// nothing here checks that the identifier matches the one given at enter time.
		enqueueFeatureExitEvent(subProductId, featureEnterEvent, new Date(), featureIdentifier, clientVersion,
				optionalValues);
	}

	@Override
	public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier) {
		enqueueFeatureExitEvent(subProductId, featureEnterEvent, new Date(), featureIdentifier, clientVersion, null);
	}

	@Override
	public void featureChangeEvent(String featureIdentifier, String featureChangedFromValue,
			String featureChangedToValue, Map<String, String> optionalValues) {
		// The from and to values are forwarded in that order, ahead of clientVersion.
		enqueueFeatureChangeEvent(subProductId, new Date(), featureIdentifier, featureChangedFromValue,
				featureChangedToValue, clientVersion, optionalValues);
	}

	@Override
	public void featureChangeEvent(String featureIdentifier, String featureChangedFromValue,
			String featureChangedToValue) {
		enqueueFeatureChangeEvent(subProductId, new Date(), featureIdentifier, featureChangedFromValue,
				featureChangedToValue, clientVersion, null);
	}

	@Override
	public void featureClickStreamEvent(String clickStreamDataItem, Map<String, String> optionalValues) {
		enqueueFeatureClickStreamEvent(subProductId, new Date(), clickStreamDataItem, clientVersion, optionalValues);
	}

	@Override
	public void featureClickStreamEvent(String clickStreamDataItem) {
		enqueueFeatureClickStreamEvent(subProductId, new Date(), clickStreamDataItem, clientVersion, null);
	}

	@Override
	public void featureCustomEvent(String featureCustomValue, Map<String, String> optionalValues) {
		enqueueFeatureCustomEvent(subProductId, new Date(), featureCustomValue, clientVersion, optionalValues);
	}

	@Override
	public void featureCustomEvent(String featureCustomValue) {
		enqueueFeatureCustomEvent(subProductId, new Date(), featureCustomValue, clientVersion, null);
	}

	@Override
	public void configEvent(String configIdentifier, String configValue, Map<String, String> optionalValues) {
		enqueueConfigEvent(subProductId, new Date(), configIdentifier, configValue, clientVersion, optionalValues);
	}

	@Override
	public void configEvent(String configIdentifier, String configValue) {
		enqueueConfigEvent(subProductId, new Date(), configIdentifier, configValue, clientVersion, null);
	}

	@Override
	public void licenseEvent(Map<String, String> optionalValues) {
		// licenseEvent and customSystemProfileEvent have no overload that fills in null for
		// optionalValues, so callers always supply the map argument themselves.
		enqueueLicenseEvent(subProductId, new Date(), clientVersion, optionalValues);
	}

	@Override
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, Map<String, String> optionalValues) {
		enqueueLicenseQuestKeyEvent(subProductId, new Date(), licenseProperties, clientVersion, optionalValues);
	}

	@Override
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties) {
		enqueueLicenseQuestKeyEvent(subProductId, new Date(), licenseProperties, clientVersion, null);
	}

	@Override
	public void sendEvent(EventType eventType, String eventText, String eventValue,
			Map<String, String> optionalValues) {
		// This is the generic path for any EventType; it uses the _ClientVersion custom-event
		// variant so clientVersion is attached just as it is for the typed events.
		enqueueCustomEvent_ClientVersion(subProductId, new Date(), eventType, eventText, eventValue, clientVersion,
				optionalValues);
	}

	@Override
	public void sendEvent(EventType eventType, String eventText, String eventValue) {
		enqueueCustomEvent_ClientVersion(subProductId, new Date(), eventType, eventText, eventValue, clientVersion,
				null);
	}

	@Override
	public void systemProfileEvent(Map<String, String> optionalValues) {
		enqueueSystemProfileEvent(subProductId, new Date(), clientVersion, optionalValues);
	}

	@Override
	public void systemProfileEvent() {
		enqueueSystemProfileEvent(subProductId, new Date(), clientVersion, null);
	}

	@Override
	public void customSystemProfileEvent(String eventText, Map<String, String> optionalValues) {
		enqueueCustomProfileEvent(subProductId, new Date(), eventText, clientVersion, optionalValues);
	}

	@Override
	public void targetSystemProfileEvent(String targetSystemTypeName, String targetSystemName,
			String targetSystemVersion, Map<String, String> optionalValues) {
		// The three target-system strings are forwarded in type, name, version order.
		enqueueTargetSystemProfileEvent(subProductId, new Date(), targetSystemTypeName, targetSystemName,
				targetSystemVersion, clientVersion, optionalValues);
	}

	@Override
	public void targetSystemProfileEvent(String targetSystemTypeName, String targetSystemName,
			String targetSystemVersion) {
		enqueueTargetSystemProfileEvent(subProductId, new Date(), targetSystemTypeName, targetSystemName,
				targetSystemVersion, clientVersion, null);
	}

	@Override
	public boolean isForSame(UUID productId, UUID subProductId, String clientVersion) {
		// The three values are compared with equals on the arguments, so a null productId,
		// subProductId or clientVersion argument throws NullPointerException instead of returning
		// false; tier is not compared. Example: the same product and sub-product with "2.0"
		// against a stored "1.0" returns false.
		if (productId.equals(this.productId)
				&& subProductId.equals(this.subProductId)
				&& clientVersion.equals(this.clientVersion)) {
			return true;
		}
		return false;
	}

	public UUID getSubProduct() {
		return subProductId;
	}

	public String getClientVersion() {
		return clientVersion;
	}

}
