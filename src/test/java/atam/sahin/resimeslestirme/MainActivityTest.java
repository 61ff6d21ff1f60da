/*
 * Drives MainActivity through Robolectric the way a user would. Each test starts the activity,
 * clicks views found by their shown English text, and idles the main looper so that posted work
 * and timers run. The app keeps its state in static MainActivity fields, so tests read and set
 * those fields directly and start the activity again to check what was stored. Helpers walk the
 * view tree for texts and card ImageViews, open the popup menu and let seconds pass.
 */
package atam.sahin.resimeslestirme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The app keeps its state in static fields, which outlive each test's activity.
	@Before
	public void resetStaticState() {
		// Empty gameSize and categoryName read as nothing chosen in StartFragment, and sound
		// starts on so that click tests can hear it.
		MainActivity.locale = "";
		MainActivity.gameSize = "";
		MainActivity.categoryName = "";
		MainActivity.isSoundOn = true;
	}

	private static MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Runs the work posted during start-up, so the first screen is in place before any assert.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace);
	}

	/**
	 * Collects the view and all of its descendants depth first, each parent before its children.
	 */
	private static List<View> views(View view, List<View> found) {
		found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/**
	 * Returns the first text view in that order whose text equals the given text, or null.
	 */
	private static View find(View root, String text) {
		for (View view : views(root, new ArrayList<View>())) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Each text is looked up again after the previous click, since a click may replace the screen.
	 */
	private static void click(View root, String... texts) {
		for (String text : texts) {
			View view = find(root, text);
			assertNotNull(text, view);
			view.performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private static void click(MainActivity activity, String... texts) {
		click(activity.getWindow().getDecorView(), texts);
	}

	private static void pickMenu(MainActivity activity, String item) {
		activity.findViewById(R.id.mainMenuMore).performClick();
		// The menu is a popup window outside the activity's view tree, so its items are searched
		// for in the latest popup's content.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
	}

	// A tick that falls due at the very end of the time runs too.
	private static void passSeconds(int seconds) {
		ShadowLooper.idleMainLooper(seconds * 1000 + 1, TimeUnit.MILLISECONDS);
	}

	private static void pressBack(MainActivity activity) {
		// A down event and an up event are both sent, so the activity sees a complete back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static MainActivity startGame(String mode, String category, String size) {
		MainActivity activity = start();
		// The order follows the screens: the mode, then each chooser, which pops back to
		// StartFragment, then Start.
		click(activity, mode, "Choose a category", category, "Choose a size", size, "Start");
		return activity;
	}

	private static List<ImageView> cards(MainActivity activity) {
		List<ImageView> cards = new ArrayList<ImageView>();
		for (View view : views(activity.findViewById(R.id.fragmentPlace), new ArrayList<View>())) {
			if (view instanceof ImageView) {
				cards.add((ImageView) view);
			}
		}
		return cards;
	}

	/**
	 * Clicks each pair of cards with equal tags in turn. The inner loop breaks right after
	 * removing a card, so its iterator is not used again.
	 */
	private static void findEveryPair(MainActivity activity) {
		List<ImageView> cards = cards(activity);
		while (!cards.isEmpty()) {
			ImageView card = cards.remove(0);
			for (ImageView other : cards) {
				if (other.getTag().equals(card.getTag())) {
					card.performClick();
					other.performClick();
					cards.remove(other);
					break;
				}
			}
		}
	}

	private static int shownPicture(ImageView card) {
		// Robolectric records the resource a drawable was created from, which tells a face-down
		// card from a face-up one.
		return shadowOf(card.getDrawable()).getCreatedFromResId();
	}

	private static String timerText(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.timer)).getText().toString();
	}

	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static boolean backImagesOn(MainActivity activity) {
		ImageView backButton = (ImageView) activity.findViewById(R.id.actionBarBackButton);
		// The back images count as on only when the back button both has an image and takes
		// clicks.
		return backButton.getDrawable() != null && backButton.isClickable();
	}

	@Test
	public void firstStartStoresLevelOneAndLaterStartsReadItBack() {
		MainActivity activity = start();
		assertTrue(screen(activity) instanceof GameModeFragment);
		assertEquals(MainActivity.ActionBarType.MAIN, MainActivity.activeActionBar);
		assertEquals(1, MainActivity.challengeLevel);

		// Zeroing the static level shows that the next start reads 1 back from the database, and
		// that no second row is added.
		MainActivity.challengeLevel = 0;
		start();
		assertEquals(1, MainActivity.challengeLevel);
		assertEquals(1, DatabaseUtils.queryNumEntries(new PictureMatchingDB(activity)
				.getReadableDatabase(), "picture_matching_statistics"));
	}

	@Test
	public void menuItemsDoTheirJobs() {
		MainActivity activity = start();
		click(activity, "Classic");
		// Set directly, so the test can check that Home clears both picks.
		MainActivity.gameSize = "4x4";
		MainActivity.categoryName = "cars";
		pickMenu(activity, "Home");
		assertTrue(screen(activity) instanceof GameModeFragment);
		assertEquals("", MainActivity.gameSize);
		assertEquals("", MainActivity.categoryName);

		pickMenu(activity, "How to play");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.closeButton).performClick();
		assertFalse(dialog.isShowing());

		pickMenu(activity, "Settings");
		assertTrue(screen(activity) instanceof SettingFragment);

		pickMenu(activity, "Rate us");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Rate us opens the store page by the app's package name.
		assertEquals("market://details?id=atam.sahin.resimeslestirme", intent.getDataString());

		pickMenu(activity, "Exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backGoesOneScreenBackAndLeavesFromHome() {
		MainActivity activity = start();
		assertFalse(backImagesOn(activity));
		click(activity, "Classic");
		assertTrue(backImagesOn(activity));
		pressBack(activity);
		assertTrue(screen(activity) instanceof GameModeFragment);
		assertFalse(backImagesOn(activity));

		// Size before category, to show that the order of the picks does not matter.
		click(activity, "Classic", "Choose a size", "3x4", "Choose a category", "Cars", "Start");
		// The game bar's back image leaves the game for StartFragment and brings the main bar
		// back.
		activity.findViewById(R.id.actionBarBackButton).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen(activity) instanceof StartFragment);
		assertEquals(MainActivity.ActionBarType.MAIN, MainActivity.activeActionBar);
		assertTrue(backImagesOn(activity));

		// Two backs: from StartFragment to home, then from home out of the activity.
		pressBack(activity);
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithNothingChosenShowsMessageAndStays() {
		MainActivity activity = start();
		click(activity, "Classic", "Start");
		assertEquals("Choose a category and a size first", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(activity) instanceof StartFragment);
	}

	@Test
	public void chosenCategoryAndSizeShowAndStartTheGame() {
		MainActivity activity = start();
		click(activity, "Classic", "Choose a category", "Fruits", "Choose a size", "3x4");
		assertTrue(screen(activity) instanceof StartFragment);
		assertNotNull(find(screen(activity).getView(), "Fruits"));
		assertNotNull(find(screen(activity).getView(), "3x4"));

		click(activity, "Start");
		assertTrue(screen(activity) instanceof GameFragment);
		assertEquals(MainActivity.ActionBarType.GAME, MainActivity.activeActionBar);
		// Classic mode gets a chronometer in the game bar.
		assertTrue(activity.findViewById(R.id.timer) instanceof Chronometer);

		List<Object> pictures = new ArrayList<Object>();
		for (ImageView card : cards(activity)) {
			assertEquals(R.drawable.card_back, shownPicture(card));
			assertTrue(activity.getResources().getResourceEntryName((Integer) card.getTag())
					.startsWith("fruits_"));
			pictures.add(card.getTag());
		}
		// 3x4 gives 12 cards, and each picture is on exactly two of them.
		assertEquals(12, pictures.size());
		for (Object picture : pictures) {
			assertEquals(2, Collections.frequency(pictures, picture));
		}
	}

	@Test
	public void challengeAtLevelTwoPlaysFourByFourAndHomeLeavesIt() {
		MainActivity activity = start();
		// Level 2 maps to game_sizes[1], which the 16 cards show to be 4x4.
		MainActivity.challengeLevel = 2;
		click(activity, "Challenge");
		assertTrue(screen(activity) instanceof GameFragment);
		assertEquals(16, cards(activity).size());
		assertEquals("Level : 2", ((TextView) activity.findViewById(R.id.gameLevel)).getText());

		pickMenu(activity, "Home");
		assertTrue(screen(activity) instanceof GameModeFragment);
		assertEquals(MainActivity.ActionBarType.MAIN, MainActivity.activeActionBar);
		assertEquals("", MainActivity.categoryName);
	}

	@Test
	public void matchingPairStaysUpAndWrongPairTurnsBack() {
		MainActivity activity = startGame("Classic", "Animals", "3x4");
		List<ImageView> cards = cards(activity);
		ImageView first = cards.get(0);
		// Card 1 and card 2 cannot both match card 0, because each picture appears only twice, so
		// other differs from first.
		ImageView other = cards.get(1).getTag().equals(first.getTag()) ? cards.get(2)
				: cards.get(1);
		first.performClick();
		other.performClick();
		assertEquals(other.getTag(), shownPicture(other));
		// A third click during the one-second turn-back delay is ignored.
		cards.get(3).performClick();
		assertEquals(R.drawable.card_back, shownPicture(cards.get(3)));
		passSeconds(1);
		assertEquals(R.drawable.card_back, shownPicture(first));
		assertEquals(R.drawable.card_back, shownPicture(other));

		// Turns the first card together with its real partner, so that this pair stays up.
		for (ImageView card : cards) {
			if (card != first && card.getTag().equals(first.getTag())) {
				first.performClick();
				card.performClick();
			}
		}
		passSeconds(1);
		assertEquals(first.getTag(), shownPicture(first));
		assertEquals(View.VISIBLE, first.getVisibility());
		// The matched card no longer has a listener, so this click does nothing, and the found
		// pair keeps its picture.
		first.performClick();
		other.performClick();
		passSeconds(1);
		assertEquals(first.getTag(), shownPicture(first));
	}

	@Test
	public void findingEveryPairShowsTheResultWithTheTime() {
		MainActivity activity = startGame("Classic", "Objects", "4x5");
		findEveryPair(activity);
		assertTrue(MainActivity.isGameOver);
		assertTrue(MainActivity.isGameResultShown);
		// The dialog must quote the same time the timer shows at the end.
		assertEquals("You found every pair! Time: " + timerText(activity), latestDialogText());
	}

	@Test
	public void challengeWinStoresTheNextLevelAndFinishesAtTheLastSize() {
		MainActivity activity = start();
		click(activity, "Challenge");
		// Level 1 plays the first size, and the win raises the level to 2 and stores it.
		findEveryPair(activity);
		assertEquals(2, MainActivity.challengeLevel);
		MainActivity.challengeLevel = 0;
		activity = start();
		assertEquals(2, MainActivity.challengeLevel);

		// Level 3 plays 4x5, the last size, so a win finishes the challenge.
		MainActivity.challengeLevel = 3;
		click(activity, "Challenge");
		assertEquals("4x5", MainActivity.currentGameSize);
		findEveryPair(activity);
		assertTrue(MainActivity.isChallengeFinished);
		assertTrue(latestDialogText().endsWith("You have done every level!"));
	}

	@Test
	public void countdownRunningOutLosesTheGame() {
		MainActivity activity = startGame("Against the clock", "Cartoons", "3x4");
		// 3x4 gives 12 cards at five seconds each: 60 seconds, shown as 1:00.
		assertEquals("1:00", timerText(activity));
		passSeconds(55);
		// After 55 seconds, 5 remain, shown as 0:05.
		assertTrue(timerText(activity).startsWith("0:0"));
		assertFalse(MainActivity.isGameOver);
		passSeconds(5);
		assertTrue(MainActivity.isGameOver);
		assertEquals("Time is up!", latestDialogText());
		// Once the game is over, a card click turns no picture up.
		ImageView card = cards(activity).get(0);
		card.performClick();
		assertEquals(R.drawable.card_back, shownPicture(card));
	}

	@Test
	public void replayDealsAnewWithTheTimerBackAtZero() {
		MainActivity activity = startGame("Classic", "Princesses", "3x4");
		passSeconds(7);
		ImageView card = cards(activity).get(0);
		card.performClick();
		pickMenu(activity, "Replay");
		// Replay puts the time back to zero although 7 seconds had passed.
		assertTrue(timerText(activity).endsWith("0:00"));
		// The grid is dealt anew with new card views, still 12 of them.
		assertFalse(cards(activity).contains(card));
		assertEquals(12, cards(activity).size());
	}

	@Test
	public void menuPausesTheCountdownAndClosingHowToPlayResumesIt() {
		MainActivity activity = startGame("Against the clock", "Cars", "3x4");
		passSeconds(10);
		pickMenu(activity, "How to play");
		// While the menu's dialog is open the countdown stands still, so the text read now must
		// not change.
		String pausedTime = timerText(activity);
		passSeconds(10);
		assertEquals(pausedTime, timerText(activity));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
		passSeconds(10);
		// From 0:50 ten more seconds give 0:40; substring(2) drops the minute digit and the colon.
		assertEquals(Integer.parseInt(pausedTime.substring(2)) - 10,
				Integer.parseInt(timerText(activity).substring(2)));
	}

	@Test
	public void volumeImageTogglesTheClickOfCardTurns() {
		MainActivity activity = startGame("Classic", "Fruits", "3x4");
		GameFragment game = (GameFragment) screen(activity);
		activity.findViewById(R.id.volume).performClick();
		assertFalse(MainActivity.isSoundOn);
		cards(activity).get(0).performClick();
		// The fragment's package-visible soundPool lets the shadow report which sounds were
		// played.
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.click));
		activity.findViewById(R.id.volume).performClick();
		cards(activity).get(1).performClick();
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void wipeoutIsKeptAcrossStartsAndTakesFoundPairsOffTheGrid() {
		MainActivity activity = start();
		pickMenu(activity, "Settings");
		click(activity, "Wipe out found pairs");
		// Clearing the static field shows that the next start reads the saved setting back.
		MainActivity.settingWipeout = false;
		activity = startGame("Classic", "Emoji", "3x4");
		assertTrue(MainActivity.settingWipeout);
		findEveryPair(activity);
		for (ImageView card : cards(activity)) {
			assertEquals(View.INVISIBLE, card.getVisibility());
		}
	}

	@Test
	public void languageIsAppliedAndKeptAcrossStarts() {
		MainActivity activity = start();
		pickMenu(activity, "Settings");
		// The button with the Bengali language name; the locale it applies is checked below.
		click(activity, "বাংলা");
		assertEquals("bn", activity.getResources().getConfiguration().locale.getLanguage());
		// Clearing the static locale shows that the next start reads the saved language back.
		MainActivity.locale = "";
		activity = start();
		assertEquals("bn", MainActivity.locale);
		assertEquals("bn", activity.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void languageDuringGameKeepsTheGameBarAndItsTimer() {
		MainActivity activity = startGame("Against the clock", "Cars", "3x4");
		pickMenu(activity, "Settings");
		click(activity, "Polski");
		assertEquals(MainActivity.ActionBarType.GAME, MainActivity.activeActionBar);
		// Back from Settings returns to the running game. 0:59 after one more second shows that
		// the countdown did not run while Settings was open.
		pressBack(activity);
		assertTrue(screen(activity) instanceof GameFragment);
		passSeconds(1);
		assertEquals("0:59", timerText(activity));
	}
}
