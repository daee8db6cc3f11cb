/*
 * Server-side MinaHandler that logs sent messages and disconnects, prints incoming payloads
 * without answering them, and greets each new connection. On open it looks up the client's IP over
 * HTTP, stores province and city as session attributes and pushes a map to that client through
 * asyncWrite.
 */
package caltanor.tools.mina;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import caltanor.tools.json.GsonObject;
import caltanor.tools.mina.bean.MessageObj;
import caltanor.tools.utils.HttpUtil;

class ServerHandler extends MinaHandler {
    private Log log = LogFactory.getLog(ServerHandler.class);

    public ServerHandler() {
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        System.out.println("server exception caught: " + cause);
    }

    @Override
    public void messageSent(IoSession session, MessageObj message) throws Exception {
        log.info("服务器推送消息: " + ServerHandler.getIp(session) + "," + message.getMsg());
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        String ip = ServerHandler.getIp(session);
        log.info(ip + "断开了连接");
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {

    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        //获得客户及ip
        log.info("abc");
        log.info("session opened:" + ServerHandler.getIp(session));
        String ip = ServerHandler.getIp(session);

        //获取ip归属地信息
        String url = System.getProperty("caltanor.iplookup.url", "http://int.dpool.sina.com.cn/iplookup/iplookup.php") + "?format=json&ip=" + ip;
        HttpUtil httpUtil = new HttpUtil();
        HttpUtil.Result result = httpUtil.doGet(url);
        GsonObject gsonObject = GsonObject.parse(HttpUtil.decodeUnicode(result.getResponse()));
        session.setAttribute("province", gsonObject.get("province"));
        session.setAttribute("city", gsonObject.get("city"));

        Map<String, Object> map = new HashMap<>();
        map.put("type", 90);
        // The location is added to the text only when a province was stored; otherwise only the IP
        // is used.
        if (session.getAttribute("province")!=null){
            map.put("msg", ServerHandler.getIp(session)+"("+session.getAttribute("province")+session.getAttribute("city")+") 成功连接到服务器");
        }else {
            map.put("msg", ServerHandler.getIp(session)+"成功连接到服务器");
        }

        asyncWrite(session, map);
    }

    public static String getIp(IoSession session) {
        // Casts the remote address to InetSocketAddress and returns its textual IP.
        return ((InetSocketAddress) session.getRemoteAddress()).getAddress().getHostAddress();
    }


    @Override
    public Object handleMessage(Object msg) {
        // Returning null means the server never answers, including when clients reply to its own
        // pushes.
        System.out.println("服务端接收到：" + msg);
        return null;
    }
}
