/*
 * Stand-in for the feed providers' servers (the HTTP and FTP sites the importers of 001_com fetch
 * their feeds from) and for the route service: serves the files of one folder over HTTP and FTP
 * on 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Serves a folder over HTTP (a file's bytes, or for a folder an index page with one
 * <code>href="name"</code> per line; the query string is ignored) and over FTP (one read-only
 * user whose home is the folder, passive mode).
 */
public class FeedServer implements AutoCloseable
{
    /** The FTP user and password the shipped bundles name. */
    public static final String DEFAULT_USER = "feeds";
    public static final String DEFAULT_PASSWORD = "feeds";

    private static final String HOST = "127.0.0.1";

    private HttpServer httpServer;
    private FtpServer ftpServer;

    /**
     * Starts both servers on 127.0.0.1.
     */
    public static FeedServer start(File folder, int httpPort, int ftpPort, String user,
            String password) throws Exception
    {
        FeedServer server = new FeedServer();
        Path root = folder.getCanonicalFile().toPath();

        server.httpServer = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        server.httpServer.createContext("/", exchange -> serve(root, exchange));
        server.httpServer.start();

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(ftpPort);
        DataConnectionConfigurationFactory dataFactory = new DataConnectionConfigurationFactory();
        dataFactory.setPassiveAddress(HOST);
        listenerFactory.setDataConnectionConfiguration(dataFactory.createDataConnectionConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser ftpUser = new BaseUser();
        ftpUser.setName(user);
        ftpUser.setPassword(password);
        ftpUser.setHomeDirectory(root.toString());
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        userManager.save(ftpUser);
        serverFactory.setUserManager(userManager);
        server.ftpServer = serverFactory.createServer();
        try
        {
            server.ftpServer.start();
        }
        catch (Exception e)
        {
            server.httpServer.stop(0);
            throw e;
        }
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException
    {
        Path path = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] body;
        int status = 200;
        if (path.startsWith(root) && Files.isDirectory(path))
        {
            StringBuilder index = new StringBuilder();
            String[] names = path.toFile().list();
            Arrays.sort(names);
            for (String name : names)
            {
                index.append("<a href=\"" + name + "\">" + name + "</a><br>\n");
            }
            body = index.toString().getBytes(StandardCharsets.UTF_8);
        }
        else if (path.startsWith(root) && Files.isRegularFile(path))
        {
            body = Files.readAllBytes(path);
        }
        else
        {
            status = 404;
            body = "Not found\n".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /** Stops both servers. */
    public void close()
    {
        ftpServer.stop();
        httpServer.stop(0);
    }

    /**
     * Arguments: folder [httpPort [ftpPort [user [password]]]]; defaults 8081, 2121 and the user
     * and password of the shipped bundles. Runs until the process is ended.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.out.println("Usage: FeedServer folder [httpPort [ftpPort [user [password]]]]");
            System.exit(1);
        }
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        int ftpPort = args.length > 2 ? Integer.parseInt(args[2]) : 2121;
        String user = args.length > 3 ? args[3] : DEFAULT_USER;
        String password = args.length > 4 ? args[4] : DEFAULT_PASSWORD;
        start(new File(args[0]), httpPort, ftpPort, user, password);
        System.out.println("Serving " + args[0] + " on http://" + HOST + ":" + httpPort
                + "/ and ftp://" + HOST + ":" + ftpPort + "/ (user " + user + ")");
    }
}
