/*
 * Shows a list of language words as rows, each with a picture, audio playback and a favourite
 * toggle, and gates content behind a premium check. The adapter binds each AudioPackage to a row:
 * free or premium rows get working audio and favourite buttons, and locked rows show placeholders
 * and open an unlock dialog. Audio plays through one shared MediaPlayer, and a busy flag stops a
 * second track from starting. Favourites are always saved in the local AppDataStore and, when a
 * user is signed in, mirrored to Firestore. A signed-out user who adds a favourite is offered a
 * login dialog once, which can start FirebaseUI email sign-in or anonymous sign-in.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.UserProfile;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosting Activity must be a NavigationActivity, because image loading and login success are
 * routed through casts to it. UI labels come from translations fetched in the constructor, with
 * built-in or resource fallbacks.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.WordViewHolder> {
    LayoutInflater inflater;
    private Activity activity;
    /**
     * The editor is shared by the favourite listener for the one-time login-dialog flag and the
     * favourite counter. Each write is committed with apply().
     */
    private SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;
    /**
     * The list is not copied, so the favourite listener's setDownloaded calls change the caller's
     * objects. This code uses isDownloaded as the row's favourite state.
     */
    private List<AudioPackage> items;
    /**
     * One player serves every row. Starting a track releases any previous player first, so at most
     * one track is held at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * While true, audio taps only show a toast. Completion, errors and failures clear it, and
     * setAudioPlaying lets the host clear it too.
     */
    private boolean audioPlaying;
    private String language;
    /**
     * Filled from the "ld_word" category display name and passed as the category label for every
     * local favourite.
     */
    private String languageLabel = "";
    private boolean premium;
    private String imageName;
    private ArrayList<String> messageKeys = new ArrayList<>();
    private HashMap<String, String> messages = new HashMap<>();
    private String cancelLabel;
    private String okLabel;
    /**
     * Stays null for languages without a bundled font, so setTypeface(null) falls back to the
     * default face. It is set on the first bind, before any row can open the unlock dialog that
     * reuses it.
     */
    private Typeface typeface = null;

    private String lockedTitle;
    private String lockedMessage;
    private String beProLabel;
    private String watchAdLabel;
    private String missingAudioMessage;
    private String downloadMessage;
    private String audioPlayingMessage;

    public LanguageAdapter(Activity act, List<AudioPackage> objects, String title, String language, boolean premiumUser) {

        this.activity = act;
        this.items = objects;
        this.languageLabel = AppDataStore.getInstance().getCategoryDisplayName("ld_word");
        this.language = language;
        try {
            this.inflater = this.activity.getLayoutInflater();
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs = act.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The user counts as premium if the caller says so or either stored premium flag is set.
        // The value is fixed at construction, so a later purchase only takes effect in a new
        // adapter.
        premium = premiumUser || prefs.getBoolean("is_premium_all", false) || prefs.getBoolean("is_premium_language", false);

        messageKeys.add("msg_cancel_lang");
        messageKeys.add("msg_ok_lang");
        messageKeys.add("msg_locked_lang");
        messageKeys.add("msg_watchvideounlockbepro_lang");
        messageKeys.add("msg_bepro_lang");
        messageKeys.add("msg_watchvideoad_lang");
        messageKeys.add("msg_missingaudio_lang");
        messageKeys.add("msg_downloadprogress_lang");
        messageKeys.add("msg_audioplaying_lang");
        messageKeys.add("msg_signin_lang");
        messageKeys.add("msg_loginrequired_lang");
        messageKeys.add("msg_later_lang");
        messageKeys.add("msg_alert_lang");

        // All thirteen keys are fetched in one call. Any key missing from the result makes get
        // return null, which triggers the fallback below.
        AppDataStore dataStore = new AppDataStore(true);
        messages = dataStore.getTranslations(messageKeys);

        // If get returns a non-null value, containsValue is true for it, so the test passes
        // exactly when a translation exists. For example, a missing "msg_cancel_lang" falls back
        // to the cancel_title_caps resource.
        cancelLabel = messages.containsValue(messages.get("msg_cancel_lang")) && messages.get("msg_cancel_lang") != null
                ? messages.get("msg_cancel_lang")
                : act.getResources().getString(R.string.cancel_title_caps);

        okLabel = messages.containsValue(messages.get("msg_ok_lang")) && messages.get("msg_ok_lang") != null
                ? messages.get("msg_ok_lang")
                : act.getResources().getString(R.string.ok);

        lockedTitle = messages.containsValue(messages.get("msg_locked_lang")) && messages.get("msg_locked_lang") != null
                ? messages.get("msg_locked_lang")
                : "Locked";

        lockedMessage = messages.containsValue(messages.get("msg_watchvideounlockbepro_lang")) && messages.get("msg_watchvideounlockbepro_lang") != null
                ? messages.get("msg_watchvideounlockbepro_lang")
                : "Either Watch Video to unlock all words for an hour or go BePro!";

        beProLabel = messages.containsValue(messages.get("msg_bepro_lang")) && messages.get("msg_bepro_lang") != null
                ? messages.get("msg_bepro_lang")
                : "BePro";

        watchAdLabel = messages.containsValue(messages.get("msg_watchvideoad_lang")) && messages.get("msg_watchvideoad_lang") != null
                ? messages.get("msg_watchvideoad_lang")
                : "Watch video Ad";

        missingAudioMessage = messages.containsValue(messages.get("msg_missingaudio_lang")) && messages.get("msg_missingaudio_lang") != null
                ? messages.get("msg_missingaudio_lang")
                : "Audio file missing. Please download.";

        downloadMessage = messages.containsValue(messages.get("msg_downloadprogress_lang")) && messages.get("msg_downloadprogress_lang") != null
                ? messages.get("msg_downloadprogress_lang")
                : "Another download/extraction is in progress, kindly wait for it to be completed and try again.";

        audioPlayingMessage = messages.containsValue(messages.get("msg_audioplaying_lang")) && messages.get("msg_audioplaying_lang") != null
                ? messages.get("msg_audioplaying_lang")
                : "Audio is playing, please stop that first.";

        String signInLabel = messages.containsValue(messages.get("msg_signin_lang")) && messages.get("msg_signin_lang") != null
                ? messages.get("msg_signin_lang")
                : act.getResources().getString(R.string.login);

        String loginRequiredMessage = messages.containsValue(messages.get("msg_loginrequired_lang")) && messages.get("msg_loginrequired_lang") != null
                ? messages.get("msg_loginrequired_lang")
                : null;

        String laterLabel = messages.containsValue(messages.get("msg_later_lang")) && messages.get("msg_later_lang") != null
                ? messages.get("msg_later_lang")
                : act.getResources().getString(R.string.later);

        String alertLabel = messages.containsValue(messages.get("msg_alert_lang")) && messages.get("msg_alert_lang") != null
                ? messages.get("msg_alert_lang")
                : act.getResources().getString(R.string.alert);
    }

    private void loadImage(ImageView imageView, String imageFileName) {
        // The path is BASE_PATH, then the image-location string resource, then the file name.
        // NavigationActivity.loadImageWithFallback receives both the bare name and this full path.
        String targetFilePath = AppConstants.BASE_PATH + activity.getString(R.string.imageSaveLocationPart) + imageFileName;
        ((NavigationActivity) activity).loadImageWithFallback(activity, imageView, imageFileName, targetFilePath, true);
    }


    /**
     * Every row uses language_row_layout, so viewType is ignored. The inflater comes from the
     * activity in the constructor.
     */
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(inflater.inflate(R.layout.language_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {
        // The match ignores case, so "Punjabi" also gets bulara_5. The Typeface is created again
        // from the asset on every bind.
        if (language.equalsIgnoreCase("punjabi")) {
            typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/bulara_5.ttf");
        } else if (language.equalsIgnoreCase("gujarati") || language.equalsIgnoreCase("telugu") || language.equalsIgnoreCase("malayalam") || language.equalsIgnoreCase("tamil")) {
            typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/shruti.ttf");
        }
        holder.word.setTypeface(typeface);
        holder.word.setText(this.items.get(position)
                .getTitle());

        // A row is usable when the user is premium or the item is free. Otherwise it takes the
        // locked branch and its real text is never set.
        if (premium || this.items.get(position).isFree()) {
            holder.phonetic.setTypeface(typeface);
            // The row shows the title as the word, the author as the phonetic line and the url as
            // the rendering.
            holder.phonetic.setText(this.items.get(position)
                    .getAuthor());
            holder.phonetic.setGravity(Gravity.CENTER_VERTICAL);
            holder.audioButton.setImageResource(R.drawable.ic_audio);
            // The item's image-URL field supplies the audio file name. AudioClickListener looks
            // for it under BASE_PATH + "audios/".
            holder.audioButton.setOnClickListener(new AudioClickListener(holder.audioButton,
                    position, this.items.get(position).getImageUrl()));
            holder.rendering.setTypeface(typeface);
            holder.rendering.setText(this.items.get(position).getUrl());
            holder.rendering.setGravity(Gravity.CENTER_VERTICAL);
            // This listener, and the one for audio, keep the bind-time position, so rows must be
            // rebound after the list changes.
            holder.favButton.setOnClickListener(new LanguageAdapter.FavouriteClickListener(holder.favButton, position));
            try {
                // onBindViewHolder already runs on the UI thread, so runOnUiThread runs this block
                // at once. The heart icon shows red for a favourite and grey otherwise.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (items.get(position).isDownloaded()) {
                            holder.favButton.setImageResource(R.drawable.edubank_red);
                        } else {
                            holder.favButton.setImageResource(R.drawable.edubank_grsy);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Locked word: hide its content and offer the unlock options instead
            holder.phonetic.setText("...");
            holder.phonetic.setGravity(Gravity.CENTER);
            holder.rendering.setText("...");
            holder.rendering.setGravity(Gravity.CENTER);
            holder.audioButton.setImageResource(R.drawable.entity_locked);
            holder.audioButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showUnlockDialog();
                }
            });
            // The grey icon and the dialog listener replace whatever a recycled holder last
            // showed. Without them, an unlocked row's state would carry over.
            holder.favButton.setImageResource(R.drawable.edubank_grsy);
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showUnlockDialog();
                }
            });
        }

        // The image is loaded for locked rows as well. The file name comes from the item's
        // description.
        imageName = "";
        imageName = this.items.get(position).getDescription();
        try {
            loadImage(holder.wordImage, imageName);
        } catch (Exception e) {
            e.printStackTrace();
            loadImage(holder.wordImage, imageName);
        }
    }

    /**
     * Lets the host clear the busy flag, for example after stopping playback outside the adapter,
     * so the next tap can play again.
     */
    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;

    }

    public int getItemCount() {

        return this.items.size();
    }

    /**
     * The view IDs are looked up once per holder and reused on every bind of a recycled row.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView phonetic;
        TextView rendering;
        ImageView audioButton;
        ImageView favButton;
        ImageView wordImage;


        public WordViewHolder(View itemView) {
            super(itemView);
            this.word = (TextView) itemView.findViewById(R.id.tv_Word);
            this.phonetic = (TextView) itemView.findViewById(R.id.tv_Phonetic);
            this.rendering = (TextView) itemView.findViewById(R.id.tv_Rendering);
            this.audioButton = (ImageView) itemView.findViewById(R.id.audio);
            this.wordImage = (ImageView) itemView.findViewById(R.id.wordImage);
            this.favButton = (ImageView) itemView.findViewById(R.id.iv_fav_btn);
        }
    }

    /**
     * Plays the row's audio file from local storage. If the file is absent, it shows either a wait
     * message or a download prompt.
     */
    private class AudioClickListener implements View.OnClickListener {
        private String audioFile;
        private ImageView audioIcon;

        private AudioClickListener(ImageView audioIcon, int position, String audioFile) {
            this.audioIcon = audioIcon;
            this.audioFile = audioFile;
        }

        public void onClick(View v) {
            // If the flag is set but the player has stopped, the flag is cleared and the toast
            // still shows, so the user's next tap plays. A duration of 0 is passed to the toast
            // helper.
            if (LanguageAdapter.this.audioPlaying) {
                try {
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            LanguageAdapter.this.audioPlaying = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CloudHelper.showToastWithDuration(activity, audioPlayingMessage, 0);
            } else {
                try {
                    // Example: audioFile "a1.mp3" resolves to BASE_PATH + "audios/a1.mp3". Only
                    // whether the file exists decides between playing and the download paths.
                    File file = new File(AppConstants.BASE_PATH + "audios/" + this.audioFile);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        // Releasing the old player before creating a new one keeps each earlier
                        // track from holding native resources.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(activity, uri);
                        // When the track finishes, the busy flag and the idle icon are restored so
                        // another row can play.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                LanguageAdapter.this.audioPlaying = false;
                                audioIcon.setImageResource(R.drawable.ic_audio);
                                mediaPlayer.release();
                            }
                        });
                        // Returning false tells MediaPlayer the error was not handled, so the
                        // completion listener also runs afterwards.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                LanguageAdapter.this.audioPlaying = false;
                                audioIcon.setImageResource(R.drawable.ic_audio);
                                mp.release();
                                System.out.println("MediaPlayer -error: " + file.toString());
                                return false;
                            }
                        });
                        mediaPlayer.start();
                        // The busy flag is set only if start() actually left the player playing.
                        // The icon switches to the playing state either way.
                        if (mediaPlayer.isPlaying()) {
                            LanguageAdapter.this.audioPlaying = true;
                        }
                        audioIcon.setImageResource(R.drawable.ic_audio_playing);
                    } else if (CloudHelper.isDownloadRunning(activity) || CloudHelper.isExtracting(activity)) {
                        CloudHelper.showToastWithDuration(activity, downloadMessage, 0);
                    } else {
                        CloudHelper.showPackageDownloadDialog(activity, "hindi", missingAudioMessage, cancelLabel, okLabel);
                        LanguageAdapter.this.audioPlaying = false;
                        audioIcon.setImageResource(R.drawable.ic_audio);
                    }
                } catch (IllegalArgumentException e3) {
                    LanguageAdapter.this.audioPlaying = false;
                    audioIcon.setImageResource(R.drawable.ic_audio);
                    e3.printStackTrace();
                } catch (SecurityException e4) {
                    LanguageAdapter.this.audioPlaying = false;
                    audioIcon.setImageResource(R.drawable.ic_audio);
                    e4.printStackTrace();
                } catch (IllegalStateException e5) {
                    LanguageAdapter.this.audioPlaying = false;
                    audioIcon.setImageResource(R.drawable.ic_audio);
                    e5.printStackTrace();
                } catch (Exception e6) {
                    LanguageAdapter.this.audioPlaying = false;
                    audioIcon.setImageResource(R.drawable.ic_audio);
                    e6.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefers the user captured when the listener was built, then the auth instance's current
     * user. It returns null when no one is signed in, and callers then skip Firestore.
     */
    private String getUid(FirebaseAuth firebaseAuth, FirebaseUser firebaseUser) {
        if (firebaseUser == null) {
            if (firebaseAuth.getCurrentUser() != null) {
                return firebaseAuth.getCurrentUser().getUid();
            }
            return null;
        }
        return firebaseUser.getUid();
    }

    /**
     * Shown from both buttons of a locked row. BePro opens PremiumActivity for a result, and the
     * other button closes the dialog without further action.
     */
    private void showUnlockDialog() {
        TextView tv = new TextView(activity);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(lockedTitle);
        tv.setTextSize(20);
        tv.setTypeface(typeface, Typeface.BOLD);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCustomTitle(tv)
                .setMessage(lockedMessage)
                .setPositiveButton(beProLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent premiumIntent = new Intent(activity, PremiumActivity.class);
                                // The result comes back to the hosting activity's onActivityResult
                                // with request code 750. This adapter does not handle it itself.
                                activity.startActivityForResult(premiumIntent, 750);
                            }
                        })
                .setNegativeButton(watchAdLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        }
                ).show();

        // The AlertDialog's views exist only after show(), so these lookups must follow it. A null
        // transformation method drops the default all-caps transform, so the labels show as
        // translated.
        Button btn1 = alertDialog.findViewById(android.R.id.button1);
        btn1.setTransformationMethod(null);
        Button btn2 = alertDialog.findViewById(android.R.id.button2);
        btn2.setTransformationMethod(null);
        alertDialog.show();
        // The custom font is applied to both buttons and the message so scripts such as Punjabi
        // render. The title TextView already received it above.
        TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.button1);
        textView.setTypeface(typeface);
        textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.button2);
        textView.setTypeface(typeface);
        TextView textView1 = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
        textView1.setTypeface(typeface);

    }

    /**
     * Toggles a row's favourite state. The local store and the item flag change at once, and the
     * Firestore copy changes asynchronously when a user is signed in.
     */
    private class FavouriteClickListener implements View.OnClickListener {
        FirebaseFirestore firestore;
        FirebaseAuth auth;
        FirebaseUser user;
        private String category;
        private ImageView favButton;
        private int position;

        /**
         * On a successful write, the icon is set red again and the local favourite is marked as
         * synced for this id under "ld_word".
         */
        class AddFavouriteCompleteListener implements OnCompleteListener<Void> {
            AddFavouriteCompleteListener() {
            }

            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    FavouriteClickListener.this.favButton.setImageDrawable(LanguageAdapter.this.activity.getResources().getDrawable(R.drawable.edubank_red));
                    new AppDataStore(true).markFavoriteSynced(((AudioPackage) LanguageAdapter.this.items.get(FavouriteClickListener.this.position)).getId(), "ld_word");
                    Log.d("Firestore", "Added in edubank");
                }
            }
        }

        class AddFavouriteFailureListener implements OnFailureListener {
            AddFavouriteFailureListener() {
            }

            public void onFailure(Exception e) {
                Log.w("FireStore", "Error adding in eduBank", e);
            }
        }

        /**
         * Success greys the icon, which onClick has already done, so the outcome looks the same.
         */
        class RemoveFavouriteSuccessListener implements OnSuccessListener<Void> {
            RemoveFavouriteSuccessListener() {
            }

            public void onSuccess(Void aVoid) {
                FavouriteClickListener.this.favButton.setImageDrawable(LanguageAdapter.this.activity.getResources().getDrawable(R.drawable.edubank_grsy));
                Log.d("Firestore", "DocumentSnapshot successfully deleted!");
            }
        }

        class RemoveFavouriteFailureListener implements OnFailureListener {
            RemoveFavouriteFailureListener() {
            }

            public void onFailure(Exception e) {
                Log.w("Firestore", "Error deleting document", e);
            }
        }

        /**
         * The current user is captured when the row is bound. getUid still checks the live auth
         * state if it was null then.
         */
        private FavouriteClickListener(ImageView favButton, int pos) {
            this.auth = FirebaseAuth.getInstance();
            this.user = this.auth.getCurrentUser();
            this.favButton = favButton;
            this.position = pos;
            if (this.user == null) {
                this.user = this.auth.getCurrentUser();
            }
            // Used as the Firestore document under "user_contribution" that groups this app's
            // favourites.
            this.category = "language";
        }

        /**
         * The favourite is written locally before anything else, so it is kept even if the
         * Firestore write fails or no uid is found.
         */
        private void addFavourite() {
            new AppDataStore(true).addFavorite(items.get(position).getId(), items.get(position).getUrl(), "NoImage", "ld_word", languageLabel, "language_view", 0);
            String uid = getUid(auth, this.user);
            if (uid != null) {
                if (this.firestore == null) {
                    this.firestore = FirebaseFirestore.getInstance();
                }
                String app_id = "app_id_468_" + uid;
                // Example: an item with id 42 gives the document id "ld_word_42". removeFavourite
                // builds the same id, so both reach the same document.
                String qn_id = "ld_word".toLowerCase() + "_" + LanguageAdapter.this.items.get(position).getId();
                // The entity stores the item's url in lower case and the category "ld_word", with
                // a fixed image placeholder.
                Map<String, Object> bankItemDetail = new UserProfile(LanguageAdapter.this.items.get(position).getId(), LanguageAdapter.this.items.get(position).getUrl().toLowerCase(), "ld_word".toLowerCase(), "NoImage", "468", "Art Galleries").toEntityMap();
                // Path:
                // user_contribution/language/user_collection/{uid}/favourite_collection/{qn_id}.
                // set() replaces any existing document. Passing the activity detaches the
                // listeners when the activity stops.
                this.firestore.collection("user_contribution")
                        .document( this.category)
                        .collection("user_collection").document( uid)
                        .collection("favourite_collection").document( qn_id)
                        .set( bankItemDetail)
                        .addOnCompleteListener(LanguageAdapter.this.activity, new AddFavouriteCompleteListener())
                        .addOnFailureListener(LanguageAdapter.this.activity, new AddFavouriteFailureListener());
            }
        }

        /**
         * Only the remote copy is deleted here. onClick has already removed the local favourite.
         */
        private void removeFavourite() {
            String uid = getUid(this.auth, this.user);
            if (uid != null) {
                String app_id = "app_id_468_" + uid;
                if (this.firestore == null) {
                    this.firestore = FirebaseFirestore.getInstance();
                }
                String qn_id = "ld_word".toLowerCase() + "_" + LanguageAdapter.this.items.get(position).getId();
                this.firestore.collection("user_contribution")
                        .document(this.category)
                        .collection("user_collection").document( uid)
                        .collection("favourite_collection").document( qn_id)
                        .delete()
                        .addOnSuccessListener(LanguageAdapter.this.activity, new RemoveFavouriteSuccessListener())
                        .addOnFailureListener( LanguageAdapter.this.activity, new RemoveFavouriteFailureListener());
            }
        }

        /**
         * The item's downloaded flag decides the action. A favourite is removed, and anything else
         * is added and counted.
         */
        public void onClick(View v) {


            // The local removal and flag reset happen whether or not the user is signed in. The
            // remote delete happens only with a current user.
            if (LanguageAdapter.this.items.get(position).isDownloaded()) {
                new AppDataStore(true).removeFavorite(LanguageAdapter.this.items.get(position).getId(), "ld_word");
                LanguageAdapter.this.items.get(position).setDownloaded( false);
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                    removeFavourite();
                }
                this.favButton.setImageResource(R.drawable.edubank_grsy);
                Snackbar.make(v, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG).show();
            } else {
                // Signed in, so addFavourite saves locally and writes to Firestore in one step.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    addFavourite();
                } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // The login dialog is offered only once per install. The stored flag is set
                    // right after showing it, whatever the user picks.
                    if (!LanguageAdapter.this.prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                        showLoginDialog(null, true, null, null, true,true);
                        LanguageAdapter.this.prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                    }
                    // A signed-out user's favourite is kept locally only. No remote write is
                    // queued for later.
                    new AppDataStore(true).addFavorite(items.get(position).getId(), items.get(position).getUrl(), "NoImage", "ld_word", languageLabel, "language_view", 0);
                }

                // The flag and red icon are set at once, without waiting for the Firestore result.
                // The complete listener then sets the icon again on success.
                LanguageAdapter.this.items.get(position).setDownloaded( true);
                this.favButton.setImageResource(R.drawable.edubank_red);
                Snackbar.make(v, R.string.successfully_added_to_favourites, Snackbar.LENGTH_LONG).show();

                // Example: a stored count of 5 becomes 6. If at least 86400000 ms (one day) have
                // passed since the stored launch date, 0 is stored instead. Otherwise 6 is kept
                // and the next add makes 7.
                int favCount = LanguageAdapter.this.prefs.getInt("appirater_fav_count", 0) + 1;
                LanguageAdapter.this.prefsEditor.putInt("appirater_fav_count", favCount);
                long launchDate = LanguageAdapter.this.prefs.getLong("appirater_launch_date", 0);
                // Reset the favourite counter after six favourites once a day has passed since launch
                if (favCount >= 6 && System.currentTimeMillis() >= launchDate + 86400000) {
                    LanguageAdapter.this.prefsEditor.putInt("appirater_fav_count", 0);
                }
                LanguageAdapter.this.prefsEditor.apply();
            }

        }
    }

    /**
     * Runs only when the network check passes. Only a successful task calls
     * NavigationActivity.onLoginSuccess(true, true), and a failed one produces no callback.
     */
    private void signInAnonymously(Intent i, boolean isAnonymous, boolean isNewUser) {
        if (CloudHelper.checkNetworkWithToast(activity, true, null)) {
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());
                                ((NavigationActivity) activity).onLoginSuccess(true, true);
                            }
                        }
                    });
        }
    }

    /**
     * FirebaseUI is set up with the email provider only, plus the app logo, theme and terms links.
     * If the network check fails, nothing starts.
     */
    private void startLoginUi(Intent i, boolean isAnonymous, boolean isNewUser) {
        if (CloudHelper.checkNetworkWithToast(activity, true, null)) {
            List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig[]{new AuthUI.IdpConfig.EmailBuilder().build()});
            try {
                AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();
                builder.setAvailableProviders(providers);
                builder.setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php");
                builder.setLogo(R.drawable.logo);
                builder.setTheme(R.style.AppTheme);
                Intent signInIntent = builder.build();
                // The sign-in result comes back to the hosting activity's onActivityResult with
                // request code 990. Builder errors are caught and only logged.
                activity.startActivityForResult(signInIntent, 990);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if a user is already signed in. With showDialog set, a custom dialog offers email,
     * guest or later; without it the sign-in screen opens directly.
     */
    private void showLoginDialog(Intent intent, boolean showDialog, String title, String laterLabel, boolean isAnonymous, boolean isNewUser) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (showDialog) {
                // The dialog uses a custom theme wrapper so it spans the parent width. Its layout
                // must provide the login, guest and later views looked up below.
                Dialog dialog = new Dialog(new ContextThemeWrapper(this.activity, R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);
                ((TextView) dialog.findViewById(R.id.login_title)).setText(R.string.user_login_text);
                TextView msgTv = (TextView) dialog.findViewById(R.id.login_msg);
                // A null title falls back to the login-advantage text, and a null later label
                // falls back to the later resource. The favourite flow passes null for both.
                if (title == null) {
                    title = activity.getResources().getString(R.string.edubank_login_advantage_alert);
                }
                msgTv.setText(title);
                String laterText;
                LinearLayout loginView = (LinearLayout) dialog.findViewById(R.id.ll_login_email);
                TextView login = (TextView) dialog.findViewById(R.id.login_email);
                login.setText(R.string.sign_in);
                LinearLayout loginAnonymousView = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
                TextView loginAnonymous = (TextView) dialog.findViewById(R.id.login_guest);
                loginAnonymous.setText(R.string.sign_in_guest_login_text);
                LinearLayout laterView = (LinearLayout) dialog.findViewById(R.id.ll_later);
                TextView later = (TextView) dialog.findViewById(R.id.login_later);
                if (laterLabel == null) {
                    laterText = activity.getResources().getString(R.string.later);
                } else {
                    laterText = laterLabel;
                }
                later.setText(laterText);
                loginView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        loginWithEmail(intent, isAnonymous, isNewUser, dialog, v);
                    }
                });
                loginAnonymousView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        loginAsGuest(intent, isAnonymous, isNewUser, dialog, v);
                    }
                });
                laterView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (showDialog) {
                            dialog.dismiss();
                        }
                    }
                });
                // Since the dialog cannot be cancelled, the user must tap email, guest or later to
                // close it.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                startLoginUi(null, isAnonymous, isNewUser);
            }
        }
    }

    /**
     * Sign-in starts before the dialog closes. The dialog is dismissed even when the network check
     * blocks sign-in.
     */
    private void loginWithEmail(Intent i, boolean isAnonymous, boolean isNewUser, Dialog dialog, View view) {
        startLoginUi(i, isAnonymous, isNewUser);
        dialog.dismiss();
    }

    /**
     * Anonymous sign-in is asynchronous, so the dialog closes right away and success arrives later
     * through onLoginSuccess.
     */
    private void loginAsGuest(Intent i, boolean isAnonymous, boolean isNewUser, Dialog dialog, View view) {
        signInAnonymously(i, isAnonymous, isNewUser);
        dialog.dismiss();
    }
}
