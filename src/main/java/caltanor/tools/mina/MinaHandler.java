/*
 * Base handler shared by server and client: subclasses supply the session callbacks and
 * handleMessage, while this class turns received messages into replies and offers asynchronous and
 * synchronous writes. messageReceived passes the payload to handleMessage and sends any non-null
 * reply back inside the same MessageObj, so the reply keeps the request's id. syncWrite relies on
 * that id to pick its answer out of session.read(). The MinaServer and MinaClient constructors
 * call the matching setter on their handler.
 */
package caltanor.tools.mina;

import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import caltanor.tools.mina.bean.MessageObj;
import caltanor.tools.mina.def.MinaClient;
import caltanor.tools.mina.def.MinaServer;

public abstract class MinaHandler {
    protected MinaServer server;
    protected MinaClient client;

    public abstract void sessionCreated(IoSession session) throws Exception;

    public abstract void sessionOpened(IoSession session) throws Exception;

    public abstract void sessionClosed(IoSession session) throws Exception;

    public abstract void sessionIdle(IoSession session, IdleStatus status) throws Exception;

    public abstract void exceptionCaught(IoSession session, Throwable cause) throws Exception;

    public void messageReceived(IoSession session, MessageObj message) throws Exception {
        // A message is skipped only when it is both handled and sync, since that is the answer a
        // syncWrite is waiting to read. An async "abc" answered with "cba" arrives handled but not
        // sync, so it still reaches handleMessage, where a null return ends the exchange.
        if (!message.getHandled() || !message.getIsSync()) {  //sync处理过的不再进行处理，直接回调
            Object reply = handleMessage(message.getMsg());
            if (reply != null) {
                message.setMsg(reply);
                message.setHandled(true);
                asyncWrite(session, message);
            }
        }
    }

    /**
     * 处理客户端发送回来的数据，return返回的数据给客户端，null啥都不发
     */
    public abstract Object handleMessage(Object msg);

    public abstract void messageSent(IoSession session, MessageObj message) throws Exception;

    public void asyncWrite(IoSession session, Object data) {
        if (data instanceof MessageObj) {
            session.write(data);
        } else {
            // Plain data is wrapped in a new MessageObj with the flag false, whereas syncWrite
            // builds one with true.
            session.write(new MessageObj(data, false));
        }
    }

    /**
     * The timeout is in seconds. Returns the reply payload, or null if the session is null, the
     * time runs out, an exception is thrown, or 100 reads bring no message with the sent id.
     */
    public Object syncWrite(IoSession session, Object data, int timeout) {
        if (session != null) {
            long start = System.currentTimeMillis();
            try {
                MessageObj send = new MessageObj(data, true);  //同步消息
                // The write wait draws on the same budget as the reads that follow, and
                // multiplying by 1000L keeps the millisecond count a long.
                session.write(send).awaitUninterruptibly(timeout * 1000L);  //写等待
                for (int i = 0; i < 100; i++) {
                    ReadFuture readFuture = session.read();
                    if ((System.currentTimeMillis() - start) < timeout * 1000L) {
                        // Each read waits only for what is left of the budget: with timeout 10 and
                        // a write that took 2000 ms, the first read waits up to 8000 ms. Messages
                        // carrying another id are consumed and dropped.
                        if (readFuture.awaitUninterruptibly(timeout * 1000L - (System.currentTimeMillis() - start), TimeUnit.MILLISECONDS)) { //读等待
                            MessageObj message = (MessageObj) readFuture.getMessage();
                            if (message.getId().equals(send.getId())) {
                                return message.getMsg();
                            }
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public MinaServer getServer() {
        return server;
    }

    public void setServer(MinaServer server) {
        this.server = server;
    }

    public MinaClient getClient() {
        return client;
    }

    public void setClient(MinaClient client) {
        this.client = client;
    }
}
