package parser;

/**
 * Reads a push message; the default parser of the "gcm" channel.
 */
public class MessageParser {
}
