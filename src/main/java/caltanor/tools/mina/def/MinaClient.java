/*
 * Client side of the link: keeps one IoSession to a host and port, and reconnects by rebuilding
 * the whole connector. start drives a Timer that calls init every 5 seconds until the connector
 * reports active. init disposes any old connector, installs the server's serialization codec and
 * an executor filter, enables read operation for syncWrite, then connects. The constructor
 * registers this client with the handler.
 */
package caltanor.tools.mina.def;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import caltanor.tools.mina.MinaHandler;

public class MinaClient {

    private Log log = LogFactory.getLog(MinaClient.class);
    private IoSession session = null;
    private IoConnector connector;
    private IoSessionConfig config;
    private MinaHandler handler;
    private static MinaClient minaClient;
    private String host;
    private int port;

    public MinaClient(String host, int port, MinaHandler handler) {
        this.host = host;
        this.port = port;
        this.handler = handler;
        handler.setClient(this);
    }

    public void start() {
        final Timer timer = new Timer();
        // The first attempt runs at once on the timer thread. Because the rate is fixed, an init
        // that blocks past 5 s (the connect timeout is 30 s) makes the next run start right after
        // it.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                MinaClient.this.init();
                if (connector.isActive()) {
                    timer.cancel();
                } else {
                    System.err.println("管理中心或客户端发生异常，5秒后通讯服务重启");
                }
            }
        }, 0, 5000);
    }

    public void init() {
        // Clearing the session first means a failed connect leaves it null, which write, close and
        // restart all check.
        session = null;
        if (connector != null) {
            connector.dispose();
        }
        connector = null;
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(30000L);
        connector.getFilterChain().addLast("obj", new ProtocolCodecFilter(MinaServer.codecFactory()));
        connector.getFilterChain().addLast("exceutor", new ExecutorFilter());

        config = connector.getSessionConfig();
        config.setUseReadOperation(true);
        connector.setHandler(new Handler(handler));

        try {
            ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
            future.awaitUninterruptibly();
            session = future.getSession();
        } catch (RuntimeIoException e) {
            log.info(e.getMessage());
        }
    }

    public IoSession getSession() {
        return this.session;
    }

    public boolean restart() {
        System.err.println("管理中心或客户端发生异常，通讯服务重启");
        try {
            // start only schedules the timer and returns, so the checks below see whatever session
            // holds at that moment.
            this.start();
            if (this.session == null) {
                return false;
            } else if (!this.session.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void close() {
        if (session != null && session.isConnected()) {
            // Passing true closes the session at once instead of after pending writes flush.
            session.close(true);
        }
    }

    public void write(Object obj) {
        // Writes are dropped silently while there is no connected session.
        if (session != null && session.isConnected()) {
            session.write(obj);
        }
    }


}
