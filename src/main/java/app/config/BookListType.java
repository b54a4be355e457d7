/*
 * Gson type token for an ArrayList of RBilingualBook, used when BookRepository parses the bundled
 * asset JSON.
 */
package app.config;

import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class BookListType extends TypeToken<ArrayList<RBilingualBook>> {
    BookListType() {
    }
}
