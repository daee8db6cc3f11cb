/*
 * Client-side MinaHandler that logs errors and sent messages and answers two fixed strings. Its
 * handleMessage return value is what MinaHandler.messageReceived writes back to the server.
 */
package caltanor.tools.mina;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import caltanor.tools.mina.bean.MessageObj;

class ClientHandler extends MinaHandler {
    private Log log = LogFactory.getLog(ClientHandler.class);

    public ClientHandler() {
    }


    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        log.error(cause);
    }

    @Override
    public void messageSent(IoSession session, MessageObj message) throws Exception {
        log.info("客户端发送消息：" + message.getClass() + "——" + message.getMsg());
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {

    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {

    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {

    }

    @Override
    public Object handleMessage(Object msg) {
        System.out.println("客户端接收到：" + msg + "");
        // A null return makes messageReceived send nothing, so only "abc" and "def" get replies
        // ("cba" and "fed"). For example, the server's syncWrite of "def" in Test receives "fed".
        if (msg.equals("abc")) {
            return "cba";
        }
        if (msg.equals("def")) {
            return "fed";
        }
        return null;
    }
}
