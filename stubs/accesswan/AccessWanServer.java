// Stand-in for the accesswan server that PaymentJoy.NetworkCheck posts the device's ip to: a
// loopback HTTP server answering {"status":"0"} when the form field requestapp holds an ip and
// pass "1", else {"status":"1"}. Start: java -cp target/classes accesswan.AccessWanServer PORT
package accesswan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccessWanServer {
    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rw/service/accesswan.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    String requestapp = "";
                    for (String field : (in.hasNext() ? in.next() : "").split("&")) {
                        if (field.startsWith("requestapp=")) {
                            requestapp = URLDecoder.decode(field.substring(11), "UTF-8");
                        }
                    }
                    // The client writes the ip unquoted: {"ip":1.2.3.4,"pass":"1"}
                    Matcher ip = Pattern.compile("\"ip\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(requestapp);
                    boolean ok = ip.find() && !ip.group(1).equals("") && !ip.group(1).equals("null")
                            && Pattern.compile("\"pass\"\\s*:\\s*\"1\"").matcher(requestapp).find();
                    byte[] answer = ("{\"status\":\"" + (ok ? "0" : "1") + "\"}").getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                    exchange.getResponseBody().write(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("accesswan on 127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }
}
