// Stand-in for the platform: a publisher on one queue (see MQFactory).
package kd.bos.mq;

public class MessagePublisher {

    private final String queue;

    private boolean closed;

    MessagePublisher(String queue) {
        this.queue = queue;
    }

    public void publish(Object message) {
        if (closed) {
            throw new IllegalStateException("publisher of " + queue + " is closed");
        }
        MQFactory.PUBLISHED.add(new Object[]{queue, message});
    }

    public void close() {
        closed = true;
    }
}
