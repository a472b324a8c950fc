/*
 * Binds a form screen's views to a NewGembaPostActor: five EditText fields (title, area, date,
 * task, report), a hint label for each, an attachment count, an attachment preview strip and an
 * add-attachment button. The actor is handed in through setNavigationActor or setVariable, which
 * register it and its ObservableFields so that each change reaches onFieldChange, sets one bit in
 * mDirtyFlags and schedules a rebind. executeBindings takes and clears those bits under a lock,
 * re-reads only the dirty fields and pushes text, hints, visibility and alpha into the views. In
 * the other direction, text watchers installed on a full rebind copy view text back into the
 * actor's fields, and a click on the add-attachment layout calls the actor's addAttach. The static
 * bind and inflate factories check the root view's layout tag before building an instance.
 */
package com.garnetec.core.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class FragmentNewGembaPostActorBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout has no included sub-layouts that need binding objects of their
     * own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions are found by id, and each id is mapped to
        // its slot in the bindings array. Slots 0 to 16 are reached through layout tags, and these
        // four fill slots 17 to 20 of the 21-slot array built in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.garnetec.app.R.id.include_internal_toolbar, 17);
        sViewsWithIds.put(com.garnetec.app.R.id.image_toolbar_shadow, 18);
        sViewsWithIds.put(com.garnetec.app.R.id.frame_page_loading, 19);
        sViewsWithIds.put(com.garnetec.app.R.id.linear_attach_preview_container, 20);
    }
    // views
    @Nullable
    public final android.view.View framePageLoading;
    /**
     * Kept as a plain View because it is only looked up by id and never bound. Nothing in this
     * class writes to it after construction.
     */
    @Nullable
    public final android.view.View includeInternalToolbar;
    /**
     * Each EditText below is two-way: executeBindings writes the actor's text into it, and the
     * matching inverse listener writes the user's typing back to the actor.
     */
    @NonNull
    public final android.widget.EditText edittextGembaPostArea;
    @NonNull
    public final android.widget.EditText edittextGembaPostDate;
    @Nullable
    public final android.view.View imageToolbarShadow;
    @NonNull
    public final android.widget.LinearLayout linearAttachPreviewContainer;
    @NonNull
    public final android.widget.EditText edittextGembaPostReport;
    @NonNull
    public final android.widget.EditText edittextGembaPostTask;
    @NonNull
    public final android.widget.EditText edittextGembaPostTitle;
    @NonNull
    public final android.widget.RelativeLayout relativeAddAttachmentLayout;
    @NonNull
    public final android.widget.HorizontalScrollView scrollAttachPreview;
    /**
     * Root of the layout: the ScrollView at bindings slot 0. It is passed to setRootTag in the
     * constructor.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * Label for the report field. It shows the report hint text and is INVISIBLE while reportText
     * is null or empty.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * The only view whose alpha is bound. executeBindings sets it from the attachment count: 0.54
     * below 10 and 0.38 from 10 up.
     */
    @NonNull
    private final android.widget.ImageView mboundView14;
    /**
     * Text of the add-attachment button, bound two-way to addAttachButtonText.
     */
    @NonNull
    private final android.widget.TextView mboundView16;
    /**
     * Labels mboundView2, mboundView4, mboundView6 and mboundView8 carry the hints for title,
     * area, date and task. Each one is hidden while its field's text is null or empty.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Shows attachCountText and is bound two-way to it. It is shown or GONE together with
     * scrollAttachPreview, depending on whether attachCount is above zero.
     */
    @NonNull
    public final android.widget.TextView textAttachCount;
    // variables
    @Nullable
    private com.garnetec.core.mvna.navigationactors.NewGembaPostActor mNavigationActor;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Copies the area EditText's text into navigationActor.areaText each time the watcher
     * installed in executeBindings reports a change.
     */
    private android.databinding.InverseBindingListener edittextGembaPostAreaandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.areaText.get()
            //         is navigationActor.areaText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextGembaPostArea);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.areaText != null
            boolean navigationActorAreaTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.areaText
            android.databinding.ObservableField<java.lang.String> navigationActorAreaText = null;

            // If no actor is bound yet, or the actor has no areaText field, the typed text is
            // dropped and nothing throws.
            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorAreaText = navigationActor.areaText;

                navigationActorAreaTextJavaLangObjectNull = (navigationActorAreaText) != (null);
                if (navigationActorAreaTextJavaLangObjectNull) {




                    // Setting the observable fires onFieldChange with local id 8. That marks bit
                    // 0x100, so the next rebind writes the same text back and recomputes the area
                    // label's visibility.
                    navigationActorAreaText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Same flow as the area listener, for the date EditText and dateText. A write here comes back
     * as bit 0x400.
     */
    private android.databinding.InverseBindingListener edittextGembaPostDateandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.dateText.get()
            //         is navigationActor.dateText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextGembaPostDate);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.dateText != null
            boolean navigationActorDateTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.dateText
            android.databinding.ObservableField<java.lang.String> navigationActorDateText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorDateText = navigationActor.dateText;

                navigationActorDateTextJavaLangObjectNull = (navigationActorDateText) != (null);
                // The date text is stored only when both the actor and its dateText field are
                // non-null.
                if (navigationActorDateTextJavaLangObjectNull) {




                    navigationActorDateText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Writes the report EditText's text into reportText. A write here comes back as bit 0x8.
     */
    private android.databinding.InverseBindingListener edittextGembaPostReportandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.reportText.get()
            //         is navigationActor.reportText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextGembaPostReport);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.reportText != null
            boolean navigationActorReportTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.reportText
            android.databinding.ObservableField<java.lang.String> navigationActorReportText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorReportText = navigationActor.reportText;

                navigationActorReportTextJavaLangObjectNull = (navigationActorReportText) != (null);
                // A null actor or a null reportText silently discards the edit.
                if (navigationActorReportTextJavaLangObjectNull) {




                    navigationActorReportText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Writes the task EditText's text into taskText. A write here comes back as bit 0x1.
     */
    private android.databinding.InverseBindingListener edittextGembaPostTaskandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.taskText.get()
            //         is navigationActor.taskText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextGembaPostTask);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.taskText != null
            boolean navigationActorTaskTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.taskText
            android.databinding.ObservableField<java.lang.String> navigationActorTaskText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorTaskText = navigationActor.taskText;

                navigationActorTaskTextJavaLangObjectNull = (navigationActorTaskText) != (null);
                // Guarded like the others, so a null actor or field leaves the text only in the
                // view.
                if (navigationActorTaskTextJavaLangObjectNull) {




                    navigationActorTaskText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Writes the title EditText's text into titleText. A write here comes back as bit 0x80.
     */
    private android.databinding.InverseBindingListener edittextGembaPostTitleandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.titleText.get()
            //         is navigationActor.titleText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edittextGembaPostTitle);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.titleText != null
            boolean navigationActorTitleTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.titleText
            android.databinding.ObservableField<java.lang.String> navigationActorTitleText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorTitleText = navigationActor.titleText;

                navigationActorTitleTextJavaLangObjectNull = (navigationActorTitleText) != (null);
                // With a null titleText the typed title is kept only in the view, and later
                // rebinds will not restore it.
                if (navigationActorTitleTextJavaLangObjectNull) {




                    navigationActorTitleText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Two-way binding on a plain TextView. Any text change on the button label, including one made
     * in code, is copied into addAttachButtonText and comes back as bit 0x20.
     */
    private android.databinding.InverseBindingListener mboundView16androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.addAttachButtonText.get()
            //         is navigationActor.addAttachButtonText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView16);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.addAttachButtonText != null
            boolean navigationActorAddAttachButtonTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.addAttachButtonText
            android.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;

                navigationActorAddAttachButtonTextJavaLangObjectNull = (navigationActorAddAttachButtonText) != (null);
                if (navigationActorAddAttachButtonTextJavaLangObjectNull) {




                    navigationActorAddAttachButtonText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Two-way binding on the count TextView. A text change is copied into attachCountText and
     * comes back as bit 0x200.
     */
    private android.databinding.InverseBindingListener textAttachCountandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.attachCountText.get()
            //         is navigationActor.attachCountText.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(textAttachCount);
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.attachCountText != null
            boolean navigationActorAttachCountTextJavaLangObjectNull = false;
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor.attachCountText
            android.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {



                navigationActorAttachCountText = navigationActor.attachCountText;

                navigationActorAttachCountTextJavaLangObjectNull = (navigationActorAttachCountText) != (null);
                if (navigationActorAttachCountTextJavaLangObjectNull) {




                    navigationActorAttachCountText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Resolves all 21 views once, caches them in final fields and then asks for a first full
     * rebind.
     */
    public FragmentNewGembaPostActorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Declares 14 observable slots, matching local field ids 0 to 13 in onFieldChange and in
        // the updateRegistration calls.
        super(bindingComponent, root, 14);
        // Walks the view tree and fills a 21-slot array. Tagged views land at their tag index, and
        // the four id-only views land at 17 to 20 through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.edittextGembaPostArea = (android.widget.EditText) bindings[5];
        // Clearing the binding tag after lookup leaves each tag free for other use. The views
        // found only by id never had one, so they are not cleared.
        this.edittextGembaPostArea.setTag(null);
        this.edittextGembaPostDate = (android.widget.EditText) bindings[7];
        this.edittextGembaPostDate.setTag(null);
        this.edittextGembaPostReport = (android.widget.EditText) bindings[11];
        this.edittextGembaPostReport.setTag(null);
        this.edittextGembaPostTask = (android.widget.EditText) bindings[9];
        this.edittextGembaPostTask.setTag(null);
        this.edittextGembaPostTitle = (android.widget.EditText) bindings[3];
        this.edittextGembaPostTitle.setTag(null);
        this.framePageLoading = (android.view.View) bindings[19];
        this.imageToolbarShadow = (android.view.View) bindings[18];
        this.includeInternalToolbar = (android.view.View) bindings[17];
        this.linearAttachPreviewContainer = (android.widget.LinearLayout) bindings[20];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.relativeAddAttachmentLayout = (android.widget.RelativeLayout) bindings[13];
        this.relativeAddAttachmentLayout.setTag(null);
        this.scrollAttachPreview = (android.widget.HorizontalScrollView) bindings[12];
        this.scrollAttachPreview.setTag(null);
        this.textAttachCount = (android.widget.TextView) bindings[15];
        this.textAttachCount.setTag(null);
        // Marks the root view as belonging to this binding, so later lookups on the root can find
        // it.
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets only bit 0x4000 and schedules executeBindings. That first pass installs the
        // watchers and the click listener and reads every field of whatever actor is set by then.
        invalidateAll();
    }

    /**
     * Forces the next executeBindings to refresh every view and reinstall the listeners. Each mask
     * tested in executeBindings includes 0x4000.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any bits already pending are folded into the
                // 0x4000 "everything" bit.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * True whenever any dirty bit is set, including right after construction and after any field
     * change that has not yet been bound.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point used by DataBindingUtil-style callers. Only variable id 37 is accepted
     * and routed to setNavigationActor.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            // The cast throws ClassCastException if a caller passes some other type under id 37. A
            // null passes the cast and unbinds the actor.
            setNavigationActor((com.garnetec.core.mvna.navigationactors.NewGembaPostActor) variable);
        }
        else {
            // Unknown ids are reported by returning false, and the binding state is left
            // untouched.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters here. updateRegistration first moves the observer to the new actor as local
     * field 11, so its own change events set bit 0x800. Then the field is stored, and bit 0x800
     * makes executeBindings re-read every actor sub-field, because every read mask includes 0x800.
     */
    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.NewGembaPostActor NavigationActor) {
        // Observing the actor itself lets a change notification on the whole actor object trigger
        // a full re-read, even while the same instance stays bound.
        updateRegistration(11, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Tells observers of this binding that property 37 changed.
        notifyPropertyChanged(37);
        // Schedules executeBindings rather than running it now, so several setter calls in a row
        // are bound in a single pass.
        super.requestRebind();
    }
    @Nullable
    public com.garnetec.core.mvna.navigationactors.NewGembaPostActor getNavigationActor() {
        return mNavigationActor;
    }

    /**
     * Called when an observed object fires. localFieldId is the slot given to updateRegistration,
     * and the return value tells the caller whether a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts are sound only while each slot is registered with the matching object. For
        // example, slot 6 must always hold attachCount, the only Integer field.
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActorTaskText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeNavigationActorTaskHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeNavigationActorTitleHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeNavigationActorReportText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeNavigationActorReportHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeNavigationActorAddAttachButtonText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeNavigationActorAttachCount((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeNavigationActorTitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeNavigationActorAreaText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeNavigationActorAttachCountText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeNavigationActorDateText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.NewGembaPostActor) object, fieldId);
            case 12 :
                return onChangeNavigationActorDateHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeNavigationActorAreaHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot causes no rebind.
        return false;
    }
    /**
     * Each handler below follows one rule. Only a notification with field id 0 sets that slot's
     * dirty bit and returns true; any other field id returns false and leaves the flags alone.
     * Here taskText sets 0x1.
     */
    private boolean onChangeNavigationActorTaskText(android.databinding.ObservableField<java.lang.String> NavigationActorTaskText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * taskHint sets 0x2, which later refreshes the task EditText's hint and the task label's text.
     */
    private boolean onChangeNavigationActorTaskHint(android.databinding.ObservableField<java.lang.String> NavigationActorTaskHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * titleHint sets 0x4.
     */
    private boolean onChangeNavigationActorTitleHint(android.databinding.ObservableField<java.lang.String> NavigationActorTitleHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * reportText sets 0x8, which drives the report EditText's text and the report label's
     * visibility.
     */
    private boolean onChangeNavigationActorReportText(android.databinding.ObservableField<java.lang.String> NavigationActorReportText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * reportHint sets 0x10.
     */
    private boolean onChangeNavigationActorReportHint(android.databinding.ObservableField<java.lang.String> NavigationActorReportHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * addAttachButtonText sets 0x20.
     */
    private boolean onChangeNavigationActorAddAttachButtonText(android.databinding.ObservableField<java.lang.String> NavigationActorAddAttachButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * attachCount sets 0x40, which recomputes the preview and count visibility and the button
     * icon's alpha.
     */
    private boolean onChangeNavigationActorAttachCount(android.databinding.ObservableField<java.lang.Integer> NavigationActorAttachCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * titleText sets 0x80.
     */
    private boolean onChangeNavigationActorTitleText(android.databinding.ObservableField<java.lang.String> NavigationActorTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * areaText sets 0x100.
     */
    private boolean onChangeNavigationActorAreaText(android.databinding.ObservableField<java.lang.String> NavigationActorAreaText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * attachCountText sets 0x200.
     */
    private boolean onChangeNavigationActorAttachCountText(android.databinding.ObservableField<java.lang.String> NavigationActorAttachCountText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * dateText sets 0x400.
     */
    private boolean onChangeNavigationActorDateText(android.databinding.ObservableField<java.lang.String> NavigationActorDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Actor slot 11 sets 0x800, the same bit setNavigationActor sets, so every actor sub-field is
     * re-read.
     */
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.NewGembaPostActor NavigationActor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * dateHint sets 0x1000.
     */
    private boolean onChangeNavigationActorDateHint(android.databinding.ObservableField<java.lang.String> NavigationActorDateHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * areaHint sets 0x2000.
     */
    private boolean onChangeNavigationActorAreaHint(android.databinding.ObservableField<java.lang.String> NavigationActorAreaHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in phases. It reads each dirty source and records null or non-null and range results as
     * extra high bits in the local dirtyFlags, then computes isEmpty for the non-null texts, then
     * turns null-or-empty into label visibility, and last writes only the views whose masks match.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pending bits are copied and zeroed under the lock, so a change that arrives while
        // this pass runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so that the whole pass uses one actor, even if setNavigationActor
        // runs meanwhile.
        com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;
        android.databinding.ObservableField<java.lang.String> navigationActorTaskText = null;
        java.lang.String navigationActorTaskTextGet = null;
        boolean navigationActorTaskTextGetJavaLangObjectNull = false;
        boolean navigationActorTaskTextGetIsEmpty = false;
        int navigationActorTaskTextIsEmptyViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorTaskHint = null;
        java.lang.String navigationActorTaskHintGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorTitleHint = null;
        java.lang.String navigationActorTitleHintGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorReportText = null;
        java.lang.String navigationActorReportTextGet = null;
        boolean navigationActorReportTextGetJavaLangObjectNull = false;
        boolean navigationActorReportTextGetIsEmpty = false;
        int navigationActorReportTextIsEmptyViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorReportHint = null;
        java.lang.String navigationActorReportHintGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;
        java.lang.String navigationActorAddAttachButtonTextGet = null;
        android.databinding.ObservableField<java.lang.Integer> navigationActorAttachCount = null;
        java.lang.Integer navigationActorAttachCountGet = null;
        int navigationActorAttachCountGetSafeUnbox = 0;
        boolean navigationActorAttachCountInt0 = false;
        boolean navigationActorAttachCountInt10 = false;
        int navigationActorAttachCountInt0ViewVISIBLEViewGONE = 0;
        float navigationActorAttachCountInt10Float054Float038 = 0.0f;
        android.databinding.ObservableField<java.lang.String> navigationActorTitleText = null;
        java.lang.String navigationActorTitleTextGet = null;
        boolean navigationActorTitleTextGetJavaLangObjectNull = false;
        boolean navigationActorTitleTextGetIsEmpty = false;
        int navigationActorTitleTextIsEmptyViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorAreaText = null;
        java.lang.String navigationActorAreaTextGet = null;
        boolean navigationActorAreaTextGetJavaLangObjectNull = false;
        boolean navigationActorAreaTextGetIsEmpty = false;
        int navigationActorAreaTextIsEmptyViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;
        java.lang.String navigationActorAttachCountTextGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorDateText = null;
        java.lang.String navigationActorDateTextGet = null;
        boolean navigationActorDateTextGetJavaLangObjectNull = false;
        boolean navigationActorDateTextGetIsEmpty = false;
        int navigationActorDateTextIsEmptyViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.String> navigationActorDateHint = null;
        java.lang.String navigationActorDateHintGet = null;
        android.databinding.ObservableField<java.lang.String> navigationActorAreaHint = null;
        java.lang.String navigationActorAreaHintGet = null;

        // 0x7fff covers the 14 field bits plus 0x4000. If none is set, no source is read, and the
        // later view updates match nothing either.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Each source has a mask of its own bit plus 0x800 (the actor) plus 0x4000
            // (everything). For example, after only taskText changes, dirtyFlags is 0x1, and 0x1 &
            // 0x4801 is non-zero, so only this block and the task view updates below run.
            if ((dirtyFlags & 0x4801L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.taskText
                        navigationActorTaskText = navigationActor.taskText;
                    }
                    // Re-registers slot 0 on the field just read, so if the actor has swapped in a
                    // new ObservableField, the new one is watched. This runs even when the read
                    // gave null.
                    updateRegistration(0, navigationActorTaskText);


                    if (navigationActorTaskText != null) {
                        // read navigationActor.taskText.get()
                        navigationActorTaskTextGet = navigationActorTaskText.get();
                    }


                    // read navigationActor.taskText.get() == null
                    navigationActorTaskTextGetJavaLangObjectNull = ((navigationActorTaskTextGet) == null)? true: false;
                    // Chooses a branch: 0x4000000000 marks a null task text and 0x2000000000 a
                    // non-null one. Only the non-null branch later calls isEmpty.
                    if((dirtyFlags & 0x4801L) != 0) {
                        if(navigationActorTaskTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x4000000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000000L;
                        }
                    }
                }

            if ((dirtyFlags & 0x4802L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.taskHint
                        navigationActorTaskHint = navigationActor.taskHint;
                    }
                    // Hints need no null check here. A null hint is passed straight to setHint and
                    // setText.
                    updateRegistration(1, navigationActorTaskHint);


                    if (navigationActorTaskHint != null) {
                        // read navigationActor.taskHint.get()
                        navigationActorTaskHintGet = navigationActorTaskHint.get();
                    }
                }

            if ((dirtyFlags & 0x4804L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.titleHint
                        navigationActorTitleHint = navigationActor.titleHint;
                    }
                    updateRegistration(2, navigationActorTitleHint);


                    if (navigationActorTitleHint != null) {
                        // read navigationActor.titleHint.get()
                        navigationActorTitleHintGet = navigationActorTitleHint.get();
                    }
                }

            if ((dirtyFlags & 0x4808L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.reportText
                        navigationActorReportText = navigationActor.reportText;
                    }
                    updateRegistration(3, navigationActorReportText);


                    if (navigationActorReportText != null) {
                        // read navigationActor.reportText.get()
                        navigationActorReportTextGet = navigationActorReportText.get();
                    }


                    // read navigationActor.reportText.get() == null
                    navigationActorReportTextGetJavaLangObjectNull = ((navigationActorReportTextGet) == null)? true: false;
                    // For the report text, 0x40000000 marks null and 0x20000000 marks non-null.
                    if((dirtyFlags & 0x4808L) != 0) {
                        if(navigationActorReportTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                }

            if ((dirtyFlags & 0x4810L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.reportHint
                        navigationActorReportHint = navigationActor.reportHint;
                    }
                    updateRegistration(4, navigationActorReportHint);


                    if (navigationActorReportHint != null) {
                        // read navigationActor.reportHint.get()
                        navigationActorReportHintGet = navigationActorReportHint.get();
                    }
                }

            if ((dirtyFlags & 0x4820L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.addAttachButtonText
                        navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;
                    }
                    updateRegistration(5, navigationActorAddAttachButtonText);


                    if (navigationActorAddAttachButtonText != null) {
                        // read navigationActor.addAttachButtonText.get()
                        navigationActorAddAttachButtonTextGet = navigationActorAddAttachButtonText.get();
                    }
                }

            // Derives three view values from one count: whether it is positive, whether it is
            // below 10, and the alpha.
            if ((dirtyFlags & 0x4840L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.attachCount
                        navigationActorAttachCount = navigationActor.attachCount;
                    }
                    updateRegistration(6, navigationActorAttachCount);


                    if (navigationActorAttachCount != null) {
                        // read navigationActor.attachCount.get()
                        navigationActorAttachCountGet = navigationActorAttachCount.get();
                    }

                    // a missing count is treated as 0
                    navigationActorAttachCountGetSafeUnbox = ViewDataBinding.safeUnbox(navigationActorAttachCountGet);

                    // read navigationActor.attachCount.get() > 0
                    navigationActorAttachCountInt0 = (navigationActorAttachCountGetSafeUnbox) > (0);
                    // read navigationActor.attachCount.get() < 10
                    navigationActorAttachCountInt10 = (navigationActorAttachCountGetSafeUnbox) < (10);
                    // Records the > 0 result as bit 0x400000000 or 0x200000000. Only the two local
                    // booleans feed the view values below.
                    if((dirtyFlags & 0x4840L) != 0) {
                        if(navigationActorAttachCountInt0) {
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000L;
                        }
                    }
                    // Records the < 10 result as bit 0x40000 or 0x20000.
                    if((dirtyFlags & 0x4840L) != 0) {
                    if(navigationActorAttachCountInt10) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                    }

                    // read navigationActor.attachCount.get() > 0 ? View.VISIBLE : View.GONE
                    navigationActorAttachCountInt0ViewVISIBLEViewGONE = (navigationActorAttachCountInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                    // read navigationActor.attachCount.get() < 10 ? 0.54f : 0.38f
                    navigationActorAttachCountInt10Float054Float038 = (navigationActorAttachCountInt10) ? (0.54f) : (0.38f);
                }

            if ((dirtyFlags & 0x4880L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.titleText
                        navigationActorTitleText = navigationActor.titleText;
                    }
                    updateRegistration(7, navigationActorTitleText);


                    if (navigationActorTitleText != null) {
                        // read navigationActor.titleText.get()
                        navigationActorTitleTextGet = navigationActorTitleText.get();
                    }


                    // read navigationActor.titleText.get() == null
                    navigationActorTitleTextGetJavaLangObjectNull = ((navigationActorTitleTextGet) == null)? true: false;
                    // For the title text, 0x1000000 marks null and 0x800000 marks non-null.
                    if((dirtyFlags & 0x4880L) != 0) {
                        if(navigationActorTitleTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                }

            if ((dirtyFlags & 0x4900L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.areaText
                        navigationActorAreaText = navigationActor.areaText;
                    }
                    updateRegistration(8, navigationActorAreaText);


                    if (navigationActorAreaText != null) {
                        // read navigationActor.areaText.get()
                        navigationActorAreaTextGet = navigationActorAreaText.get();
                    }


                    // read navigationActor.areaText.get() == null
                    navigationActorAreaTextGetJavaLangObjectNull = ((navigationActorAreaTextGet) == null)? true: false;
                    // For the area text, 0x100000 marks null and 0x80000 marks non-null.
                    if((dirtyFlags & 0x4900L) != 0) {
                    if(navigationActorAreaTextGetJavaLangObjectNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                    }
                }

            if ((dirtyFlags & 0x4a00L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.attachCountText
                        navigationActorAttachCountText = navigationActor.attachCountText;
                    }
                    // The count label text comes from attachCountText alone. It is never derived
                    // from attachCount, so the two can disagree if the actor updates only one of
                    // them.
                    updateRegistration(9, navigationActorAttachCountText);


                    if (navigationActorAttachCountText != null) {
                        // read navigationActor.attachCountText.get()
                        navigationActorAttachCountTextGet = navigationActorAttachCountText.get();
                    }
                }

            if ((dirtyFlags & 0x4c00L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.dateText
                        navigationActorDateText = navigationActor.dateText;
                    }
                    updateRegistration(10, navigationActorDateText);


                    if (navigationActorDateText != null) {
                        // read navigationActor.dateText.get()
                        navigationActorDateTextGet = navigationActorDateText.get();
                    }


                    // read navigationActor.dateText.get() == null
                    navigationActorDateTextGetJavaLangObjectNull = ((navigationActorDateTextGet) == null)? true: false;
                    // For the date text, 0x400000 marks null and 0x200000 marks non-null.
                    if((dirtyFlags & 0x4c00L) != 0) {
                        if(navigationActorDateTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                }

            // dateHint uses 0x1000 rather than the next bit in sequence, because bit 0x800 belongs
            // to the actor.
            if ((dirtyFlags & 0x5800L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.dateHint
                        navigationActorDateHint = navigationActor.dateHint;
                    }
                    updateRegistration(12, navigationActorDateHint);


                    if (navigationActorDateHint != null) {
                        // read navigationActor.dateHint.get()
                        navigationActorDateHintGet = navigationActorDateHint.get();
                    }
                }

            // areaHint uses 0x2000, the last field bit below 0x4000.
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (navigationActor != null) {
                        // read navigationActor.areaHint
                        navigationActorAreaHint = navigationActor.areaHint;
                    }
                    updateRegistration(13, navigationActorAreaHint);


                    if (navigationActorAreaHint != null) {
                        // read navigationActor.areaHint.get()
                        navigationActorAreaHintGet = navigationActorAreaHint.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x800000L) != 0) {

                // read navigationActor.titleText.get().isEmpty()
                navigationActorTitleTextGetIsEmpty = (navigationActorTitleTextGet != null) ? navigationActorTitleTextGet.isEmpty() : false;
        }
        // isEmpty is called only on the non-null branch. The extra null check inside keeps it from
        // throwing even if the bit and the value ever disagree.
        if ((dirtyFlags & 0x80000L) != 0) {

                // read navigationActor.areaText.get().isEmpty()
                navigationActorAreaTextGetIsEmpty = (navigationActorAreaTextGet != null) ? navigationActorAreaTextGet.isEmpty() : false;
        }
        if ((dirtyFlags & 0x2000000000L) != 0) {

                // read navigationActor.taskText.get().isEmpty()
                navigationActorTaskTextGetIsEmpty = (navigationActorTaskTextGet != null) ? navigationActorTaskTextGet.isEmpty() : false;
        }
        if ((dirtyFlags & 0x20000000L) != 0) {

                // read navigationActor.reportText.get().isEmpty()
                navigationActorReportTextGetIsEmpty = (navigationActorReportTextGet != null) ? navigationActorReportTextGet.isEmpty() : false;
        }
        if ((dirtyFlags & 0x200000L) != 0) {

                // read navigationActor.dateText.get().isEmpty()
                navigationActorDateTextGetIsEmpty = (navigationActorDateTextGet != null) ? navigationActorDateTextGet.isEmpty() : false;
        }
        // batch finished
        if ((dirtyFlags & 0x4900L) != 0) {

            // A null area text counts as empty, so a missing value and "" both hide the label.
            // Bits 0x10000000 and 0x8000000 record empty and non-empty.
            if (navigationActorAreaTextGetJavaLangObjectNull) {
                navigationActorAreaTextGetIsEmpty = true;
            }
            if (navigationActorAreaTextGetIsEmpty) {
                dirtyFlags |= 0x10000000L;
            }
            else {
                dirtyFlags |= 0x8000000L;
            }
        }
        if ((dirtyFlags & 0x4c00L) != 0) {

            // A null date text is treated as empty, like the area text. Bits 0x4000000 and
            // 0x2000000 record the result.
            if (navigationActorDateTextGetJavaLangObjectNull) {
                navigationActorDateTextGetIsEmpty = true;
            }
            if (navigationActorDateTextGetIsEmpty) {
                dirtyFlags |= 0x4000000L;
            }
            else {
                dirtyFlags |= 0x2000000L;
            }
        }
        if ((dirtyFlags & 0x4880L) != 0) {

            // A null title text is treated as empty. Bits 0x1000000000 and 0x800000000 record the
            // result.
            if (navigationActorTitleTextGetJavaLangObjectNull) {
                navigationActorTitleTextGetIsEmpty = true;
            }
            if (navigationActorTitleTextGetIsEmpty) {
                dirtyFlags |= 0x1000000000L;
            }
            else {
                dirtyFlags |= 0x800000000L;
            }
        }
        if ((dirtyFlags & 0x4808L) != 0) {

            // A null report text is treated as empty. Bits 0x100000000 and 0x80000000 record the
            // result.
            if (navigationActorReportTextGetJavaLangObjectNull) {
                navigationActorReportTextGetIsEmpty = true;
            }
            if (navigationActorReportTextGetIsEmpty) {
                dirtyFlags |= 0x100000000L;
            }
            else {
                dirtyFlags |= 0x80000000L;
            }
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            // A null task text is treated as empty. Bits 0x10000 and 0x8000 record the result.
            if (navigationActorTaskTextGetJavaLangObjectNull) {
                navigationActorTaskTextGetIsEmpty = true;
            }
            if (navigationActorTaskTextGetIsEmpty) {
                dirtyFlags |= 0x10000L;
            }
            else {
                dirtyFlags |= 0x8000L;
            }
        }
        // batch finished

        if ((dirtyFlags & 0x4900L) != 0) {

                // read navigationActor.areaText.get() empty ? View.INVISIBLE : View.VISIBLE
                navigationActorAreaTextIsEmptyViewINVISIBLEViewVISIBLE = ((navigationActorAreaTextGetIsEmpty)) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the hidden label's space, so the form does not shift
        // when the first character is typed.
        if ((dirtyFlags & 0x4c00L) != 0) {

                // read navigationActor.dateText.get() empty ? View.INVISIBLE : View.VISIBLE
                navigationActorDateTextIsEmptyViewINVISIBLEViewVISIBLE = ((navigationActorDateTextGetIsEmpty)) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x4880L) != 0) {

                // read navigationActor.titleText.get() empty ? View.INVISIBLE : View.VISIBLE
                navigationActorTitleTextIsEmptyViewINVISIBLEViewVISIBLE = ((navigationActorTitleTextGetIsEmpty)) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x4808L) != 0) {

                // read navigationActor.reportText.get() empty ? View.INVISIBLE : View.VISIBLE
                navigationActorReportTextIsEmptyViewINVISIBLEViewVISIBLE = ((navigationActorReportTextGetIsEmpty)) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

                // read navigationActor.taskText.get() empty ? View.INVISIBLE : View.VISIBLE
                navigationActorTaskTextIsEmptyViewINVISIBLEViewVISIBLE = ((navigationActorTaskTextGetIsEmpty)) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        // batch finished
        if ((dirtyFlags & 0x6800L) != 0) {

            // The same hint string goes to two places: the EditText's own hint, shown while the
            // field is empty, and the label above it, shown by the visibility rule only once the
            // field has text.
            this.edittextGembaPostArea.setHint(navigationActorAreaHintGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, navigationActorAreaHintGet);
        }
        if ((dirtyFlags & 0x4900L) != 0) {

            // Writing the actor's text into the EditText fires the installed watcher, which writes
            // the same string back to areaText. That round trip sets bit 0x100 again and requests
            // another pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextGembaPostArea, navigationActorAreaTextGet);
            this.mboundView4.setVisibility(navigationActorAreaTextIsEmptyViewINVISIBLEViewVISIBLE);
        }
        // Runs only on a full rebind, that is, after invalidateAll. Watchers and the click
        // listener are installed once rather than on every actor change, because each of them
        // looks up mNavigationActor when it fires.
        if ((dirtyFlags & 0x4000L) != 0) {

            // Passing null for the before, on and after callbacks leaves only the inverse listener
            // attached, so each text change just copies the text into the actor.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostArea, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextGembaPostAreaandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostDate, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextGembaPostDateandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostReport, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextGembaPostReportandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostTask, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextGembaPostTaskandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostTitle, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextGembaPostTitleandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView16, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView16androidTextAttrChanged);
            // Only the surrounding RelativeLayout receives clicks. Its child ImageView and
            // TextView get no click listener of their own here.
            this.relativeAddAttachmentLayout.setOnClickListener(mCallback4);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textAttachCountandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x5800L) != 0) {

            this.edittextGembaPostDate.setHint(navigationActorDateHintGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, navigationActorDateHintGet);
        }
        if ((dirtyFlags & 0x4c00L) != 0) {

            // Same round trip as the area field: setting the date text fires the date watcher,
            // which stores the value back into dateText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextGembaPostDate, navigationActorDateTextGet);
            this.mboundView6.setVisibility(navigationActorDateTextIsEmptyViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4810L) != 0) {

            this.edittextGembaPostReport.setHint(navigationActorReportHintGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, navigationActorReportHintGet);
        }
        if ((dirtyFlags & 0x4808L) != 0) {

            // Sets the report text and then the report label's visibility, both from the same read
            // of reportText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextGembaPostReport, navigationActorReportTextGet);
            this.mboundView10.setVisibility(navigationActorReportTextIsEmptyViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4802L) != 0) {

            this.edittextGembaPostTask.setHint(navigationActorTaskHintGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, navigationActorTaskHintGet);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            // Sets the task text and then the task label's visibility, both from the same read of
            // taskText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextGembaPostTask, navigationActorTaskTextGet);
            this.mboundView8.setVisibility(navigationActorTaskTextIsEmptyViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4804L) != 0) {

            this.edittextGembaPostTitle.setHint(navigationActorTitleHintGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, navigationActorTitleHintGet);
        }
        if ((dirtyFlags & 0x4880L) != 0) {

            // Sets the title text and then the title label's visibility, both from the same read
            // of titleText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edittextGembaPostTitle, navigationActorTitleTextGet);
            this.mboundView2.setVisibility(navigationActorTitleTextIsEmptyViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4840L) != 0) {

            // View.setAlpha exists only from API level 11, so on older builds the icon keeps its
            // layout alpha while the visibility updates below still apply.
            if(getBuildSdkInt() >= 11) {
                this.mboundView14.setAlpha(navigationActorAttachCountInt10Float054Float038);
            }
            // The preview strip and the count text share one computed visibility, so both hide
            // together when the count is 0 or missing.
            this.scrollAttachPreview.setVisibility(navigationActorAttachCountInt0ViewVISIBLEViewGONE);
            this.textAttachCount.setVisibility(navigationActorAttachCountInt0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4820L) != 0) {

            // Setting the button text fires the two-way watcher on mboundView16, which writes the
            // value back into addAttachButtonText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, navigationActorAddAttachButtonTextGet);
        }
        if ((dirtyFlags & 0x4a00L) != 0) {

            // Rebound on bit 0x200, or on an actor or full rebind. A change to attachCount alone
            // does not touch this text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textAttachCount, navigationActorAttachCountTextGet);
        }
    }
    /**
     * Target of mCallback4. A click is forwarded to the actor's addAttach only if an actor is
     * bound, and otherwise it is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // navigationActor != null
        boolean navigationActorJavaLangObjectNull = false;
        // navigationActor
        com.garnetec.core.mvna.navigationactors.NewGembaPostActor navigationActor = mNavigationActor;

        // The actor is read once into a local, so the null check and the call use the same
        // instance.
        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {


            navigationActor.addAttach();
        }
    }

    /**
     * Convenience overload that uses the default DataBindingComponent.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Goes through DataBindingUtil, which inflates the layout under the given parent, optionally
     * attaching it, and builds the binding for the resulting root.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentNewGembaPostActorBinding>inflate(inflater, com.garnetec.app.R.layout.fragment_new_gemba_post_actor, root, attachToRoot, bindingComponent);
    }
    /**
     * Parentless overload that uses the default component.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the root gets no parent LayoutParams, and
     * then binds it through the tag check.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.garnetec.app.R.layout.fragment_new_gemba_post_actor, null, false), bindingComponent);
    }
    /**
     * Wraps a view that is already inflated, using the default component.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds a binding for an already inflated root view. A RuntimeException is thrown unless the
     * root carries this layout's tag.
     */
    @NonNull
    public static FragmentNewGembaPostActorBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag check rejects a view inflated from a different layout or a different layout
        // variant before any slot casts in the constructor can fail.
        if (!"layout/fragment_new_gemba_post_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding object. The constructor clears the child tags it used and
        // puts this binding on the root.
        return new FragmentNewGembaPostActorBinding(bindingComponent, view);
    }

}
