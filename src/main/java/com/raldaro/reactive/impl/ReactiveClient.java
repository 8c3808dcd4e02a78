/*
 * Builds telemetry events for one product session, tags them with a machine id, a user hash, the
 * session id, the tier and the client version, and puts them on an event queue only while opt-in
 * is on. The machine id and user hash come from small files under the application data folder,
 * which are created on first use and read back later. A single-thread scheduler periodically runs
 * an EventQueueConsumer that drains the queue through the sender and the two event storages. The
 * queue settings must be changed through the setters here, which rebuild the queue or scheduler so
 * that the running consumer sees the new values.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.FeatureEventType;
import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IEventQueue;
import com.raldaro.reactive.api.IEventQueueConsumer;
import com.raldaro.reactive.api.IEventSender;
import com.raldaro.reactive.api.IPermanentEventStorage;
import com.raldaro.reactive.api.IQuestKeyLicenseProperties;
import com.raldaro.reactive.api.IReactiveClient;
import com.raldaro.reactive.api.ITemporaryEventStorage;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.api.QueueState;
import com.raldaro.reactive.api.SaveEventsFailed;
import com.raldaro.reactive.impl.event.Event;
import com.raldaro.reactive.impl.event.LicenseQuestKeyEvent;
import com.raldaro.reactive.impl.event.SystemProfileEvent_Disks;
import com.raldaro.reactive.impl.event.SystemProfileEvent_Displays;
import com.raldaro.reactive.impl.event.SystemProfileEvent_JavaRuntime;
import com.raldaro.reactive.impl.event.SystemProfileEvent_Locale;
import com.raldaro.reactive.impl.event.SystemProfileEvent_OS;
import com.raldaro.reactive.impl.event.SystemProfileEvent_Processors;
import com.raldaro.reactive.impl.event.SystemProfileEvent_VM;
import com.raldaro.reactive.impl.utils.LoggingUtils;
import com.raldaro.reactive.impl.utils.StringUtils;
import com.raldaro.reactive.impl.utils.SystemUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Subclasses get all their behaviour through the protected enqueue methods. Each one builds its
 * values with resolveOptionalValuesMap, so every event carries the current tier. Each then ends in
 * the private enqueueEvent path, which applies anonymization and opt-in.
 */
public abstract class ReactiveClient implements IReactiveClient
{
	private static final Logger LOGGER = Logger.getLogger( ReactiveClient.class );

	private static final String KEY_DURATION = "Duration";
	private static final String KEY_CLIENT_VERSION = "ClientVersion";
	private static final String KEY_EXCEPTION_MESSAGE = "ExceptionMessage";
	private static final String KEY_EXCEPTION_DESCRIPTION = "ExceptionDescription";
	private static final String KEY_VALUE_CHANGED_FROM = "FeatureOldItemValue";
	private static final String KEY_VALUE_CHANGED_TO = "FeatureNewItemValue";
	private static final String KEY_TARGET_SYSTEM_TYPE = "TargetSystemTypeName";
	private static final String KEY_TARGET_SYSTEM_NAME = "TargetSystemName";
	private static final String KEY_TARGET_SYSTEM_VERSION = "TargetSystemVersion";

	private static final boolean DEFAULT_OPT_IN_STATE = false;
	protected static final int DEFAULT_QUEUE_CAPACITY = 1000;
	private static final long DEFAULT_QUEUE_INTERVAL = 30000L;
	private static final boolean DEFAULT_ANONYMIZATION = false;
	protected static final int DEFAULT_MAX_TRANSMISSION_FAILURES = 3;
	protected static final boolean DEFAULT_QUEUE_STORING = false;

	public static Path PATH_APPDATA;

	/**
	 * This block must stay above the three PATH_APPDATA_* fields, because Java runs static
	 * initializers in textual order and those fields read PATH_APPDATA when they are set. The
	 * macOS container folder is chosen first, and every other OS falls into the else branch.
	 */
	static
	{
		if( SystemUtils.isMacOs() )
		{
			PATH_APPDATA = Paths.get( System.getProperty( "user.home" ) + "/Library/Containers/com.raldaro.Reactive/" );
		}
		else
		{
			PATH_APPDATA = Paths.get( System.getProperty( "user.home" ) + "/AppData/Roaming/Quest Software/Reactive.Telemetry/" );
		}
	}

