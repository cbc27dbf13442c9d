/*
 * Lists the apps that the APP optimizer reports as unused and lets the user uninstall a chosen
 * set. The listener is registered with the application in onAttach and removed in onDetach. Each
 * resume asks the manager to check again. Each onChecked result replaces the package list, drops
 * selections that are no longer listed, and refreshes the rows, the select-all box and the delete
 * button through updateViews. Delete opens the system uninstall screen for each selected package.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.voc.beta.optimizer.OptimizationManager;
import com.samsung.android.voc.beta.optimizer.OptimizerBase;
import com.samsung.android.voc.beta.optimizer.sm.AppOptimizer;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps the APP optimizer found unused: the user picks some (or all) and uninstalls them.
 * The list is checked again on every resume, so uninstalled apps leave it.
 */
public class UnusedAppsFragment extends FragmentBase {
    /**
     * Package names in the optimizer's order; list positions index into this list.
     */
    protected final List<String> _packages = new ArrayList<>();
    /**
     * Always a subset of _packages, because each new result prunes it with retainAll.
     */
    protected final Set<String> _selectedPackages = new HashSet<>();
    protected OptimizationManager _optimizationManager;
    protected AppListAdapter _adapter;
    protected CheckBox _allCheckBox;
    protected TextView _emptyTextView;
    protected View _deleteButton;

    /**
     * The listener lives from attach to detach, so it can fire while no view exists.
     */
    protected final OptimizationManager.IListener _optimizationManagerListener = new OptimizationManager.IListener() {
        @Override
        public void onChecked(OptimizerBase.Type type, Bundle result) {
            // Results for other optimizers, null results, and results arriving after onDestroyView
            // (when _adapter is null) are ignored.
            if (type != OptimizerBase.Type.APP || result == null || _adapter == null) {
                return;
            }
            _packages.clear();
            // A result without the package list leaves the list empty.
            ArrayList<String> packages = result.getStringArrayList(AppOptimizer.KEY_PACKAGES);
            if (packages != null) {
                _packages.addAll(packages);
            }
            // Drops selections of apps that are gone. For example, with {a, b} selected and a new
            // list [b, c], only {b} stays selected.
            _selectedPackages.retainAll(_packages);
            updateViews();
        }

        @Override
        public void onOptimized(OptimizerBase.Type type, Bundle result) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((VocApplication) _mainActivity.getApplication()).registerOptimizationManagerListener(_optimizationManagerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unused_apps, container, false);
        _title = _mainActivity.getString(R.string.unused_apps);
        _optimizationManager = ((VocApplication) _mainActivity.getApplication()).getOptimizationManager();
        _emptyTextView = (TextView) rootView.findViewById(R.id.emptyTextView);
        _allCheckBox = (CheckBox) rootView.findViewById(R.id.allCheckBox);
        _deleteButton = rootView.findViewById(R.id.deleteButton);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        _adapter = new AppListAdapter();
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addLogForInteraction(LogTable.UnusedAppsFragment_listViewItemClicked);
                String packageName = _packages.get(position);
                // remove() returns false when the name was not selected, and the name is then
                // added, so each tap toggles it.
                if (!_selectedPackages.remove(packageName)) {
                    _selectedPackages.add(packageName);
                }
                updateViews();
            }
        });
        _allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.UnusedAppsFragment_allCheckBox);
                // The checkbox has already flipped when onClick runs, so isChecked() is the new
                // state: checked selects every package, unchecked selects none.
                _selectedPackages.clear();
                if (_allCheckBox.isChecked()) {
                    _selectedPackages.addAll(_packages);
                }
                updateViews();
            }
        });
        _deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.UnusedAppsFragment_startDeleteProcess);
                // One uninstall screen is started per selected package. The selection is not
                // cleared here; the next resume's check and its onChecked remove apps that are
                // gone.
                for (String packageName : _selectedPackages) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
                }
            }
        });
        // Only the message text changes here; with no APP optimizer the list stays empty, so
        // updateViews shows it.
        if (_optimizationManager == null || !_optimizationManager.isOptimizerAvailable(OptimizerBase.Type.APP)) {
            _emptyTextView.setText(R.string.optimization_not_supported);
        }
        updateViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume also refreshes the list after the user returns from the
        // uninstall screens.
        if (_optimizationManager != null && _optimizationManager.isOptimizerAvailable(OptimizerBase.Type.APP)) {
            _optimizationManager.check(OptimizerBase.Type.APP);
        }
    }

    /**
     * An empty list shows the message and disables and unchecks select-all. Select-all is checked
     * when the sizes match, which means every package is selected because the selection is a
     * subset; for example, 3 of 3 checks it and 2 of 3 does not. Delete is enabled when at least
     * one package is selected.
     */
    protected void updateViews() {
        _adapter.notifyDataSetChanged();
        _emptyTextView.setVisibility(_packages.isEmpty() ? View.VISIBLE : View.GONE);
        _allCheckBox.setEnabled(!_packages.isEmpty());
        _allCheckBox.setChecked(!_packages.isEmpty() && _selectedPackages.size() == _packages.size());
        _deleteButton.setEnabled(!_selectedPackages.isEmpty());
    }

    @Override
    public void onDestroyView() {
        // A null adapter tells the listener the view is gone.
        _adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        ((VocApplication) _mainActivity.getApplication()).unregisterOptimizationManagerListener(_optimizationManagerListener);
        super.onDetach();
    }

    protected class AppListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _packages.size();
        }

        @Override
        public Object getItem(int position) {
            return _packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled row views are reused; only missing ones are inflated.
            if (view == null) {
                view = LayoutInflater.from(_mainActivity).inflate(R.layout.listitem_unused_app, parent, false);
            }
            String packageName = _packages.get(position);
            PackageManager packageManager = _mainActivity.getPackageManager();
            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                titleTextView.setText(packageManager.getApplicationLabel(info));
                iconImageView.setImageDrawable(packageManager.getApplicationIcon(info));
            } catch (PackageManager.NameNotFoundException e) {
                titleTextView.setText(packageName);
                iconImageView.setImageDrawable(null);
            }
            ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(_selectedPackages.contains(packageName));
            return view;
        }
    }
}
