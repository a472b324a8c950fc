package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.UserProfileItem;

import javax.annotation.Nullable;

/**
 * A chat row that has an author whose contact page can be opened from it.
 */
public interface AuthorProfileMessageItem {
    @Nullable
    UserProfileItem getAuthorProfile();
}
