/*
 * Shows the achievements tab: a four-column grid of achievements, counts of unlocked ones, and a
 * Facebook login or logout control. onViewCreated builds the grid, fills the stats, creates the
 * Facebook callback manager and then sets the login controls from the stored social user id. Login
 * goes through LoginManager, whose result returns via onActivityResult to the callback manager,
 * then a Graph request for the profile, which is saved before a sync login starts. Logout wipes
 * progress, preferences, preview images and levels on a worker thread, then restarts from
 * LoadingActivity and ends the process. The host activity must implement TabCallback.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.activity.LoadingActivity;
import com.jalsario.jigsaw.puzzle.adapter.delegates.AchievementsDelegate;
import com.jalsario.jigsaw.puzzle.dialog.DialogConfirmLogout;
import com.jalsario.jigsaw.puzzle.dialog.DialogLoading;
import com.jalsario.jigsaw.puzzle.dialog.DialogNewAchievement;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.synchronization.SyncDataAsyncTask;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import adapters.ListAdapter;
import app.achievements.AchievementManager;
import app.achievements.Settings;
import repository.LevelRepository;
import app.game.SyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class AchievementsFragment extends BaseFragment {

  @BindView(R.id.achievementsRecyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.achievementsStats)
  TextView achievementsStats;
  @BindView(R.id.achievementsUserStats)
  TextView achievementsUserStats;
  @BindView(R.id.logoutBtn)
  TextView logoutBtn;
  @BindView(R.id.loginBtn)
  TextView loginBtn;
  @BindView(R.id.userName)
  TextView userName;
  @BindView(R.id.loginImage)
  ImageView loginImage;

  /**
   * Host activity, cast in onAttach; it is null while detached, and updateLoginState then does
   * nothing.
   */
  private TabCallback tabCallback;
  /**
   * Created anew in each onViewCreated; onActivityResult forwards to it only once it exists.
   */
  private CallbackManager facebookCallbackManager;

  private void setupRecycler() {
    // Tapping an achievement opens a DialogNewAchievement for it.
    AchievementsDelegate achievementsDelegate = new AchievementsDelegate(this::showAchievementDialog);
    List<AdapterDelegate<List<ListItem>>> itemList = new ArrayList<>();
    itemList.add(achievementsDelegate);

    recyclerView.setHasFixedSize(true);
    // hasFixedSize lets the RecyclerView skip re-measuring itself when items change.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    recyclerView.setAdapter(new ListAdapter(itemList, AchievementManager.getAchievementList()));
  }

  private void showAchievementDialog(Achievement achievement) {
    new DialogNewAchievement(getContext(), achievement).show();
  }

  private void restartApp() {
    // LoadingActivity is started in a new task and the process then exits with status 0, so the
    // app comes back with none of its in-memory state from before logout.
    Intent intent = new Intent(App.getInstance(), LoadingActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    Runtime.getRuntime().exit(0);
  }

  /**
   * Runs on the worker thread. commit() writes the cleared preferences synchronously, which
   * matters because the process exits right after. The restart is posted back to the main thread
   * through handler.
   */
  private void clearDataAndRestart(Handler handler) {
    AchievementManager.resetProgress();
    App.getInstance().getPreferences().edit().clear().commit();
    SyncManager.getInstance().deletePreviewImages();
    LevelRepository.getInstance().clear();
    handler.post(() -> restartApp());
  }

  private void logout() {
    DialogLoading dialogLoading = new DialogLoading(getContext());
    dialogLoading.show();

    LoginManager.getInstance().logOut();

    // A single-thread executor keeps the clearing off the main thread while the loading dialog is
    // shown; the main-looper handler brings the restart back to the UI thread.
    ExecutorService service = Executors.newSingleThreadExecutor();
    Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    service.execute(() -> clearDataAndRestart(handler));
  }

  public static AchievementsFragment newInstance() {
    AchievementsFragment fragment = new AchievementsFragment();

    Bundle args = new Bundle();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_achievements;
  }

  private void updateLoginState() {
    // Skipped while detached, when getActivity() or tabCallback is null.
    if (getActivity() == null || tabCallback == null) {
      return;
    }

    // A stored social user id means logged in: show logout, the name and the profile picture.
    // Otherwise only the login button is shown.
    if (Settings.getSocialUserId() != null) {
      logoutBtn.setVisibility(View.VISIBLE);
      logoutBtn.setText(R.string.dialog_logout);
      loginBtn.setVisibility(View.GONE);

      userName.setText(Settings.getSocialUserName());

      // Loads that id's large profile picture from the Facebook Graph API, cropped to a circle
      // with a zero-width border. The application context ties the Glide request to the app rather
      // than to this fragment.
      Glide.with(App.getInstance())
          .load("https://graph.facebook.com/" + Settings.getSocialUserId() + "/picture?type=large")
          .transform(new CropCircleWithBorderTransformation(0, 0))
          .into(loginImage);
    } else {
      logoutBtn.setVisibility(View.GONE);
      loginBtn.setVisibility(View.VISIBLE);
      loginBtn.setText(R.string.facebook_login);
    }
  }

  private void refreshAdapter() {
    if (recyclerView.getAdapter() != null) {
      recyclerView.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  public void refresh() {
    refreshAdapter();
  }

  @OnClick
  public void loginWithFacebook() {
    // Hidden while login runs; onCancel and onError show it again.
    loginBtn.setVisibility(View.GONE);

    final LoginManager loginManager = LoginManager.getInstance();
    // Registered on the manager created in onViewCreated; results reach it through
    // onActivityResult.
    loginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
      private void onProfileLoaded(LoginResult loginResult, JSONObject object, GraphResponse response) {
        // With no profile object nothing is saved and the login button stays hidden.
        if (object != null) {
          final String profileId = loginResult.getAccessToken().getUserId();
          String email = null;
          String name = null;
          // Email and name are optional: a missing key leaves the value null, and the login is
          // still saved.
          try {
            email = object.getString("email");
          } catch (JSONException e) {
            // do nothing
          }
          try {
            name = object.getString("name");
          } catch (JSONException e) {
            // do nothing
          }
          Settings.saveSocialLogin(profileId, email, name, true);
          // The sync server's login waits on the network: it runs on a worker thread.
          new Thread(SyncDataAsyncTask::login).start();
          updateLoginState();
        }
      }

      @Override
      public void onSuccess(LoginResult loginResult) {
        // Name and email are fetched with an asynchronous Graph "me" request for the new access
        // token.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (jsonObject, response) -> onProfileLoaded(loginResult, jsonObject, response));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
      }

      @Override
      public void onCancel() {
        loginBtn.setVisibility(View.VISIBLE);
      }

      @Override
      public void onError(FacebookException exception) {
        loginBtn.setVisibility(View.VISIBLE);
        Toast.makeText(App.getInstance(), R.string.vk_login_error, Toast.LENGTH_SHORT).show();
      }
    });

    // Asks for public_profile and email; passing the fragment makes the result come back through
    // this fragment's onActivityResult.
    loginManager.logIn(this, Arrays.asList("public_profile", "email"));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Facebook's login result arrives here and must be handed to the callback manager, or no
    // FacebookCallback method runs.
    if (facebookCallbackManager != null) {
      facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);

    try {
      // The host must implement TabCallback; the rethrown exception names the context that does
      // not.
      tabCallback = (TabCallback) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement TabCallback");
    }
  }

  @Override
  public void onDetach() {
    tabCallback = null;
    super.onDetach();
  }

  @OnClick
  @SuppressLint("ApplySharedPref")
  void onLogoutClick() {
    // Logout happens only after the user confirms in DialogConfirmLogout.
    new DialogConfirmLogout(getContext(), this::logout).show();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Re-notifies the adapter on each resume so the grid reflects the current achievement state.
    refreshAdapter();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupRecycler();

    // Counts unlocked achievements over a copy of AchievementManager.allAchievements.
    List<Achievement> achievementList = new ArrayList<>(AchievementManager.allAchievements);
    int unlockedCount = 0;
    for (Achievement a : achievementList) {
      if (a.isUnlocked()) {
        unlockedCount++;
      }
    }

    // INVISIBLE, not GONE, so the layout keeps the text's space.
    if (unlockedCount == 0) {
      achievementsUserStats.setVisibility(View.INVISIBLE);
    } else {
      // The score grows with the square root of the unlocked count, offset by 3 on both sides. For
      // example, 4 of 16 unlocked gives (2+3)/(4+3)*100 ≈ 71.4, and all unlocked gives 100.
      float percent = (float)((Math.sqrt(unlockedCount) + 3) / (Math.sqrt(achievementList.size()) + 3) * 100);
      achievementsUserStats.setText(getString(R.string.achievements_users_stats, percent));
    }

    // The plural text is chosen by unlockedCount and followed by the total count and "!".
    achievementsStats.setText(
        String.format(Locale.getDefault(),
            "%s %d!",
            getResources().getQuantityString(R.plurals.achievements_stats, unlockedCount, unlockedCount),
            achievementList.size()));

    // Created before updateLoginState, so a login tap from now on registers its callback on this
    // manager.
    facebookCallbackManager = CallbackManager.Factory.create();

    updateLoginState();
  }
}
