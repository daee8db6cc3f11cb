/*
 * Demo that starts a server on port 9424 and a client connecting to it on localhost, then
 * exercises both write styles from a separate thread.
 */
package caltanor.tools.mina;

import caltanor.tools.mina.def.MinaClient;
import caltanor.tools.mina.def.MinaServer;

class Test {

    static ServerHandler serverHandler;
    static ClientHandler clientHandler;
    static MinaServer server;
    static MinaClient client;

    public static void main(String[] args) {
        serverHandler = new ServerHandler();
        server = new MinaServer(9424, serverHandler);

        clientHandler = new ClientHandler();
        client = new MinaClient("localhost", 9424, clientHandler);

        server.start();
        client.start();

        Td td = new Td();
        td.start();
    }

    public static class Td extends Thread {
        @Override
        public void run() {
            try {
                // The wait gives the client's retry timer time to connect. The sync write of "def"
                // should print "fed", or null if no answer comes within 10 seconds.
                sleep(5000);
                serverHandler.asyncWrite(server.getRandomIoSession(), "abc");
                System.out.println(serverHandler.syncWrite(server.getRandomIoSession(), "def", 10));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
