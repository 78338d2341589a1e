package inapp;

/**
 * The in-app message the event-action server chose for a condition.
 */
public final class InAppMessage {
    public String messageId;
    public String conditionId;
    public String deliveryId;
    public String html;
}
