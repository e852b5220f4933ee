/*
 * Shows a non-cancelable dialog that lists in-app packages from AppDataStore, lets the user tick
 * packages, and starts DownloadService for the first ticked one. onCreateView inflates the layout.
 * onActivityCreated then sizes the window, drops entries whose type is "free", and wires the list
 * adapter and both buttons; if the list is null or empty it shows a toast and closes instead.
 * Ticks are tracked in two places, the selected flag on each InAppPackage and the static
 * selectedItems list, and every change is also pushed to the adapter through setItemChecked. Every
 * dismissal reports to the DialogCallback with a null argument.
 */
package com.seltavik.ed.contribute;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.adapter.DownloadPackAdapter;
import com.seltavik.ed.callback.DialogCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.downloadProcess.DownloadService;
import com.seltavik.ed.model.InAppPackage;

import java.io.File;
import java.util.ArrayList;

public class InAppDialogFragment extends DialogFragment {
    /**
     * Static, so one list is shared by all instances. It is replaced with an empty list each time
     * onActivityCreated finds packages, and otherwise keeps whatever an earlier dialog left in it.
     */
    public static ArrayList<InAppPackage> selectedItems;
    private DownloadPackAdapter adapter;
    private ListView listView;
    private Button downloadButton, laterButton;
    private TextView titleView;
    private ArrayList<InAppPackage> items;
    private SharedPreferences prefs;
    /**
     * May stay null; when set before dismissal, it is notified from onDismiss.
     */
    private DialogCallback listener;

