/*
 * Server side: binds a NIO acceptor to a port with a Java-serialization codec and an executor
 * filter, sets a Handler built around the MinaHandler as the acceptor's handler, and exposes the
 * connected sessions. The constructor registers this server with the handler.
 */
package caltanor.tools.mina.def;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import caltanor.tools.mina.MinaHandler;

public class MinaServer {
    private static MinaServer minaServer;
    private IoAcceptor acceptor;
    private int port;
    private MinaHandler handler;

    public MinaServer(int port, MinaHandler handler) {
        this.port = port;
        this.handler = handler;
        handler.setServer(this);
    }

    public void start() {
        acceptor = new NioSocketAcceptor();
        acceptor.getSessionConfig().setReadBufferSize(2048);
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
        // Read operation must be on for syncWrite's session.read() to receive replies.
        acceptor.getSessionConfig().setUseReadOperation(true);
        acceptor.setHandler(new Handler(handler));
        try {
            acceptor.getFilterChain().addLast("obj", new ProtocolCodecFilter(codecFactory()));
            acceptor.getFilterChain().addLast("exceutor", new ExecutorFilter());
            // This replaces the 2048 set above, so sessions use a 1048576-byte read buffer. Idle
            // status fires after 10 seconds without reads or writes.
            acceptor.getSessionConfig().setReadBufferSize(1048576);
            acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);

            // Binds on all local addresses; an IOException is rethrown unchecked as
            // RuntimeIoException.
            acceptor.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeIoException(e);
        }
    }

    /**
     * MINA 2.0.27起反序列化默认拒绝所有类：只接受java.lang、java.util和caltanor的类
     */
    static ObjectSerializationCodecFactory codecFactory() {
        // MinaClient uses this factory too, so both ends decode only classes whose names match
        // these patterns.
        ObjectSerializationCodecFactory factory = new ObjectSerializationCodecFactory();
        factory.accept("java.lang.*", "java.util.*", "caltanor.*");
        return factory;
    }


    public Map<Long, IoSession> getManagedSessionMap() {
        return acceptor.getManagedSessions();
    }

    public List<IoSession> getManagedSessions() {
        // Copies the values into a new list that callers can change without affecting the
        // acceptor's map.
        return new ArrayList<IoSession>(getManagedSessionMap().values());
    }

    public int getManagedSessionCount() {
        return acceptor.getManagedSessionCount();
    }

    public IoSession getRandomIoSession() {
        // Returns the first session in that list, or null when no client is connected.
        if (getManagedSessionCount() > 0) {
            return getManagedSessions().get(0);
        } else {
            return null;
        }
    }

}
