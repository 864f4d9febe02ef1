/*
 * Removes repeated elements in place by copying through a LinkedHashSet, then clearing and
 * refilling the collection, so each element's first occurrence is kept in its original order.
 */
package com.widget.library;

import java.util.Collection;
import java.util.LinkedHashSet;

public class CollectionUtils {
	public static <T> void removeDuplicates(Collection<T>data){
		LinkedHashSet<T> set = new LinkedHashSet<T>(data.size());
		set.addAll(data);
		data.clear();
		data.addAll(set);
	}
	
	public interface Predicate<T> {
        boolean test(T t);
    }
}
