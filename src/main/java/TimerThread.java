/*
 * Counts elapsed wall-clock seconds from a start mark and shows them as hh:mm:ss in a label twice
 * a second. The start mark is stored in epoch seconds, and set_timer moves it back by the given
 * amount so counting continues from that value.
 */
import java.util.Date;

import javax.swing.JLabel;

class TimerThread extends Thread {
	JLabel time;
	int StartSeconds;
	int CurrentSeconds;
	int epochSeconds;
	boolean stopped = false;

	public void run() {
		try {
			this.reset_timer();
			while (true) {
				// While stopped, CurrentSeconds keeps its last value, so get_timer returns it
				// frozen.
				if (!stopped) {
					epochSeconds = (int) (new Date().getTime() / 1000);
					CurrentSeconds = epochSeconds - StartSeconds;
					time.setText(Util.sec2str(CurrentSeconds));
				}
				sleep(500);
			}
		} catch (java.lang.InterruptedException exc) {
			System.out.println(exc.getMessage());
			return;
		}
	}

	public void set_label(JLabel newl) {
		time = newl;
	}

	public void set_timer(String hms) {
		int secs = Util.str2sec(hms);
		StartSeconds = (int) (new Date().getTime() / 1000);
		StartSeconds -= secs;
	}

	public int get_timer() {
		return CurrentSeconds;
	}

	public void reset_timer() {
		stopped = false;
		StartSeconds = (int) (new Date().getTime() / 1000);
	}

	public void suspend_timer() {
		stopped = true;
	}

	public void resume_timer() {
		stopped = false;
	}

	public void stop_timer() {
		stopped = true;
		time.setText("00:00:00");
	}
}
