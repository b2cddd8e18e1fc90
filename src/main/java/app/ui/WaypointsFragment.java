/*
 * Shows the user's waypoints in a sortable list with distances from the last known fix, and lets
 * the user add, edit, delete, share, open and navigate to them, mostly behind a premium check.
 * updateList rebuilds the list from the shared waypoints manager's store into fresh Waypoint
 * wrappers, sorts it by the saved sorting preference and hands it to a new adapter each time. Adds
 * and edits go through one dialog held in a static field; input is validated, written to the store
 * or repository, and sent to the watch as JSON messages. While resumed, the fragment listens on
 * the watch connection and rebuilds the list on the UI thread when told the list changed. A local
 * broadcast receiver keeps the last location updated between onViewCreated and onDestroyView.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

import app.adapters.WaypointListAdapter;
import app.ui.binding.ListLayoutBinding;
import handlers.CurrentLocationClickListener;
import app.callbacks.WaypointActionListener;
import sync.WaypointSyncListener;
import app.model.Waypoint;
import pl.velleto.compassnavigation.App;
import pl.velleto.compassnavigation.MainActivity;
import pl.velleto.compassnavigation.MapActivity;
import pl.velleto.compassnavigation.R;
import pl.velleto.compassnavigation.WatchConnector;
import pl.velleto.compassnavigation.WatchMessenger;
import pl.velleto.compassnavigation.WaypointsManager;
import pl.velleto.compassnavigation.db.WaypointsDatabase;
import pl.velleto.compassnavigation.messages.RemoteMessageWaypoints;
import pl.velleto.compassnavigation.models.WaypointJSON;
import pl.velleto.compassnavigation.tools.AppUtils;
import pl.velleto.compassnavigation.tools.GpsChecker;
import pl.velleto.compassnavigation.tools.GeoPoint;
import pl.velleto.compassnavigation.tools.GeoTools;
import pl.velleto.compassnavigation.tools.GeoUtils;
import pl.velleto.compassnavigation.tools.MessageDialogs;
import jobs.WaypointDbTask;
import androidx.viewbinding.ViewBindings;

public class WaypointsFragment extends LocationFragment implements WaypointActionListener, WaypointSyncListener {
    /**
     * Shared by every instance and read by CancelButtonListener; showWaypointDialog dismisses any
     * previous dialog before replacing it, so this class shows one waypoint dialog at a time.
     */
    public static AlertDialog dialog;
    /**
     * Last waypoint acted on; the save handler's update branch edits this object, so
     * onEditWaypoint must set it before opening the dialog.
     */
    public Waypoint selectedWaypoint;
    public LocationReceiver locationReceiver;
    /**
     * Set in onCreateView and cleared in onDestroyView; updateList and the click handlers
     * dereference it, so they must only run while the view exists.
     */
    public ListLayoutBinding binding;
    /**
     * Holds Waypoint wrappers in display order; updateList replaces it wholesale, and its size is
     * checked against the manager's limit before adding.
     */
    public ArrayList waypoints = new ArrayList();
    public WaypointListAdapter adapter;
    /**
     * Current multi-select action mode, stored when an item's checked state changes so that pause,
     * share, delete and info can close it.
     */
    public ActionMode actionMode;
    /**
     * Assigned in onViewCreated before the first updateList, because buildSortedList reads its
     * waypoints list.
     */
    public WaypointsManager waypointStore;
    /**
     * Parsed from the sorting preference; buildSortedList maps 0 to name, 1 to time and 4 to date
     * order.
     */
    public int sortMode;
    /**
     * Coordinate fields of the most recently built dialog, kept so onActivityResult can fill in a
     * location picked on the map.
     */
    public EditText latitudeInput;
    public EditText longitudeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("frag_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waypoints_user, container, false);

        // bind the layout views, remembering which one is missing
        int missingId = R.id.fabAddWaypoint;
        // Each lookup that succeeds advances missingId to the next expected view; if, for example,
        // the list view is absent, the checks stop with missingId equal to R.id.listview and the
        // exception names that resource.
        FloatingActionButton addButton = ViewBindings.findChildViewById(view, R.id.fabAddWaypoint);
        if (addButton != null) {
            missingId = R.id.fabSync;
            FloatingActionButton refreshButton = ViewBindings.findChildViewById(view, R.id.fabSync);
            if (refreshButton != null) {
                missingId = R.id.layoutEmptyListId;
                LinearLayout emptyListLayout = ViewBindings.findChildViewById(view, R.id.layoutEmptyListId);
                if (emptyListLayout != null) {
                    missingId = R.id.listview;
                    ListView itemList = ViewBindings.findChildViewById(view, R.id.listview);
                    if (itemList != null) {
                        missingId = R.id.progressCircle;
                        ProgressBar progressCircle = ViewBindings.findChildViewById(view, R.id.progressCircle);
                        if (progressCircle != null) {
                            missingId = R.id.progressLayoutId;
                            ConstraintLayout progressLayout = ViewBindings.findChildViewById(view, R.id.progressLayoutId);
                            if (progressLayout != null) {
                                // The layout's root must be a FrameLayout, otherwise this cast
                                // throws ClassCastException.
                                FrameLayout root = (FrameLayout) view;
                                binding = new ListLayoutBinding(root, addButton, refreshButton, emptyListLayout, itemList, progressLayout);
                                return root;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the remembered id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The receiver exists only once onViewCreated has run, so it is checked before
        // unregistering; both references are then dropped, and the next onViewCreated registers a
        // fresh receiver.
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(locationReceiver);
        }

        locationReceiver = null;
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops receiving watch callbacks while paused; onResume adds this fragment back.
        App.instance.watchConnection.listeners.remove(this);

        if (actionMode != null) {
            // Finishing the mode runs onDestroyActionMode, which clears the adapter's selection.
            actionMode.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the inherited location fix before distances are recomputed below.
        updateLastKnownLocation();

        WatchConnector connector = App.instance.watchConnection;
        // Checked first so that repeated resumes never register this fragment twice in the
        // listener list.
        if (!connector.listeners.contains(this)) {
            connector.listeners.add(this);
        }

        int prevUnitIdx = unitIndex;
        // Preferences hold these as strings; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        unitIndex = Integer.parseInt(App.settings.defaultPrefs.getString("key_choose_distance_unit", "0"));
        int prevSortMode = sortMode;
        sortMode = Integer.parseInt(App.settings.defaultPrefs.getString("key_chose_sorting", "0"));

        // The sort preference is read again here and yields the value just stored in sortMode.
        // When neither unit nor sort changed, only distance texts are refreshed in place.
        // Otherwise the whole list is rebuilt; for example, switching sorting from 0 to 1 re-sorts
        // by time.
        if (Integer.parseInt(App.settings.defaultPrefs.getString("key_chose_sorting", "0")) == prevSortMode && prevUnitIdx == unitIndex) {
            // update list
            updateDistanceTexts(waypoints);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            updateList();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adding needs premium and a list shorter than the manager's limit; with a limit of 20 and
        // 20 waypoints the adding error is shown. Null coordinates open the dialog in add mode.
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!App.isPremium()) {
                    MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
                    return;
                }

                if (waypoints.size() < App.instance.waypointsManager.limit) {
                    showWaypointDialog(context.getString(R.string.new_waypoint_generic_name), null, null, false);
                } else {
                    MessageDialogs.showInfoDialog(context, context.getString(R.string.new_waypoint_adding_error));
                }
            }
        });

        // Syncing needs premium, Bluetooth switched on (a device without an adapter counts as off)
        // and a known watch node, checked in that order, and each failure shows its own message.
        binding.refreshButton.setOnClickListener(new DebouncedClickListener(0) {
            @Override
            public void onDebouncedClick() {
                if (App.isPremium()) {
                    // check connection
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    boolean bluetoothOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

                    if (bluetoothOn) {
                        if (App.instance.watchConnection.watchNode != null) {
                            // send message to the watch
                            ((WatchMessenger) App.instance.watchConnection).sendSync();

                            // show rotation progress
                            binding.progressLayout.setVisibility(View.VISIBLE);

                            // hide the circle
                            final Handler handler = new Handler(Looper.getMainLooper());
                            // HideViewRunnable is posted to the main looper to run after 1000 ms.
                            handler.postDelayed(new HideViewRunnable(WaypointsFragment.this), 1000);
                        } else {
                            MessageDialogs.showInfoDialog(context, context.getString(R.string.watch_node_not_found));
                        }
                    } else {
                        MessageDialogs.showInfoDialog(context, context.getString(R.string.missing_bluetooth));
                    }
                } else {
                    MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
                }
            }
        });

        // These must be set before updateList below, because buildSortedList reads waypointStore
        // and sortMode.
        waypointStore = App.instance.waypointsManager;
        sortMode = Integer.parseInt(App.settings.defaultPrefs.getString("key_chose_sorting", "0"));
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        updateLastKnownLocation();
        updateList();

        // register local location receiver
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match, letter for letter, the one the location sender broadcasts
        // and the one LocationReceiver compares.
        intentFilter.addAction("LOCACTION_SENSOR");
        locationReceiver = new LocationReceiver();
        // Registered with the app-local broadcast manager, so only broadcasts sent inside this app
        // reach it; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(locationReceiver, intentFilter);
    }

    @Override
    public String formatDistance(WaypointJSON waypointJSON) {
        // Falls back to the no-data text when no fix is known yet.
        String distanceText = context.getString(R.string.no_data);

        if (lastFix != null) {
            // The distance in meters is truncated to an int before conversion, so 1234.9 m is
            // converted as 1234 m; unitIndex must be a valid index into the unit table.
            double locationDistance = GeoUtils.distanceMeters(lastFix.latitude, lastFix.longitude, waypointJSON.lt, waypointJSON.ln);
            GeoTools.DistanceUnit[] distanceUnits = GeoTools.distanceUnits;
            String unitLabel = distanceUnits[unitIndex].label;
            float distanceValue = distanceUnits[unitIndex].convert((int) locationDistance);
            // Units at index 2 and 3 are shown as whole numbers, so a converted 3.7 prints as 3;
            // other units print the full float.
            distanceText = unitIndex == 2 || unitIndex == 3 ? (int) (distanceValue) + " " + unitLabel : distanceValue + " " + unitLabel;
        }

        return distanceText;
    }

    @Override
    public void onWaypointClick(Waypoint waypoint) {
        // Remembered even when the premium check below fails.
        selectedWaypoint = waypoint;

        if (App.isPremium()) {
            navigateToWaypoint(waypoint);
        } else {
            MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
        }
    }

    @Override
    public void openInMap(Waypoint waypoint) {
        // Browse waypoint on map
        try {
            // Any exception from launching a maps app, not only a missing one, is reported with
            // the map-app-not-found message.
            AppUtils.openInMaps(context, waypoint.json.lt, waypoint.json.ln, waypoint.name);
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialogs.showInfoDialog(context, context.getString(R.string.map_app_not_found));
        }
    }

    @Override
    public void shareWaypoint(Waypoint waypoint) {
        selectedWaypoint = waypoint;
        // Fills the waypoint_info template with name, label, latitude, longitude, the json's a
        // field and the formatted distance, in that order; the template must accept these six
        // arguments.
        String infoText = String.format(getString(R.string.waypoint_info), waypoint.name, waypoint.getLabel(), waypoint.json.lt, waypoint.json.ln, waypoint.json.a, formatDistance(waypoint.json));
        AppUtils.shareText(context, "Compass Navigation: " + waypoint.name, infoText);
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * The host activity must be a MainActivity for this cast; the message is handled on the UI
     * thread.
     */
    @Override
    public void onMessage(String message) {
        ((MainActivity) activity).runOnUiThread(new MessageRunnable(message));
    }

    @Override
    public void onEditWaypoint(Waypoint waypoint) {
        if (App.isPremium()) {
            selectedWaypoint = waypoint;
            // Passing the existing coordinates makes latitude non-null, which switches the dialog
            // title and the save handler to update mode; edit only changes the save button text.
            showWaypointDialog(waypoint.json.n, waypoint.json.lt, waypoint.json.ln, true);
        } else {
            MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
        }
    }

    /**
     * Posted to the UI thread because updateList touches the list view; it rebuilds from the store
     * and needs binding to be set.
     */
    @Override
    public void onListChanged() {
        ((MainActivity) activity).runOnUiThread(WaypointsFragment.this::updateList);
    }

    @Override
    public void onConfirmDelete(Waypoint waypoint) {
        selectedWaypoint = waypoint;
        String confirmText = getString(R.string.deletion_confirmation_waypoint);
        // Deletion happens in ConfirmDeleteWaypointCallback after the user confirms, while the
        // action mode is closed right away.
        MessageDialogs.showConfirmDialog(context, confirmText, getString(R.string.cmd_yes), getString(R.string.cmd_no), new ConfirmDeleteWaypointCallback(WaypointsFragment.this, waypoint));

        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onWaypointInfo(Waypoint waypoint) {
        showWaypointInfo(waypoint);

        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 6000 is the request code used when the map picker is launched from the dialog, and the
        // extra keys lat and lNG match those put on that intent; missing extras read as 0.
        if (resultCode == Activity.RESULT_OK) {
            // the user selected the location on the map
            if (requestCode == 6000) {
                // extract data
                if (data != null) {
                    double latitude = data.getDoubleExtra("lat", 0);
                    double longitude = data.getDoubleExtra("lNG", 0);

                    // The fields are null until a waypoint dialog has been built, so a result
                    // arriving with no dialog is ignored; the two fields are always assigned
                    // together.
                    if (latitudeInput != null) {
                        latitudeInput.setText(Double.toString(latitude));
                        longitudeInput.setText(Double.toString(longitude));
                    }
                }
            }
        }
    }

    /**
     * Checks GPS first and the fine location permission second; each failure shows its own message
     * and returns false, and only true lets the map picker open.
     */
    public boolean checkLocationPermission() {
        // check for gps enabled
        if (!GpsChecker.isGpsEnabled(context)) {
            // walidation fails
            MessageDialogs.showInfoDialog(context, context.getString(R.string.gps_not_enabled_in_watch_settings));
            return false;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // walidation fails
            MessageDialogs.showInfoDialog(context, context.getString(R.string.ppm_missing_location_permission));
            return false;
        }

        return true;
    }

    /**
     * Builds a new list rather than sorting the shown one: each stored WaypointJSON gets a fresh
     * Waypoint whose distance starts as the no-data text.
     */
    public ArrayList buildSortedList(int sortMode) {
        ArrayList waypoints = new ArrayList<Waypoint>();

        // copy original list
        for (WaypointJSON json : waypointStore.waypoints) {
            waypoints.add(new Waypoint(json, context.getString(R.string.no_data)));
        }

        // Distance texts are filled before sorting; the notify goes to the adapter still showing
        // the previous list.
        updateDistanceTexts(waypoints);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Only modes 0, 1 and 4 sort; any other value, such as 2, keeps the store's order.
        if (sortMode == 0) {
            Collections.sort(waypoints, new NameComparator());
        } else if (sortMode == 1) {
            Collections.sort(waypoints, new TimeComparator());
        } else if (sortMode == 4) {
            Collections.sort(waypoints, new WaypointDateComparator());
        }

        return waypoints;
    }

    public void updateList() {
        // Each call replaces the list and adapter, so the new adapter starts with no checked
        // positions, and the listeners below are attached again to the same list view.
        waypoints = buildSortedList(sortMode);
        adapter = new WaypointListAdapter(getContext(), waypoints);
        adapter.actionListener = this;
        binding.itemList.setEmptyView(binding.emptyListLayout);
        binding.itemList.setAdapter(adapter);
        // Multiple modal choice starts an action mode on long press and routes check changes to
        // the listener below.
        binding.itemList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        binding.itemList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                actionMode = mode;

                mode.setTitle(binding.itemList.getCheckedItemCount() + " " + context.getString(R.string.selected));

                // toggle the selection of the item
                boolean select = !adapter.checkedItems.get(position);
                if (select) {
                    adapter.checkedItems.put(position, select);
                } else {
                    adapter.checkedItems.delete(position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_multiselect_waypoints, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // get selected items
                ArrayList<Waypoint> selectedWaypoints = new ArrayList<Waypoint>(adapter.checkedItems.size());

                final SparseBooleanArray checkedItems = adapter.checkedItems;
                int checkedItemsCount = checkedItems.size();
                // Keys are positions in ascending order, so walking from the last index collects
                // the selection in descending order; positions 1, 4 and 7 give waypoints 7, 4, 1.
                // The list is built before the switch because finishing the mode clears the map.
                for (int i = checkedItemsCount - 1; i >= 0; i--) {
                    if (checkedItems.valueAt(i)) {
                        // Item position in adapter
                        selectedWaypoints.add(adapter.getItem(checkedItems.keyAt(i)));
                    }
                }

                switch (item.getItemId()) {
                    case R.id.action_delete: {
                        // confirm the operation
                        String confirmPrompt = getString(R.string.deletion_confirmation_selected_waypoints);

                        // The callback gets the list captured above, so it still holds the
                        // selection after mode.finish below resets the map.
                        MessageDialogs.showConfirmDialog(context, confirmPrompt, getString(R.string.cmd_yes), getString(R.string.cmd_no), new ConfirmDeleteAllCallback(WaypointsFragment.this, selectedWaypoints));

                        // Close CAB
                        mode.finish();

                        return true;
                    }

                    case R.id.action_share: {
                        // build the list of selected waypoints
                        String titleText = selectedWaypoints.size() + " " + context.getString(R.string.waypoints) + "\n";
                        String infoText = "";

                        int counter = 0;

                        for (Waypoint waypoint : selectedWaypoints) {
                            counter++;
                            infoText = infoText + counter + ". " + "\n";
                            infoText = infoText + String.format(getString(R.string.waypoint_info), waypoint.name, waypoint.getLabel(), waypoint.json.lt, waypoint.json.ln, waypoint.json.a, formatDistance(waypoint.json)) + "\n";
                        }

                        AppUtils.shareText(context, titleText, infoText);

                        // Close CAB
                        mode.finish();

                        return true;
                    }

                    case R.id.action_select_all: {
                        // The selection is cleared first because each setItemChecked call fires
                        // onItemCheckedStateChanged, which toggles; starting from empty makes
                        // every toggle land on true.
                        adapter.checkedItems = new SparseBooleanArray();
                        adapter.notifyDataSetChanged();

                        // mark all items as checked
                        for (int index = 0; index < waypoints.size(); index++) {
                            binding.itemList.setItemChecked(index, true);
                        }

                        return true;
                    }

                    default:
                        break;
                }

                // Unhandled menu items return false so the framework may handle them.
                return false;
            }

            // Runs whenever the mode ends, including through finish from pause, share, delete and
            // info.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Remove selection
                adapter.checkedItems = new SparseBooleanArray();
                adapter.notifyDataSetChanged();
            }
        });

        binding.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps navigate only for premium users; unlike onWaypointClick, this path does
                // not update selectedWaypoint.
                if (App.isPremium()) {
                    // launch waypoint navigation
                    Waypoint waypoint = (Waypoint) parent.getItemAtPosition(position);
                    if (App.isPremium()) {
                        navigateToWaypoint(waypoint);
                    } else {
                        MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
                    }
                } else {
                    MessageDialogs.showInfoDialog(context, context.getString(R.string.function_not_available_in_free_license));
                }

            }
        });

        binding.emptyListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogs.showInfoDialog(context, context.getString(R.string.waypoints_list_empty_info));
            }
        });
    }

    /**
     * A non-null latitude selects update over add in both the title and the save handler, while
     * edit only relabels the save button; the location is refreshed first so the map button starts
     * from a recent fix.
     */
    public void showWaypointDialog(String waypointName, Double latitude, Double longitude, boolean edit) {
        updateLastKnownLocation();
        if (dialog != null) {
            dialog.dismiss();
        }

        // inflate the layout for the dialog
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.new_wyapoint_dialog, null);

        // create the dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom), R.style.AlertDialogCustom);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        // No spacing is added around the custom view, so the layout's own padding and background
        // define the look.
        dialog.setView(layout, 0, 0, 0, 0);

        final EditText nameInput = layout.findViewById(R.id.efWaypointNameId);
        nameInput.setText(waypointName);
        String dialogTitle = latitude != null ? context.getString(R.string.edit_waypoint) : context.getString(R.string.add_new_waypoint_title);
        TextView pageTitleView = layout.findViewById(R.id.txNewWaypointTitleId);
        pageTitleView.setText(dialogTitle);

        // Stored in fields rather than locals so onActivityResult can write a map pick into them
        // after the dialog is shown.
        latitudeInput = layout.findViewById(R.id.efLatitudeId);
        if (latitude != null) {
            latitudeInput.setText(Double.toString(latitude));
        }

        longitudeInput = layout.findViewById(R.id.efLongitudeId);
        if (longitude != null) {
            longitudeInput.setText(Double.toString(longitude));
        }

        // set on cancel listener
        dialog.setOnCancelListener(new CancelListener());
        // set on dismiss listener
        dialog.setOnDismissListener(new DismissListener());

        Button btFromMap = layout.findViewById(R.id.btTakeFromMapId);
        btFromMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without GPS or the fine location permission the picker is not opened, and the
                // reason has already been shown to the user.
                if (checkLocationPermission()) {
                    // launch map activity
                    Intent intent = new Intent(context, MapActivity.class);

                    // put location, if set
                    double lat = lastFix != null ? lastFix.latitude : 51.509865;
                    // Without any fix, the picker starts at fixed fallback coordinates.
                    double lng = lastFix != null ? lastFix.longitude : -0.118092;
                    intent.putExtra("lat", lat);
                    intent.putExtra("lNG", lng);
                    // onActivityResult checks for this request code.
                    startActivityForResult(intent, 6000);
                }
            }
        });

        Button btTakeCurrentLocation = layout.findViewById(R.id.btTakeCurrentLocationId);
        btTakeCurrentLocation.setOnClickListener(new CurrentLocationClickListener(WaypointsFragment.this, 2));

        Button btSave = layout.findViewById(R.id.btSaveId); // set OK handler (add new or update)
        if (edit) {
            btSave.setText(R.string.cmd_save);
        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open unless validation succeeds, so the user can correct the
                // input after the error message.
                boolean closeDialog = false;

                if (latitude == null) {
                    // add new
                    String name = nameInput.getText().toString().trim();
                    GeoPoint point = validateWaypoint(name, latitudeInput.getText().toString().trim(), longitudeInput.getText().toString().trim());

                    if (point != null) {
                        WaypointsManager manager = App.instance.waypointsManager;
                        WaypointJSON wp = new WaypointJSON(name, point.latitude, point.longitude, 0);
                        // The new waypoint goes into the in-memory store at once; persistence is a
                        // WaypointDbTask queued on the database executor with 3 and the entity
                        // made by toWaypoint.
                        manager.waypoints.add(wp);
                        WaypointsDatabase.executor.execute(new WaypointDbTask(3, manager.repository, wp.toWaypoint()));

                        ArrayList<WaypointJSON> messageWaypoints = new ArrayList<WaypointJSON>();
                        messageWaypoints.add(wp);
                        WatchMessenger messenger = (WatchMessenger) App.instance.watchConnection;
                        // The watch receives a one-element add message serialized with the
                        // messenger's Gson; the connection must be a WatchMessenger for this cast.
                        messenger.sendToWatch(messenger.gson.toJson(new RemoteMessageWaypoints("add", messageWaypoints)));
                    }

                    closeDialog = point != null;
                } else {
                    // update
                    String name = nameInput.getText().toString().trim();
                    GeoPoint point = validateWaypoint(name, latitudeInput.getText().toString().trim(), longitudeInput.getText().toString().trim());

                    if (point != null) {
                        // Updates the shown wrapper and its json in place, so the adapter reflects
                        // the change even before updateList rebuilds.
                        selectedWaypoint.name = name;
                        WaypointJSON json = selectedWaypoint.json;
                        json.n = name;
                        double lat = json.lt = point.latitude;
                        double lng = json.ln = point.longitude;

                        // Unlike the add path, the repository update is called directly on this
                        // thread, with json.u and the new values.
                        App.instance.waypointsManager.repository.update(json.u, name, lat, lng);

                        // send change notification to the watch
                        ArrayList<WaypointJSON> messageWaypoints = new ArrayList<WaypointJSON>();
                        messageWaypoints.add(json);
                        WatchMessenger messenger = (WatchMessenger) App.instance.watchConnection;
                        // Sends an upd message carrying the edited waypoint.
                        messenger.sendToWatch(messenger.gson.toJson(new RemoteMessageWaypoints("upd", messageWaypoints)));

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    closeDialog = point != null;
                }

                if (closeDialog) {
                    // updateList then rebuilds from the store using the current sort mode.
                    dialog.dismiss();

                    // refresh the list
                    updateList();
                }
            }
        });

        Button btCancel = layout.findViewById(R.id.btCancelId);
        btCancel.setOnClickListener(new CancelButtonListener());

        // requestFeature must come before the dialog sets up its content, which show does, so it
        // is called here; the transparent background leaves only the layout's own drawing.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /**
     * Returns a point only when the trimmed name is non-empty and both coordinate texts parse and
     * lie in range; every failure shows a message naming the bad field and returns null.
     */
    public GeoPoint validateWaypoint(String waypointName, String latitudeStr, String longitudeStr) {
        // validated name
        if (waypointName.trim().length() == 0) {
            MessageDialogs.showInfoDialog(context, String.format(context.getString(R.string.wrong_waypoint_data), context.getString(R.string.waypoint_name)));

            // walidation fails
            return null;
        }

        // validate location
        GeoPoint point = null;

        // An empty coordinate leaves point null, so the check falls through to the location error.
        if (latitudeStr.length() != 0 && longitudeStr.length() != 0) {
            try {
                point = new GeoPoint();

                // Text such as NaN parses without an exception but fails the range test below,
                // because every comparison with NaN is false.
                point.latitude = Double.parseDouble(latitudeStr);
                point.longitude = Double.parseDouble(longitudeStr);
                // Accepted ranges are -90..90 latitude and -180..180 longitude, e.g. 90.5 is
                // rejected; unparsable text also yields null.
                if (!(point.latitude >= -90 && point.latitude <= 90) || !(point.longitude >= -180 && point.longitude <= 180)) {
                    point = null;
                }
            } catch (NumberFormatException e) {
                // Unparsable text such as 12,5 ends up here.
                e.printStackTrace();
                point = null;
            }
        }

        if (point == null) {
            MessageDialogs.showInfoDialog(context, String.format(context.getString(R.string.wrong_waypoint_data), context.getString(R.string.location)));

            // walidation fails
            return null;
        }

        return point;
    }

    /**
     * As an inner class it writes the fragment's inherited lastLocation; formatDistance reads
     * lastFix instead, which this receiver does not touch.
     */
    public final class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) {
                return;
            }

            // The extra key must match the one the broadcaster puts; an absent extra stores null.
            if (action.equals("LOCACTION_SENSOR")) {
                // get the location object
                lastLocation = intent.getParcelableExtra("curr_location_obj");
            }
        }
    }
}
