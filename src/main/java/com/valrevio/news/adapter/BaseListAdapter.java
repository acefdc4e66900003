/*
 * Base RecyclerView adapter that keeps its own list of items and a click listener, and leaves
 * holder creation to subclasses. RecyclerView calls onCreateViewHolder, which defers to
 * createItemViewHolder. It then calls onBindViewHolder, which casts the holder back and hands it
 * the item at that position through bind. setItems replaces the whole list in place and, by
 * default, refreshes every row.
 */
package com.valrevio.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public abstract class BaseListAdapter<T, L extends OnItemClickListener> extends RecyclerView.Adapter {

    private L listener;

    private List<T> items;

    private LayoutInflater inflater;

    private Queue<List<T>> pendingLists = new ArrayDeque<>();

    public BaseListAdapter(Context context, L listener) {
        this.listener = listener;
        this.items = new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
    }

    public abstract BaseViewHolder<T, L> createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This unchecked cast holds only while every holder comes from createItemViewHolder; a
        // holder of another type fails here.
        BaseViewHolder<T, L> itemHolder = (BaseViewHolder<T, L>) holder;
        bindItem(itemHolder, position);
    }

    public void bindItem(BaseViewHolder<T, L> holder, int position) {
        // Positions at or past the end are skipped without binding, for example position 5 when
        // there are 5 items; getItem has no such guard and throws instead.
        if (this.items.size() <= position) {
            return;
        }

        T item = this.items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void setItems(final List<T> items) {
        setItems(items, true);
    }


    /**
     * Elements are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. With commitImmediately false the data changes but no notification is sent, so the
     * caller must notify before RecyclerView reads the new count.
     */
    public void setItems(final List<T> items, boolean commitImmediately) throws IllegalArgumentException {
        if (items == null) {
            throw new IllegalArgumentException("Cannot set `null` item to the Recycler adapter");
        }
        this.items.clear();
        this.items.addAll(items);
        if (commitImmediately) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public L getListener() {
        return listener;
    }

    /**
     * Inflates with the inflater made from the constructor's Context; the two-argument form never
     * attaches to parent, which leaves attaching to RecyclerView.
     */
    protected View inflateView(int layoutRes, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutRes, parent, attachToRoot);
    }

    protected View inflateView(int layoutRes, ViewGroup parent) {
        return inflateView(layoutRes, parent, false);
    }
}
