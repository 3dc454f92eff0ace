/*
 * Shows the task list held in memory by TaskManager, with no paging. Each resume reloads that list
 * into the adapter and switches the empty-state image. A tap opens the task's detail screen
 * through TaskManager.
 */
package com.pelsatra.laoshifu.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.pelsatra.laoshifu.adapter.HomeListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.manager.TaskManager;

public class HomeListFragment extends BaseLoadMoreListFragment {

	private HomeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new HomeListAdapter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTasks();
	}

	public void updateTasks() {
		// The adapter is null until onCreate has run, so earlier calls do nothing.
		if (adapter != null) {
			adapter.setTasks(TaskManager.getInstance().getTasks());
			if (TaskManager.getInstance().getTasks() == null ||
					TaskManager.getInstance().getTasks().size() == 0) {
				showNoDataImage();
			} else {
				hideNoDataImage();
			}
		}
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean haveMore() {
		return false;
	}

	@Override
	public void refresh() {
		// Fetches nothing new; it only stops the pull-to-refresh spinner and redraws the current
		// list.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onItemClick(int position) {
		// The position indexes TaskManager's list, the same list the adapter got from the last
		// updateTasks call.
		Task task = TaskManager.getInstance().getTasks().get(position);
		TaskManager.getInstance().intentToTaskDetail(getActivity(), task);
	}

	@Override
	public void onItemLongClick(int position) {

	}
}
