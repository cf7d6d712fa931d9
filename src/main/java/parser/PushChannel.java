package parser;

/**
 * A push channel ("gcm": Firebase Cloud Messaging).
 */
public class PushChannel {
}
