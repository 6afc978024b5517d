// Stand-in for the platform's message queue: publishers keep what they publish.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.List;

public final class MQFactory {

    /** Host entry: every published message as {queue, message}. */
    public static final List<Object[]> PUBLISHED = new ArrayList<>();

    private static final MQFactory INSTANCE = new MQFactory();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        return new MessagePublisher(queue);
    }
}
