/*
 * Stand-in back end: stands in for the Garnetec REST server that the app reaches through
 * com.garnetec.core.sal.GarnetecServiceClient. A small HTTP server on a localhost port that
 * serves every path of that client from the data files in stubs/backend/data/.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Starts the stand-in back end. Each area of the API is one {@link BackendHandler} class in
 * {@link #HANDLERS}; a new area adds its class there (one line) and its data files in data/.
 * Run: {@code java backend.BackendServer [port] [dataDir]} (port 0 = any free port).
 */
public final class BackendServer {

    /**
     * Every handler of the back end, each serving the paths under its prefix.
     */
    static final List<Class<? extends BackendHandler>> HANDLERS = Arrays.asList(
            ConfigurationHandler.class,
            OnboardingHandler.class,
            AuthHandler.class,
            CollectionsHandler.class,
            FavoritesHandler.class,
            RatingsHandler.class,
            ViewsHandler.class,
            UsersHandler.class,
            EventMembershipsHandler.class,
            FilesHandler.class,
            InstallationsHandler.class,
            NotificationsHandler.class,
            BadgesHandler.class,
            PushChannelsHandler.class,
            ProfilesHandler.class,
            MessengerHandler.class,
            CommentsHandler.class,
            SocialPostsHandler.class,
            GembaPostsHandler.class);

    public static final String API_PATH = "/api/";
    public static final File DEFAULT_DATA_DIR = new File("stubs/backend/data");

    private final Backend backend;
    private HttpServer server;

    public BackendServer(File dataDir) {
        backend = new Backend(dataDir);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Class<? extends BackendHandler> type : HANDLERS) {
            try {
                BackendHandler handler = type.getConstructor(Backend.class).newInstance(backend);
                server.createContext(API_PATH + handler.getPrefix(), handler);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type, e);
            }
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's serverBaseUrl setting.
     */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + API_PATH;
    }

    public Backend getBackend() {
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = args.length > 1 ? new File(args[1]) : DEFAULT_DATA_DIR;
        BackendServer server = new BackendServer(dataDir).start(port);
        System.out.println("Stand-in back end at " + server.getBaseUrl());
    }
}
