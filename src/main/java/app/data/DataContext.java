/*
 * Query interface for stored entities; UserManager implements it and returns every logged-in user
 * whatever the filter.
 */
package app.data;

import java.util.List;

/** Stored entities, queried by a filter ("" for all). */
public interface DataContext<T> {
    List<T> query(String filter);
}
