package joel.hexel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexelTest {

	private HexelRun game;

	@Before
	public void launch() {
		game = new HexelRun().launch();
	}

	@Test
	public void menuFrameBindsMenuImagesAndDrawsBackground() {
		game.frames(1);

		// images: soundon, soundoff, start, leaderboard, moregames, gametitle, ...
		assertTrue(game.stub.texturesBound().containsAll(Arrays.asList(game.images.get(5),
				game.images.get(2), game.images.get(3), game.images.get(4), game.images.get(0))));
		// The six triangles of the hexagon behind the menu, four indices each.
		int triangles = 0;
		for (String draw : game.stub.draws()) {
			triangles += draw.startsWith("glDrawElements[5, 4,") ? 1 : 0;
		}
		assertEquals(6, triangles);
	}
}
