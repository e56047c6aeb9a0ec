/*
 * Stand-in for the Sybase 365 SMS gateway and for the application's MO receiver, which
 * 002_Sybase365's HttpSender posts to. It answers a POST on any path on 127.0.0.1: 200 with the
 * body "OK" when the request carries Basic authorization (it prints the decoded user and the
 * request body), 401 when it does not.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GatewayServer
{
    /**
     * Starts the gateway on the given loopback port (0 picks a free one).
     */
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GatewayServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException
    {
        String user = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply = "OK".getBytes(StandardCharsets.UTF_8);
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            status = 405;
            reply = new byte[0];
        }
        else if (user == null)
        {
            status = 401;
            reply = new byte[0];
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"gateway\"");
        }
        else
        {
            System.out.println("user=" + user);
            System.out.println(body);
        }
        exchange.sendResponseHeaders(status, reply.length > 0 ? reply.length : -1);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(reply);
        }
    }

    /**
     * @return the user of a "Basic user:password" header, null when there is no such header
     */
    private static String basicUser(String header)
    {
        if (header == null || !header.startsWith("Basic "))
            return null;
        try
        {
            String credentials = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            return colon > 0 ? credentials.substring(0, colon) : null;
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Gateway stand-in listening on 127.0.0.1:" + port);
    }
}
