/*
 * Moves focus inside MovieDetailsFragment through its PlayerHandler. Action 0 reposts itself as
 * action 2 onto the episode grid's queue, and action 2 sends focus to fullButton unless the grid's
 * selected position equals index. Action 1 focuses pauseButton when index is 1 and seekBar
 * otherwise.
 */
package app.home;

public final class FocusTask implements Runnable {
	
	public final int action;
	public final MovieDetailsFragment.PlayerHandler owner;
	public final int index;
	
	public FocusTask(MovieDetailsFragment.PlayerHandler owner0, int idx, int act) {
		action = act;
		owner = owner0;
		index = idx;
	}
	
	@Override
	public void run() {
		switch (action) {
		case 0: {
			//@ReselectEpisodePosition
			owner.owner.episodeGrid.post(new FocusTask(owner, index, 2));
			break;
		}
		case 1: {
			//@ReselectMediaControl
			if (1==index) {
				owner.owner.pauseButton.requestFocus();
			} else {
				owner.owner.seekBar.requestFocus();
			}
			break;
		}
		default: {
			//@NotifySelEpisodePos
			int focused_index = owner.owner.episodeGrid.getSelectedPosition();
			if (focused_index!=index) {
				owner.owner.fullButton.requestFocus();
			}
			break;
		}
		}
	}
	
}