    public void setDialogCallback(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Asks whether to download a package again. The positive button ticks the row at position and
     * appends it to selectedItems; the negative button unticks it and removes it.
     * setCancelable(false) leaves the two buttons as the only way out, so the row always ends in
     * one of those two states.
     */
    public void showRedownloadDialog(final int position) {

        TextView view = new TextView(getActivity());
        view.setText(getString(R.string.favItemEmptyTitle));
        view.setBackgroundColor(getResources().getColor(R.color.title_bg));
        view.setPadding(10, 10, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setCustomTitle(view)
                .setMessage(getString(R.string.download_image_pack_again_msg)).setPositiveButton(getResources().getString(R.string.download_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        items.get(position).setSelected(true);
                        selectedItems.add(items.get(position));
                        adapter.setItemChecked(position, items.get(position).isSelected());
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_title_case), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        items.get(position).setSelected(false);
                        selectedItems.remove(items.get(position));
                        adapter.setItemChecked(position, items.get(position).isSelected());
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.show();

        // The button and message views exist only once the dialog is shown, so they are looked up
        // after builder.show(). Clearing the transformation method removes any text transformation
        // the theme applies, such as all-caps, so the labels appear as written.
        Button b = (Button) alertDialog.findViewById(android.R.id.button1);
        b.setTransformationMethod(null);
        Button c = (Button) alertDialog.findViewById(android.R.id.button2);
        c.setTransformationMethod(null);
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() already holds the inflated layout. The window
        // takes the full width and a fixed height from inapp_package_download_main_size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.inapp_package_download_main_size));

        prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefs.edit();
        downloadButton = (Button) getView().findViewById(R.id.btn_download);
        laterButton = (Button) getView().findViewById(R.id.btn_later);
        getArguments();

        // Both buttons are visible only when FALSE_FLAG is false and AppDataStore reports a
        // package left to download; otherwise both are gone.
        Boolean showDownload = false;
        if (ConfigConstants.FALSE_FLAG) {
            showDownload = false;
        } else {
            showDownload = AppDataStore.getInstance().hasInappPackageToDownload();
        }
        if (showDownload) {
            downloadButton.setVisibility(View.VISIBLE);
            laterButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
            laterButton.setVisibility(View.GONE);
        }

        items = AppDataStore.getInstance().getInAppPackages();
        System.out.print(items);
        // Entries of type "free" are removed in place, and i-- re-checks the index that the next
        // element shifted into. For example, with free entries at 2 and 3, removing 2 moves the
        // old 3 into slot 2, and that slot is checked again.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType().equalsIgnoreCase("free")) {
                    items.remove(i);
                    i--;
                }
            }

            // A fresh selection for this dialog; it must exist before the list and download
            // listeners run, since both read and write it.
            selectedItems = new ArrayList<InAppPackage>();
            titleView = (TextView) getView().findViewById(R.id.tv_title);
            listView = (ListView) getView().findViewById(R.id.list_view);
            titleView.setText(getResources().getString(R.string.title_image_pack_download_fragment));
            adapter = new DownloadPackAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!items.get(position).isFree()) {
                        if (items.get(position).isSelected()) {
                            items.get(position).setSelected(false);
                            selectedItems.remove(items.get(position));
                        } else {
                            items.get(position).setSelected(true);
                            selectedItems.add(items.get(position));
                        }
                        adapter.setItemChecked(position, items.get(position).isSelected());
                    } else if (items.get(position).isFree()) {
                        showRedownloadDialog(position);
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any file at the path saved under downloadedFilePath is deleted first, even
                    // when nothing is selected.
                    String zipFilePathString = prefs.getString("downloadedFilePath", "");
                    if (zipFilePathString != null) {
                        File file = new File(zipFilePathString);
                        if (file.exists()) {
                            System.out.println("ZipFile:-" + file);
                            file.delete();
                        }
                    }
                    // Only the first selected package's type and id are sent to DownloadService.
                    // The dialog closes after the network check whether or not a download was
                    // started. An empty selection keeps the dialog open with a prompt.
                    if (selectedItems != null && selectedItems.size() > 0) {
                        if (CloudHelper.checkNetworkWithToast(getActivity(), true, null)) {
                            // A new download starts only when CloudHelper reports that neither a
                            // download nor an extraction is running; otherwise the user gets a
                            // themed toast.
                            if (!CloudHelper.isDownloadRunning(getActivity()) && !CloudHelper.isExtracting(getActivity())) {
                                Intent downloadService = new Intent(getActivity().getBaseContext(), DownloadService.class);
                                downloadService.putExtra("downloadingItemDbName", selectedItems.get(0).getType());
                                downloadService.putExtra("downloadingItemId", selectedItems.get(0).getId());
                                downloadService.putExtra("isPackage", false);
                                downloadService.putExtra("isImage", true);
                                getActivity().startService(downloadService);
                            } else {
                                Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.download_in_progress_msg), Toast.LENGTH_SHORT);
                                int backgroundColor;
                                int textColor;
                                // A missing preference falls back to SYSTEMDEFAULT, which is
                                // neither DARKMODE nor LIGHTMODE, so the toast follows the system
                                // night-mode flag unless the user made an explicit choice.
                                if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")
                                        || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")
                                        && (getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                                    backgroundColor = getActivity().getResources().getColor(R.color.black);
                                    textColor = getActivity().getResources().getColor(R.color.white);
                                } else {
                                    backgroundColor = getActivity().getResources().getColor(R.color.white);
                                    textColor = getActivity().getResources().getColor(R.color.black);
                                }
                                View toastView = toast.getView();
                                // toast.getView() can return null for plain text toasts on newer
                                // Android versions, and the background or message view can be
                                // missing. The catch lets the toast still show, just unstyled.
                                try {
                                    toastView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

                                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                                    text.setTextColor(textColor);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                toast.show();
                            }
                        }
                        dismiss();
                    } else {
                        // With an empty selection the dialog stays open, so the user can still
                        // tick rows.
                        Toast toast = Toast.makeText(getActivity(), "Select item(s) to download.", Toast.LENGTH_SHORT);
                        int backgroundColor;
                        int textColor;
                        if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")
                                || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")
                                && (getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                            backgroundColor = getActivity().getResources().getColor(R.color.black);
                            textColor = getActivity().getResources().getColor(R.color.white);
                        } else {
                            backgroundColor = getActivity().getResources().getColor(R.color.white);
                            textColor = getActivity().getResources().getColor(R.color.black);
                        }
                        View toastView = toast.getView();
                        try {
                            toastView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

                            TextView text = (TextView) toastView.findViewById(android.R.id.message);
                            text.setTextColor(textColor);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        toast.show();
                    }
                }
            });

            // Later only dismisses; the callback still fires through onDismiss.
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        } else {
            // Reached when AppDataStore returns null or an empty list, which is checked before
            // free entries are removed. The toast is shown before dismiss so the user sees why the
            // dialog closes.
            Toast toast = Toast.makeText(getActivity(), "Nothing to download!!"
                    + " You might already downloaded all packages.", Toast.LENGTH_SHORT);
            int backgroundColor;
            int textColor;
            // Dark colors when dark mode is chosen, or when following a system night mode
            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")
                    || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")
                    && (getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                backgroundColor = getActivity().getResources().getColor(R.color.black);
                textColor = getActivity().getResources().getColor(R.color.white);
            } else {
                backgroundColor = getActivity().getResources().getColor(R.color.white);
                textColor = getActivity().getResources().getColor(R.color.black);
            }
            View toastView = toast.getView();
            try {
                toastView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setTextColor(textColor);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            toast.show();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it is done here while
        // the window is still empty. setCancelable(false) stops back presses and outside taps from
        // closing the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        // Inflated without a parent, so layout params from the root are not applied; the window
        // size is set later, in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_pack_download_list, null);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal path ends here, including Later, Download and the empty-list case, and
        // calls the callback with null.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogButton(null);
        }
    }
}
