/*
 * Runs one round of the matching game. The first view builds a grid and deals: it reads columns
 * and rows from MainActivity.currentGameSize, takes pictures from the chosen category (or from all
 * of them for mixed), places each picture twice face down and starts the timer in the game bar. A
 * later view reuses that grid and resumes the timer. Clicks turn cards two at a time, and the last
 * pair or the countdown running out ends the game through endGame.
 */
package atam.sahin.resimeslestirme;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deals the pictures of categoryName face down in currentGameSize (columns x rows), turns them
 * two at a time and runs the mode's timer in the game bar.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so other classes can reach it; each deal replaces it, and it is null when the game
	 * has no time limit.
	 */
	public static CustomDropDownTimer customDropDownTimer;

	SoundPool soundPool;

	private int clickSound;

	private LinearLayout grid;

	/**
	 * The face-up card still waiting for its partner, or null when no card is turned.
	 */
	private ImageView firstCard;

	/**
	 * True during the second after a mismatch, while every click is ignored.
	 */
	private boolean isTurningBack;

	private int pairsLeft;

	/**
	 * Chronometer time counted so far, so a resumed chronometer goes on from it; deal sets it back
	 * to 0.
	 */
	private long elapsedMillis;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "GameFragment";
		((MainActivity) getActivity()).enableBackImages();
		// Coming back from another screen keeps the game that was dealt and resumes its timer.
		if (grid == null) {
			grid = new LinearLayout(getActivity());
			grid.setOrientation(LinearLayout.VERTICAL);
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			clickSound = soundPool.load(getActivity(), R.raw.click, 1);
			deal();
		} else {
			// The grid is still held by the wrapper that its last view was given.
			((ViewGroup) grid.getParent()).removeView(grid);
			startTimer();
		}
		return grid;
	}

	private void deal() {
		String[] size = MainActivity.currentGameSize.split("x");
		int columns = Integer.parseInt(size[0]);
		int rows = Integer.parseInt(size[1]);
		// Each pair fills two cells: 3x4 gives 12 cells and 6 pairs.
		pairsLeft = columns * rows / 2;

		// The mixed category draws its pictures from all the others.
		List<Integer> pictures = new ArrayList<Integer>();
		for (String category : MainActivity.categories) {
			if (!category.equals("mixed")
					&& (MainActivity.categoryName.equals("mixed") || category
							.equals(MainActivity.categoryName))) {
				// Pictures are looked up by name, from category_1 to category_10, so one category
				// gives at most 10 pairs, which is what 4x5 needs; getIdentifier returns 0 for a
				// name that has no drawable.
				for (int n = 1; n <= 10; n++) {
					pictures.add(getResources().getIdentifier(category + "_" + n, "drawable",
							getActivity().getPackageName()));
				}
			}
		}
		Collections.shuffle(pictures);
		// The first pairsLeft shuffled pictures are doubled so that each appears exactly twice,
		// and the second shuffle spreads the copies.
		List<Integer> cards = new ArrayList<Integer>(pictures.subList(0, pairsLeft));
		cards.addAll(cards);
		Collections.shuffle(cards);

		grid.removeAllViews();
		for (int row = 0; row < rows; row++) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			for (int column = 0; column < columns; column++) {
				ImageView card = new ImageView(getActivity());
				card.setPadding(4, 4, 4, 4);
				card.setImageResource(R.drawable.card_back);
				// The tag holds the picture's resource id; cards are taken row by row, so with 4
				// columns the card in row 1, column 2 is card 6.
				card.setTag(cards.get(row * columns + column));
				card.setOnClickListener(this);
				rowLayout.addView(card, new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1));
			}
			grid.addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1));
		}

		firstCard = null;
		isTurningBack = false;
		elapsedMillis = 0;
		MainActivity.isGameOver = false;
		MainActivity.isGameResultShown = false;
		// Against the clock there are five seconds a card.
		MainActivity.targetTimeInSeconds = columns * rows * 5;
		customDropDownTimer = MainActivity.gameTimeType == GameTimeType.NO_TIME ? null
				: new CustomDropDownTimer(MainActivity.targetTimeInSeconds, new Runnable() {
					@Override
					public void run() {
						endGame(false);
					}
				});
		startTimer();
	}

	/**
	 * Starts the mode's timer, or resumes it where it was stopped, while the game is on.
	 */
	public void startTimer() {
		if (MainActivity.isGameOver) {
			return;
		}
		// The kind of view in the game bar decides which timer runs: a Chronometer counts up, and
		// any other view is driven by the countdown.
		View timerView = MainActivity.currentActionBarView.findViewById(R.id.timer);
		if (timerView instanceof Chronometer) {
			Chronometer chronometer = (Chronometer) timerView;
			chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
				}
			});
			// Setting the base back by the stored time makes a resumed chronometer show, for
			// example, 0:07 again instead of 0:00.
			chronometer.setBase(SystemClock.elapsedRealtime() - elapsedMillis);
			chronometer.start();
		} else {
			customDropDownTimer.Start();
		}
	}

	/**
	 * Resets the activity's timer display and then deals again, so a replayed game starts from
	 * zero.
	 */
	public void reInitializeGameFragment() {
		((MainActivity) getActivity()).setTimerToInitialPoint();
		deal();
	}

	@Override
	public void onClick(View view) {
		final ImageView card = (ImageView) view;
		// Ignores clicks after the game ends, during the turn-back delay, and a second click on
		// the card that is already face up.
		if (MainActivity.isGameOver || isTurningBack || card == firstCard) {
			return;
		}
		card.setImageResource((Integer) card.getTag());
		if (MainActivity.isSoundOn) {
			soundPool.play(clickSound, 1, 1, 0, 0, 1);
		}
		if (firstCard == null) {
			firstCard = card;
			return;
		}
		final ImageView otherCard = firstCard;
		firstCard = null;
		// The tags are boxed Integers, so equals compares the picture ids.
		if (otherCard.getTag().equals(card.getTag())) {
			// A pair stops responding, and leaves the grid when wipe-out is on.
			otherCard.setOnClickListener(null);
			card.setOnClickListener(null);
			if (MainActivity.settingWipeout) {
				otherCard.setVisibility(View.INVISIBLE);
				card.setVisibility(View.INVISIBLE);
			}
			if (--pairsLeft == 0) {
				endGame(true);
			}
		} else {
			isTurningBack = true;
			grid.postDelayed(new Runnable() {
				@Override
				public void run() {
					otherCard.setImageResource(R.drawable.card_back);
					card.setImageResource(R.drawable.card_back);
					isTurningBack = false;
				}
			}, 1000);
		}
	}

	/**
	 * A challenge win raises the level and stores it; a win at the last size finishes the
	 * challenge.
	 */
	private void endGame(boolean isWon) {
		MainActivity activity = (MainActivity) getActivity();
		activity.stopTimer();
		MainActivity.isGameOver = true;
		// The timer text shown at this moment becomes the result time.
		MainActivity.time = ((TextView) MainActivity.currentActionBarView
				.findViewById(R.id.timer)).getText().toString();
		String result = isWon ? getString(R.string.result_time, MainActivity.time)
				: getString(R.string.result_time_up);
		if (isWon && MainActivity.gameMode.equals("challenge")) {
			result += "\n" + getString(R.string.level) + " : " + MainActivity.challengeLevel;
			String[] sizes = getResources().getStringArray(R.array.game_sizes);
			// Only a win at the last entry of game_sizes finishes the challenge; the level rises
			// either way.
			if (MainActivity.currentGameSize.equals(sizes[sizes.length - 1])) {
				MainActivity.isChallengeFinished = true;
				result += "\n" + getString(R.string.challenge_finished);
			}
			MainActivity.challengeLevel++;
			MainActivity.updateChallengeLevel();
		}
		new AlertDialog.Builder(activity).setMessage(result)
				.setPositiveButton(android.R.string.ok, null).show();
		MainActivity.isGameResultShown = true;
	}
}
