/*
 * Publishes one text message to the named queue in the "hr" region. A publisher is created per
 * call and closed in a finally block, so it is released even when publishing throws.
 */
package kd.hr.hpfs.business.perchg.common;

import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;

/**
 * 消息发送
 */
public final class MQHelper {

    private static final String REGION = "hr";

    private MQHelper() {
    }

    public static void publish(String message, String queue) {
        MessagePublisher publisher = MQFactory.get().createSimplePublisher(REGION, queue);
        try {
            publisher.publish(message);
        } finally {
            publisher.close();
        }
    }
}
