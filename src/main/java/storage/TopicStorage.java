package storage;

/**
 * Where the subscribed push topics are kept: one empty file named "topic-type" each.
 */
public class TopicStorage {
    /**
     * The directory of the topic files; null until assigned.
     */
    public String dirPath;
}
