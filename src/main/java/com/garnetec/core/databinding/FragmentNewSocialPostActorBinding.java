/*
 * Connects the new-social-post form to a NewSocialPostActor in both directions. Text in the
 * message box, the add-attachment label and the attachment count label is read from the actor's
 * observable fields and, through three inverse listeners, written back to them when the views
 * change; the message hint is one-way. The attachment count sets whether the preview strip and
 * count label are visible and how opaque the attach icon is, and a click on the add-attachment
 * layout calls the actor's addAttach. Each observed field owns one dirty bit, and executeBindings
 * re-reads only the groups whose own, actor or setup bit is set.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garnetec.app.R;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;

/**
 * Implements the click listener interface so clicks from the OnClickListener built in the
 * constructor come back into _internalCallbackOnClick.
 */
public class FragmentNewSocialPostActorBinding extends ViewDataBinding implements OnClickListener.Listener  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 8 to 11 are views found by id alone; slots 0 to 7 are views that carry expressions
        // and are taken in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_internal_toolbar, 8);
        sViewsWithIds.put(R.id.image_toolbar_shadow, 9);
        sViewsWithIds.put(R.id.frame_page_loading, 10);
        sViewsWithIds.put(R.id.linear_attach_preview_container, 11);
    }
    // views
    @Nullable
    public final android.view.View framePageLoading;
    @Nullable
    public final android.view.View imageToolbarShadow;
    @Nullable
    public final android.view.View includeInternalToolbar;
    @NonNull
    public final android.widget.EditText edittextSocialPostMessage;
    @NonNull
    public final android.widget.LinearLayout linearAttachPreviewContainer;
    @NonNull
    private final android.widget.ScrollView rootScroll;
    @NonNull
    private final android.widget.RelativeLayout contentLayout;
    @NonNull
    private final android.widget.ImageView attachIcon;
    @NonNull
    private final android.widget.TextView addAttachButtonLabel;
    @NonNull
    public final android.widget.RelativeLayout relativeAddAttachmentLayout;
    @NonNull
    public final android.widget.HorizontalScrollView scrollAttachPreview;
    @NonNull
    public final android.widget.TextView textAttachCount;
    // variables
    @Nullable
    private NewSocialPostActor mNavigationActor;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener addAttachClickListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener messageTextWatcher = new android.databinding.InverseBindingListener() {
        // Runs on each text change in the message box and copies the current text into
        // actor.messageText; nothing is written when the actor or that field is null. When the
        // value differs, the set marks bit 0x8 and rebinds, and TextViewBindingAdapter.setText
        // skips text equal to what is shown, which stops the round trip from looping.
        @Override
        public void onChange() {
            // Inverse of navigationActor.messageText.get()
            //         is navigationActor.messageText.set((java.lang.String) newValue)
            java.lang.String navigationActorMessageText20 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextSocialPostMessage);
            // localize variables for thread safety
            // navigationActor.messageText
            android.databinding.ObservableField<java.lang.String> navigationActorMessageText = null;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.messageText != null
            boolean navigationActorMessageTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorMessageText = navigationActor.messageText;

                navigationActorMessageTextJavaLangObjectNull = (navigationActorMessageText) != (null);
                if (navigationActorMessageTextJavaLangObjectNull) {




                    // The set goes to the field the actor holds at this moment, not to one
                    // captured when the listener was made.
                    navigationActorMessageText.set(((java.lang.String) (navigationActorMessageText20)));
                }
            }
        }
    };
    /**
     * Same write-back for the add-attachment label: any change of its text is stored in
     * actor.addAttachButtonText, with the same null skips.
     */
    private android.databinding.InverseBindingListener addAttachTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.addAttachButtonText.get()
            //         is navigationActor.addAttachButtonText.set((java.lang.String) newValue)
            java.lang.String navigationActorAddAttachButtonTextGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(addAttachButtonLabel);
            // localize variables for thread safety
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.addAttachButtonText
            android.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;
            // navigationActor.addAttachButtonText != null
            boolean navigationActorAddAttachButtonTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;

                navigationActorAddAttachButtonTextJavaLangObjectNull = (navigationActorAddAttachButtonText) != (null);
                if (navigationActorAddAttachButtonTextJavaLangObjectNull) {




                    // Writes whatever the label now shows, including text the forward binding
                    // placed there from this same field.
                    navigationActorAddAttachButtonText.set(((java.lang.String) (navigationActorAddAttachButtonTextGet)));
                }
            }
        }
    };
    /**
     * Same write-back for the attachment count label into actor.attachCountText.
     */
    private android.databinding.InverseBindingListener attachCountTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.attachCountText.get()
            //         is navigationActor.attachCountText.set((java.lang.String) newValue)
            java.lang.String navigationActorAttachCountTextGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(textAttachCount);
            // localize variables for thread safety
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.attachCountText != null
            boolean navigationActorAttachCountTextJavaLangObjectNull = false;
            // navigationActor.attachCountText
            android.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorAttachCountText = navigationActor.attachCountText;

                navigationActorAttachCountTextJavaLangObjectNull = (navigationActorAttachCountText) != (null);
                if (navigationActorAttachCountTextJavaLangObjectNull) {




                    // With no actor or no attachCountText field the change is dropped, as in the
                    // other two watchers.
                    navigationActorAttachCountText.set(((java.lang.String) (navigationActorAttachCountTextGet)));
                }
            }
        }
    };

    // runtime
    // status bit map
    private long mDirtyFlags = -0x1L;

    /**
     * Takes the twelve views from the inflated root by slot, clears the tags on views that carry
     * expressions, stores itself on the root, builds the click listener with id 1 and then
     * schedules the first full pass.
     */
    public FragmentNewSocialPostActorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six observed slots, 0 to 5, matching the cases in onFieldChange: four String fields, the
        // Integer count and the actor itself.
        super(bindingComponent, root, 6);
        // Twelve slots, indices 0 to 11, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.edittextSocialPostMessage = (android.widget.EditText) bindings[2];
        this.edittextSocialPostMessage.setTag(null);
        this.framePageLoading = (android.view.View) bindings[10];
        this.imageToolbarShadow = (android.view.View) bindings[9];
        this.includeInternalToolbar = (android.view.View) bindings[8];
        this.linearAttachPreviewContainer = (android.widget.LinearLayout) bindings[11];
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.contentLayout = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.attachIcon = (android.widget.ImageView) bindings[5];
        this.attachIcon.setTag(null);
        this.addAttachButtonLabel = (android.widget.TextView) bindings[7];
        this.addAttachButtonLabel.setTag(null);
        this.relativeAddAttachmentLayout = (android.widget.RelativeLayout) bindings[4];
        this.relativeAddAttachmentLayout.setTag(null);
        this.scrollAttachPreview = (android.widget.HorizontalScrollView) bindings[3];
        this.scrollAttachPreview.setTag(null);
        this.textAttachCount = (android.widget.TextView) bindings[6];
        this.textAttachCount.setTag(null);
        setRootTag(root);
        // listeners
        addAttachClickListener = new OnClickListener(this, 1);
        // Runs after the click listener exists, because the first pass attaches it through bit
        // 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 belongs to no field; it is part of every group mask (0x51, 0x52, 0x54,
                // 0x58, 0x70), so it refreshes all views, and it alone gates attaching the
                // watchers and the click listener.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 37 is accepted; other ids return false.
        if (37 == variableId) {
            setNavigationActor((NewSocialPostActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNavigationActor(@Nullable NewSocialPostActor NavigationActor) {
        // Slot 4 watches the actor itself; registering replaces the watch on any earlier actor.
        updateRegistration(4, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            // Bit 0x10 is in every group mask, so a new actor makes the next pass re-read and
            // re-register all five of its fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Nullable
    public NewSocialPostActor getNavigationActor() {
        return mNavigationActor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to dirty bit 1 << n: for example slot 3, the message text, sets 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActorAddAttachButtonText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                // The count field is typed Integer, unlike the four String fields.
                return onChangeNavigationActorAttachCount((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeNavigationActorAttachCountText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeNavigationActorMessageText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeNavigationActor((NewSocialPostActor) object, fieldId);
            case 5 :
                return onChangeNavigationActorMessageHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActorAddAttachButtonText(android.databinding.ObservableField<java.lang.String> NavigationActorAddAttachButtonText, int fieldId) {
        // As in each handler below, only field id 0, a whole-value change, marks the bit; other
        // ids return false and request nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAttachCount(android.databinding.ObservableField<java.lang.Integer> NavigationActorAttachCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAttachCountText(android.databinding.ObservableField<java.lang.String> NavigationActorAttachCountText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorMessageText(android.databinding.ObservableField<java.lang.String> NavigationActorMessageText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActor(NewSocialPostActor NavigationActor, int fieldId) {
        // A whole-object change of the actor sets 0x10, which makes the next pass re-read every
        // field.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * The message hint uses slot 5 and bit 0x20.
     */
    private boolean onChangeNavigationActorMessageHint(android.databinding.ObservableField<java.lang.String> NavigationActorMessageHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take and clear all bits under the lock so a change during this pass schedules a new
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults stay in place for groups whose bits are unset, and those values are then not
        // written to any view.
        android.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;
        java.lang.String navigationActorAddAttachButtonTextGet = null;
        com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;
        java.lang.String navigationActorMessageHintGet = null;
        java.lang.String navigationActorAttachCountTextGet = null;
        android.databinding.ObservableField<java.lang.Integer> navigationActorAttachCount = null;
        boolean navigationActorAttachCountGetIntInt0 = false;
        java.lang.Integer navigationActorAttachCountGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;
        float navigationActorAttachCountGetIntInt10Float054Float038 = 0f;
        int navigationActorAttachCountGetInt = 0;
        int navigationActorAttachCountGetIntInt0ViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorMessageHint = null;
        android.databinding.ObservableField<java.lang.String> navigationActorMessageText = null;
        java.lang.String navigationActorMessageTextGet = null;
        boolean navigationActorAttachCountGetIntInt10 = false;

        // 0x7f covers bits 0 to 6; with none set there is nothing to read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 is the label's own bit 0x1 plus the actor bit 0x10 and the setup bit 0x40.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.addAttachButtonText
                        navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;
                    }
                    // Re-registers slot 0 on the field the actor now holds, or clears it when that
                    // is null, so later set calls on the right object reach case 0.
                    updateRegistration(0, navigationActorAddAttachButtonText);


                    // A null field leaves the label text null.
                    if (navigationActorAddAttachButtonText != null) {
                        // read navigationActor.addAttachButtonText.get()
                        navigationActorAddAttachButtonTextGet = navigationActorAddAttachButtonText.get();
                    }
            }
            // 0x52 adds the count bit 0x2. safeUnbox turns a null count, or the null left by a
            // missing actor, into 0, which hides the strip and the count label.
            if ((dirtyFlags & 0x52L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.attachCount
                        navigationActorAttachCount = navigationActor.attachCount;
                    }
                    updateRegistration(1, navigationActorAttachCount);


                    if (navigationActorAttachCount != null) {
                        // read navigationActor.attachCount.get()
                        navigationActorAttachCountGet = navigationActorAttachCount.get();
                    }


                    // read ViewDataBinding.safeUnbox(navigationActor.attachCount.get())
                    navigationActorAttachCountGetInt = ViewDataBinding.safeUnbox(navigationActorAttachCountGet);


                    // read ViewDataBinding.safeUnbox(navigationActor.attachCount.get()) > 0
                    navigationActorAttachCountGetIntInt0 = (navigationActorAttachCountGetInt) > (0);
                    // read ViewDataBinding.safeUnbox(navigationActor.attachCount.get()) < 10
                    navigationActorAttachCountGetIntInt10 = (navigationActorAttachCountGetInt) < (10);
                if((dirtyFlags & 0x52L) != 0) {
                    if(navigationActorAttachCountGetIntInt0) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x52L) != 0) {
                    if(navigationActorAttachCountGetIntInt10) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(navigationActor.attachCount.get()) > 0 ? View.VISIBLE : View.GONE
                    navigationActorAttachCountGetIntInt0ViewVISIBLEViewGONE = ((navigationActorAttachCountGetIntInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(navigationActor.attachCount.get()) < 10 ? 0.54f : 0.38f
                    navigationActorAttachCountGetIntInt10Float054Float038 = ((navigationActorAttachCountGetIntInt10) ? (0.54f) : (0.38f));
            }
            // 0x54 adds the count-text bit 0x4.
            if ((dirtyFlags & 0x54L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.attachCountText
                        navigationActorAttachCountText = navigationActor.attachCountText;
                    }
                    updateRegistration(2, navigationActorAttachCountText);


                    // A null attachCountText field likewise gives a null count label text.
                    if (navigationActorAttachCountText != null) {
                        // read navigationActor.attachCountText.get()
                        navigationActorAttachCountTextGet = navigationActorAttachCountText.get();
                    }
            }
            // 0x58 adds the message-text bit 0x8.
            if ((dirtyFlags & 0x58L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.messageText
                        navigationActorMessageText = navigationActor.messageText;
                    }
                    updateRegistration(3, navigationActorMessageText);


                    if (navigationActorMessageText != null) {
                        // read navigationActor.messageText.get()
                        navigationActorMessageTextGet = navigationActorMessageText.get();
                    }
            }
            // 0x70 adds the hint bit 0x20.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.messageHint
                        navigationActorMessageHint = navigationActor.messageHint;
                    }
                    updateRegistration(5, navigationActorMessageHint);


                    if (navigationActorMessageHint != null) {
                        // read navigationActor.messageHint.get()
                        navigationActorMessageHintGet = navigationActorMessageHint.get();
                    }
            }
        }
        // Writes happen only for groups whose mask matched, so a hint change alone leaves the
        // message text untouched.
        if ((dirtyFlags & 0x58L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextSocialPostMessage, navigationActorMessageTextGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // A null hint, as when the actor or its field is null, clears the hint.
            this.edittextSocialPostMessage.setHint(navigationActorMessageHintGet);
        }
        // Runs only after invalidateAll; the watchers and the click handler read mNavigationActor
        // when they fire, so they follow later actor changes without being reattached.
        if ((dirtyFlags & 0x40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextSocialPostMessage, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageTextWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addAttachButtonLabel, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, addAttachTextWatcher);
            // Clicks reach _internalCallbackOnClick with source id 1.
            this.relativeAddAttachmentLayout.setOnClickListener(addAttachClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, attachCountTextWatcher);
        }
        // The label follows addAttachButtonText whenever its own bit, the actor bit or the setup
        // bit is set.
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addAttachButtonLabel, navigationActorAddAttachButtonTextGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAttachCount, navigationActorAttachCountTextGet);
        }
        // Example: count 0 gives GONE and alpha 0.54; count 3 gives VISIBLE and 0.54; count 10 or
        // more gives VISIBLE and 0.38.
        if ((dirtyFlags & 0x52L) != 0) {

            // View.setAlpha exists from API level 11, so older devices keep the icon's current
            // alpha.
            if(getBuildSdkInt() >= 11) {
                    this.attachIcon.setAlpha(navigationActorAttachCountGetIntInt10Float054Float038);
            }
            // The preview strip and the count label share one visibility value.
            this.scrollAttachPreview.setVisibility(navigationActorAttachCountGetIntInt0ViewVISIBLEViewGONE);
            this.textAttachCount.setVisibility(navigationActorAttachCountGetIntInt0ViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // navigationActor != null
        boolean navigationActorJavaLangObjectNull = false;
        // navigationActor
        com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;



        // The source id is not checked, as 1 is the only listener id created; with no actor the
        // click does nothing.
        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {


            navigationActor.addAttach();
        }
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentNewSocialPostActorBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_new_social_post_actor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the root tag in bind.
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_new_social_post_actor, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentNewSocialPostActorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view from any other layout, or with no tag, throws instead of being bound.
        if (!"layout/fragment_new_social_post_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNewSocialPostActorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): navigationActor.addAttachButtonText
        flag 1 (0x2L): navigationActor.attachCount
        flag 2 (0x4L): navigationActor.attachCountText
        flag 3 (0x8L): navigationActor.messageText
        flag 4 (0x10L): navigationActor
        flag 5 (0x20L): navigationActor.messageHint
        flag 6 (0x40L): null
        flag 7 (0x80L): navigationActor.attachCount.get() < 10 ? 0.54f : 0.38f
        flag 8 (0x100L): navigationActor.attachCount.get() < 10 ? 0.54f : 0.38f
        flag 9 (0x200L): navigationActor.attachCount.get() > 0 ? View.VISIBLE : View.GONE
        flag 10 (0x400L): navigationActor.attachCount.get() > 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
