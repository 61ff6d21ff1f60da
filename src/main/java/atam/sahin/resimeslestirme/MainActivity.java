/*
 * Runs a picture matching game from one activity that swaps screen fragments into one container,
 * draws its own action bar, and runs an overflow menu, banner and interstitial ads, and a few
 * saved settings. onCreate reads the stored challenge level from SQLite and applies the saved
 * locale. It then builds the main bar and menu before showing the game mode screen, so later
 * layouts come out in that language. Public static fields hold the state that screens and helpers
 * share, such as the current screen name, game mode, level, sound and timer kind. Every screen
 * change goes onto the back stack under the name of the screen being left, and checkBackButton
 * reads that name to pick which bar to restore and which timer to stop.
 */
package atam.sahin.resimeslestirme;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import atam.sahin.quickaction.ActionItem;
import atam.sahin.quickaction.QuickAction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as click listener only for the overflow button wired in setClickListener; menu items, bar
 * images and the volume icon use their own listeners.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static final int MAX_DRAWABLE_SIZE = 65;

	/**
	 * Action ids given to each ActionItem; onItemClick dispatches on these ids, not on menu
	 * position, so reordering the addActionItem calls keeps each item's behavior.
	 */
	private static final int ID_HOME = 1;

	private static final int ID_REPLAY = 2;

	private static final int ID_HOWTOPLAY = 3;

	private static final int ID_BIOGRAPHY = 4;

	private static final int ID_EXIT = 5;

	private static final int ID_SETTINGS = 6;

	private static final int ID_RATEUS = 7;

	private PopupWindow howToPlayPopUp;

	public static Resources resources;

	public static long targetTimeInSeconds;

	public enum ActionBarType {
		MAIN, GAME
	};

	/**
	 * Defaults to NO_TIME, so a game bar built before any other type is set gets the count-up
	 * Chronometer.
	 */
	public static GameTimeType gameTimeType = GameTimeType.NO_TIME;

	public QuickAction quickAction;

	/**
	 * Replaced on each bar rebuild; setClickListener, enableBackImages, disableBackImages and the
	 * timer methods all search inside it, so they must run after the bar they target is built.
	 */
	public static View currentActionBarView;

	/**
	 * Masked screen layout size class, set in onCreate before any bar is built; only LARGE and
	 * XLARGE get special handling, and every other value falls to the default branches.
	 */
	public static int screenSize;

	public static int androidVersion;

	/**
	 * Static, so the sound choice outlives each game bar rebuild and the volume icon is redrawn
	 * from it.
	 */
	public static boolean isSoundOn = true;

	public static boolean isGameOver = true;

	public static boolean isGameResultShown = false;

	public static int challengeLevel = 0;

	public static String categoryName = "";

	public static String time;

	public static ActionBarType activeActionBar;

	/**
	 * Name of the current screen, compared with fragment class names; each transaction files it as
	 * the back stack entry name, so an entry's name is the screen that back returns to.
	 */
	public static String activeFragment;

	/**
	 * Kept so the menu can restart this game's timer after how-to-play and reinitialize it on
	 * replay.
	 */
	public static GameFragment activeGameFragment;

	public static List<LanguageDetail> languageDetailList;

	/**
	 * Built at the start of onCreate; the static level methods read it, so they need onCreate to
	 * have run first.
	 */
	private static PictureMatchingDB pictureMatchingDB;

	public static String localizedCategoryName = "";

	public static String gameSize = "";

	public static String gameMode;

	public static String currentGameSize = "";

	public static String[] categories = { "cars", "princesses", "objects",
			"fruits", "cartoons", "animals", "emoji", "mixed" };

	public static boolean isChallengeFinished = false;

	/**
	 * Mirror of the Wipeout preference, loaded in onCreate and updated by saveWipeout after each
	 * write.
	 */
	public static boolean settingWipeout = false;

	public static String language = "";

	/**
	 * Language code applied by changeLocale, or empty when the system locale is kept; it selects
	 * the action bar layouts and the bn and hi timer digits.
	 */
	public static String locale = "";

	public InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		androidVersion = Build.VERSION.SDK_INT;

		// getEntries reads through this helper, so it has to exist before the level is loaded.
		pictureMatchingDB = new PictureMatchingDB(this);
		getEntries();

		resources = getResources();
		
		super.onCreate(savedInstanceState);

		// The bar is built for the screen's size class and in the saved language.
		screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Runs before setContentView so the main layout and the bar inflate with the saved
		// language's resources; an empty saved value keeps the system locale.
		changeLocale(getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString(
				"Locale", ""));

		setContentView(R.layout.main);
		// The first transaction is therefore filed under an empty name, which matches no branch in
		// checkBackButton.
		activeFragment = "";

		// The main bar has to exist before setClickListener, which finds the overflow button
		// inside currentActionBarView.
		addAdView();
		createCustomActionBarMain();
		createMainQuickAction();

		inflateGameModeFragment();

		// Create an InterstitialAd instance
		interstitialAd = new InterstitialAd(this);

		// Ad UnitId
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Request for Ad
		requestNewInterstitial();

		// Set on click listeners
		setClickListener();

		// Load wipeout info
		loadWipeoutInfo();
	}

	/**
	 * Loads a fresh interstitial; called at start, after each ad closes, and whenever an ad was
	 * wanted but not yet loaded, so the next chance finds one ready.
	 */
	public void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Returns true when a draw from 0 to 99 is at most percent; with 60, the values 0 through 60
	 * pass, 61 of 100, so about 61 percent of calls.
	 */
	public static boolean getRandomShowingResult(int percent) {
		Random rand = new Random();
		int randomNum = rand.nextInt(100);
		if (randomNum <= percent)
			return true;
		else
			return false;
	}

	/**
	 * Reads the Wipeout flag from CommonPrefs into settingWipeout, false when it was never saved.
	 */
	public void loadWipeoutInfo() {
		String wipeoutPref = "Wipeout";
		SharedPreferences prefs = this.getSharedPreferences("CommonPrefs",
				Context.MODE_PRIVATE);
		settingWipeout = prefs.getBoolean(wipeoutPref, false);
	}

	/**
	 * Applies a language code to the base context's resources and stores it; an empty code changes
	 * nothing, so the system locale stays and locale stays empty.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void changeLocale(String lang) {
		if (!lang.equalsIgnoreCase("")) {
			Locale myLocale = new Locale(lang);
			// Saving here means a code passed from onCreate is rewritten unchanged, while one
			// chosen elsewhere survives a restart.
			saveLocale(lang);
			Configuration config = new Configuration();
			config.locale = myLocale;
			// Layout direction follows the locale only on API 17 and up, so right-to-left
			// languages mirror only there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				config.setLayoutDirection(myLocale);
			}
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			locale = lang;
		}
	}

	/**
	 * commit writes synchronously before the static copy changes, so settingWipeout matches what
	 * is stored.
	 */
	public void saveWipeout(boolean wipeout) {
		String wipeoutPref = "Wipeout";
		SharedPreferences prefs = this.getSharedPreferences("CommonPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(wipeoutPref, wipeout);
		editor.commit();
		settingWipeout = wipeout;
	}

	/**
	 * Same file and key that onCreate reads back through changeLocale.
	 */
	public void saveLocale(String lang) {
		String langPref = "Locale";
		SharedPreferences prefs = this.getSharedPreferences("CommonPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * Loads challengeLevel from the first row of picture_matching_statistics; an empty table gets
	 * a first row with level 1 instead.
	 */
	private static void getEntries() {
		SQLiteDatabase db = pictureMatchingDB.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM picture_matching_statistics",
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				challengeLevel = cursor.getInt(cursor.getColumnIndex("level"));
			} else {
				addFirstEntry();
			}
			cursor.close();
		}
	}

	/**
	 * Writes challengeLevel into the level column of every row, since the statement has no WHERE
	 * clause.
	 */
	public static void updateChallengeLevel() {
		SQLiteDatabase db = pictureMatchingDB.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"UPDATE picture_matching_statistics SET level = " + challengeLevel,
				null);
		// moveToFirst makes the statement run; a rawQuery cursor does not step its statement until
		// it is read.
		cursor.moveToFirst();
		cursor.close();
	}

	/**
	 * Sets challengeLevel to 1 before inserting so the in-memory level matches the new row;
	 * insertOrThrow raises on failure instead of returning -1.
	 */
	private static void addFirstEntry() {
		challengeLevel = 1;
		SQLiteDatabase db = pictureMatchingDB.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("level", challengeLevel);
		db.insertOrThrow("picture_matching_statistics", null, contentValues);
	}

	/**
	 * Each inflate method replaces whatever sits in fragmentPlace and records the transaction
	 * under activeFragment, the screen being left, so checkBackButton can tell where back leads.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void inflateGameModeFragment() {
		Fragment fr = new GameModeFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.replace(R.id.fragmentPlace, fr);
		fragmentTransaction.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void inflateSettingFragment() {
		Fragment fr = new SettingFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.replace(R.id.fragmentPlace, fr);
		fragmentTransaction.commit();
	}

	/**
	 * Start, category and size screens slide in from the right; the game mode and settings screens
	 * change without animation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void inflateStartFragment() {
		Fragment fr = new StartFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
				R.anim.exit_to_right);
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.replace(R.id.fragmentPlace, fr);
		fragmentTransaction.commit();
	}

	public void inflateCategoryFragment() {
		Fragment fr = new CategoryFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
				R.anim.exit_to_right);
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.replace(R.id.fragmentPlace, fr);
		fragmentTransaction.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void inflateGameSizeFragment() {
		Fragment fr = new GameSizeFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
				R.anim.exit_to_right);
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.replace(R.id.fragmentPlace, fr);
		fragmentTransaction.commit();
	}

	/**
	 * Stores the new fragment in activeGameFragment before committing, so menu actions reach the
	 * game being shown; it fades in instead of sliding.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void inflateGameFragment() {
		activeGameFragment = new GameFragment();
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.addToBackStack(activeFragment);
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.fragmentPlace, activeGameFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Must run again after every bar rebuild, since each rebuild inflates a new overflow button
	 * with no listener.
	 */
	public void setClickListener() {
		ImageButton mainMenuMoreButton = (ImageButton) currentActionBarView
				.findViewById(R.id.mainMenuMore);
		mainMenuMoreButton.setOnClickListener(this);
	}

	/**
	 * Loads a banner into the adView of the main layout, so it needs setContentView first.
	 */
	private void addAdView() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Builds the main bar: large and xlarge screens always use the default layout, while smaller
	 * screens pick a per-language layout, with pl and fil sharing one and any other code falling
	 * to the default.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void createCustomActionBarMain() {
		activeActionBar = ActionBarType.MAIN;
		
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			currentActionBarView = getLayoutInflater().inflate(
					R.layout.custom_actionbar_main, null);
		} else {
			if (locale.equals("pl") || locale.equals("fil")) {
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_polish, null);
			} else if(locale.equals("fr")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_french, null);
			}else if(locale.equals("hu")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_hungarian, null);
			}else if(locale.equals("nl")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_netherlands, null);
			}else if(locale.equals("uk")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_ukranian, null);
			}else if(locale.equals("sw")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_swahili, null);
			}else if(locale.equals("ko")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_korean, null);
			}else if(locale.equals("th")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_thai, null);
			}
			else if(locale.equals("be")){
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_action_bar_main_belarusian, null);
			}
			else {
				currentActionBarView = getLayoutInflater().inflate(
						R.layout.custom_actionbar_main, null);
			}
		}

		// Only the custom view is shown, with no title and no up arrow.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LinearLayout actionBarLayout = (LinearLayout) currentActionBarView;

		android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(actionBarLayout, params);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// title_main is found through the activity because setCustomView has just put the bar into
		// the window.
		TextView mainTitle = ((TextView) this
				.findViewById(R.id.title_main));
		FontFaceUtility.setFontFaceGameNameOnActionBar(mainTitle, this);

		setFontSizeActionBarTitle(mainTitle);

		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// Enlarge the action bar height on large screens via reflection
			Window window = getWindow();
			View v = window.getDecorView();
			// Looks up the platform action bar view by its framework id and sets the private
			// mContentHeight of its superclass to 80 dp on xlarge or 72 dp on large; if the field
			// is missing or inaccessible the exception is caught and the bar keeps its default
			// height.
			int actionbarId = getResources().getIdentifier("action_bar", "id",
					"android");
			ViewGroup actionbarView = (ViewGroup) v.findViewById(actionbarId);
			try {
				Field f = actionbarView.getClass().getSuperclass()
						.getDeclaredField("mContentHeight");
				f.setAccessible(true);
				// Only reached for large and xlarge, and both branches overwrite this 60.
				int sizeInpx = 60;

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					sizeInpx = ApplicationUtility.dpToPx(80, this);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					sizeInpx = ApplicationUtility.dpToPx(72, this);
				}
				f.set(actionbarView, sizeInpx);
			} catch (IllegalAccessException e) {
			} catch (NoSuchFieldException e) {
			}
		}
		
		// The bar is inflated with no parent, so the locale's direction is set on it by hand.
		setCurrentLayoutDirection(currentActionBarView);
	}

	/**
	 * Picks the title font size helper for the screen's size class, with small and normal sharing
	 * the default one.
	 */
	public void setFontSizeActionBarTitle(TextView mainTitle) {
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			FontSizeUtilityXLarge.setCustomActionBarTitle(mainTitle, this);
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			FontSizeUtilityLarge.setCustomActionBarTitle(mainTitle, this);
		} else {
			FontSizeUtility.setCustomActionBarTitle(mainTitle, this);
		}
	}

	/**
	 * Builds the in-game bar with a timer, a level label in challenge mode and a sound toggle, and
	 * sets activeActionBar to GAME, which checkBackButton and replayButtonChecking read.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void createCustomActionBarGame() {
		activeActionBar = ActionBarType.GAME;
		currentActionBarView = getLayoutInflater().inflate(
				R.layout.custom_actionbar_game, null);
		// The timer counts up in a Chronometer, or down in a TextView that customDropDownTimer drives.
		ViewStub timerStub = (ViewStub) currentActionBarView.findViewById(R.id.timer);
		timerStub.setLayoutResource(gameTimeType == GameTimeType.NO_TIME ? R.layout.timer_up
				: R.layout.timer_down);
		timerStub.inflate();
		setCurrentLayoutDirection(currentActionBarView);

		TextView gameLevel = ((TextView) currentActionBarView
				.findViewById(R.id.gameLevel));
		// getLevel returns - outside challenge mode, and the label then keeps its layout text.
		// Example: level 3 gives the level string followed by " : 3", while bn drops the spaces
		// and converts the digits.
		if (!getLevel().equals("-")) {
			String levelText = "";
			if (locale.equals("bn")) {
				levelText = getResources().getString(R.string.level) + ":"
						+ getLevel();
				levelText = ApplicationUtility.convertNumberToBengali(levelText);
			} else {
				levelText = getResources().getString(R.string.level) + " : "
						+ getLevel();
			}
			gameLevel.setText(levelText);
			FontFaceUtility.setFontFaceTorchy(gameLevel, this);
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				FontSizeUtilityXLarge.setLatinFontSizeLevel(gameLevel);
			} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				FontSizeUtilityLarge.setLatinFontSizeLevel(gameLevel);
			} else {
				FontSizeUtility.setLatinFontSizeLevel(gameLevel);
			}
		}
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LinearLayout actionBarLayout = (LinearLayout) currentActionBarView;

		android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(actionBarLayout, params);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// The toggle flips the static isSoundOn and its icon together, so a rebuilt bar shows the
		// current state.
		final ImageView volumeImage = (ImageView) findViewById(R.id.volume);
		if (isSoundOn) {
			volumeImage.setImageResource(R.drawable.icon_sound_on);
		} else {
			volumeImage.setImageResource(R.drawable.icon_sound_off);
		}
		volumeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoundOn) {
					volumeImage.setImageResource(R.drawable.icon_sound_off);
					isSoundOn = false;
				} else {
					volumeImage.setImageResource(R.drawable.icon_sound_on);
					isSoundOn = true;
				}
			}

		});
	}

	/**
	 * Builds the overflow menu; the addActionItem order below sets the menu order: home, how to
	 * play, replay, settings, rate us, exit.
	 */
	public void createMainQuickAction() {
		quickAction = new QuickAction(this, LinearLayout.VERTICAL);

		ActionItem returnToMainItem = new ActionItem(ID_HOME, getResources()
				.getString(R.string.quick_action_home), getResources()
				.getDrawable(R.drawable.icon_home));
		ActionItem playAgainItem = new ActionItem(ID_REPLAY, getResources()
				.getString(R.string.quick_action_replay), getResources()
				.getDrawable(R.drawable.icon_replay));
		ActionItem howToPlayItem = new ActionItem(ID_HOWTOPLAY, getResources()
				.getString(R.string.quick_action_howToPlay), getResources()
				.getDrawable(R.drawable.icon_info));

		ActionItem exitItem = new ActionItem(ID_EXIT, getResources().getString(
				R.string.quick_action_exit), getResources().getDrawable(
				R.drawable.icon_exit));

		ActionItem settingsItem = new ActionItem(ID_SETTINGS, getResources()
				.getString(R.string.quick_action_setting), getResources()
				.getDrawable(R.drawable.icon_settings));

		ActionItem rateUsItem = new ActionItem(ID_RATEUS, getResources()
				.getString(R.string.quick_action_rateUs), getResources()
				.getDrawable(R.drawable.icon_rate_us));

		quickAction.addActionItem(returnToMainItem);
		quickAction.addActionItem(howToPlayItem);
		quickAction.addActionItem(playAgainItem);
		quickAction.addActionItem(settingsItem);
		quickAction.addActionItem(rateUsItem);
		quickAction.addActionItem(exitItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						// Any item pauses a running game first; the how-to-play dialog restarts
						// the timer when it is dismissed.
						if (activeFragment.equals("GameFragment")) {
							stopTimer();
						}
						// The id is read from the item at pos, so dispatch does not depend on
						// where an item sits in the menu.
						ActionItem actionItem = quickAction.getActionItem(pos);

						if (actionItem.getActionId() == ID_BIOGRAPHY) {
							if (!activeFragment.equals("BiographyMainFragment")
									&& !activeFragment
											.equals("BiographyDetailedFragment")) {
								// About 61 percent of the time an interstitial is tried: a loaded
								// one is shown and reloads once closed, an unloaded one is
								// requested for next time; the screen change goes ahead either
								// way.
								if (getRandomShowingResult(60)) {
									if (interstitialAd.isLoaded()) {
										interstitialAd.show();
										interstitialAd
												.setAdListener(new AdListener() {
													@Override
													public void onAdClosed() {
														super.onAdClosed();
														requestNewInterstitial();
													}
												});
									} else {
										requestNewInterstitial();
									}
								}

								quickAction.dismiss();

								Fragment fr = new BiographyMainFragment();
								android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
										.beginTransaction();
								fragmentTransaction.setCustomAnimations(
										R.anim.enter_from_right,
										R.anim.exit_to_right);
								fragmentTransaction.replace(R.id.fragmentPlace,
										fr);
								fragmentTransaction
										.addToBackStack(activeFragment);
								fragmentTransaction.commit();
							}
						} else if (actionItem.getActionId() == ID_EXIT) {
							// finish and moveTaskToBack close and hide the app; the toast uses the
							// application context so it can still show after the activity ends.
							finish();
							MainActivity.this.moveTaskToBack(true);

							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							final View customToastLayout = inflater.inflate(
									R.layout.custom_toast_exit, null);
							TextView text = (TextView) customToastLayout
									.findViewById(R.id.toastText);
							text.setText(getResources().getString(
									R.string.app_exit_message));

							Toast toast = new Toast(getApplicationContext());

							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(customToastLayout);
							// On large screens the toast text, the custom layout's first child, is
							// enlarged to 28 for xlarge and 26 for large.
							if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
								LinearLayout toastLayout = (LinearLayout) toast
										.getView();
								TextView toastTV = (TextView) toastLayout
										.getChildAt(0);
								toastTV.setTextSize(28);
								toast.show();
							} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
								LinearLayout toastLayout = (LinearLayout) toast
										.getView();
								TextView toastTV = (TextView) toastLayout
										.getChildAt(0);
								toastTV.setTextSize(26);
								toast.show();
							}
							toast.show();
						} else if (actionItem.getActionId() == ID_HOME) {
							// Same ad rule as above, taken before leaving for the game mode
							// screen.
							if (getRandomShowingResult(60)) {
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
									interstitialAd
											.setAdListener(new AdListener() {
												@Override
												public void onAdClosed() {
													super.onAdClosed();
													requestNewInterstitial();
												}
											});
								} else {
									requestNewInterstitial();
								}
							}
							quickAction.dismiss();
							// Going home clears gameSize and categoryName so the next game starts
							// from fresh choices; when already on the game mode screen, nothing
							// new is pushed.
							if (!activeFragment.equals("GameModeFragment")) {
								gameSize = "";
								categoryName = "";
								inflateGameModeFragment();
							}
						} else if (actionItem.getActionId() == ID_HOWTOPLAY) {
							int[] location = new int[2];
							ImageButton button = (ImageButton) findViewById(R.id.mainMenuMore);

							// Get the x, y location and store it in the
							// location[] array
							// location[0] = x, location[1] = y.
							button.getLocationOnScreen(location);

							Point p = new Point();
							p.x = location[0];
							p.y = location[1];

							Display display = getWindowManager()
									.getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screen_width = size.x;
							int screen_height = size.y;

							int actionbarHeight = getActionBar().getHeight();

							screen_width = (int) (screen_width * 0.05);
							// Margins are 5 percent of screen width on each side and 1.6 action
							// bar heights top and bottom. Example: a 1080 by 1920 screen with a
							// 168 px bar gives 54 and 268, so 972 by 1384, which the extra 27 and
							// 50 below make 999 by 1434.
							screen_height = (int) (actionbarHeight * 1.6);

							int width = size.x - (screen_width * 2);
							int height = size.y - (screen_height * 2);

							Context mContext = MainActivity.this;

							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.howtoplay);
							LayoutInflater layoutInflater = (LayoutInflater) mContext
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View layout = layoutInflater.inflate(
									R.layout.howtoplay, linearLayout);

							final Dialog dialog = new Dialog(mContext);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// Touches outside do not close it; the close button or back does, and
							// either way the dismiss listener restarts a game timer paused above.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setContentView(layout);

							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (activeFragment.equals("GameFragment")) {
										activeGameFragment.startTimer();
									}
								}
							});
							
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							lp.copyFrom(dialog.getWindow().getAttributes());
							lp.width = width + 27;
							lp.height = height + 50;
							dialog.getWindow().setAttributes(lp);
							dialog.show();

							quickAction.dismiss();

							Button closeButton = (Button) layout
									.findViewById(R.id.closeButton);
							closeButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
										}
									});
						} else if (actionItem.getActionId() == ID_REPLAY) {
							// When an ad is shown, replay waits until it closes so the new game
							// does not start behind it; otherwise it runs at once.
							if (getRandomShowingResult(60)) {
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
									interstitialAd
											.setAdListener(new AdListener() {
												@Override
												public void onAdClosed() {
													super.onAdClosed();
													replayButtonChecking();
													requestNewInterstitial();
												}
											});
								} else {
									replayButtonChecking();
									requestNewInterstitial();
								}
							} else {
								replayButtonChecking();
							}
						} else if (actionItem.getActionId() == ID_SETTINGS) {
							quickAction.dismiss();
							inflateSettingFragment();
						} else if (actionItem.getActionId() == ID_RATEUS) {
							try {
								// Opens the store app through the market URI; when nothing handles
								// that scheme, the web store page opens instead.
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ getApplicationContext()
														.getPackageName())));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ getApplicationContext()
														.getPackageName())));
							}
						}
					}
				});
	}

	/**
	 * Restarts the game in place when it is on screen; otherwise a new game fragment is pushed
	 * only while the game bar is still up, and elsewhere the menu just closes.
	 */
	public void replayButtonChecking() {
		quickAction.dismiss();
		if (activeFragment.equals("GameFragment")) {
			activeGameFragment.reInitializeGameFragment();
		} else {
			if (activeActionBar.equals(ActionBarType.GAME)) {
				inflateGameFragment();
			}
		}
	}

	/**
	 * Opens the menu anchored at the overflow button, mirrored for right-to-left locales.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void onClick(View view) {
		if (view.getId() == R.id.mainMenuMore) {
			quickAction.show(view, getLayoutDirection());
		} else if (view.getId() == R.id.closeButton) {
			// Dismiss the popup window
			howToPlayPopUp.dismiss();
		}
	}

	/**
	 * checkBackButton runs before the default back handling pops the stack, so it still sees the
	 * entry about to be removed; on the game mode screen back also finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("Active fragment :" + activeFragment);
			checkBackButton();
			if (activeFragment.equals("GameModeFragment")) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * setOnClickListener makes each image clickable again, undoing disableBackImages. Both
	 * listeners call checkBackButton before popBackStack because it reads the top entry that the
	 * pop removes.
	 */
	public void enableBackImages() {
		ImageView appImageView = (ImageView) currentActionBarView
				.findViewById(R.id.appImage);
		appImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@android.annotation.TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View view) {
				checkBackButton();
				getSupportFragmentManager().popBackStack();
			}
		});

		ImageView backButtonImageView = (ImageView) currentActionBarView
				.findViewById(R.id.actionBarBackButton);
		backButtonImageView.setImageResource(R.drawable.back_button);
		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@android.annotation.TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View view) {
				checkBackButton();
				getSupportFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * Reads the top back stack entry, whose name is the screen back returns to. Back to game mode
	 * rebuilds the main bar if the game bar is up and turns the back images off; back to start
	 * rebuilds the main bar with them on; back to start or to game stops any countdown.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void checkBackButton() {
		FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
				.getBackStackEntryAt(
						getSupportFragmentManager().getBackStackEntryCount() - 1);
		String fragmentName = backEntry.getName();

		if (fragmentName != null && fragmentName.equals("GameModeFragment")) {
			if (activeActionBar.equals(ActionBarType.GAME)) {
				stopTimer();
				createCustomActionBarMain();
				setClickListener();
			}
			disableBackImages();
		} else if (fragmentName != null && fragmentName.equals("StartFragment")) {
			if (activeActionBar.equals(ActionBarType.GAME)) {
				createCustomActionBarMain();
				enableBackImages();
				setClickListener();
			}
			if (GameFragment.customDropDownTimer != null) {
				GameFragment.customDropDownTimer.Stop();
			}
		} else if (fragmentName != null && fragmentName.equals("GameFragment")) {

			if (GameFragment.customDropDownTimer != null) {
				GameFragment.customDropDownTimer.Stop();
			}
		}
	}

	/**
	 * Clicks stop reaching the listeners and the back arrow is blanked; enableBackImages restores
	 * both.
	 */
	public void disableBackImages() {
		ImageView appImageView = (ImageView) currentActionBarView
				.findViewById(R.id.appImage);
		appImageView.setClickable(false);

		ImageView backButtonImageView = (ImageView) currentActionBarView
				.findViewById(R.id.actionBarBackButton);
		backButtonImageView.setClickable(false);
		backButtonImageView.setImageBitmap(null);
	}

	/**
	 * Stops whichever timer the bar holds and shows zero, written in the locale's own digits for
	 * bn and hi.
	 */
	public void setTimerToInitialPoint() {
		View timerView = currentActionBarView.findViewById(R.id.timer);
		if (timerView instanceof Chronometer) {
			Chronometer chronometer = (Chronometer) timerView;
			chronometer.stop();
			if (locale.equals("bn")) {
				chronometer.setText("০ঃ০০");
			} else if (locale.equals("hi")) {
				chronometer.setText("०:००");
			} else {
				chronometer.setText("0:00");
			}
		} else {
			if (GameFragment.customDropDownTimer != null) {
				GameFragment.customDropDownTimer.Stop();
			}
			TextView timerTextView = (TextView) timerView;
			if (locale.equals("bn")) {
				timerTextView.setText("০ঃ০০");

			} else if (locale.equals("hi")) {
				timerTextView.setText("०:००");
			} else {
				timerTextView.setText("0:00");
			}
		}
	}

	/**
	 * The bar holds either a Chronometer or the countdown's TextView, as chosen in
	 * createCustomActionBarGame, so the type check decides which one to stop.
	 */
	public void stopTimer() {
		View timerView = currentActionBarView.findViewById(R.id.timer);
		if (timerView instanceof Chronometer) {
			Chronometer chronometer = (Chronometer) timerView;
			chronometer.stop();
		} else {
			if (GameFragment.customDropDownTimer != null) {
				GameFragment.customDropDownTimer.Stop();
			}
		}
	}

	/**
	 * In challenge mode returns challengeLevel as text, so level 4 gives 4; any other mode gives
	 * -.
	 */
	public static String getLevel() {
		return (gameMode.equals("challenge")) ? "" + challengeLevel : "-";
	}

	/**
	 * Below API 17 this always reports left to right, since the configuration has no layout
	 * direction there.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public int getLayoutDirection() {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.LAYOUT_DIRECTION_LTR
				: configuration.getLayoutDirection();
	}
	
	/**
	 * Does nothing below API 17, where views have no layout direction to set.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setCurrentLayoutDirection(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setLayoutDirection(getLayoutDirection());
		}
	}
}
