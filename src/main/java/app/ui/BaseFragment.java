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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.AsyncCallback;
import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.AsyncCallbackAdapter;
import pl.velleto.compassnavigation.NodeConnector;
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
		appContext = context;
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

	public Context appContext;
	public Context context;
	public Activity activity;

	/**
	 * Callback for opening a page on the watch; keeps a reference to its fragment.
	 */
	protected class ToastHolder implements AsyncCallback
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
		final WatchConnector.Connection connection = App.watch.connector;
		// Throws if the connector is not a NodeConnector; a null node means no watch is connected.
		if (((NodeConnector)connection).node != null) {
			final Context context = appContext;
			final String uri = "market://details?id=" + packageName;
			final String nodeId = ((WatchConnector)App.watch.connector).node.getId();
			final ToastHolder callback = new ToastHolder();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(uri));
			// A new single-thread executor per call; the helper uses it and it runs the completion
			// listener.
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			final e2.a_2 helper = new e2.a_2(context, executor);
			final t.b_2.d_2 future = t.b_2.a(new e2.i_2<>(intent, helper, nodeId));
			final AsyncCallbackAdapter adapter = new AsyncCallbackAdapter(callback);
			final j4.b_2.a_2 listener = new j4.b_2.a_2<>(future, adapter);
			future.b.addListener(listener, executor);
			// 0 means the request was handed off, not that the page actually opened.
			return 0;
		}
		return -81;
	}
}
