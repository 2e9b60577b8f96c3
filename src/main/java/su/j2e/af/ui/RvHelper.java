/*
 * Provides small RecyclerView building blocks: a view holder with position and resource helpers, a
 * zero-size placeholder holder, and a list adapter that attaches itself to its RecyclerView when
 * it first receives data. ListAdapter keeps the given list by reference and changes it in add and
 * clear, so the caller's list is modified. Until set or add is first called, the adapter is not
 * attached and mData is null.
 */
package su.j2e.af.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import su.j2e.af.function.IntConsumer;

public class RvHelper {
  public static class Vh extends RecyclerView.ViewHolder {
    public Vh(View itemView) {
      super(itemView);
    }

    public Vh(ViewGroup parent, @LayoutRes int layout) {
      super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public boolean hasPos() {
      // getAdapterPosition returns NO_POSITION while the holder is not tied to an adapter item.
      return getAdapterPosition() != RecyclerView.NO_POSITION;
    }

    /**
     * Call only if has position
     */
    public void ifHasPos(IntConsumer posConsumer) {
      if (hasPos()) {
        posConsumer.accept(getAdapterPosition());
      }
    }

    public String getString(@StringRes int res) {
      return itemView.getContext().getString(res);
    }

    public String getString(@StringRes int res, Object... formatArgs) {
      return itemView.getContext().getString(res, formatArgs);
    }

    public Context getContext() {
      return itemView.getContext();
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected <T extends View> T find(@IdRes int res) {
      return (T) itemView.findViewById(res);
    }
  }

  public static class EmptyVh extends RecyclerView.ViewHolder {

    private static View createView(View parent) {
      final View v = new View(parent.getContext());
      // Layout params of 0 by 0 keep the placeholder from taking any space in the list.
      v.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
      return v;
    }

    public EmptyVh(View parent) {
      super(createView(parent));
    }
  }

  public interface ListDataModifier<T> {
    void set(@NonNull List<T> data);
    void add(@NonNull List<T> data);
    void add(@NonNull List<T> data, boolean set);
    void clear();
  }

  public static abstract class ListAdapter<D, V extends RecyclerView.ViewHolder>
      extends RecyclerView.Adapter<V>
      implements ListDataModifier<D> {
    private final RecyclerView mRv;
    protected List<D> mData;
    private boolean mAddedToRv = false;

    public ListAdapter(RecyclerView rv) {
      mRv = rv;
    }

    @Override
    public int getItemCount() {
      return mData.size();
    }

    @Override
    public void set(@NonNull List<D> data) {
      // The first call only stores the list and attaches the adapter, which then reads the data
      // itself, so no change is notified.
      if (init(data)) return;
      mData = data;
      notifyDataSetChanged();
    }

    @Override
    public void add(@NonNull List<D> data, boolean set) {
      if (set) {
        set(data);
      } else {
        add(data);
      }
    }

    @Override
    public void add(@NonNull List<D> data) {
      if (init(data)) return;
      final int prevItemCount = mData.size();
      mData.addAll(data);
      // Reports only the appended range: with 3 items and 2 added, positions 3 and 4 are inserted.
      notifyItemRangeInserted(prevItemCount, data.size());
    }

    private boolean init(@NonNull List<D> data) {
      if (mAddedToRv) return false;
      mData = data;
      mRv.setAdapter(this);
      // The assignment sets the flag and yields true, telling callers the data was used for
      // attaching.
      return mAddedToRv = true;
    }

    @Override
    public void clear() {
      // Before attachment there is no list to clear.
      if (!mAddedToRv) return;
      if (!mData.isEmpty()) {
        mData.clear();
        notifyDataSetChanged();
      }
    }
  }
}
