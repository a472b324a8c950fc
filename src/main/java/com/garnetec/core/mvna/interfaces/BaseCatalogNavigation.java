/*
 * Declares one call that navigates through a controller to a given item.
 */
package com.garnetec.core.mvna.interfaces;

public interface BaseCatalogNavigation<T> {
    public void navigate(NavigationController controller, T item);
}
