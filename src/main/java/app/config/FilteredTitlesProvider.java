/*
 * Supplies BookRepository's lazily computed filtered title list: a new list holding allTitles in
 * their original order, without the titles whose ids fall within a fixed range.
 */
package app.config;

import com.lanmeto.app.truyensongngu.model.Titles;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;

final class FilteredTitlesProvider extends Lambda<ArrayList<Titles>> implements Function0<ArrayList<Titles>> {
    public static final FilteredTitlesProvider INSTANCE = new FilteredTitlesProvider();

    FilteredTitlesProvider() {
        // Arity 0, so LazyKt.lazy can call it as a function with no arguments.
        super(0);
    }

    @Override
    public final ArrayList<Titles> invoke() {
        ArrayList<Titles> allTitles = BookRepository.instance.getAllTitles();
        // Fails if initTitles has not run yet, because allTitles is still null then.
        checkNotNull(allTitles);
        ArrayList<Titles> filtered = new ArrayList<>();
        for (Titles title : allTitles) {
            // Leaves out the titles with ids 9 to 11
            if (!(title.getId() >= 9 && title.getId() <= 11)) {
                filtered.add(title);
            }
        }
        return filtered;
    }
}
