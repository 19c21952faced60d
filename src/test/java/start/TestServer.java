package start;

import com.rendara.utils.HostUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import server.VodServer;

/** Starts the stand-in VOD server for a test and points the app's VOD host setting at it. */
public final class TestServer {
    private TestServer() {
    }

    public static HttpServer start() throws Exception {
        HttpServer server = VodServer.start(0, "stubs/server/vod-data.json");
        RuntimeEnvironment.getApplication().getSharedPreferences(HostUtil.PREFS, 0).edit()
                .putString(HostUtil.KEY_HOST, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }
}
