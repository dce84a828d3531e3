/*
 * Generic storage contract: load one object by string id, store one, or fetch a list by a query
 * string with variable parameters.
 */
package de.belrivex.eastereggseeking.pojo;

import java.util.List;

public interface Database<T> {
	T  load(String id);
	void store(T object);
	List<T> findListByQuery(String query, String... params);
}
