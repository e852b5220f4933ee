/*
 * Bottom sheet with four buttons, each opening a fixed social page in a Custom Tab themed with the
 * app's title colour. Each click first checks connectivity through CloudHelper and, when offline,
 * asks CloudHelper to show its network toast instead of launching. The hosting context must
 * implement OnShareListener, which is checked when the sheet attaches.
 */
package com.seltavik.ed.contribute;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.CloudHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ShareBottomSheet extends BottomSheetDialogFragment {
    private OnShareListener listener;

    /**
     * Declares no methods; it serves only as a type the host must carry for the cast in onAttach.
     */
    public interface OnShareListener{

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{

            // Fails fast at attach time, before any view is created, when the host does not
            // implement the interface.
            listener = (OnShareListener) context;

        }catch (ClassCastException e){

            // The exception is rethrown with the host's toString in the message so the offending
            // class shows in the crash.
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog adds the returned view itself; passing the
        // container still lets layout params resolve.
        View v = inflater.inflate(R.layout.bottom_sheet_layout, container , false);

        LinearLayout fbButton = v.findViewById(R.id.fbBtn);
        LinearLayout twitterButton = v.findViewById(R.id.twiterBtn);
        LinearLayout instaButton = v.findViewById(R.id.instaBtn);
        LinearLayout tumblrButton = v.findViewById(R.id.tumblrBtn);

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CloudHelper.isNetworkConnected(getContext())){
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // The toolbar and secondary toolbar share the title_bg colour, resolved
                    // against the activity so its current theme applies.
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    // Shows the page title in the tab's toolbar alongside the URL.
                    builder.setShowTitle(true);
                    builder.build().launchUrl(getActivity(), Uri.parse("https://www.facebook.com/samplebrand"));
                }else
                {
                    // When offline the sheet stays open and no tab is launched.
                    CloudHelper.checkNetworkWithToast(getContext(), true, null);
                }

            }
        });

        // Same connectivity check and tab styling as the first button; only the target URL
        // differs.
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CloudHelper.isNetworkConnected(getContext())) {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setShowTitle(true);
                    builder.build().launchUrl(getActivity(), Uri.parse("https://twitter.com/samplebrand"));
                }else
                {
                    CloudHelper.checkNetworkWithToast(getContext(), true, null);
                }

            }
        });

        // Same flow again, opening the third profile page.
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CloudHelper.isNetworkConnected(getContext())) {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setShowTitle(true);
                    builder.build().launchUrl(getActivity(), Uri.parse("https://www.instagram.com/samplebrand"));

                }else
                {
                    CloudHelper.checkNetworkWithToast(getContext(), true, null);
                }

            }
        });

        // Same flow for the fourth button; only the URL differs.
        tumblrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CloudHelper.isNetworkConnected(getContext())) {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    builder.setShowTitle(true);
                    builder.build().launchUrl(getActivity(), Uri.parse("https://samplebrand.example"));
                }else
                {
                    CloudHelper.checkNetworkWithToast(getContext(), true, null);
                }

            }
        });


        return v;
    }
}
