/*
 * Turns a layout resource id plus an inflated view into the matching ViewDataBinding subclass, and
 * turns a view tag string back into a layout resource id. getDataBinder reads the view's tag and
 * requires it to equal the exact string expected for that layout; only then does it construct the
 * binding. getLayoutId answers the reverse question from the tag alone. convertBrIdToString looks
 * up a property name by numeric id in a static array. No state is held per instance, so the
 * methods can be called in any order, but a caller must pass a view whose tag is already set.
 */
package android.databinding;

/**
 * Declared without public, so only code in the android.databinding package can name this class
 * directly; it has no fields, so every instance behaves the same way.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  /**
   * Nothing to initialise: every lookup below works only from its arguments, the switch constants
   * and the static array in InnerBrLookup.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Resolves a binding for a single root view. layoutId picks a case. Inside it, a null tag throws
   * RuntimeException, a tag other than the expected string throws IllegalArgumentException, and a
   * match returns a new binding. A layoutId with no case leaves the switch and returns null
   * instead of throwing. Example: layoutId partial_comment_item with tag
   * "layout/partial_comment_item_0" yields a PartialCommentItemBinding, while the same id with tag
   * "layout/partial_news_catalog_item_0" throws.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    // Java case labels must be compile-time constants, so each R.layout field used here has to be
    // a constant int, and two fields with equal values would not compile as duplicate labels.
    // Every case ends in a return or a throw, so no case falls through into the next.
    switch(layoutId) {
        // Each case body is wrapped in braces so that its local tag variable is scoped to that
        // case; this lets every later case declare its own tag without a name clash.
        case com.garnetec.app.R.layout.fragment_new_gemba_post_actor: {
          // The tag is read once into a final local, so the null check, the equality check and the
          // error message all see the same object.
          final Object tag = view.getTag();
          // The equals call below would simply return false for null, so this separate check
          // exists only to give a missing tag its own RuntimeException and message. A wrong tag
          // gets the IllegalArgumentException instead.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The literal is the receiver, so equals is never called on the tag itself.
          // String.equals only matches another String, so a tag object of a different type fails
          // even if its toString text is identical.
          if (!"layout/fragment_new_gemba_post_actor_0".equals(tag)) {
            // String concatenation calls the tag's toString, so the message shows its text form.
            // Example: tag "layout/item_header_message_0" on this layout gives "The tag for
            // fragment_new_gemba_post_actor is invalid. Received: layout/item_header_message_0".
            throw new IllegalArgumentException("The tag for fragment_new_gemba_post_actor is invalid. Received: " + tag);
          }
          // Both arguments go to the binding's constructor unchanged; this method does no check of
          // its own on bindingComponent.
          return new com.garnetec.core.databinding.FragmentNewGembaPostActorBinding(bindingComponent, view);
        }
        // The guard order matches the case above: null tag first, then exact string match, then
        // construction. This tag differs from fragment_new_gemba_post_actor's only in its middle
        // word, and no partial or prefix match is attempted.
        case com.garnetec.app.R.layout.fragment_new_social_post_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_new_social_post_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_new_social_post_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentNewSocialPostActorBinding(bindingComponent, view);
        }
        // A view passed with layoutId fragment_news_page_actor must carry this layout's own tag
        // character for character; the tag of any other fragment is rejected here, not bound as
        // this class.
        case com.garnetec.app.R.layout.fragment_news_page_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_news_page_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_news_page_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentNewsPageActorBinding(bindingComponent, view);
        }
        // If the tag text were right but held as a non-String object, the equality check would
        // still fail and the exception message would show that object's toString.
        case com.garnetec.app.R.layout.fragment_social_post_page_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_social_post_page_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_social_post_page_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentSocialPostPageActorBinding(bindingComponent, view);
        }
        // Example: layoutId fragment_stack_navigation with a view tagged
        // "layout/fragment_tab_actor_0" throws IllegalArgumentException naming
        // fragment_stack_navigation and echoing the received tag.
        case com.garnetec.app.R.layout.fragment_stack_navigation: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_stack_navigation_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_stack_navigation is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentStackNavigationBinding(bindingComponent, view);
        }
        // The expected tag is the text "layout/" followed by the layout name and "_0". The same
        // string appears as a case in getLayoutId, which maps it back to fragment_tab_actor.
        case com.garnetec.app.R.layout.fragment_tab_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_tab_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_tab_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentTabActorBinding(bindingComponent, view);
        }
        // item_header_message and item_header_not_read_message in the next case are distinct ids
        // with distinct tags and binding classes, so a view from one is rejected by the other's
        // case.
        case com.garnetec.app.R.layout.item_header_message: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_header_message_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_header_message is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemHeaderMessageBinding(bindingComponent, view);
        }
        // Only the layoutId argument picks this case; the view's tag is used purely as a check and
        // never to choose a different layout.
        case com.garnetec.app.R.layout.item_header_not_read_message: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_header_not_read_message_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_header_not_read_message is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemHeaderNotReadMessageBinding(bindingComponent, view);
        }
        // item_incoming_message and item_outgoing_message are handled by separate cases. Passing
        // an outgoing-message view with the incoming layout id throws instead of producing the
        // wrong binding type.
        case com.garnetec.app.R.layout.item_incoming_message: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_incoming_message_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_incoming_message is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemIncomingMessageBinding(bindingComponent, view);
        }
        // A view with no tag at all fails with "view must have a tag". Unlike the mismatch
        // message, that text does not name item_infinite_scroll, so the layout must be found from
        // the call site.
        case com.garnetec.app.R.layout.item_infinite_scroll: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_infinite_scroll_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_infinite_scroll is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemInfiniteScrollBinding(bindingComponent, view);
        }
        // A successful match always builds a new binding object; nothing here caches or reuses an
        // earlier binding for the same view.
        case com.garnetec.app.R.layout.item_members_change_message: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_members_change_message_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_members_change_message is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemMembersChangeMessageBinding(bindingComponent, view);
        }
        // The outgoing-message binding is returned under the ViewDataBinding type, so a caller
        // needing the concrete class must cast.
        case com.garnetec.app.R.layout.item_outgoing_message: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/item_outgoing_message_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_outgoing_message is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.ItemOutgoingMessageBinding(bindingComponent, view);
        }
        // local_notification_layout does not share the item_, partial_ or fragment_ prefix of the
        // other layouts, but its tag follows the same rule: "layout/" plus the name plus "_0".
        case com.garnetec.app.R.layout.local_notification_layout: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/local_notification_layout_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for local_notification_layout is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.LocalNotificationLayoutBinding(bindingComponent, view);
        }
        // partial_apa_event_catalog_item and partial_cpa_event_catalog_item differ by one letter
        // in both id and tag. Exact equality keeps each view bound to its own class.
        case com.garnetec.app.R.layout.partial_apa_event_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_apa_event_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_apa_event_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialApaEventCatalogItemBinding(bindingComponent, view);
        }
        // Only a tag with the "layout/" directory prefix is accepted here; a "layout-sw600dp/" tag
        // for this layout would throw, because only partial_social_feed_catalog_item lists that
        // variant.
        case com.garnetec.app.R.layout.partial_area_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_area_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_area_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialAreaCatalogItemBinding(bindingComponent, view);
        }
        // The attachment preview binding is built only after both tag checks pass, so its
        // constructor never sees a view with a missing or foreign tag.
        case com.garnetec.app.R.layout.partial_attachment_preview_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_attachment_preview_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_attachment_preview_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialAttachmentPreviewItemBinding(bindingComponent, view);
        }
        // partial_base_catalog_item and partial_base_catalog_loading_item_indicator in the next
        // case share a prefix but are separate ids, tags and classes.
        case com.garnetec.app.R.layout.partial_base_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_base_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_base_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialBaseCatalogItemBinding(bindingComponent, view);
        }
        // Example: a loading-indicator view wrongly tagged "layout/partial_base_catalog_item_0"
        // fails the equality check below, even though its name is a prefix of this layout's name.
        case com.garnetec.app.R.layout.partial_base_catalog_loading_item_indicator: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_base_catalog_loading_item_indicator_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_base_catalog_loading_item_indicator is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialBaseCatalogLoadingItemIndicatorBinding(bindingComponent, view);
        }
        // This and the other comment-related layouts that follow each have their own binding
        // class. partial_comment_item, partial_deleted_comment_item,
        // partial_placeholder_comment_item and partial_reply_button_comment_item are never
        // interchangeable here.
        case com.garnetec.app.R.layout.partial_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialCommentItemBinding(bindingComponent, view);
        }
        // The delete indicator and the loading indicator two cases later are separate layouts,
        // each accepting only its own tag.
        case com.garnetec.app.R.layout.partial_comments_delete_indicator: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_comments_delete_indicator_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_comments_delete_indicator is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding(bindingComponent, view);
        }
        // A tag string with surrounding whitespace or different letter case fails, because equals
        // compares every character exactly.
        case com.garnetec.app.R.layout.partial_comments_edit: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_comments_edit_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_comments_edit is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialCommentsEditBinding(bindingComponent, view);
        }
        // Reaching this case implies the caller passed this exact layout id; any id without a case
        // returns null from the method instead.
        case com.garnetec.app.R.layout.partial_comments_loading_item_indicator: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_comments_loading_item_indicator_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_comments_loading_item_indicator is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialCommentsLoadingItemIndicatorBinding(bindingComponent, view);
        }
        // The contact catalog binding is separate from the two chat-contact catalog bindings
        // further down, which have their own ids and tags.
        case com.garnetec.app.R.layout.partial_contact_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_contact_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_contact_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialContactCatalogItemBinding(bindingComponent, view);
        }
        // The second of the two one-letter-apart event catalog layouts; see
        // partial_apa_event_catalog_item above.
        case com.garnetec.app.R.layout.partial_cpa_event_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_cpa_event_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_cpa_event_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialCpaEventCatalogItemBinding(bindingComponent, view);
        }
        // A deleted comment has its own layout and binding, separate from partial_comment_item, so
        // the two can't share a view.
        case com.garnetec.app.R.layout.partial_deleted_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_deleted_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_deleted_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialDeletedCommentItemBinding(bindingComponent, view);
        }
        // The calendar item binding is distinct from the event catalog item binding in the next
        // case, despite the shared partial_event_ prefix.
        case com.garnetec.app.R.layout.partial_event_calendar_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_event_calendar_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_event_calendar_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialEventCalendarItemBinding(bindingComponent, view);
        }
        // partial_event_catalog_item and partial_event_catalog_title_item in the next case differ
        // only by the inserted word title, which is enough for equals to tell their tags apart.
        case com.garnetec.app.R.layout.partial_event_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_event_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_event_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialEventCatalogItemBinding(bindingComponent, view);
        }
        // A title-item view passed with the plain event catalog id would fail that case's check,
        // and the reverse also holds here.
        case com.garnetec.app.R.layout.partial_event_catalog_title_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_event_catalog_title_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_event_catalog_title_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialEventCatalogTitleItemBinding(bindingComponent, view);
        }
        // partial_event_speakers_layout_item and the simple variant in the next case are separate
        // ids with separate binding classes.
        case com.garnetec.app.R.layout.partial_event_speakers_layout_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_event_speakers_layout_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_event_speakers_layout_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialEventSpeakersLayoutItemBinding(bindingComponent, view);
        }
        // Here the tag must carry the extra "simple" word; the plain speakers tag is rejected.
        case com.garnetec.app.R.layout.partial_event_speakers_layout_simple_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_event_speakers_layout_simple_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_event_speakers_layout_simple_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialEventSpeakersLayoutSimpleItemBinding(bindingComponent, view);
        }
        // The feed catalog item binding is separate from the social feed catalog item handled near
        // the end, which is the only layout with two accepted tags.
        case com.garnetec.app.R.layout.partial_gemba_feed_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_gemba_feed_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_gemba_feed_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGembaFeedCatalogItemBinding(bindingComponent, view);
        }
        // This starts a run of seven partial_general_catalog_ layouts (icon, image, logo, noicon,
        // smallicon, two tile levels and title), each with its own id, tag and binding class.
        case com.garnetec.app.R.layout.partial_general_catalog_icon_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_icon_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_icon_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogIconItemBinding(bindingComponent, view);
        }
        // The image variant accepts only its own tag; the icon variant's tag, though it differs by
        // a single word, throws here.
        case com.garnetec.app.R.layout.partial_general_catalog_image_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_image_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_image_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogImageItemBinding(bindingComponent, view);
        }
        // Each general catalog variant constructs a different class, so a caller can't treat the
        // returned objects as the same concrete type.
        case com.garnetec.app.R.layout.partial_general_catalog_logo_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_logo_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_logo_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogLogoItemBinding(bindingComponent, view);
        }
        // noicon is compared as written, in lower case, in both the tag and the message.
        case com.garnetec.app.R.layout.partial_general_catalog_noicon_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_noicon_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_noicon_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogNoiconItemBinding(bindingComponent, view);
        }
        // smallicon and icon are different layouts here; a smallicon view needs the layout id
        // partial_general_catalog_smallicon_item to bind.
        case com.garnetec.app.R.layout.partial_general_catalog_smallicon_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_smallicon_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_smallicon_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogSmalliconItemBinding(bindingComponent, view);
        }
        // The first-level and second-level tile items in the next case are separate; their tags
        // differ only in first versus second.
        case com.garnetec.app.R.layout.partial_general_catalog_tiles_first_level_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_tiles_first_level_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_first_level_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogTilesFirstLevelItemBinding(bindingComponent, view);
        }
        // Example: a second-level tile view tagged
        // "layout/partial_general_catalog_tiles_first_level_item_0" throws, and the message names
        // the second-level layout.
        case com.garnetec.app.R.layout.partial_general_catalog_tiles_second_level_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_tiles_second_level_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_tiles_second_level_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogTilesSecondLevelItemBinding(bindingComponent, view);
        }
        // The last of the general catalog variants, following the same null-then-equals order.
        case com.garnetec.app.R.layout.partial_general_catalog_title_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_general_catalog_title_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_general_catalog_title_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialGeneralCatalogTitleItemBinding(bindingComponent, view);
        }
        // The hide-comments item is its own layout, separate from the two load-more items that
        // follow.
        case com.garnetec.app.R.layout.partial_hide_comments_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_hide_comments_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_hide_comments_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialHideCommentsItemBinding(bindingComponent, view);
        }
        // partial_load_more_comment_item and partial_load_more_new_comment_item in the next case
        // differ by the word new; each accepts only its own tag.
        case com.garnetec.app.R.layout.partial_load_more_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_load_more_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_load_more_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialLoadMoreCommentItemBinding(bindingComponent, view);
        }
        // A view from the plain load-more layout passed with this id fails the equality check.
        case com.garnetec.app.R.layout.partial_load_more_new_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_load_more_new_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_load_more_new_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialLoadMoreNewCommentItemBinding(bindingComponent, view);
        }
        // This starts the three menu list layouts: item, profile header and section. Each
        // constructs a different binding.
        case com.garnetec.app.R.layout.partial_menu_list_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_menu_list_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_menu_list_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMenuListItemBinding(bindingComponent, view);
        }
        // The profile header binding is returned only for its own tag, never for a menu item or
        // section tag.
        case com.garnetec.app.R.layout.partial_menu_list_profile_header: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_menu_list_profile_header_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_menu_list_profile_header is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMenuListProfileHeaderBinding(bindingComponent, view);
        }
        // The menu section binding follows the same two-step guard.
        case com.garnetec.app.R.layout.partial_menu_list_section: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_menu_list_section_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_menu_list_section is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMenuListSectionBinding(bindingComponent, view);
        }
        // This starts five partial_messenger_ layouts: add room member, chat list, new channel
        // room, new chat and new group room.
        case com.garnetec.app.R.layout.partial_messenger_add_room_member_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_messenger_add_room_member_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_messenger_add_room_member_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMessengerAddRoomMemberItemBinding(bindingComponent, view);
        }
        // The chat list item binding is separate from the messenger chat fragment binding further
        // down, which has its own fragment_ layout.
        case com.garnetec.app.R.layout.partial_messenger_chat_list_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_messenger_chat_list_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_messenger_chat_list_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMessengerChatListItemBinding(bindingComponent, view);
        }
        // The new channel room and new group room items, two cases apart, are separate layouts
        // with separate tags.
        case com.garnetec.app.R.layout.partial_messenger_new_channel_room_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_messenger_new_channel_room_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_messenger_new_channel_room_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMessengerNewChannelRoomItemBinding(bindingComponent, view);
        }
        // The new chat item accepts only "layout/partial_messenger_new_chat_item_0"; the room item
        // tags don't match it.
        case com.garnetec.app.R.layout.partial_messenger_new_chat_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_messenger_new_chat_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_messenger_new_chat_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMessengerNewChatItemBinding(bindingComponent, view);
        }
        // The last messenger item layout, handled the same way.
        case com.garnetec.app.R.layout.partial_messenger_new_group_room_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_messenger_new_group_room_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_messenger_new_group_room_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialMessengerNewGroupRoomItemBinding(bindingComponent, view);
        }
        // The channel and group chat-contact catalog items are separate layouts; only the word
        // channel or group tells the two tags apart.
        case com.garnetec.app.R.layout.partial_new_channel_chat_contact_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_new_channel_chat_contact_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_new_channel_chat_contact_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNewChannelChatContactCatalogItemBinding(bindingComponent, view);
        }
        // The group variant of the chat-contact catalog item builds its own binding class.
        case com.garnetec.app.R.layout.partial_new_group_chat_contact_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_new_group_chat_contact_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_new_group_chat_contact_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNewGroupChatContactCatalogItemBinding(bindingComponent, view);
        }
        // partial_news_banner_catalog and partial_news_banner_catalog_item in the next case differ
        // only by the trailing item word; exact equality keeps them apart.
        case com.garnetec.app.R.layout.partial_news_banner_catalog: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_news_banner_catalog_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_news_banner_catalog is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNewsBannerCatalogBinding(bindingComponent, view);
        }
        // Example: a banner item view tagged "layout/partial_news_banner_catalog_0" throws here,
        // because that is the container layout's tag, not this one's.
        case com.garnetec.app.R.layout.partial_news_banner_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_news_banner_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_news_banner_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNewsBannerCatalogItemBinding(bindingComponent, view);
        }
        // The news catalog item binding is distinct from both banner bindings above.
        case com.garnetec.app.R.layout.partial_news_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_news_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_news_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNewsCatalogItemBinding(bindingComponent, view);
        }
        // This starts seven partial_notification_ layouts (campaign, comment, favorite, gemba
        // like, like, points, post like), each with its own binding.
        case com.garnetec.app.R.layout.partial_notification_campaign_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_campaign_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_campaign_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationCampaignItemBinding(bindingComponent, view);
        }
        // The notification comment item is separate from partial_comment_item; the two tags share
        // words but not their full text.
        case com.garnetec.app.R.layout.partial_notification_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationCommentItemBinding(bindingComponent, view);
        }
        // The favorite notification binding follows the same guard order.
        case com.garnetec.app.R.layout.partial_notification_favorite_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_favorite_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_favorite_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationFavoriteItemBinding(bindingComponent, view);
        }
        // Three like-related notification layouts (gemba like, like, post like) each require their
        // own full tag.
        case com.garnetec.app.R.layout.partial_notification_gemba_like_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_gemba_like_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_gemba_like_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationGembaLikeItemBinding(bindingComponent, view);
        }
        // A plain like notification view tagged with the post-like tag is rejected here.
        case com.garnetec.app.R.layout.partial_notification_like_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_like_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_like_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationLikeItemBinding(bindingComponent, view);
        }
        // The points notification binding is returned only for its exact tag.
        case com.garnetec.app.R.layout.partial_notification_points_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_points_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_points_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationPointsItemBinding(bindingComponent, view);
        }
        // The last notification layout; its tag includes post_like, unlike the plain like case
        // above.
        case com.garnetec.app.R.layout.partial_notification_post_like_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_notification_post_like_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_notification_post_like_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialNotificationPostLikeItemBinding(bindingComponent, view);
        }
        // The onboarding layouts spell the word as traine in this one and in
        // partial_onboarding_traine_item, but as trainee in the list and select items. Tags must
        // be copied with that exact spelling or the check throws.
        case com.garnetec.app.R.layout.partial_onboarding_add_traine_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_add_traine_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_add_traine_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingAddTraineItemBinding(bindingComponent, view);
        }
        // The apprentices list add button has its own binding, separate from the add traine item
        // above.
        case com.garnetec.app.R.layout.partial_onboarding_apprentices_list_add_button: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_apprentices_list_add_button_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_apprentices_list_add_button is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingApprenticesListAddButtonBinding(bindingComponent, view);
        }
        // The onboarding block item follows the same null-then-equals guard.
        case com.garnetec.app.R.layout.partial_onboarding_block_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_block_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_block_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingBlockItemBinding(bindingComponent, view);
        }
        // The list and select trainee items in the next case use the trainee spelling; their tags
        // differ only in list versus select.
        case com.garnetec.app.R.layout.partial_onboarding_list_trainee_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_list_trainee_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_list_trainee_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingListTraineeItemBinding(bindingComponent, view);
        }
        // A list-item view passed with the select item id throws, even though both bindings relate
        // to trainees.
        case com.garnetec.app.R.layout.partial_onboarding_select_trainee_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_select_trainee_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_select_trainee_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingSelectTraineeItemBinding(bindingComponent, view);
        }
        // The onboarding task item binding is built only for its own tag.
        case com.garnetec.app.R.layout.partial_onboarding_task_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_task_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_task_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingTaskItemBinding(bindingComponent, view);
        }
        // The photo and video catalog items are separate layouts; the video one is handled in the
        // last case of the switch.
        case com.garnetec.app.R.layout.partial_photo_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_photo_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_photo_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialPhotoCatalogItemBinding(bindingComponent, view);
        }
        // The placeholder comment item is a separate layout from the real comment item and gets
        // its own binding class.
        case com.garnetec.app.R.layout.partial_placeholder_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_placeholder_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_placeholder_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialPlaceholderCommentItemBinding(bindingComponent, view);
        }
        // The reply button comment item follows the same guard order as the other comment layouts.
        case com.garnetec.app.R.layout.partial_reply_button_comment_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_reply_button_comment_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_reply_button_comment_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialReplyButtonCommentItemBinding(bindingComponent, view);
        }
        // The room member catalog item is separate from the messenger add-room-member item above.
        case com.garnetec.app.R.layout.partial_room_member_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_room_member_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_room_member_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialRoomMemberCatalogItemBinding(bindingComponent, view);
        }
        // These fragment cases come after the partial_ cases, but a switch on an int picks a case
        // by value, so their position does not affect which case runs.
        case com.garnetec.app.R.layout.fragment_events_page_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_events_page_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_events_page_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentEventsPageActorBinding(bindingComponent, view);
        }
        // The gemba post page binding is separate from the new gemba post binding at the top of
        // the switch.
        case com.garnetec.app.R.layout.fragment_gemba_post_page_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_gemba_post_page_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_gemba_post_page_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentGembaPostPageActorBinding(bindingComponent, view);
        }
        // The init loading screen binding is returned only for its exact tag, like every other
        // single-tag case.
        case com.garnetec.app.R.layout.fragment_init_loading_screen: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_init_loading_screen_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_init_loading_screen is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentInitLoadingScreenBinding(bindingComponent, view);
        }
        // The messenger chat fragment binding is distinct from the messenger list item bindings.
        case com.garnetec.app.R.layout.fragment_messenger_chat_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_messenger_chat_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_messenger_chat_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentMessengerChatActorBinding(bindingComponent, view);
        }
        // fragment_test_actor is matched and bound like any other layout; nothing here treats it
        // specially.
        case com.garnetec.app.R.layout.fragment_test_actor: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/fragment_test_actor_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_test_actor is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.FragmentTestActorBinding(bindingComponent, view);
        }
        // This layout is spelled onboarding_traine without "add"; it is separate from
        // partial_onboarding_add_traine_item, and each accepts only its own tag.
        case com.garnetec.app.R.layout.partial_onboarding_traine_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_onboarding_traine_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_onboarding_traine_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialOnboardingTraineItemBinding(bindingComponent, view);
        }
        // This is the only layout that accepts two tags. Each tag selects its own binding
        // subclass, and any other non-null tag throws.
        case com.garnetec.app.R.layout.partial_social_feed_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The plain "layout/" tag builds PartialSocialFeedCatalogItemBindingImpl.
          if ("layout/partial_social_feed_catalog_item_0".equals(tag)) {
            return new com.garnetec.core.databinding.PartialSocialFeedCatalogItemBindingImpl(bindingComponent, view);
          }
          // The "layout-sw600dp/" tag builds PartialSocialFeedCatalogItemBindingSw600dpImpl
          // instead. Both are returned under the ViewDataBinding type, so the caller gets a
          // different concrete class depending on the tag.
          if ("layout-sw600dp/partial_social_feed_catalog_item_0".equals(tag)) {
            return new com.garnetec.core.databinding.PartialSocialFeedCatalogItemBindingSw600dpImpl(bindingComponent, view);
          }
          // Reached only when the tag is non-null but matches neither string. Example:
          // "layout-land/partial_social_feed_catalog_item_0" throws with that text in the message.
          throw new IllegalArgumentException("The tag for partial_social_feed_catalog_item is invalid. Received: " + tag);
        }
        // This case goes back to the single-tag pattern; only the plain "layout/" tag is accepted
        // for the video item.
        case com.garnetec.app.R.layout.partial_video_catalog_item: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if (!"layout/partial_video_catalog_item_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for partial_video_catalog_item is invalid. Received: " + tag);
          }
          return new com.garnetec.core.databinding.PartialVideoCatalogItemBinding(bindingComponent, view);
        }
      }
    // Reached only for layout ids with no case, because every case returns or throws. Example: a
    // layoutId of 0 returns null.
    return null;
  }

  /**
   * This array-of-views overload returns null for every layoutId, so none of the layouts above can
   * be bound here through several root views.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a tag back to a layout id. A null tag or unknown text gives 0. Every tag that
   * getDataBinder accepts appears here with that same layout id. Two tags map to
   * partial_social_feed_catalog_item, so the reverse mapping is not one-to-one.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null must be handled before the
    // switch.
    if (tag == null) {
      return 0;
    }
    // Java's switch on a String matches by hashCode and then equals, so the order of these cases
    // doesn't matter, but the text must be exact: "Layout/fragment_tab_actor_0" with a capital L
    // returns 0.
    switch(tag) {
      // The cases here are in a different order from getDataBinder's; since matching is by value,
      // that mismatch has no effect.
      case  "layout/partial_reply_button_comment_item_0": {
        return com.garnetec.app.R.layout.partial_reply_button_comment_item;
      }
      case  "layout/fragment_messenger_chat_actor_0": {
        return com.garnetec.app.R.layout.fragment_messenger_chat_actor;
      }
      case  "layout/fragment_init_loading_screen_0": {
        return com.garnetec.app.R.layout.fragment_init_loading_screen;
      }
      case  "layout/partial_general_catalog_smallicon_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_smallicon_item;
      }
      case  "layout/partial_onboarding_list_trainee_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_list_trainee_item;
      }
      case  "layout/partial_menu_list_item_0": {
        return com.garnetec.app.R.layout.partial_menu_list_item;
      }
      case  "layout/partial_base_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_base_catalog_item;
      }
      case  "layout/partial_comments_edit_0": {
        return com.garnetec.app.R.layout.partial_comments_edit;
      }
      // Example: "layout/partial_social_feed_catalog_item_0" returns the
      // partial_social_feed_catalog_item id.
      case  "layout/partial_social_feed_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_social_feed_catalog_item;
      }
      case  "layout/partial_onboarding_task_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_task_item;
      }
      case  "layout/partial_notification_gemba_like_item_0": {
        return com.garnetec.app.R.layout.partial_notification_gemba_like_item;
      }
      case  "layout/partial_room_member_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_room_member_catalog_item;
      }
      case  "layout/partial_cpa_event_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_cpa_event_catalog_item;
      }
      // The member-change message tag maps only to its own layout id; no two different layouts
      // share an id here.
      case  "layout/item_members_change_message_0": {
        return com.garnetec.app.R.layout.item_members_change_message;
      }
      case  "layout/item_outgoing_message_0": {
        return com.garnetec.app.R.layout.item_outgoing_message;
      }
      case  "layout/partial_apa_event_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_apa_event_catalog_item;
      }
      case  "layout/fragment_social_post_page_actor_0": {
        return com.garnetec.app.R.layout.fragment_social_post_page_actor;
      }
      case  "layout/partial_event_calendar_item_0": {
        return com.garnetec.app.R.layout.partial_event_calendar_item;
      }
      case  "layout/partial_notification_points_item_0": {
        return com.garnetec.app.R.layout.partial_notification_points_item;
      }
      case  "layout/partial_general_catalog_image_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_image_item;
      }
      case  "layout/partial_load_more_new_comment_item_0": {
        return com.garnetec.app.R.layout.partial_load_more_new_comment_item;
      }
      case  "layout/partial_general_catalog_logo_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_logo_item;
      }
      case  "layout/partial_general_catalog_title_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_title_item;
      }
      case  "layout/partial_event_catalog_title_item_0": {
        return com.garnetec.app.R.layout.partial_event_catalog_title_item;
      }
      case  "layout/partial_base_catalog_loading_item_indicator_0": {
        return com.garnetec.app.R.layout.partial_base_catalog_loading_item_indicator;
      }
      case  "layout/partial_general_catalog_icon_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_icon_item;
      }
      // "layout/partial_news_banner_catalog_0" and the item tag further down map to two different
      // ids.
      case  "layout/partial_news_banner_catalog_0": {
        return com.garnetec.app.R.layout.partial_news_banner_catalog;
      }
      case  "layout/partial_general_catalog_tiles_first_level_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_tiles_first_level_item;
      }
      case  "layout/partial_new_channel_chat_contact_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_new_channel_chat_contact_catalog_item;
      }
      case  "layout/partial_news_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_news_catalog_item;
      }
      case  "layout/partial_area_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_area_catalog_item;
      }
      // The sw600dp tag gives the same id as the plain tag, so a caller of this method can't tell
      // from the result which variant the view came from.
      case  "layout-sw600dp/partial_social_feed_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_social_feed_catalog_item;
      }
      case  "layout/partial_event_speakers_layout_simple_item_0": {
        return com.garnetec.app.R.layout.partial_event_speakers_layout_simple_item;
      }
      case  "layout/item_header_not_read_message_0": {
        return com.garnetec.app.R.layout.item_header_not_read_message;
      }
      case  "layout/partial_comments_delete_indicator_0": {
        return com.garnetec.app.R.layout.partial_comments_delete_indicator;
      }
      case  "layout/partial_placeholder_comment_item_0": {
        return com.garnetec.app.R.layout.partial_placeholder_comment_item;
      }
      case  "layout/partial_news_banner_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_news_banner_catalog_item;
      }
      case  "layout/partial_contact_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_contact_catalog_item;
      }
      case  "layout/partial_onboarding_block_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_block_item;
      }
      case  "layout/item_incoming_message_0": {
        return com.garnetec.app.R.layout.item_incoming_message;
      }
      case  "layout/partial_attachment_preview_item_0": {
        return com.garnetec.app.R.layout.partial_attachment_preview_item;
      }
      case  "layout/fragment_events_page_actor_0": {
        return com.garnetec.app.R.layout.fragment_events_page_actor;
      }
      case  "layout/partial_menu_list_profile_header_0": {
        return com.garnetec.app.R.layout.partial_menu_list_profile_header;
      }
      case  "layout/fragment_gemba_post_page_actor_0": {
        return com.garnetec.app.R.layout.fragment_gemba_post_page_actor;
      }
      case  "layout/partial_notification_post_like_item_0": {
        return com.garnetec.app.R.layout.partial_notification_post_like_item;
      }
      case  "layout/partial_comments_loading_item_indicator_0": {
        return com.garnetec.app.R.layout.partial_comments_loading_item_indicator;
      }
      case  "layout/partial_onboarding_apprentices_list_add_button_0": {
        return com.garnetec.app.R.layout.partial_onboarding_apprentices_list_add_button;
      }
      case  "layout/partial_deleted_comment_item_0": {
        return com.garnetec.app.R.layout.partial_deleted_comment_item;
      }
      case  "layout/partial_gemba_feed_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_gemba_feed_catalog_item;
      }
      case  "layout/fragment_new_social_post_actor_0": {
        return com.garnetec.app.R.layout.fragment_new_social_post_actor;
      }
      case  "layout/partial_notification_comment_item_0": {
        return com.garnetec.app.R.layout.partial_notification_comment_item;
      }
      case  "layout/partial_general_catalog_noicon_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_noicon_item;
      }
      case  "layout/local_notification_layout_0": {
        return com.garnetec.app.R.layout.local_notification_layout;
      }
      // The add traine tag keeps the traine spelling; a tag spelled trainee would fall through to
      // 0.
      case  "layout/partial_onboarding_add_traine_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_add_traine_item;
      }
      case  "layout/partial_messenger_add_room_member_item_0": {
        return com.garnetec.app.R.layout.partial_messenger_add_room_member_item;
      }
      case  "layout/partial_messenger_new_channel_room_item_0": {
        return com.garnetec.app.R.layout.partial_messenger_new_channel_room_item;
      }
      case  "layout/fragment_tab_actor_0": {
        return com.garnetec.app.R.layout.fragment_tab_actor;
      }
      case  "layout/partial_photo_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_photo_catalog_item;
      }
      case  "layout/fragment_new_gemba_post_actor_0": {
        return com.garnetec.app.R.layout.fragment_new_gemba_post_actor;
      }
      case  "layout/partial_video_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_video_catalog_item;
      }
      case  "layout/partial_notification_campaign_item_0": {
        return com.garnetec.app.R.layout.partial_notification_campaign_item;
      }
      case  "layout/partial_event_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_event_catalog_item;
      }
      case  "layout/partial_messenger_new_group_room_item_0": {
        return com.garnetec.app.R.layout.partial_messenger_new_group_room_item;
      }
      case  "layout/partial_load_more_comment_item_0": {
        return com.garnetec.app.R.layout.partial_load_more_comment_item;
      }
      case  "layout/partial_event_speakers_layout_item_0": {
        return com.garnetec.app.R.layout.partial_event_speakers_layout_item;
      }
      case  "layout/partial_new_group_chat_contact_catalog_item_0": {
        return com.garnetec.app.R.layout.partial_new_group_chat_contact_catalog_item;
      }
      case  "layout/item_header_message_0": {
        return com.garnetec.app.R.layout.item_header_message;
      }
      case  "layout/fragment_stack_navigation_0": {
        return com.garnetec.app.R.layout.fragment_stack_navigation;
      }
      case  "layout/partial_menu_list_section_0": {
        return com.garnetec.app.R.layout.partial_menu_list_section;
      }
      case  "layout/partial_comment_item_0": {
        return com.garnetec.app.R.layout.partial_comment_item;
      }
      // This maps to partial_onboarding_traine_item, not to the add traine layout above.
      case  "layout/partial_onboarding_traine_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_traine_item;
      }
      case  "layout/partial_notification_favorite_item_0": {
        return com.garnetec.app.R.layout.partial_notification_favorite_item;
      }
      // Like every entry here, this returns the layout id unchanged and has no side effects.
      case  "layout/fragment_test_actor_0": {
        return com.garnetec.app.R.layout.fragment_test_actor;
      }
      case  "layout/partial_hide_comments_item_0": {
        return com.garnetec.app.R.layout.partial_hide_comments_item;
      }
      case  "layout/item_infinite_scroll_0": {
        return com.garnetec.app.R.layout.item_infinite_scroll;
      }
      case  "layout/partial_general_catalog_tiles_second_level_item_0": {
        return com.garnetec.app.R.layout.partial_general_catalog_tiles_second_level_item;
      }
      case  "layout/partial_onboarding_select_trainee_item_0": {
        return com.garnetec.app.R.layout.partial_onboarding_select_trainee_item;
      }
      case  "layout/partial_messenger_chat_list_item_0": {
        return com.garnetec.app.R.layout.partial_messenger_chat_list_item;
      }
      case  "layout/fragment_news_page_actor_0": {
        return com.garnetec.app.R.layout.fragment_news_page_actor;
      }
      case  "layout/partial_notification_like_item_0": {
        return com.garnetec.app.R.layout.partial_notification_like_item;
      }
      case  "layout/partial_messenger_new_chat_item_0": {
        return com.garnetec.app.R.layout.partial_messenger_new_chat_item;
      }
    }
    // For a non-null tag with no case, the result is 0, the same value returned for a null tag.
    return 0;
  }

  /**
   * Example: id 0 gives "_all", id 3 gives "actor", and id 66 gives "userStatusIconSize", the last
   * of the 67 names; id 67 or -1 gives null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked, so a negative or too-large id returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // The id is used directly as the array index, with no other mapping.
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Because the array is held in a nested static class, it is created when InnerBrLookup is first
   * used, which is the first convertBrIdToString call, not when DataBinderMapperImpl itself loads.
   */
  private static class InnerBrLookup {
    /**
     * A name's position in this array is its id. After "_all", the names are in ascending
     * alphabetical order, so inserting one in the middle shifts the id of every later name. The
     * array holds 67 names, indices 0 to 66.
     */
    static String[] sKeys = new String[]{
      "_all",
      "actionText",
      "active",
      "actor",
      "actorView",
      "adapter",
      "attachmentPreviewItem",
      "attachments",
      "authorName",
      "authorNameColor",
      "authorProfile",
      "childItemsLoaded",
      "comment",
      "commentItem",
      "commentsRecyclerView",
      "commentsView",
      "completedTaskCount",
      "deeplinkContainsNewUnreadItem",
      "expanded",
      "fileAttachment",
      "header",
      "iconSize",
      "iconTextSize",
      "ignoreDeeplinkOnOpen",
      "infiniteScrollItem",
      "item",
      "itemBadgeText",
      "itemParent",
      "lastMessageOrCreateDate",
      "likeCountText",
      "likes",
      "localNotification",
      "memberCount",
      "menuItem",
      "menuListActor",
      "message",
      "messenger",
      "navigationActor",
      "placeholderItem",
      "profileHeader",
      "progressVisible",
      "replyButtonItem",
      "reversedLayout",
      "room",
      "sectionItem",
      "showAllButton",
      "showAttachments",
      "showBadge",
      "showEventSpeakers",
      "showMessageText",
      "showSpeakerWork",
      "showTags",
      "subtitle",
      "teaser",
      "time",
      "title",
      "titleOrName",
      "totalTaskCount",
      "unreadCount",
      "unreadCountColor",
      "unreadCountString",
      "uploadAttachmentState",
      "userStatusContainerBackgroundRes",
      "userStatusContainerBackgroundStrokeWidth",
      "userStatusContainerSize",
      "userStatusIconRes",
      "userStatusIconSize"
    };
  }
}
