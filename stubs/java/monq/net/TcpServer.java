// Stand-in for monq's monq.net.TcpServer, written from its callers: serve() accepts connections
// forever, one thread each, at most maxClients at once; each gets a Service from the factory; after
// run() returns the answer is flushed and the connection closed.
package monq.net;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

public class TcpServer {
  private final ServerSocket server;
  private final ServiceFactory factory;
  private final Semaphore slots;
  private PrintStream log;

  public TcpServer(ServerSocket server, ServiceFactory factory, int maxClients) {
    this.server = server;
    this.factory = factory;
    this.slots = new Semaphore(maxClients);
  }

  public void setLogging(PrintStream log) { this.log = log; }

  private void log(String msg) { PrintStream l = log; if (l != null) l.println("TcpServer: " + msg); }

  /** Blocks; returns only by an exception of the server socket (e.g. when it is closed). */
  public void serve() throws IOException {
    while (true) {
      slots.acquireUninterruptibly();
      Socket s;
      try { s = server.accept(); } catch (IOException e) { slots.release(); throw e; }
      new Thread(() -> handle(s)).start();
    }
  }

  private void handle(Socket s) {
    String who = String.valueOf(s.getRemoteSocketAddress());
    try (Socket c = s) {
      log("connection from " + who);
      OutputStream out = new BufferedOutputStream(c.getOutputStream());
      // a service closing its input must not close the socket before its answer is flushed
      Service svc = factory.createService(new java.io.FilterInputStream(c.getInputStream()) { public void close() {} }, out, null);
      svc.run();
      if (svc.getException() != null) log(who + ": " + svc.getException());
      if (!c.isClosed()) {
        out.flush();
        c.shutdownOutput();
        c.getInputStream().transferTo(OutputStream.nullOutputStream()); // no reset on unread input
      }
    } catch (Exception e) {
      log(who + ": " + e);
    } finally {
      slots.release();
    }
  }
}
