package com.garnetec.core.mvna.actorviews.adapters.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A RecyclerView holder that keeps the binding of its row, so delegates can set the row's
 * variables when it is bound.
 */
public class BindingHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private final T binding;

    public BindingHolder(@Nonnull T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Nonnull
    public static <T extends ViewDataBinding> BindingHolder<T> newInstance(@LayoutRes int layoutId, @Nonnull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        T binding = DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent);
        return new BindingHolder<>(binding);
    }

    @Nonnull
    public T getBinding() {
        return binding;
    }
}
