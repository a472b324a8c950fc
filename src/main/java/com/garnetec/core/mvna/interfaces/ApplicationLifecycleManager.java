package com.garnetec.core.mvna.interfaces;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implemented by the host activity and registered in the IoC container, so that actors, views and
 * managers can reach the screen root, dialogs and activity services without holding the activity.
 */
public interface ApplicationLifecycleManager {
    /** The actor shown at the top level now (loading actor, logout placeholder or configured root). */
    BaseNavigationActor getRootActor();

    /** The configured root actor, even while a placeholder is shown over it. */
    BaseNavigationActor getRealRootActor();

    void setRootActor(@Nonnull BaseNavigationActor actor);

    /** Builds and shows the configured root actor; the closure dismisses the actor shown before. */
    void showConfigurationRootActor(@Nullable ExecuteOnViewClosure dismissClosure);

    /** Forgets the deep link that started the app once it is opened. */
    void clearRequestedLink();

    Activity getActivity();

    void showLanguagePicker(@Nonnull List<Language> languages, @Nonnull ExecuteWithParamOnViewClosure<String> resultClosure);

    void showError(@Nullable String title, @Nullable String message, @Nullable String positiveButton, @Nullable String negativeButton,
                   @Nullable ErrorDialogButtonClosure closure);

    /** {@code modal}: the dialog can't be dismissed by touching outside; {@code visible} is false for a dialog that must not be shown. */
    void showError(@Nullable String title, @Nullable String message, @Nullable String positiveButton, @Nullable String negativeButton,
                   boolean modal, boolean visible, @Nullable ErrorDialogButtonClosure closure);

    void showNetworkError(@Nullable String title, @Nullable String message, @Nullable String reportText, @Nullable String positiveButton,
                          @Nullable String negativeButton, @Nullable ErrorDialogWithReportButtonClosure closure);

    void showToastMessage(@Nullable String message);

    /** Null when no installed app takes the intent. */
    @Nullable
    ComponentName resolveActivity(@Nonnull Intent intent);

    void startIntent(@Nonnull Intent intent, @Nullable String chooserTitle);

    /** The closure gets the result intent and whether the result was {@code RESULT_OK}. */
    void startIntentForResult(@Nonnull Intent intent, int requestCode, @Nonnull ExecuteWithParamsOnViewClosure<Intent, Boolean> resultClosure);

    /** The closure gets whether the permission is granted. */
    void requestPermission(@Nullable String rationale, @Nonnull String permission, int requestCode,
                           @Nonnull ExecuteWithParamOnViewClosure<Boolean> resultClosure);

    void setShortcutBadgesCount(int count);
}
