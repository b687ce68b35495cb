/*
 * Makes a linked blocking deque hand out its newest element first. Every insert path a queue user
 * calls (offer, timed offer, add and put) goes to the head, and take and poll still remove from
 * the head.
 */
package im.apollox.imageloader;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * @Description 后进先出的阻塞队列：新任务放到队首，线程池取任务时最新的请求先执行
 */
public class LIFOBlockingDeque<T> extends LinkedBlockingDeque<T> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(T e, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public boolean add(T e) {
        super.addFirst(e);
        // addFirst throws when the deque is full rather than returning false, so reaching this
        // line always means the element went in.
        return true;
    }

    @Override
    public void put(T e) throws InterruptedException {
        super.putFirst(e);
    }
}
