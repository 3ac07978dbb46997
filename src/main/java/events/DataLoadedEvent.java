package events;

/**
 * Posted when the catalogue is built and the saved state is merged onto its levels.
 */
public class DataLoadedEvent {
}
