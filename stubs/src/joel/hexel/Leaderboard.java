package joel.hexel;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the online games leaderboard, a sign-in service that is not rebuilt here. It keeps
 * the scores handed to it, in memory only, and shows them, best first, in a dialog.
 */
public class Leaderboard {

	private final List<Integer> scores = new ArrayList<Integer>();

	public synchronized void submitScore(int score) {
		scores.add(score);
	}

	public synchronized void show(Context context) {
		List<Integer> best = new ArrayList<Integer>(scores);
		Collections.sort(best, Collections.reverseOrder());
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < best.size(); i++) {
			text.append(i + 1).append(". ").append(best.get(i)).append('\n');
		}
		new AlertDialog.Builder(context).setTitle("Leaderboard").setMessage(text.toString().trim())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
