package events;

/**
 * Posted when points are added to today's total.
 */
public class DailyPointsChangedEvent {
}