	public static final Path PATH_APPDATA_DATA = Paths.get( PATH_APPDATA.toString(), "Data/" );
	public static final Path PATH_APPDATA_SERIALIZATION = Paths.get( PATH_APPDATA.toString(), "Serialization_Java/" );
	public static final Path PATH_APPDATA_STORAGE = Paths.get( PATH_APPDATA.toString(), "Storage_Java/" );

	private static final String FILE_NAME_MACHINE_ID = "machineid.dat";
	private static final String FILE_NAME_USER_ID = "userid.dat";
	/**
	 * Keyed by the handle returned from saveEventStart and shared by all instances because it is
	 * static. An entry is removed when its duration is read, so each start time can be read only
	 * once.
	 */
	private static Map<UUID, Long> eventStartTimes = new HashMap<>();

	/**
	 * With the default of false, events are still built and logged but never reach the queue until
	 * setOptInState(true) is called.
	 */
	private boolean optInState = DEFAULT_OPT_IN_STATE;
	/**
	 * Used as the EventQueue capacity when setQueueSize rebuilds the queue. It is not the number
	 * of events currently queued.
	 */
	private int queueCapacity = DEFAULT_QUEUE_CAPACITY;
	/**
	 * Delay in milliseconds between the end of one consumer run and the start of the next, since
	 * the task is scheduled with a fixed delay.
	 */
	private long queueInterval = DEFAULT_QUEUE_INTERVAL;
	private boolean anonymization = DEFAULT_ANONYMIZATION;
	protected UUID productId;
	protected UUID sessionId;
	protected UUID machineId;
	protected String userHash;
	protected String tier;

	private IEventQueue eventQueue;
	private ScheduledExecutorService eventQueueConsumerScheduler;
	private ScheduledFuture<?> eventQueueConsumerTask;
	private IEventSender eventSender;

	private ITemporaryEventStorage temporaryEventStorage;
	private IPermanentEventStorage permanentEventStorage;

	/**
	 * Each instance gets a fresh random session id. The machine id and user hash are read from
	 * files, or created, during construction, so the constructor may touch the file system.
	 * getMachineId is public and can be overridden, and an override called here runs before the
	 * subclass's own fields are set.
	 */
	protected ReactiveClient( IEventQueue eventQueue, IEventSender eventSender, ITemporaryEventStorage temporaryEventStorage, IPermanentEventStorage permanentEventStorage, UUID productId, String tier )
	{
		this.productId = productId;
		this.sessionId = UUID.randomUUID();
		this.machineId = getMachineId();
		this.userHash = getUserHash();
		this.eventQueue = eventQueue;
		this.eventSender = eventSender;
		this.temporaryEventStorage = temporaryEventStorage;
		this.permanentEventStorage = permanentEventStorage;
		this.tier = tier;
	}

	protected UUID enqueueAppStartEvent( UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.AppStart, clientTime, "", "", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		// The returned handle is what enqueueAppStopEvent_Duration later needs to compute the
		// app's run time.
		return saveEventStart();
	}

