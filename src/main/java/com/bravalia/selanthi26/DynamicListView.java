/*
 * Turns a ListView into an endless list that watches its own scrolling. When the last row comes
 * into view and no load is pending, it shows a loading footer and asks the EndlessListener for
 * more data. setLoadingView and setListener must be called first, because onScroll uses both the
 * footer and the listener. addNewData then appends the new Shop_Data_Model rows, removes the
 * footer and allows the next load.
 */
package com.bravalia.selanthi26;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravalia.selanthi26.adapter.DynamicListviewAdapter;

import java.util.List;

public class DynamicListView extends ListView implements AbsListView.OnScrollListener
{
	private View footer;
	/**
	 * Set when a load is requested and cleared by addNewData or setAdapter. It stops repeated
	 * scroll callbacks from calling loadData again while a load is still pending.
	 */
	private boolean isLoading;
	private EndlessListener listener;
	private DynamicListviewAdapter adapter;

	public DynamicListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setOnScrollListener(this);
	}

	public DynamicListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOnScrollListener(this);
	}

	public DynamicListView(Context context)
	{
		super(context);
		this.setOnScrollListener(this);
	}

	public interface EndlessListener
	{
		public void loadData();
	}

	public void setListener(EndlessListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (getAdapter() == null)
		{
			return;
		}
		if (getAdapter().getCount() == 0)
		{
			return;
		}
		// Position just past the last visible row: with firstVisibleItem 10 and 10 rows visible
		// this is 20, which meets a totalItemCount of 20 and starts a load.
		int l = visibleItemCount + firstVisibleItem;
		if (l >= totalItemCount && !isLoading)
		{ // It is time to add new data. We call the listener
			addFooterView(footer, null, false);
			isLoading = true;
			listener.loadData();
		}
	}

	public void setLoadingView(int resId)
	{
		LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(resId, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			addFooterView(footer, null, false);
	}

	public void RemoveFooterViewFromActivty()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			removeFooterView(footer);
	}

	public void setAdapter(DynamicListviewAdapter adapter)
	{
		super.setAdapter(adapter);
		this.adapter = adapter;
		// A new adapter starts with no pending load, so the next scroll to the end can request
		// data.
		isLoading = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			removeFooterView(footer);
	}

	public void addNewData(List<Shop_Data_Model> list)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			removeFooterView(footer);
			adapter.addAll(list);
		}
		else
		{
			for (int i = 0; i < list.size(); i++)
			{
				adapter.add(list.get(i));
			}
		}
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	public EndlessListener getListener()
	{
		return listener;
	}
}
