/*
 * Declares the abstract binding for a social-feed row. It holds final references to nine views of
 * the layout, plus the bound post item and its feed actor, which subclasses fill through the
 * constructor and update in their setItem and setItemParent. Static inflate and bind overloads
 * build an instance through DataBindingUtil or the base class bind, default the binding component
 * when none is given, and cast the result to this type.
 */
package com.garnetec.core.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;

/**
 * Cannot be created directly; a concrete subclass supplies the binding logic.
 */
public abstract class PartialSocialFeedCatalogItemBinding extends android.databinding.ViewDataBinding {
  /**
   * Protected so that subclass setters can store them; the getters return whatever was last set,
   * possibly null.
   */
  protected com.garnetec.core.dal.dto.SocialFeedPostItem mItem;
  protected com.garnetec.core.mvna.navigationactors.SocialFeedActor mItemParent;
  /**
   * localFieldCount goes to the base class as the number of observed slots the subclass tracks,
   * and each view argument is stored in the field of the same name.
   */
  protected PartialSocialFeedCatalogItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
      , android.widget.ImageView imageCommentsIcon
      , android.widget.ImageView imageLikeIcon
      , com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon
      , android.widget.LinearLayout linearAttachmentLayout
      , android.widget.TextView textExpandButton
      , android.widget.TextView textReadCount
      , android.widget.TextView textSocialFeedItemPublishedAtTime
      , com.garnetec.core.controls.TextViewWithUriSupport textSocialFeedItemSubtitle
      , android.widget.TextView textSocialFeedItemTitle
      ) {
    super(bindingComponent, root_, localFieldCount);
    this.imageCommentsIcon = imageCommentsIcon;
    this.imageLikeIcon = imageLikeIcon;
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.textExpandButton = textExpandButton;
    this.textReadCount = textReadCount;
    this.textSocialFeedItemPublishedAtTime = textSocialFeedItemPublishedAtTime;
    this.textSocialFeedItemSubtitle = textSocialFeedItemSubtitle;
    this.textSocialFeedItemTitle = textSocialFeedItemTitle;
  }
  /**
   * Subclasses store the item and schedule a rebind; getItem reads the stored field back.
   */
  public abstract void setItem(@Nullable com.garnetec.core.dal.dto.SocialFeedPostItem Item);
  @Nullable
  public com.garnetec.core.dal.dto.SocialFeedPostItem getItem() { return mItem; };
  public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent);
  @Nullable
  public com.garnetec.core.mvna.navigationactors.SocialFeedActor getItemParent() { return mItemParent; };
  @NonNull
  public final android.widget.ImageView imageCommentsIcon;
  @NonNull
  public final android.widget.ImageView imageLikeIcon;
  @NonNull
  public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
  @NonNull
  public final android.widget.LinearLayout linearAttachmentLayout;
  @NonNull
  public final android.widget.TextView textExpandButton;
  /**
   * The only view marked nullable, so callers must check it before use.
   */
  @Nullable
  public final android.widget.TextView textReadCount;
  @NonNull
  public final android.widget.TextView textSocialFeedItemPublishedAtTime;
  @NonNull
  public final com.garnetec.core.controls.TextViewWithUriSupport textSocialFeedItemSubtitle;
  @NonNull
  public final android.widget.TextView textSocialFeedItemTitle;
  @NonNull
  public static PartialSocialFeedCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component; the same holds for the other overloads without
    // one.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PartialSocialFeedCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PartialSocialFeedCatalogItemBinding bind(@NonNull View root_) {
    return bind(root_, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PartialSocialFeedCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // With a root, attachToRoot decides whether the inflated row is added to it.
    return (PartialSocialFeedCatalogItemBinding)android.databinding.DataBindingUtil.<PartialSocialFeedCatalogItemBinding>inflate(inflater, R.layout.partial_social_feed_catalog_item, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static PartialSocialFeedCatalogItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Inflates without a parent, so no layout params from a parent are applied.
    return (PartialSocialFeedCatalogItemBinding)android.databinding.DataBindingUtil.<PartialSocialFeedCatalogItemBinding>inflate(inflater, R.layout.partial_social_feed_catalog_item, null, false, bindingComponent);
  }
  @NonNull
  public static PartialSocialFeedCatalogItemBinding bind(@NonNull View root_, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The base class bind looks up the binding for this layout id and view; the cast relies on the
    // view having come from this layout.
    return (PartialSocialFeedCatalogItemBinding)bind(bindingComponent, root_, R.layout.partial_social_feed_catalog_item);
  }
}
