package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.LoginBinding;
import com.seltavik.ed.callback.EventListener;
import com.seltavik.ed.callback.TransitionListener;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.service.SyncEdubankWithFirebaseService;
import com.seltavik.ed.service.SyncReviewsWithFirebaseService;

/**
 * Start screen for signed-out users: sign in (FirebaseUI, request 990) or continue as guest (anonymous). After sign-in the
 * EduBank and review sync rows run, then the home screen opens with the launch extras.
 */
public class LoginActivity extends NavigationActivity {
    private LoginBinding binding;
    private boolean edubankDone, reviewsDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        binding.buttonLoginNow.setOnClickListener(v -> startFirebaseLogin());
        binding.buttonGuestLogin.setOnClickListener(v -> guestLogin());
    }

    private void guestLogin() {
        if (!CloudHelper.checkNetworkWithToast(this, true, null)) return;
        binding.buttonGuestLogin.setEnabled(false);
        binding.llGuestLoginSync.setVisibility(View.VISIBLE);
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, task -> {
            binding.llGuestLoginSync.setVisibility(View.GONE);
            binding.buttonGuestLogin.setEnabled(true);
            if (task.isSuccessful()) afterLogin();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 990 && resultCode == RESULT_OK) afterLogin();
    }

    /** Stores the account, then syncs EduBank and reviews with their progress rows. */
    private void afterLogin() {
        syncAfterLogout();
        binding.buttonLoginNow.setEnabled(false);
        binding.buttonGuestLogin.setEnabled(false);
        binding.llSyncLayout.setVisibility(View.VISIBLE);
        binding.pbEdubank.setVisibility(View.VISIBLE);
        binding.pbReviews.setVisibility(View.VISIBLE);
        SyncEdubankWithFirebaseService.enqueueSync(this, new Intent(this, SyncEdubankWithFirebaseService.class), new EventListener() {
            public void onSyncDone() { }
            public void onSyncFailed() { runOnUiThread(() -> edubankSynced(false)); }
            public void onSyncStarted() { runOnUiThread(() -> edubankSynced(true)); }
        }, preferences);
        SyncReviewsWithFirebaseService.enqueueSync(this, new Intent(this, SyncReviewsWithFirebaseService.class), new TransitionListener() {
            public void onSyncFailed() { runOnUiThread(() -> reviewsSynced()); }
            public void onSyncStarted() { runOnUiThread(() -> reviewsSynced()); }
            public void onSyncDone() { runOnUiThread(() -> reviewsSynced()); }
        }, getCurrentUserId());
    }

    private void edubankSynced(boolean ok) {
        if (ok) prefsEditor.putBoolean("firebase_edubank_synced", true).apply();
        binding.pbEdubank.setVisibility(View.GONE);
        binding.ivEdubankSynced.setVisibility(View.VISIBLE);
        edubankDone = true;
        openHomeWhenSynced();
    }

    private void reviewsSynced() {
        binding.pbReviews.setVisibility(View.GONE);
        binding.ivReviewsSynced.setVisibility(View.VISIBLE);
        reviewsDone = true;
        openHomeWhenSynced();
    }

    private void openHomeWhenSynced() {
        if (!edubankDone || !reviewsDone || isFinishing()) return;
        Intent intent = new Intent(this, ActivityHomeNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
