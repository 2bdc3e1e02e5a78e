/*
 * Stand-in backend: the app's version, for the daily update check; the pictures the seed names (img/,
 * files in stubs/server/img).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class CoreRoutes implements StandInServer.Routes {
    @Override
    public void register(final StandInServer s) {
        // The update service answers state 1 while the store offers a version.
        s.route("app/appupdate", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject state = new JSONObject();
                state.put("state", s.store.containsKey("version") ? 1 : 0);
                return StandInServer.ok(state);
            }
        });
        s.route("app/version", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject version = (JSONObject) s.store.getJSONObject("version").clone();
                version.put("url", s.url() + version.getString("url"));
                return StandInServer.ok(version);
            }
        });
        s.route("img/*", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) throws Exception {
                File picture = new File("stubs/server", req.path);
                return picture.isFile() ? new StandInServer.Raw(200, Files.readAllBytes(picture.toPath()))
                        : new StandInServer.Raw(404, "");
            }
        });
    }
}
