/*
 * Gives Gson the generic ArrayList<PlayerState> type that load parses.
 */
package app.books.db;

import com.lanmeto.app.model.PlayerState;

import java.util.ArrayList;

public final class PlayerStateListToken extends com.google.gson.reflect.TypeToken<ArrayList<PlayerState>> {
    PlayerStateListToken() {
    }
}
