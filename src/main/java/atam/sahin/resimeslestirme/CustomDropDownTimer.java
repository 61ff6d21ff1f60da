package atam.sahin.resimeslestirme;

import android.os.Handler;
import android.widget.TextView;

/**
 * Counts the game bar's timer down once a second. Stop keeps the seconds left, so that Start goes
 * on from there; at zero it runs onFinish.
 */
public class CustomDropDownTimer implements Runnable {

	private final Handler handler = new Handler();

	private final Runnable onFinish;

	private long secondsLeft;

	public CustomDropDownTimer(long seconds, Runnable onFinish) {
		secondsLeft = seconds;
		this.onFinish = onFinish;
	}

	public void Start() {
		Stop();
		handler.postDelayed(this, 1000);
		showTime();
	}

	public void Stop() {
		handler.removeCallbacks(this);
	}

	// The next second is asked for before the time is shown, so that showing it adds no delay.
	@Override
	public void run() {
		secondsLeft--;
		if (secondsLeft > 0) {
			handler.postDelayed(this, 1000);
		}
		showTime();
		if (secondsLeft == 0) {
			onFinish.run();
		}
	}

	// The timer view is looked up each time, as the game bar may be rebuilt during a game.
	private void showTime() {
		TextView timerView = (TextView) MainActivity.currentActionBarView
				.findViewById(R.id.timer);
		timerView.setText(String.format("%d:%02d", secondsLeft / 60, secondsLeft % 60));
	}
}
