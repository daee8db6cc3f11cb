/*
 * Adapts MINA session events to a MinaHandler by forwarding each callback unchanged. The handler
 * thus sees every lifecycle event, idle notice and exception in the same order MINA delivers them.
 * Received and sent messages are cast to MessageObj on the way through.
 */
package caltanor.tools.mina.def;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import caltanor.tools.mina.MinaHandler;
import caltanor.tools.mina.bean.MessageObj;

/**
 * MINA的IoHandler，把每个事件交给包装的MinaHandler处理
 */
public class Handler extends IoHandlerAdapter {

	private final MinaHandler handler;

	public Handler(MinaHandler handler) {
		this.handler = handler;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		handler.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		handler.sessionOpened(session);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		handler.sessionClosed(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		handler.sessionIdle(session, status);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		handler.exceptionCaught(session, cause);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The decoder in the filter chain must yield a MessageObj here; any other object makes
		// this cast throw a ClassCastException.
		handler.messageReceived(session, (MessageObj) message);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		// Outgoing messages go through the same cast, so anything written to the session must also
		// be a MessageObj.
		handler.messageSent(session, (MessageObj) message);
	}
}
