/*
 * Generic base that answers count, item and id from a list and leaves getView to subclasses.
 * Subclasses reach a row's children through getViewHolder.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list adapters over a List<T>: keeps the inflater, the list and the context for
 * subclasses, and caches the child views of each row in the row's tag.
 */
public abstract class ModuleAdpaer<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> result;
	protected Context context;

	public ModuleAdpaer(Context context, List<T> list) {
		this.context = context;
		this.result = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return result == null ? 0 : result.size();
	}

	@Override
	public T getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds a child of the row once and keeps it in a SparseArray stored as the row's tag, so a
	 * recycled row does not search its views again.
	 */
	@SuppressWarnings("unchecked")
	protected View getViewHolder(View view, int id) {
		// The row's tag is reserved for this cache; a row whose tag holds anything else fails the
		// cast here.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A child that is not found stays null in the cache and is searched for again on the next
		// call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
