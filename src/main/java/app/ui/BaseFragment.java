package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.ResultCallback;
import pl.velleto.compassnavigation.WatchConnector;

/**
 * Caches the attached context and activity for subclasses and their listeners.
 */
public class BaseFragment extends Fragment
{
	@Override
	public void onAttach(@NonNull final Context context)
	{
		super.onAttach(context);
		// Both fields hold the context passed in, not the application context.
		attachedContext = context;
		this.context = context;
		// Otherwise falls back to the host activity, which is null while the fragment is detached.
		if (context instanceof Activity) {
			activity = (Activity)context;
		}
		else {
			activity = getActivity();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
	{
	}

	public Context attachedContext;
	public Context context;
	public Activity activity;

	/**
	 * Callback for opening a page on the watch; keeps a reference to its fragment.
	 */
	public class ToastHolder
	{
		/**
		 * Keeps the enclosing fragment so the callback can reach its contexts.
		 */
		public final BaseFragment outer = BaseFragment.this;
	}

	/**
	 * Opens the store page of the given package on the connected watch.
	 *
	 * @return 0 when the request was sent, -81 when no watch node is connected
	 */
	public final int openMarketPage(@NonNull final String packageName)
	{
		final WatchConnector connection = App.instance.watchConnection;
		// A null node means no watch is connected.
		if (connection.watchNode != null) {
			final Context context = attachedContext;
			final String uri = "market://details?id=" + packageName;
			final String nodeId = connection.watchNode.getId();
			final ToastHolder callback = new ToastHolder();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(uri));
			// A new single-thread executor per call; the helper uses it, it runs the completion
			// listener, and it shuts down once the request completes.
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			final RemoteActivityHelper helper = new RemoteActivityHelper(context, executor);
			final ListenableFuture<Void> future = helper.startRemoteActivity(intent, nodeId);
			final ResultCallback resultCallback = new ResultCallback(callback);
			Futures.addCallback(future, resultCallback, executor);
			future.addListener(executor::shutdown, executor);
			// 0 means the request was handed off, not that the page actually opened.
			return 0;
		}
		return -81;
	}
}
