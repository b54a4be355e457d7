/*
 * Keeps playback states in a static map keyed by URI and persists them as a JSON array in a file
 * under the app's private "data" directory. load reads and parses the file into the map, getState
 * reads from the map, and putState updates the map and rewrites the whole file. All callers share
 * this one map, so saved entries show up in getState only after load has run.
 */
package app.books.db;

import android.content.Context;

import com.lanmeto.app.model.PlayerState;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.share.ShareUtils;

import com.google.android.exoplayer2.C;
import com.google.gson.Gson;

public final class PlayerStateCache {
    public static final PlayerStateCache INSTANCE = new PlayerStateCache();
    /**
     * Static, so it is shared across the process; load swaps in a new insertion-ordered map
     * instead of clearing this one.
     */
    private static HashMap<String, PlayerState> playerStates = new HashMap<>();
    private static final Gson gson = ShareUtils.INSTANCE.getGson();

    private static final String FILE_NAME = "player_state.json";

    private PlayerStateCache() {
    }

    private final String readStateJson(Context context) {
        File file = getStateFile(context);
        // A missing file means nothing has been saved yet.
        if (!file.exists()) return "";
        return kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
    }

    private final File getStateFile(Context context) {
        File playerStateCacheDir = context.getDir("data", Context.MODE_PRIVATE);
        return new File(playerStateCacheDir, FILE_NAME);
    }

    private final void saveAll(Context context) {
        // Only the values are written, because each PlayerState carries its own URI, which load
        // uses to rebuild the keys.
        String newJson = gson.toJson(new ArrayList<>(playerStates.values()));
        writeStateFile(context, newJson);
    }

    private final void writeStateFile(Context context, String json) {
        kotlin.io.FilesKt.writeText(getStateFile(context), json, kotlin.text.Charsets.UTF_8);
    }

    /**
     * Gets position and time for a given url from cache.
     * Returns an empty PlayerState if no match was found.
     */
    public final PlayerState getState(String uri) {
        PlayerState state = playerStates.get(uri);
        // The fallback is not stored, so asking for an unknown URI leaves the map unchanged.
        return state == null ? new PlayerState(uri, C.INDEX_UNSET, C.TIME_UNSET) : state;
    }

    public final void load(Context context) {
        String stateJson = readStateJson(context);
        Type type = new PlayerStateListToken().getType();
        List<PlayerState> list = null;
        try {
            // Malformed JSON throws and becomes an empty list, which empties the cache; a null
            // result skips the rebuild and keeps the current map.
            list = gson.fromJson(stateJson, type);
        } catch (Exception ignored) {
            list = new ArrayList<PlayerState>();
        }

        if (list != null) {
            try {
                // If two entries share a URI, the later one in the file wins.
                LinkedHashMap<String, PlayerState> statesByUri = new LinkedHashMap<>();
                for (PlayerState item : list) {
                    statesByUri.put(item.getUri(), item);
                }
                playerStates = statesByUri;
            }
            catch (Exception ignored1) {

                // If the fresh build fails partway, the parsed items are merged into the existing
                // map instead.
                try {
                    for (PlayerState item : list) {
                        playerStates.put(item.getUri(), item);
                    }
                } catch (Exception ignored2) {

                }

            }
        }

    }

    public final void putState(Context context, PlayerState item) {
        playerStates.put(item.getUri(), item);
        // With a null context the change stays in memory until a later call with a context writes
        // out the full map.
        if (context != null)
            saveAll(context);
    }
}
