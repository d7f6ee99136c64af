/*
 * Routes the window close button to the owning frame's quit, which saves before exiting.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
	private final Jzeff owner;
	WindowCloseListener(Jzeff jzeff) {
		owner = jzeff;
	}
	public void windowClosing(WindowEvent we) {
		owner.quit();
	}
}