	protected void enqueueAppStopEvent_Duration( UUID subProduct, UUID appStartEvent, Date clientTime, String clientVersion, Map<String, String> optionalValues )
	{
		IValues values = resolveOptionalValuesMap( optionalValues );
		// A handle that was never issued or was already used gives -1, and then no Duration value
		// is added.
		long eventDuration = loadEventDuration( appStartEvent );
		if( eventDuration >= 0L )
		{
			values.add( KEY_DURATION, String.valueOf( eventDuration ) );
		}
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.AppStop, clientTime, "", "", sessionId, machineId, userHash, values ) );
	}

	/**
	 * Use this variant when no start handle is available. The stop event is sent without a
	 * Duration value.
	 */
	protected void enqueueAppStopEvent_NoDuration( UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.AppStop, clientTime, "", "", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueExceptionEvent( UUID subProduct, Date clientTime, String exceptionMessage, String exceptionDescription, String clientVersion, Map<String, String> optionalValues )
	{
		IValues values = resolveOptionalValuesMap( optionalValues );
		values.add( KEY_EXCEPTION_MESSAGE, exceptionMessage );
		values.add( KEY_EXCEPTION_DESCRIPTION, exceptionDescription );
		// Exception events always use the fixed text "GenericException". The message and
		// description travel as optional values.
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Exception, clientTime, "GenericException", "", sessionId, machineId, userHash, values ) );
	}

	protected void enqueueFeatureEvent( UUID subProduct, Date clientTime, String featureIdentifier, FeatureEventType featureEventType, String clientVersion, Map<String, String> optionalValues )
	{
		// The feature identifier becomes the event text and the FeatureEventType's string form
		// becomes the event value. The Enter, Exit, Changed, ClickStream and Custom helpers below
		// follow the same layout.
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, featureIdentifier, featureEventType.toString(), sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected UUID enqueueFeatureEnterEvent( UUID subProduct, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, featureIdentifier, FeatureEventType.Enter.toString(), sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		// The handle must be passed to enqueueFeatureExitEvent so that the exit event can carry
		// the time spent in the feature.
		return saveEventStart();
	}

	protected void enqueueFeatureExitEvent( UUID subProduct, UUID featureEnterEvent, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues )
	{
		IValues values = resolveOptionalValuesMap( optionalValues );
		// Example: the enter handle was saved at 10000 ms and the exit happens at 13500 ms, so
		// Duration is "3500". Reusing the same handle a second time yields -1 and no Duration.
		long eventDuration = loadEventDuration( featureEnterEvent );
		if( eventDuration >= 0L )
		{
			values.add( KEY_DURATION, String.valueOf( eventDuration ) );
		}
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, featureIdentifier, FeatureEventType.Exit.toString(), sessionId, machineId, userHash, values ) );
	}

	protected void enqueueFeatureChangeEvent( UUID subProduct, Date clientTime, String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, String clientVersion, Map<String, String> optionalValues )
	{
		IValues values = resolveOptionalValuesMap( optionalValues );
		values.add( KEY_VALUE_CHANGED_FROM, featureChangedFromValue );
		values.add( KEY_VALUE_CHANGED_TO, featureChangedToValue );
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, featureIdentifier, FeatureEventType.Changed.toString(), sessionId, machineId, userHash, values ) );
	}

	protected void enqueueFeatureClickStreamEvent( UUID subProduct, Date clientTime, String clickStreamDataItem, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, clickStreamDataItem, FeatureEventType.ClickStream.toString(), sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueFeatureCustomEvent( UUID subProduct, Date clientTime, String featureCustomValue, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Feature, clientTime, featureCustomValue, FeatureEventType.Custom.toString(), sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueConfigEvent( UUID subProduct, Date clientTime, String configIdentifier, String configValue, String clientVersion, Map<String, String> optionalValues )
	{
		// Config events carry the config identifier as the event text and the config value as the
		// event value.
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.Config, clientTime, configIdentifier, configValue, sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueLicenseEvent( UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.License, clientTime, "", "", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueLicenseQuestKeyEvent( UUID subProduct, Date clientTime, IQuestKeyLicenseProperties licenseProperties, String clientVersion, Map<String, String> optionalValues )
	{
		// LicenseQuestKeyEvent builds its own fields from licenseProperties. This method adds only
		// the common ids, the tier and the client version.
		enqueueEvent( clientVersion, new LicenseQuestKeyEvent( licenseProperties, productId, subProduct, clientTime, sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueCustomEvent_ClientVersion( UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, String clientVersion, Map<String, String> optionalValues )
	{
		enqueueEvent( clientVersion, new Event( productId, subProduct, eventType, clientTime, eventText, eventValue, sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueCustomEvent_NoClientVersion( UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, Map<String, String> optionalValues )
	{
		// Skips the overload that takes a clientVersion, so this event gets no ClientVersion value
		// and no reserved-key check.
		enqueueEvent( new Event( productId, subProduct, eventType, clientTime, eventText, eventValue, sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueSystemProfileEvent( UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues )
	{
		// Seven events are queued in this order. Each gets its own Values object from a separate
		// resolveOptionalValuesMap call, and the ClientVersion value is added to each event's own
		// values by enqueueEvent.
		enqueueEvent( clientVersion, new SystemProfileEvent_Processors( productId, subProduct, clientTime, "Processors", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_Displays( productId, subProduct, clientTime, "Displays", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_Disks( productId, subProduct, clientTime, "Disks", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_OS( productId, subProduct, clientTime, "OS", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_JavaRuntime( productId, subProduct, clientTime, "JavaRuntime", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_VM( productId, subProduct, clientTime, "VM", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
		enqueueEvent( clientVersion, new SystemProfileEvent_Locale( productId, subProduct, clientTime, "Locale", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}

	protected void enqueueCustomProfileEvent( UUID subProduct, Date clientTime, String eventText, String clientVersion, Map<String, String> optionalValues )
	{
		// A subclass-chosen profile entry. It is sent as a SystemProfile event with the caller's
		// text and an empty value.
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.SystemProfile, clientTime, eventText, "", sessionId, machineId, userHash, resolveOptionalValuesMap( optionalValues ) ) );
	}
	
	protected void enqueueTargetSystemProfileEvent( UUID subProduct, Date clientTime, String targetSystemTypeName, String targetSystemName, String targetSystemVersion, String clientVersion, Map<String, String> optionalValues )
	{
		IValues values = resolveOptionalValuesMap( optionalValues );
		values.add( KEY_TARGET_SYSTEM_TYPE, targetSystemTypeName );
		values.add( KEY_TARGET_SYSTEM_NAME, targetSystemName );
		values.add( KEY_TARGET_SYSTEM_VERSION, targetSystemVersion );
		// The target system's type, name and version travel only as optional values. The event
		// text and value are left empty.
		enqueueEvent( clientVersion, new Event( productId, subProduct, EventType.TargetSystemProfile, clientTime, "", "", sessionId, machineId, userHash, values ) );
	}

	/**
	 * The handle is random and unrelated to any queued event's id. It only indexes the start time
	 * stored in eventStartTimes.
	 */
	protected static UUID saveEventStart()
	{
		UUID eventUuid = UUID.randomUUID();
		eventStartTimes.put( eventUuid, System.currentTimeMillis() );
		return eventUuid;
	}

	/**
	 * Returns the elapsed milliseconds and forgets the start time, or -1 for an unknown handle.
	 * Callers treat any negative result as "no duration".
	 */
	protected static long loadEventDuration( UUID eventUuid )
	{
		if( eventStartTimes.containsKey( eventUuid ) )
		{
			long eventDuration = System.currentTimeMillis() - eventStartTimes.get( eventUuid );
			eventStartTimes.remove( eventUuid );
			return eventDuration;
		}
		return -1L;
	}

	protected IValues resolveOptionalValuesMap( Map<String, String> optionalValues )
	{
		// A null map gives an empty Values. In both cases "Tier" is added after the caller's
		// entries, using the tier as it is at call time, which setTier may have changed.
		IValues result = ( optionalValues == null ) ? new Values() : new Values( optionalValues );
		result.add( "Tier", this.tier );
		return result;
	}

	/**
	 * Looks up or creates the machine id and returns it after passing the stored UUID and the
	 * file's creation time through StringUtils.hashIdToUUID. Any failure while reading, including
	 * a malformed UUID, falls through to generating a new random id and writing it to the file.
	 */
	public UUID getMachineId()
	{
		Path machineIdFilePath = Paths.get( PATH_APPDATA_DATA.toString(), FILE_NAME_MACHINE_ID );

		if( Files.exists( machineIdFilePath ) )
		{
			try
			{
				// Braces are trimmed first, so a stored id written as "{1234}" is parsed as
				// "1234". An id written by this class has no braces.
				String storedMachineId = trimOptionalBraces( readIdFile( machineIdFilePath ) );
				return StringUtils.hashIdToUUID( UUID.fromString( storedMachineId ), getFileCreationTime( machineIdFilePath ) );
			}
			catch( Exception e )
			{
				LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
			}
		}

		UUID newUuid = UUID.randomUUID();
		try
		{
			// A failed write is only logged, and the new random id is still returned. If the file
			// was never created, getFileCreationTime returns 0 and that 0 goes into the hash.
			createIdFile( machineIdFilePath, newUuid.toString() );
		}
		catch( IOException e )
		{
			LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
		}
		return StringUtils.hashIdToUUID( newUuid, getFileCreationTime( machineIdFilePath ) );
	}

	/**
	 * Same read-or-create pattern as getMachineId, except that the file stores a SHA-1 hex digest
	 * of an OS user id rather than a random UUID. Only IOException is caught on the read path,
	 * because no parsing happens there.
	 */
	private String getUserHash()
	{
		Path userIdFilePath = Paths.get( PATH_APPDATA_DATA.toString(), FILE_NAME_USER_ID );

		if( Files.exists( userIdFilePath ) )
		{
			try
			{
				String storedUserHash = readIdFile( userIdFilePath );
				return StringUtils.hashId( storedUserHash, getFileCreationTime( userIdFilePath ) );
			}
			catch( IOException e )
			{
				LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
			}
		}

		String user;
		try
		{
			// The order of checks is Windows, then Unix, then macOS, with the Java "user.name"
			// property used for any other OS. If the platform command fails, "user.name" is used
			// as well.
			if( SystemUtils.isWindows() )
			{
				user = SystemUtils.getWindowsSecurityId();
				LOGGER.debug( "Windows detected, user ID = " + user );
			}
			else if( SystemUtils.isUnix() )
			{
				user = SystemUtils.getUnixUserId();
				LOGGER.debug( "Unix detected, user ID = " + user );
			}
			else if( SystemUtils.isMacOs() )
			{
				user = SystemUtils.getMacUserId();
				LOGGER.debug( "MacOS detected, user ID = " + user );
			}
			else
			{
				user = System.getProperty( "user.name" );
				LOGGER.warn( "OS type not detected, user ID = " + user );
			}
		}
		catch( SystemUtils.CommandLineRequestFailed e )
		{
			user = System.getProperty( "user.name" );
			LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
		}

		// Only this digest is written to disk, never the raw user id. The value returned is then
		// derived from the digest and the file's creation time.
		String newUserHash = StringUtils.toSha1Hex( user );
		try
		{
			createIdFile( userIdFilePath, newUserHash );
		}
		catch( IOException e )
		{
			LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
		}
		return StringUtils.hashId( newUserHash, getFileCreationTime( userIdFilePath ) );
	}

	/**
	 * Returns the creation time in milliseconds, without following symbolic links. On any
	 * IOException, such as a missing file, it logs the error and returns 0, so callers never see
	 * an exception from here.
	 */
	private long getFileCreationTime( Path pathToFile )
	{
		try
		{
			BasicFileAttributes attr = Files.readAttributes( pathToFile, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS );
			return attr.creationTime().toMillis();
		}
		catch( IOException e )
		{
			LOGGER.error( e );
			return 0;
		}
	}

	/**
	 * Removes one leading "{" and one trailing "}" only when both are present. For example "{x}"
	 * becomes "x", while "{x" is returned unchanged.
	 */
	private String trimOptionalBraces( String string )
	{
		if( string.startsWith( "{" ) && string.endsWith( "}" ) )
		{
			return string.substring( 1, string.length() - 1 );
		}

		return string;
	}

	private static void createIdFile( Path path, String uuid ) throws IOException
	{
		// Creates the data folder on first use so that the write below does not fail because the
		// parent directory is missing.
		if( !Files.exists( path.getParent() ) )
		{
			Files.createDirectories( path.getParent() );
		}
		// The value is written as a single line, which readIdFile later reads back as line one.
		Files.write( path, Arrays.asList( uuid ), StandardCharsets.UTF_8, StandardOpenOption.CREATE );
	}

	private static String readIdFile( Path path ) throws IOException
	{
		// Only the first line is used. An empty file or an empty first line is reported as an
		// IOException, which makes both callers regenerate the id.
		List<String> lines = Files.readAllLines( path, StandardCharsets.UTF_8 );
		if( lines.isEmpty() || !StringUtils.notNullNorEmpty( lines.get( 0 ) ) )
		{
			throw new IOException( "could not read data from UUID file: " + path.toAbsolutePath().toString() );
		}
		else
		{
			return lines.get( 0 );
		}
	}

	@Override
	public void activateTransmitQueue()
	{
		// Does nothing if a scheduler is already running, so calling this repeatedly does not
		// start extra consumers.
		if( !schedulerRunning() )
		{
			reinitializeSchedulerAndScheduleTask();
		}
	}

	@Override
	public void deactivateTransmitQueue( boolean flushQueue )
	{
		if( flushQueue )
		{
			// will flush events directly to the service
			stopProcessingImmediately();
			// After the scheduler is stopped, one consumer pass runs right away on the calling
			// thread, using a new EventSender built from productId and 1 instead of the configured
			// sender. This call blocks until that pass returns.
			new EventQueueConsumer( eventQueue, new EventSender( productId, 1 ), temporaryEventStorage, permanentEventStorage ).run();
		}
		else
		{
			// will flush events directly to the temporary events storage
			stopProcessingImmediately();
			try
			{
				// Integer.MAX_VALUE is passed as the limit so that every queued event is drained
				// in one call.
				List<IEvent> flushedEvents = eventQueue.loadEvents( Integer.MAX_VALUE );
				temporaryEventStorage.saveEventsTemporarily( flushedEvents );
			}
			catch( SaveEventsFailed e )
			{
				LOGGER.error( LoggingUtils.getExceptionMessage( e ) );
			}
			catch( InterruptedException e )
			{
				LOGGER.debug( LoggingUtils.getExceptionMessage( e ) );
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public boolean getOptInState()
	{
		return optInState;
	}

	@Override
	public long getQueueInterval()
	{
		return queueInterval;
	}

	@Override
	public int getQueueSize()
	{
		return queueCapacity;
	}

	@Override
	public QueueState getQueueState()
	{
		// Online means a scheduler exists and has not been shut down. Both deactivateTransmitQueue
		// paths shut it down, so the state reads Offline afterwards.
		if( schedulerRunning() )
		{
			return QueueState.Online;
		}
		return QueueState.Offline;
	}

	@Override
	public void setOptInState( boolean state )
	{
		optInState = state;
	}

	@Override
	public void setQueueInterval( long queueInterval )
	{
		// Example: 99 throws and 100 is accepted. The check happens before any state changes.
		if( queueInterval < 100 )
		{
			throw new InvalidParameterException( "100 [ms] is the lower limit for queue interval" );
		}

		if( queueInterval != this.queueInterval )
		{
			this.queueInterval = queueInterval;
		}

		// Rescheduling is needed because the running task keeps its old delay. When the queue is
		// offline, the new interval is used by the next activateTransmitQueue.
		if( schedulerRunning() )
		{
			reinitializeSchedulerAndScheduleTask();
		}
	}

	@Override
	public void setQueueSize( int queueSize )
	{
		if( queueSize < 1 )
		{
			throw new InvalidParameterException( "1 event is the lower limit for queue size" );
		}

		if( queueSize != queueCapacity )
		{
			// The capacity is updated before the queue is rebuilt, so getQueueSize reports the new
			// value even if the rebuild is interrupted.
			queueCapacity = queueSize;
			try
			{
				// the new queue keeps the queued events; a smaller one drops their head
				List<IEvent> queuedEvents = eventQueue.loadEvents( Integer.MAX_VALUE );
				eventQueue = new EventQueue( queueCapacity );
				for( IEvent queuedEvent : queuedEvents )
				{
					eventQueue.put( queuedEvent );
				}
			}
			catch( InterruptedException e )
			{
				LOGGER.debug( LoggingUtils.getExceptionMessage( e ) );
				Thread.currentThread().interrupt();
			}
		}

		// The running consumer holds a reference to the old queue object, so the task is rebuilt
		// to consume from the new one.
		if( schedulerRunning() )
		{
			reinitializeSchedulerAndScheduleTask();
		}
	}

	@Override
	@Deprecated
	public void setQueueState( QueueState queueState )
	{
		if( queueState == QueueState.Online )
		{
			activateTransmitQueue();
		}
		else
		{
			// Any state other than Online flushes the queue straight to the service, the same as
			// deactivateTransmitQueue(true).
			deactivateTransmitQueue( true );
		}
	}

	private void enqueueEvent( String clientVersion, IEvent event )
	{
		// "ClientVersion" is reserved for this method. A caller that passes it in optionalValues
		// gets a RuntimeException and the event is not queued.
		if( event.getOptionalValues().containsKey( KEY_CLIENT_VERSION ) )
		{
			throw new RuntimeException( "reserved optional value's key: " + KEY_CLIENT_VERSION );
		}
		event.getOptionalValues().add( KEY_CLIENT_VERSION, clientVersion );

		enqueueEvent( event );
	}

	/**
	 * Anonymization is set on every event, including events that opt-in later drops, and it is set
	 * before the JSON is logged, so the debug log shows the event as it would be queued.
	 */
	private void enqueueEvent( IEvent event )
	{
		// set Anonymous state
		event.setAnonymous( anonymization );

		// log event json
		try
		{
			LOGGER.debug( event.getJson().toString() );
		}
		catch( JSONException e )
		{
			LOGGER.debug( "error while logging event's json" );
			LOGGER.debug( LoggingUtils.getExceptionMessage( e ) );
		}

		// take only "opt-in" events to the queue
		if( optInState )
		{
			try
			{
				eventQueue.put( event );
			}
			catch( InterruptedException e )
			{
				// Restores the interrupt flag so that callers further up can still see that the
				// thread was interrupted. The event that was being put may be lost.
				LOGGER.debug( LoggingUtils.getExceptionMessage( e ) );
				Thread.currentThread().interrupt();
			}
		}
	}

	private boolean schedulerRunning()
	{
		return ( eventQueueConsumerScheduler != null ) && ( !eventQueueConsumerScheduler.isShutdown() );
	}

	private void stopProcessingImmediately()
	{
		// shutdown stops any further scheduled runs. cancel(true) then interrupts a run that is
		// already in progress, which is why this is called "immediately" while stopProcessingLater
		// lets the current run finish.
		stopProcessingLater();
		if( eventQueueConsumerTask != null )
		{
			eventQueueConsumerTask.cancel( true );
		}
	}

	private void stopProcessingLater()
	{
		if( eventQueueConsumerScheduler != null )
		{
			eventQueueConsumerScheduler.shutdown();
		}
	}

	private void reinitializeSchedulerAndScheduleTask()
	{
		// The old scheduler is stopped first so that only one consumer task exists at a time. The
		// new consumer captures the current eventQueue and eventSender, and the initial delay of 0
		// makes it run once right away.
		stopProcessingImmediately();
		eventQueueConsumerScheduler = Executors.newSingleThreadScheduledExecutor();
		IEventQueueConsumer eventQueueConsumer = new EventQueueConsumer( eventQueue, eventSender, temporaryEventStorage, permanentEventStorage );
		eventQueueConsumerTask = eventQueueConsumerScheduler.scheduleWithFixedDelay( eventQueueConsumer, 0L, queueInterval, TimeUnit.MILLISECONDS );
	}

	@Override
	public boolean isAnonymization()
	{
		return anonymization;
	}

	@Override
	public void setAnonymization( boolean anonymization )
	{
		this.anonymization = anonymization;
	}

	@Override
	public boolean isQueueStored()
	{
		// Queue persistence is entirely owned by the permanent storage. The setters below only
		// forward to it and keep no state here.
		return permanentEventStorage.isEnabled();
	}

	@Override
	public void setQueueStored( boolean queueStored )
	{
		permanentEventStorage.setEnabled( queueStored );
	}

	@Override
	public void setQueueStoragePath( Path queueStoragePath )
	{
		permanentEventStorage.setDownloadFolderPath( queueStoragePath );
	}

	@Override
	public void setTier( String tier )
	{
		// Affects only events built after this call, because resolveOptionalValuesMap reads the
		// tier when each event is created.
		this.tier = tier;
	}
}
