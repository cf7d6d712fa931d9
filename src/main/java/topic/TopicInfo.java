package topic;

/**
 * A subscribed push topic and its type.
 */
public class TopicInfo {
    /**
     * A topic's file in TopicStorage is named from these two, as "topic-type".
     */
    public String mTopic;
    public String mType;
}
