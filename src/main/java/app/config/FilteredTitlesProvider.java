package app.config;

import com.lanmeto.app.truyensongngu.model.Titles;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;

/**
 * Initializer for BookRepository's lazy filteredTitles. It runs at most once.
 */
final class FilteredTitlesProvider extends Lambda<ArrayList<Titles>> implements Function0<ArrayList<Titles>> {
    public static final FilteredTitlesProvider INSTANCE = new FilteredTitlesProvider();

    FilteredTitlesProvider() {
        super(0);
    }

    @Override
    public final ArrayList<Titles> invoke() {
        // Throws if initTitles has not yet filled allTitles.
        Iterable allTitlesProduct = BookRepository.instance.getAllTitles();
        checkNotNull(allTitlesProduct);
        Iterable titles = allTitlesProduct;
        ArrayList filtered = new ArrayList();
        for (Object element : titles) {
            Titles title = (Titles) element;
            // Leaves out the titles with ids 9 to 11
            if (!(title.getId() >= 9 && title.getId() <= 11)) {
                filtered.add(element);
            }
        }
        return filtered;
    }
}
